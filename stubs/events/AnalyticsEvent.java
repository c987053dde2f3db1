// Stand-in for the maker's analytics event base class (events.AnalyticsEvent, outside code, not served).
// A screen class names the screen; createEvent gives an event on that screen with an action.
package events;

public class AnalyticsEvent {
    private String screenName;
    private String action;

    public AnalyticsEvent() {
    }

    /** The class's simple name, unless a subclass overrides it. */
    public String getScreenName() {
        return screenName != null ? screenName : getClass().getSimpleName();
    }

    public String getAction() {
        return action;
    }

    public AnalyticsEvent createEvent(String action) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.screenName = getScreenName();
        event.action = action;
        return event;
    }
}
