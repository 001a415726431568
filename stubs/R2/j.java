/*
 * Stand-in for the device maker's tracking SDK (obfuscated entry class R2.j): f(context) starts the SDK,
 * o(...) reports one event. It keeps what it is given in memory (no server), so the reports can be read back.
 */
package R2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class j {
    /** One reported event. */
    public static final class Event {
        public final String appId;
        public final String group;
        public final String id;
        public final Map<String, String> fields;

        Event(String appId, String group, String id, Map<String, String> fields) {
            this.appId = appId;
            this.group = group;
            this.id = id;
            this.fields = fields;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean started;

    private j() {
    }

    /** Starts the SDK; events are accepted only after it. */
    public static void f(Context context) {
        started = true;
    }

    /** Reports an event; false when the SDK was not started. */
    public static boolean o(Context context, String appId, String group, String id, Map<String, String> fields) {
        if (!started) {
            return false;
        }
        EVENTS.add(new Event(appId, group, id, new HashMap<>(fields)));
        return true;
    }

    public static boolean isStarted() {
        return started;
    }

    /** Forgets the start and the recorded events, as a new process would. */
    public static void reset() {
        started = false;
        EVENTS.clear();
    }

    public static List<Event> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
