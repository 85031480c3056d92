// Stand-in for the message channel's MessageHandler type: only the member the handlers use.
package messaging

/** Receives the raw reply of a call sent over a message channel. */
interface MessageHandler {
    fun onMessage(response: Any?)
}
