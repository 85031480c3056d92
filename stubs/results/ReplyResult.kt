// Stand-in for the message channel's ReplyResult type: only the member the handlers use.
package results

/** The value of a successful reply. */
class ReplyResult<T>(val value: T) {
    companion object {
        /** The result of a reply that carries no value. */
        @JvmField
        val EMPTY = ReplyResult(Unit)
    }
}
