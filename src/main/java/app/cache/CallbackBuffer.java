package app.cache;

import java.util.ArrayList;

/**
 * Holds events until a target sink is set, then forwards them in their original order.
 */
public final class CallbackBuffer implements ki.e_2.b_2 {
    public ArrayList<Object> pending = new ArrayList<>();
    public ki.e_2.b_2 target;
    public boolean completed = false;

    public CallbackBuffer() {
    }

    @Override
    public void a(Object event) {
        enqueue(event);
        flush();
    }

    @Override
    public void b(String type, String reason, Object details) {
        enqueue(new Entry(type, reason, details));
        flush();
    }

    @Override
    public void c() {
        // The Completion is queued before completed is set, so it is still delivered. Anything
        // enqueued after this is dropped.
        enqueue(new Completion());
        flush();
        completed = true;
    }

    public final void enqueue(Object item) {
        if (completed) {
            return;
        }
        pending.add(item);
    }

    /**
     * Without a target, items stay queued. With one, they are replayed in arrival order and the
     * queue is emptied.
     */
    public final void flush() {
        if (target == null) {
            return;
        }

        for (Object item : pending) {
            if (item instanceof Completion) {
                target.c();
            } else if (item instanceof Entry) {
                Entry entry = (Entry) item;
                target.b(entry.name, entry.tag, entry.payload);
            } else {
                target.a(item);
            }
        }
        pending.clear();
    }

    /**
     * Replays everything queued so far. Passing null leaves the buffer collecting again.
     */
    public void setTarget(ki.e_2.b_2 callback) {
        target = callback;
        flush();
    }

    public static class Completion {
    }

    public static class Entry {
        public String name;
        public String tag;
        public Object payload;

        public Entry(String name, String tag, Object payload) {
            this.name = name;
            this.tag = tag;
            this.payload = payload;
        }
    }

}
