// Stand-in for RongCloud IMKit's RongContext: only the kit's own event bus is offered.
package io.rong.imkit;

import io.rong.eventbus.EventBus;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();
    private final EventBus eventBus = new EventBus();

    private RongContext() {
    }

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
