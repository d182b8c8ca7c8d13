package e.a.e.h.event.model;

/**
 * OTTO Event posted by the app state tracker when the application goes to background.
 *
 */
public class AppBackgroundEvent {

    /**
     * Posted by AppLifecycleTracker one second after a pause with no resume.
     */
    public AppBackgroundEvent(){}

}
