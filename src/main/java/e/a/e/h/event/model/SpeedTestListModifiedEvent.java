package e.a.e.h.event.model;

/**
 * Event Otto signalant la mise a jour de la table qui stocke les speedtests qui ont été effectués
 *
 */
public class SpeedTestListModifiedEvent {

    /**
     * No payload; subscribers re-read the speed test list themselves.
     */
    public SpeedTestListModifiedEvent(){}
}
