// Stand-in for the AI client core's input slot (com.oplus.aiunit.core.base.TopicWritingInput): custom
// params, the JSON request and the messenger the service answers through.
package com.oplus.aiunit.core.base;

import com.oplus.aiunit.core.callback.IAIMessenger;

import java.util.HashMap;
import java.util.Map;

public class TopicWritingInput {
    private final KitSortable context;
    private final Map<String, String> customParams = new HashMap<>();
    private String jsonSource;
    private IAIMessenger messenger;

    public TopicWritingInput(KitSortable context) {
        this.context = context;
    }

    public void setCustomParam(String key, String value) {
        customParams.put(key, value);
    }

    public String getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setJsonSource(String json) {
        jsonSource = json;
    }

    public String getJsonSource() {
        return jsonSource;
    }

    public void setMessenger(IAIMessenger messenger) {
        this.messenger = messenger;
    }

    public IAIMessenger getMessenger() {
        return messenger;
    }
}
