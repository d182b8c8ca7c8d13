package e.a.e.h.event.model;

/**
 * Base model d'un ViewModel exposé à l'UI à travers des événements otto
 *
 */
public class ViewModel {

    /**
     * Empty base class; it declares no fields or behaviour of its own.
     */
    public ViewModel(){
    }
}
