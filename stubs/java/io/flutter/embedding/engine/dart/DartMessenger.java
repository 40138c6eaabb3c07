package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for the engine's messenger: keeps one handler per channel and hands each message sent
 * on a channel to it, on the caller's thread. With no handler the reply is null.
 */
public class DartMessenger implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        BinaryReply reply = callback != null ? callback : r -> { };
        if (handler == null) reply.reply(null);
        else handler.onMessage(message, reply);
    }
}
