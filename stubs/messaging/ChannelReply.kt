// Stand-in for the message channel's ChannelReply type: only the member the handlers use.
package messaging

/** Receives the reply of a call sent over a message channel. */
interface ChannelReply<T> {
    fun reply(message: T?)
}
