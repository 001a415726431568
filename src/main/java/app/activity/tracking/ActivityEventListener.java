package app.activity.tracking;

/**
 * Listener for the activity events the tracker reports; [DefaultEventListener] is its plain form.
 */
public interface ActivityEventListener {
}
