/*
 * Implements ActivityEventListener without declaring any members of its own.
 */
package app.activity.tracking;

public class DefaultEventListener implements ActivityEventListener {
}
