/*
 * Defines the analytics vocabulary as nested enums: event names, event types, parameter keys and
 * fixed parameter values. The identifier of each constant is the string that gets reported, so
 * renaming a constant changes the emitted analytics data. EventName adds evenName(), which returns
 * the constant's own name in every case except was_leave_a0 and was_leave_a5, which report was_a0
 * and was_a5. ClientAuthenticationApiAnalyticsEventKt reads EventName and EventType to pick an
 * event type and to build a one-entry Bundle.
 */
package com.orange.authentication.manager.highLevelApi.client.api;

public final class ClientAuthenticationApiAnalyticsEvent {
    /**
     * getParams reports a constant through name() or evenName(), so the identifiers below are the
     * values sent as item_id or screen_name.
     */
    public enum EventName {
        /**
         * First connection by fingerprint
         */
        was_a1_premiere_connexion,
        /**
         * Collision Account mail + msisdent
         */
        was_a4,
        was_a4_mobile_creer_mdp,
        /**
         * Identify User
         */
        was_a4_internet_login,
        was_a4_internet_creer_mdp,
        was_a4_fixe_creer_nsru,
        /**
         * Select user
         */
        was_a1,
        /**
         * Fingerprint
         */
        was_a2,
        was_etid1,
        was_reauth1_desactiver,
        /**
         * Account List : back button
         */
        was_a0_bback,
        was_a1_bback,
        /**
         * Account List : Stay signed in
         */
        was_a1_rester_identifie,
        /**
         * Account List : Add user
         */
        was_a1_bcontinuer,
        /**
         * Account List : Forget user
         */
        was_a1_nsru,
        /**
         * Account List : Delete user
         */
        was_a1_appui_long_compte,
        was_a1_supprime,
        was_appuilong_supprime_ok,
        was_appuilong_supprime_non,
        was_a0_osback,
        was_a1_osback,
        /**
         * FingerPrint : Back button
         */
        was_a2_bback,
        /**
         * FingerPrint : Show password
         */
        was_a2_baffichermdp,
        /**
         * FingerPrint : Identify
         */
        was_a2_bsidentifier,
        /**
         * FingerPrint Forget password
         */
        was_a2_bmdpoublie,
        was_a2_bempreinte,
        was_a2_osback,
        /**
         * Send Code mobile connect
         */
        was_a2_mc,
        was_a3_mc,
        was_a2_mc_codeoublie,
        was_a2_mc_fallbackmotdepasse,
        was_a2_mc_connect,
        /**
         * Authentication successfull via mobile connect
         */
        was_mc_authok,
        /**
         * Authentication fail via mobile connect
         */
        was_mc_authko,
        was_mc_erreur,
        was_etid1_bvalider,
        was_etid1_bplustard,
        was_etid1_authempreinte,
        was_etid1_erreur_authempreinte,
        was_etid1_bannuler_sans_essai,
        was_etid1_ressayer_authempreinte,
        was_etid1_bannuler,
        was_reauth1_compte,
        was_reauth1_bannuler,
        was_reauth1_bmotdepasse,
        was_reauthent_bback,
        was_appuilong_compte,
        was_reauth1_desactiver_bdeactive,
        was_reauth1_desactiver_bannuler,
        was_reauth1_desactiver_bback,
        was_a1_champerreur,
        was_a2_champerreur,
        erreur_empreinte,
        was_reauthent1_erreur,
        /**
         * Return error
         */
        was_auth_error,
        /**
         * Authentication successful
         */
        was_auth_success,
        was_leave_app,
        was_new_cookie,
        was_cp_expected,
        was_cp_trust_failed,
        was_cp_not_done,
        /**
         * Calling check point API -exception
         */
        was_cp_exception,
        was_mdp_temporaire,
        was_mdp_temporaire_expire,
        was_mdp_non_conformite_cnil,
        was_backend_ko,
        /**
         * The body for this constant runs only when evenName() is called. It reports "was_a0",
         * while name() stays "was_leave_a0", and getType uses name() to classify the event as
         * leave_application.
         */
        was_leave_a0 {
            @Override
            public String evenName() {
                return was_a0.name();
            }
        },
        /**
         * was_leave_a0 refers to this constant before it is declared. That works because the
         * reference sits inside a method body, which runs only after every constant has been
         * initialised.
         */
        was_a0,
        /**
         * The override mirrors was_leave_a0: evenName() gives "was_a5", which becomes the
         * screen_name value for this leave event.
         */
        was_leave_a5 {
            @Override
            public String evenName() {
                return was_a5.name();
            }
        },
        was_a5,
        was_a5_osback,
        /**
         * Logout
         */
        was_a0_deconnecter,
        was_appuilong_deconnecter_ok,
        was_appuilong_deconnecter_non,
        /**
         * Manage your account
         */
        was_a0_gerer_compte,
        was_a5_deconnecter,
        was_a5_deconnecter_confirme,
        was_a5_deconnecter_annule,
        was_a5_supprimer,
        was_a5_supprimer_confirme,
        was_a5_supprimer_annule;

        /**
         * This is the default for every constant without its own body. Only was_leave_a0 and
         * was_leave_a5 replace it.
         */
        public String evenName() {
            return this.name();
        }
    }

    /**
     * getType only ever returns select_content, leave_application or view_item. or_error and
     * authentification are not produced there.
     */
    public enum EventType {
        view_item,
        or_error,
        select_content,
        authentification,
        leave_application
    }

    /**
     * getParams uses these names as Bundle keys: screen_name for leave events and item_id for all
     * the others.
     */
    public enum EventKey {
        dom,
        canal,
        couleur,
        univers,
        env,
        connexion_type,
        identifiant,
        rester_identifie,
        filtre,
        nbre_mail,
        nbre_msisdn,
        screen_name,
        status,
        empreinte,
        authent_type,
        message,
        methode,
        delai_mc,
        sdk,
        item_name,
        number_of_characters,
        lower_case,
        upper_case,
        special_characters,
        item_id,
        hash,
        info,
        aide,
        mdp_visible,
        version,
        new_cookie,
        sdk_version
    }

    public enum EventSdkName {
        authent
    }

    public enum EventValue {
        appauthent,
        sdkauthent
    }

    public enum EventLoginType {
        mail,
        msisdn,
        autre,
        vide
    }

    public enum EventConnexionType {
        wifi,
        mobile,
        other,
        none
    }

    public enum EventCouleur {
        orange,
        sosh
    }

    public enum EventEnv {
        prod,
        test
    }

    public enum EventCanal {
        mobile_and
    }

    public enum EventAuthenticationStatus {
        ok,
        error
    }

    /**
     * Like the other value enums, each constant is meant to be reported through its name() string.
     */
    public enum EventMethode {
        fingerPrint,
        login_mdp,
        sso,
        mobile_connect,
        last_identity,
        given_identity,
        stored,
        force_update,
        // LowLevelApi
        implicit_livebox,
        checkMobileConnectAvailability,
        autre
    }

    public enum EventWidgetStatus {
        on,
        off,
        not_display
    }

    public enum EventWidgetHelp {
        ouvert,
        ferme
    }

    public enum EventWidgetPassword {
        yes,
        no
    }
}
