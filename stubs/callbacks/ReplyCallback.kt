// Stand-in for the message channel's ReplyCallback type: only the member the handlers use.
package callbacks

/** Receives the outcome of a call, so a caller can pass a lambda. */
fun interface ReplyCallback<T> {
    fun onResult(result: Result<T>)
}
