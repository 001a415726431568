/*
 * Keeps two concurrent maps from string keys to objects, one named for instances and one for
 * providers.
 */
package app.activity.tracking;

import java.util.concurrent.ConcurrentHashMap;

public class CallbackRegistry implements com.heytap.epona.b {

    private final ConcurrentHashMap<String, Object> instances = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> providers = new ConcurrentHashMap<>();

}
