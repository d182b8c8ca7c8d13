/*
 * Empty type with only a no-argument constructor and no state.
 */
package e.a.e.h.event.model;

public class NotifierPollTask {

    public NotifierPollTask(){
    }

}
