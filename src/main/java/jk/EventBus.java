package jk;

import java.util.Map;

import track.CloudTrackManagerV3;

/** Hands the screens' statistics events (a map of event id and params) to the tracker. */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(Map<String, ?> event) {
        CloudTrackManagerV3.getInstance().track(event);
    }

    public void report(Map<String, ?> event) {
        CloudTrackManagerV3.getInstance().track(event);
    }
}
