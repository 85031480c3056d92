/*
 * Feeds hand-built replies to ChannelReplyHandler and ChannelResultHandler and prints the Result
 * each one's callback gets: one-element lists carry a value, three-element lists carry an error's
 * code, message and details, and null stands for no reply.
 */
package app.replay.channel.example

import app.replay.channel.ChannelError
import app.replay.channel.ChannelReplyHandler
import app.replay.channel.ChannelResultHandler

/** Plays the channel's part: hands replies to the real handlers and prints what each callback receives. */
fun main() {
    val channel = "example.channel"
    // Curried: a label gives the callback a handler is built with, so each printed line names its
    // case.
    val printResult = { label: String -> { result: Result<Any?> -> println("$label: ${describe(result)}") } }

    ChannelReplyHandler(printResult("reply handler, success"), channel, 0).onMessage(listOf(null))
    ChannelReplyHandler(printResult("reply handler, error"), channel, 0)
        .onMessage(listOf("bad-call", "The call failed.", "more"))

    ChannelResultHandler(printResult("case 3, no value"), channel, 3).reply(listOf(null))
    ChannelResultHandler(printResult("case 20, String"), channel, 20).reply(listOf("hi"))
    ChannelResultHandler(printResult("case 24, Boolean"), channel, 24).reply(listOf(false))
    ChannelResultHandler(printResult("case 27, List<String>"), channel, 27).reply(listOf(listOf("a", "b")))
    ChannelResultHandler(printResult("case 20, error reply"), channel, 20).reply(listOf("bad-call", "The call failed.", null))
    ChannelResultHandler(printResult("case 3, no reply"), channel, 3).reply(null)
}

/**
 * Casts every failure to ChannelError, so a failure of any other type would throw here.
 */
private fun describe(result: Result<Any?>): String = result.fold(
    { "success $it" },
    { "failure code=${(it as ChannelError).code} message=${it.message} details=${it.details}" }
)
