package app.replay.channel

import messaging.ChannelReply

/**
 * Handles the reply of a call sent over a message channel. [caseIndex] selects
 * how a successful reply is decoded before it is passed to [callback].
 */
class ChannelResultHandler<T>(
    @JvmField val callback: (Result<T>) -> Unit,
    @JvmField val channelName: String,
    @JvmField val caseIndex: Int,
) : ChannelReply<Any> {

    /**
     * Decodes the reply. A list of length 1 holds the value at index 0; a longer
     * list holds the error code, message and details at index 0..2.
     */
    @Suppress("UNCHECKED_CAST")
    override fun reply(message: Any?) {
        // Every case follows the same error and no-reply handling and differs only in how a
        // success is decoded. Cases 20, 24 and 27 read a value from index 0. All other cases, and
        // any index outside 0..28 that falls to else, report Unit. Each path calls the callback
        // exactly once per reply unless a cast throws first.
        when (caseIndex) {
            0 -> {
                // Anything that is not a List, including null, is treated as no reply on the
                // channel. A reply of some other type is therefore reported as a connection
                // failure, not as a decoding error.
                if (message is List<*>) {
                    // Only the length tells success from error. An error reply has at least three
                    // elements (code, message, details); a success reply has one. A list of length
                    // 0 or 1 takes the success branch, so a reply can never encode an error as a
                    // single element.
                    if (message.size > 1) { // If there was an error:
                        // Code and message must be Strings, and details may be null. A wrong type
                        // makes a cast throw inside reply instead of producing a failure for the
                        // callback.
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        // T is erased at runtime, so this cast never fails. The callback receives
                        // Unit whatever T was declared as, and index 0 is never read, so an empty
                        // list also counts as success here.
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    // Details are an empty string, not null. The channel name is quoted into the
                    // message. For example, a channel named "a.b" gives "Unable to establish
                    // connection on channel: 'a.b'.".
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            1 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        // The error fields keep the order code, message, details. Swapping them
                        // would give the callback wrong error text without any exception.
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        // Same decoding as case 0: the success value is ignored and Unit is passed
                        // on.
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    // A failure of this kind also covers a null reply, which is what a missing
                    // handler on the other side produces.
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            2 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            3 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            4 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            5 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            6 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            7 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            8 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            9 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            10 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            11 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            12 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            13 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            14 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            15 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            16 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            17 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            18 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            19 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            // This is the only case that allows a null success value. Any change to its cast
            // should keep the nullable String.
            20 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        // Unlike most cases, this one passes index 0 on as the result, and a null
                        // there is a valid success rather than an error. This case expects at
                        // least one element, because index 0 is read. A non-null value that is not
                        // a String makes the checked cast throw inside reply, so the callback is
                        // not called.
                        callback(Result.success(message[0] as String? as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            21 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            22 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            23 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            // Unlike case 27, the cast here checks the full result type, because Boolean is not
            // generic.
            24 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        // This case has a non-null result, so a null at index 0 becomes a
                        // "null-error" failure instead of a success. A false value is not null and
                        // is still passed on as a success.
                        if (message[0] != null) {
                            // The cast to Boolean is checked at runtime and throws if index 0
                            // holds any other type. The cast to T is unchecked and only satisfies
                            // the compiler.
                            callback(Result.success(message[0] as Boolean as T))
                        } else {
                            // The code "null-error" marks a non-null result that came back null.
                            // This keeps it apart from "channel-error" and from errors the other
                            // side reported.
                            callback(Result.failure(ChannelError(
                                "null-error",
                                "Flutter api returned null value for non-null return value.",
                                "",
                            )))
                        }
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            // Same decoding as case 0.
            25 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            // Same decoding as case 0.
            26 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            // This case and case 24 are the only ones that reject a null success value.
            27 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        if (message[0] != null) {
                            // The cast checks only that the value is a List. Because of type
                            // erasure the element type is never checked here, so a list holding
                            // non-String items passes and fails later, wherever an element is read
                            // as a String. A null value never reaches this line because of the
                            // check above.
                            callback(Result.success(message[0] as List<String> as T))
                        } else {
                            callback(Result.failure(ChannelError(
                                "null-error",
                                "Flutter api returned null value for non-null return value.",
                                "",
                            )))
                        }
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            // Same decoding as case 0.
            28 -> {
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
            else -> {
                // Unknown case indices are not rejected. They are decoded like the Unit cases, so
                // a value sent by the other side is ignored.
                if (message is List<*>) {
                    if (message.size > 1) { // If there was an error:
                        callback(Result.failure(ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )))
                    } else { // If there was a successful result:
                        callback(Result.success(Unit as T))
                    }
                } else { // There was no reply on the channel
                    callback(Result.failure(ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "",)))
                }
            }
        }
    }
}
