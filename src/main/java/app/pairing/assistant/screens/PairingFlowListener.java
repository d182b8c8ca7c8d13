package app.pairing.assistant.screens;

import com.orange.evdalor.pairing.ui.privateconnexion.PairingKeyInputFragment;

/**
 * Listener interface to transmit events to the outer world
 */
public interface PairingFlowListener {

    /**
     * Request to goto the step following {@code caller}. No data is exchanged between the calling
     * and the next step.
     */
    void onNextStepRequested(PairingBaseFragment caller);

    /**
     * Help request raised from the screen given as caller.
     */
    void onHelpRequested(PairingBaseFragment caller);

    /**
     * Request the manual key input from {@code caller} with the given {@code action}.
     */
    void onManualKeyRequested(PairingBaseFragment caller, PairingKeyInputFragment.Action action);

    /**
     * Back navigation request raised from caller.
     */
    void onBackRequested(PairingBaseFragment caller);

    /**
     * Request to goto screen with given {@code screenIndex}.
     */
    void onScreenRequested(PairingBaseFragment caller, int screenIndex);

    /**
     * Request to start the WPS extraction sub-flow from {@code caller}
     */
    void onWpsRequested(PairingBaseFragment caller);

    /**
     * Request to start the QRCode scan sub-flow from {@code caller}
     */
    void onQrScanRequested(PairingBaseFragment caller);

    /**
     * Request to start the box setup sub-flow from {@code caller}.
     */
    void onBoxStepRequested(PairingBaseFragment caller, int stepIndex);

    /**
     * Request to start the assistant sub-flow from {@code caller}.
     */
    void onAssistantRequested(PairingBaseFragment caller);

    /**
     * Reports a name for caller's screen.
     */
    void onScreenNamed(PairingBaseFragment caller, String name);

    /**
     * Called from PairingBaseFragment.onSaveInstanceState after super, and only while a listener
     * is set.
     */
    void onFragmentSaved(PairingBaseFragment screen);

    /**
     * KeyChoiceFragment raises this when isNotFirstQrcode() returns false, not when camera
     * hardware is missing.
     */
    void onCameraUnavailable(PairingBaseFragment caller);

    /**
     * Request to close the flow from caller.
     */
    void onCloseRequested(PairingBaseFragment caller);
}
