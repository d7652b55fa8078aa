// Stand-in for the small event bus inside RongCloud IMKit (reached through
// RongContext.getInstance().getEventBus()); separate from org.greenrobot.eventbus. Subscribers are
// plain callbacks; the last sticky event of each class is kept and handed to new subscribers.
package io.rong.eventbus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    public interface Subscriber {
        void onEvent(Object event);
    }

    private final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> stickyEvents = new LinkedHashMap<>();

    public void register(Subscriber subscriber) {
        if (subscriber == null || subscribers.contains(subscriber)) {
            return;
        }
        subscribers.add(subscriber);
        Object[] sticky;
        synchronized (stickyEvents) {
            sticky = stickyEvents.values().toArray();
        }
        for (Object event : sticky) {
            subscriber.onEvent(event);
        }
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }

    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }
}
