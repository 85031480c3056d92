// Stand-in for the message channel's ErrorEnvelope type: only the member the handlers use.
package errors

/** Holds the error to send to a callback. */
class ErrorEnvelope(val error: Throwable) {
    companion object {
        fun wrap(error: Throwable) = ErrorEnvelope(error)
    }
}
