/*
 * Keeps a list of subscribers and, on post, calls each one's public
 * onEventMainThread(EventMessage) by reflection on the main thread. Subscribers without that
 * method are skipped.
 */
package bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import message.EventMessage;

/** Event bus of the hoo web SDK: delivers posted messages to onEventMainThread(EventMessage) of registered subscribers. */
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();
    private final List<Object> subscribers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public static boolean isEvent(EventMessage event, String group, String action) {
        // group and action must not be null, while a null event simply gives false.
        return event != null && group.equals(event.group) && action.equals(event.action);
    }

    public synchronized void register(Object subscriber) {
        // A duplicate registration is ignored, so each subscriber receives a message once.
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(EventMessage event) {
        main.post(() -> {
            List<Object> targets;
            synchronized (this) {
                // The list is copied under the lock so subscribers can register or unregister
                // during delivery without changing who receives this message.
                targets = new ArrayList<>(subscribers);
            }
            for (Object target : targets) {
                try {
                    Method method = target.getClass().getMethod("onEventMainThread", EventMessage.class);
                    method.invoke(target, event);
                } catch (NoSuchMethodException ignored) {
                } catch (Exception e) {
                    // Any other failure, including an exception thrown inside a subscriber, is
                    // rethrown on the main thread.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
