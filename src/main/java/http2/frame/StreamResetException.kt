package http2.frame

import java.io.IOException

/**
 * Thrown when an attempt to read or write a stream fails because that stream has been reset.
 */
class StreamResetException(val errorCode: ErrorCode) : IOException("stream was reset: $errorCode") {

}
