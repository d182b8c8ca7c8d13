package e.a.e.h.event.model;

/**
 * OTTO Event posted by the app state tracker when the application comes to foreground.
 *
 */
public class AppForegroundEvent {

    /**
     * Posted by AppLifecycleTracker when a resume follows a background state.
     */
    public AppForegroundEvent(){}

}
