package app.replay.channel

import messaging.MessageHandler

/** Passes a channel reply on to [callback], either as an error or as a success. */
class ChannelReplyHandler(
    val callback: (Result<Unit>) -> Unit,
    val channelName: String,
    // Tells apart the places that create this handler; every value is handled the same way
    val variant: Int
) : MessageHandler {
    override fun onMessage(response: Any?) {
        if (response !is List<*>) {
            // Anything other than a list means no connection was made on the channel
            val message = "Unable to establish connection on channel: '$channelName'."
            callback(Result.failure(ChannelError("channel-error", message, "")))
        } else if (response.size > 1) {
            // A list longer than one element is an error reply, read as code, message and optional
            // details at indices 0, 1 and 2.
            callback(Result.failure(ChannelError(
                response[0] as String,
                response[1] as String,
                response[2] as String?
            )))
        } else {
            // An empty or one-element list counts as success and always reports the empty result.
            callback(Result.success(Unit))
        }
    }

}
