/*
 * Checks both handlers by feeding them raw replies and inspecting the Result their callback gets.
 * Each helper gives a fresh handler a callback that appends to a local list, so single() returns
 * that Result and fails unless the callback ran exactly once.
 */
package app.replay.channel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ChannelHandlersTest {
    private val channel = "test.channel"

    private fun replyHandler(response: Any?): Result<Unit> {
        val results = mutableListOf<Result<Unit>>()
        ChannelReplyHandler({ results.add(it) }, channel, 0).onMessage(response)
        return results.single()
    }

    private fun resultHandler(caseIndex: Int, message: Any?): Result<Any?> {
        val results = mutableListOf<Result<Any?>>()
        // Typed Any? because the case index, not the call site, decides what value type comes
        // back.
        ChannelResultHandler<Any?>({ results.add(it) }, channel, caseIndex).reply(message)
        return results.single()
    }

    private fun assertError(code: String, message: String, details: String?, result: Result<*>) {
        // On a success exceptionOrNull() is null and the cast throws, so a success fails the test.
        val error = result.exceptionOrNull() as ChannelError
        // Comparing all three fields as one list shows every mismatch in a single failure.
        assertEquals(listOf(code, message, details), listOf(error.code, error.message, error.details))
    }

    private fun assertNoReply(result: Result<*>) =
        assertError("channel-error", "Unable to establish connection on channel: '$channel'.", "", result)

    @Test
    fun `reply handler passes a one-element list on as an empty success`() {
        assertEquals(Unit, replyHandler(listOf("ignored")).getOrThrow())
    }

    @Test
    fun `reply handler reads an error list as code, message and details`() {
        assertError("code", "message", "details", replyHandler(listOf("code", "message", "details")))
    }

    @Test
    fun `reply handler reports a reply that is not a list as no reply`() {
        assertNoReply(replyHandler("not a list"))
    }

    @Test
    fun `result handler reports Unit for calls with no value, unknown indices included`() {
        assertEquals(Unit, resultHandler(0, listOf("ignored")).getOrThrow())
        // 99 lies outside 0..29 yet still yields Unit.
        assertEquals(Unit, resultHandler(99, listOf("ignored")).getOrThrow())
    }

    @Test
    fun `case 20 passes on a nullable String`() {
        assertEquals("hi", resultHandler(20, listOf("hi")).getOrThrow())
        // Case 20 lets null through as a success value.
        assertNull(resultHandler(20, listOf(null)).getOrThrow())
    }

    @Test
    fun `case 24 passes on a Boolean and rejects null`() {
        assertEquals(false, resultHandler(24, listOf(false)).getOrThrow())
        // Unlike case 20, a null value here becomes a failure with code null-error.
        assertEquals("null-error", (resultHandler(24, listOf(null)).exceptionOrNull() as ChannelError).code)
    }

    @Test
    fun `case 27 passes on a List of Strings and rejects null`() {
        assertEquals(listOf("a", "b"), resultHandler(27, listOf(listOf("a", "b"))).getOrThrow())
        assertEquals("null-error", (resultHandler(27, listOf(null)).exceptionOrNull() as ChannelError).code)
    }

    @Test
    fun `every case reads an error list in order and a non-list as no reply`() {
        for (caseIndex in 0..29) {
            assertError("code", "message", null, resultHandler(caseIndex, listOf("code", "message", null)))
            // A non-list reply ends as the channel-error built by assertNoReply for every index.
            assertNoReply(resultHandler(caseIndex, "not a list"))
        }
    }
}
