package app.replay.channel

/** An error on a channel call: the [code], [message] and optional [details] that the handlers pass on. */
class ChannelError(
    val code: String,
    override val message: String,
    val details: String?
) : Throwable(message)
