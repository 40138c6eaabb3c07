package analytics.sink;

import analytics.event.Event;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Events in arrival order plus the summed getSize() of every accepted event. BufferedSink
 * replaces the whole buffer instead of clearing it.
 */
public class EventBuffer implements Iterable<Event> {

	public long totalSize;
	public Queue<Event> events;

	public EventBuffer() {
		events = new LinkedList<Event>();
	}

	public boolean offerEvent(Event e) {
		if (events.offer(e)) {
			totalSize += e.getSize();
			return true;
		}
		return false;
	}

	public long getTotalSize() {
		return totalSize;
	}

	@Override
	public Iterator<Event> iterator() {
		return events.iterator();
	}

	public int size() {
		return events.size();
	}
}
