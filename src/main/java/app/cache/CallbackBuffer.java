/*
 * Buffers Flutter event-channel calls as a list of items, wrapping errors in ErrorEntry and the
 * end of the stream in a Completion marker, and replays them to target once one is set.
 */
package app.cache;

import java.util.ArrayList;

import io.flutter.plugin.common.EventChannel;

/**
 * Holds events until a target sink is set, then forwards them in their original order.
 */
public final class CallbackBuffer implements EventChannel.EventSink {
    public ArrayList<Object> pending = new ArrayList<>();
    public EventChannel.EventSink target;
    /**
     * Once set, enqueue drops every later item.
     */
    public boolean completed = false;

    public CallbackBuffer() {
    }

    @Override
    public void success(Object event) {
        enqueue(event);
        flush();
    }

    @Override
    public void error(String code, String message, Object details) {
        enqueue(new ErrorEntry(code, message, details));
        flush();
    }

    @Override
    public void endOfStream() {
        enqueue(new Completion());
        flush();
        // The flag is set only after the Completion marker has been queued and flushed, so the
        // marker itself is never dropped.
        completed = true;
    }

    public final void enqueue(Object item) {
        if (completed) {
            return;
        }
        pending.add(item);
    }

    /**
     * Without a target, items stay queued. With a target set, every call empties the queue
     * immediately.
     */
    public final void flush() {
        if (target == null) {
            return;
        }

        for (Object item : pending) {
            if (item instanceof Completion) {
                target.endOfStream();
            } else if (item instanceof ErrorEntry) {
                ErrorEntry entry = (ErrorEntry) item;
                target.error(entry.code, entry.message, entry.details);
            } else {
                target.success(item);
            }
        }
        pending.clear();
    }

    public void setTarget(EventChannel.EventSink callback) {
        // Setting a target replays the backlog at once. Setting null makes later events queue
        // again.
        target = callback;
        flush();
    }

    public static class Completion {
    }

    public static class ErrorEntry {
        public String code;
        public String message;
        public Object details;

        public ErrorEntry(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

}
