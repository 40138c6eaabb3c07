package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's messenger (the Flutter embedding is a host program, not on
 * Maven Central). Messages are plain objects here (a {@link MethodCall} on a method channel), not
 * codec-encoded bytes.
 */
public interface BinaryMessenger {

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
