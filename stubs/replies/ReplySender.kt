// Stand-in for the message channel's ReplySender type: only the members the handlers use.
package replies

import callbacks.ReplyCallback
import errors.ErrorEnvelope
import results.ReplyResult

/** Delivers the outcome of a reply to its callback, once per call. */
object ReplySender {
    fun <T> sendSuccess(result: ReplyResult<T>, callback: ReplyCallback<T>) =
        callback.onResult(Result.success(result.value))

    fun <T> sendFailure(envelope: ErrorEnvelope, callback: ReplyCallback<T>) =
        callback.onResult(Result.failure(envelope.error))
}
