/*
 * Holds one recorded event with an id unique within the process, drawn from a shared counter, and
 * its size, the character count of its JSON string, measured once at construction so later size
 * checks need not serialise it again.
 */
package analytics.event;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/** One recorded event: its JSON form, made once by {@link EventJson}, and the size of that form. */
public class Event {
    /**
     * Starts at 1 and is shared by every event, and getAndIncrement keeps ids distinct even when
     * events are built on several threads.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long id;
    private final String key;
    private final JSONObject json;
    private final int size;
    private final boolean sizeExempt;

    Event(String key, JSONObject json, boolean sizeExempt) {
        this.id = NEXT_ID.getAndIncrement();
        this.key = key;
        this.json = json;
        this.size = json.toString().length();
        this.sizeExempt = sizeExempt;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public int getSize() {
        return size;
    }

    public boolean isSizeExempt() {
        return sizeExempt;
    }

    JSONObject getJson() {
        return json;
    }
}
