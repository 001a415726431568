// Stand-in for the device AI service's frame package (com.oplus.aiunit.core.FramePackage): the
// string map one service event carries back to the SDK clients through IAIMessenger.send.
package com.oplus.aiunit.core;

import java.util.HashMap;
import java.util.Map;

public class FramePackage {
    private final Map<String, String> values = new HashMap<>();

    public FramePackage put(String key, String value) {
        values.put(key, value);
        return this;
    }

    /** Reads one value of the frame, or null when the service did not set it. */
    public String i(String key) {
        return values.get(key);
    }
}
