package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter embedding's EventChannel (the Flutter engine is a host program that is not
 * served here): only the sink side that the app's code implements and calls.
 */
public final class EventChannel {

    /** The event sink that a stream handler writes to: events, errors and the end of the stream. */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
