/*
 * Builds analytics events for the authentication screens and delivers them to the analytics
 * listener registered on ClientAuthenticationApiImplTwoScreen. Each event subclass pairs a fixed
 * event name with an EventParameters bundle that callers fill with string values. trackEvent maps
 * the name to an event type and copies the non-empty values into a fresh Bundle. It then calls
 * fillParameters to add device and configuration context: connection type, account counts, the
 * enabled flag, the active filter rule and the SDK version. notifyListener is a second path that
 * forwards a bare EventName through ClientAuthenticationApiAnalyticsEventKt. The companion's
 * enabled flag is shared by all callers and only changes the rester_identifie value.
 */
package com.orange.authentication.manager.ui

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.text.TextUtils
import com.orange.authentication.lowLevelApi.api.LowLevelFilterType
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiFilterRule
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEventKt
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.flow.SsoLoginManager
import java.util.Arrays

/**
 * Sealed root of every tracked event, so all subclasses are declared in this file; name picks the
 * branch in trackEvent and parameters supplies the optional values copied into the outgoing
 * bundle.
 */
internal sealed class AnalyticsEvent {

    /**
     * Nullable in the base type, though every subclass here overrides it with a non-null String;
     * trackEvent handles a null name through ?.let, which yields a null event type.
     */
    abstract val name: String?
    abstract val parameters: EventParameters

    /**
     * The companion is named helper, so its members are reached as AnalyticsEvent.trackEvent(...)
     * or through AnalyticsEvent.helper; all state here is process-wide.
     */
    companion object helper {

        /**
         * Mutable and shared by every caller; it does not gate trackEvent or notifyListener, which
         * deliver either way, and is only read to choose between on and off for rester_identifie.
         */
        var enabled = false

        /**
         * Mutates the given bundle in place and returns the same instance, adding context keys
         * after the event-specific ones that trackEvent already put; any key written here replaces
         * an earlier value under the same name.
         */
        fun fillParameters(bundle: Bundle, ctx: android.content.Context): Bundle {
            // Read on each call, so a configuration change between two tracked events is reflected
            // in the second event's filtre value.
            val config: ClientAuthenticationApiConfigurationImpl =
                ClientAuthenticationApiImplTwoScreen.configuration
            bundle.putString(
                ClientAuthenticationApiAnalyticsEvent.EventKey.sdk.name,
                ClientAuthenticationApiAnalyticsEvent.EventSdkName.authent.name
            )
            // The connection type is sampled at send time, not when the event object was created.
            bundle.putString(
                ClientAuthenticationApiAnalyticsEvent.EventKey.connexion_type.name,
                getConnexionType(
                    ctx
                )
            )
            // countAccounts(true, ...) feeds nbre_mail and countAccounts(false, ...) feeds
            // nbre_msisdn; both counts are sent as decimal strings, so a count of 2 becomes "2".
            bundle.putString(
                ClientAuthenticationApiAnalyticsEvent.EventKey.nbre_mail.name,
                Integer.toString(SsoLoginManager.accountsHelper.countAccounts(true, ctx))
            )
            bundle.putString(
                ClientAuthenticationApiAnalyticsEvent.EventKey.nbre_msisdn.name,
                Integer.toString(
                    SsoLoginManager.accountsHelper.countAccounts(
                        false,
                        ctx
                    )
                )
            )
            // Both branches write the same key, rester_identifie, and differ only in the value: on
            // when enabled is true, off otherwise.
            var widgetStatusKey: String
            var widgetStatusValue: String
            if (isTrackingEnabled()) {
                widgetStatusKey =
                    ClientAuthenticationApiAnalyticsEvent.EventKey.rester_identifie.name
                widgetStatusValue =
                    ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.on.name
            } else {
                widgetStatusKey =
                    ClientAuthenticationApiAnalyticsEvent.EventKey.rester_identifie.name
                widgetStatusValue =
                    ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.off.name
            }
            bundle.putString(widgetStatusKey, widgetStatusValue)

            // Each rule's filterTypes array is compared with the configured one using
            // Arrays.equals, which needs the same length and equal elements in the same order; two
            // null arrays also count as equal.
            val businessRuleLowApiTypes: Array<LowLevelFilterType> =
                ClientAuthenticationApiFilterRule.BUSINESS.filterTypes
            val businessRuleLowApiTypesEnable: Boolean = Arrays.equals(
                businessRuleLowApiTypes,
                config.lowLevelConfiguration.filterTypes
            )

            val internetOrMergedRuleLowApiTypes: Array<LowLevelFilterType> =
                ClientAuthenticationApiFilterRule.INTERNET_OR_MERGED.filterTypes
            val internetOrMergedRuleLowApiTypesEnable: Boolean = Arrays.equals(
                internetOrMergedRuleLowApiTypes,
                config.lowLevelConfiguration.filterTypes
            )

            val internetOrMergedNsruRuleLowApiTypes: Array<LowLevelFilterType> =
                ClientAuthenticationApiFilterRule.INTERNET_OR_MERGED_NSRU.filterTypes
            val internetOrMergedNsruRuleLowApiTypesEnable: Boolean = Arrays.equals(
                internetOrMergedNsruRuleLowApiTypes,
                config.lowLevelConfiguration.filterTypes
            )

            val mobileOrInternetOrMergedRuleLowApiTypes: Array<LowLevelFilterType> =
                ClientAuthenticationApiFilterRule.MOBILE_OR_INTERNET_OR_MERGED.filterTypes
            val mobileOrInternetOrMergedRuleLowApiTypesEnable: Boolean = Arrays.equals(
                mobileOrInternetOrMergedRuleLowApiTypes,
                config.lowLevelConfiguration.filterTypes
            )

            val mobileOrInternetOrMergedNsruRuleLowApiTypes: Array<LowLevelFilterType> =
                ClientAuthenticationApiFilterRule.MOBILE_OR_INTERNET_OR_MERGED_NSRU.filterTypes
            val mobileOrInternetOrMergedNsruRuleLowApiTypesEnable: Boolean = Arrays.equals(
                mobileOrInternetOrMergedNsruRuleLowApiTypes,
                config.lowLevelConfiguration.filterTypes
            )

            val nsuRuleLowApiTypes: Array<LowLevelFilterType> =
                ClientAuthenticationApiFilterRule.MOBILE_OR_MERGED.filterTypes
            val nsuRuleLowApiTypesEnable: Boolean = Arrays.equals(
                nsuRuleLowApiTypes,
                config.lowLevelConfiguration.filterTypes
            )

            val mobileRuleLowApiTypes: Array<LowLevelFilterType> =
                ClientAuthenticationApiFilterRule.NO_RULE.filterTypes
            val mobileRuleLowApiTypesEnable: Boolean = Arrays.equals(
                mobileRuleLowApiTypes,
                config.lowLevelConfiguration.filterTypes
            )

            val nsruRuleLowApiTypes: Array<LowLevelFilterType> =
                ClientAuthenticationApiFilterRule.NSRU.filterTypes
            val nsruRuleLowApiTypesEnable: Boolean = Arrays.equals(
                nsruRuleLowApiTypes,
                config.lowLevelConfiguration.filterTypes
            )

            val noRuleLowApiTypes: Array<LowLevelFilterType> =
                ClientAuthenticationApiFilterRule.NONE.filterTypes
            val noRuleLowApiTypesEnable: Boolean = Arrays.equals(
                noRuleLowApiTypes,
                config.lowLevelConfiguration.filterTypes
            )

            // Fallback when no rule matches exactly, for example a configuration holding the same
            // types as BUSINESS but in reverse order, or a subset of them.
            var filter = "all"

            // Checked in this order, so if two rules happened to share the same filterTypes array,
            // the earlier branch would decide the reported name.
            if (businessRuleLowApiTypesEnable) {
                filter = "business"
            } else if (internetOrMergedRuleLowApiTypesEnable) {
                filter = "internet_or_merged"
            } else if (internetOrMergedNsruRuleLowApiTypesEnable) {
                filter = "internet_or_merged_nsru"
            } else if (mobileOrInternetOrMergedRuleLowApiTypesEnable) {
                filter = "mobile_or_internet_or_merged"
            } else if (mobileOrInternetOrMergedNsruRuleLowApiTypesEnable) {
                filter = "mobile_or_internet_or_merged_nsru"
            } else if (nsuRuleLowApiTypesEnable) {
                filter = "mobile_or_merged"
            } else if (mobileRuleLowApiTypesEnable) {
                // NO_RULE reports "all", the same string as the fallback, so a listener receives
                // identical values for a NO_RULE match and for no match at all.
                filter = "all"
            } else if (nsruRuleLowApiTypesEnable) {
                filter = "nsru"
            } else if (noRuleLowApiTypesEnable) {
                filter = "none"
            }

            bundle.putString(
                ClientAuthenticationApiAnalyticsEvent.EventKey.filtre.name,
                filter
            )
            // Fixed literal written on every call; it is not read from the configuration or from
            // build metadata.
            bundle.putString(
                ClientAuthenticationApiAnalyticsEvent.EventKey.sdk_version.name,
                "10.0.3-1"
            )

            return bundle
        }

        /**
         * Returns the name of wifi, mobile or none for the current default network; it never
         * throws, because every failure collapses to none.
         */
        fun getConnexionType(ctx: android.content.Context): String {
            var connexionTYpe =
                ClientAuthenticationApiAnalyticsEvent.EventConnexionType.none.name;
            try {
                val connectivityManager =
                    ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // getActiveNetwork is null when there is no default network, for example in
                // airplane mode, and the result then stays none.
                if (connectivityManager.getActiveNetwork() != null) {
                    val networkCapabilities: android.net.NetworkCapabilities? =
                        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())

                    // Capabilities can be null for a network that has just disconnected, which
                    // also leaves none.
                    if (networkCapabilities != null) {
                        // Wi-Fi is tested first, so a network reporting both transports counts as
                        // wifi; any other transport, such as ethernet, keeps the initial none.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            connexionTYpe =
                                ClientAuthenticationApiAnalyticsEvent.EventConnexionType.wifi.name
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            connexionTYpe =
                                ClientAuthenticationApiAnalyticsEvent.EventConnexionType.mobile.name
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a SecurityException when network-state permission is
                // missing or a failed cast of the system service, is reported as none instead of
                // propagating.
                connexionTYpe = ClientAuthenticationApiAnalyticsEvent.EventConnexionType.none.name
            }

            return connexionTYpe;
        }

        /**
         * Alternative path that skips the bundle building in this class: the type and parameters
         * come from ClientAuthenticationApiAnalyticsEventKt, and nothing happens when no listener
         * is registered.
         */
        fun notifyListener(
            event: ClientAuthenticationApiAnalyticsEvent.EventName,
            ctx: android.content.Context
        ) {
            val listener: ClientAuthenticationApiAnalyticsListener? =
                ClientAuthenticationApiImplTwoScreen.analyticsListener
            // The listener is read once into a local, so a listener cleared on another thread
            // after this check is still the one called.
            if (listener != null) {
                listener.authenticationEventDidOccur(
                    ClientAuthenticationApiAnalyticsEventKt.getType(event),
                    ClientAuthenticationApiAnalyticsEventKt.params(event, ctx)
                )
            }
        }

        /**
         * Entry point for event objects: reads the caller's parameters, derives the event type
         * from name, builds a new bundle of copied values plus context from fillParameters, and
         * hands both to the listener; the parameters are read only here, so values added
         * afterwards are not sent.
         */
        fun trackEvent(event: AnalyticsEvent, ctx: android.content.Context) {
            // A fresh bundle is built instead of forwarding event.parameters.bundle, so only the
            // keys read below ever reach the listener and the caller's bundle is left untouched.
            var bundle = Bundle()

            // Bundle.getString returns null for an absent key and for a value stored under another
            // type, so a parameter put as an Int is silently treated as missing.
            val identifiant: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name)
            val version: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name)
            val methode: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name)
            val screenName: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.screen_name.name)
            val message: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.message.name)
            val empreinte: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name)
            val mdpVisible: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.mdp_visible.name)
            val aide: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.aide.name)
            val delaiMc: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name)
            val status: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.status.name)
            val lowerCase: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.lower_case.name)
            val upperCase: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.upper_case.name)
            val numberOfCharacters: String? =
                event.parameters.bundle.getString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.number_of_characters.name
                )
            val specialCharacters: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.special_characters.name)
            // item_name is read for every event but only copied in the error branch of the mapping
            // below.
            val itemName: String? =
                event.parameters.bundle.getString(ClientAuthenticationApiAnalyticsEvent.EventKey.item_name.name)

            // Maps the event name to an event type string, and for most branches also records the
            // name as item_id; for example EventA2 gives "was_a2", which yields view_item with
            // item_id set to was_a2.
            val eventType: String? = event.name?.let { eventKey ->
                when (eventKey) {
                    // Screen views: type view_item, with the event name copied under item_id.
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a1.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a4.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_reauth1_compte.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_reauth1_desactiver.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a3_mc.name ->
                    {
                        bundle.putString(
                            ClientAuthenticationApiAnalyticsEvent.EventKey.item_id.name,
                            event.name
                        )
                        ClientAuthenticationApiAnalyticsEvent.EventType.view_item.name
                    }

                    // Errors: type or_error, with item_id set; item_name is added only in this
                    // branch and only when it is non-empty.
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_champerreur.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_champerreur.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.erreur_empreinte.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_reauthent1_erreur.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_erreur_authempreinte.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_mdp_temporaire.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_mdp_temporaire_expire.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_mdp_non_conformite_cnil.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_backend_ko.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_mc_erreur.name ->
                    {
                        bundle.putString(
                            ClientAuthenticationApiAnalyticsEvent.EventKey.item_id.name,
                            event.name
                        )
                        if (!TextUtils.isEmpty(itemName)) {
                            bundle.putString(
                                ClientAuthenticationApiAnalyticsEvent.EventKey.item_name.name,
                                itemName
                            )
                        }
                        ClientAuthenticationApiAnalyticsEvent.EventType.or_error.name
                    }

                    // Entry-choice events: type select_content with item_id, the same result as
                    // the larger action group below.
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a4_fixe_creer_nsru.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a4_internet_creer_mdp.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a4_internet_login.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a4_mobile_creer_mdp.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_rester_identifie.name ->
                    {
                        bundle.putString(
                            ClientAuthenticationApiAnalyticsEvent.EventKey.item_id.name,
                            event.name
                        )
                        ClientAuthenticationApiAnalyticsEvent.EventType.select_content.name
                    }

                    // Button and gesture actions: also select_content with item_id; kept as a
                    // separate group from the one above even though both produce the same output.
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_bcontinuer.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_bback.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_bback.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_osback.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_osback.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_baffichermdp.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_bsidentifier.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_bmdpoublie.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_bempreinte.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_bvalider.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_bplustard.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_authempreinte.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_bannuler_sans_essai.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_ressayer_authempreinte.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_bannuler.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_nsru.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_reauth1_bannuler.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_reauth1_bmotdepasse.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_reauthent_bback.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_appui_long_compte.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_supprime.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_appuilong_supprime_ok.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_appuilong_supprime_non.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_reauth1_desactiver_bdeactive.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_reauth1_desactiver_bannuler.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_reauth1_desactiver_bback.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc_codeoublie.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc_fallbackmotdepasse.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc_connect.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_mc_authok.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_mc_authko.name ->
                    {
                        bundle.putString(
                            ClientAuthenticationApiAnalyticsEvent.EventKey.item_id.name,
                            event.name
                        )
                        ClientAuthenticationApiAnalyticsEvent.EventType.select_content.name
                    }

                    // Authentication outcomes get the authentification type and no item_id, so
                    // success and error are told apart only by the parameters sent with them.
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_auth_success.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_auth_error.name ->
                    {
                        ClientAuthenticationApiAnalyticsEvent.EventType.authentification.name
                    }

                    // Leaving the app maps to leave_application, also without item_id.
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_app.name ->
                    {
                        ClientAuthenticationApiAnalyticsEvent.EventType.leave_application.name
                    }

                    else -> null
                }
            }

            // TextUtils.isEmpty is true for both null and "", so an empty string is dropped
            // exactly like a missing key, while a single space would still be sent.
            if (!TextUtils.isEmpty(identifiant)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name,
                    identifiant
                )
            }

            if (!TextUtils.isEmpty(version)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.version.name,
                    version
                )
            }

            // The value read under methode is sent under authent_type, not under its original key,
            // and a non-empty methode also sets empreinte to on or off.
            if (!TextUtils.isEmpty(methode)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.authent_type.name,
                    methode
                )

                var widgetStatusKey: String?
                var widgetStatusValue: String?
                if (methode == ClientAuthenticationApiAnalyticsEvent.EventMethode.fingerPrint.name) {
                    widgetStatusKey =
                        ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name
                    widgetStatusValue =
                        ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.on.name
                } else {
                    widgetStatusKey =
                        ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name
                    widgetStatusValue =
                        ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.off.name
                }
                bundle.putString(widgetStatusKey, widgetStatusValue)
            }

            if (!TextUtils.isEmpty(screenName)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.screen_name.name,
                    screenName
                )
            }

            if (!TextUtils.isEmpty(message)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.message.name,
                    message
                )
            }

            // Runs after the methode block, so an explicit empreinte parameter replaces the
            // derived flag; with methode fingerPrint and empreinte set to X, the listener receives
            // X.
            if (!TextUtils.isEmpty(empreinte)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name,
                    empreinte
                )
            }

            if (!TextUtils.isEmpty(mdpVisible)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.mdp_visible.name,
                    mdpVisible
                )
            }

            if (!TextUtils.isEmpty(aide)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.aide.name,
                    aide
                )
            }

            if (!TextUtils.isEmpty(delaiMc)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name,
                    delaiMc
                )
            }

            if (!TextUtils.isEmpty(status)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.status.name,
                    status
                )
            }

            if (!TextUtils.isEmpty(lowerCase)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.lower_case.name,
                    lowerCase
                )
            }

            if (!TextUtils.isEmpty(upperCase)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.upper_case.name,
                    upperCase
                )
            }

            if (!TextUtils.isEmpty(numberOfCharacters)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.number_of_characters.name,
                    numberOfCharacters
                )
            }

            if (!TextUtils.isEmpty(specialCharacters)) {
                bundle.putString(
                    ClientAuthenticationApiAnalyticsEvent.EventKey.special_characters.name,
                    specialCharacters
                )
            }

            // Read at call time; when no listener is registered nothing is sent and fillParameters
            // never runs, so no connectivity or account lookups happen.
            val listener: ClientAuthenticationApiAnalyticsListener? =
                ClientAuthenticationApiImplTwoScreen.analyticsListener
            if (listener != null) {
                // eventType can be null for names missing from the mapping, and the listener is
                // still called with a null type in that case.
                listener.authenticationEventDidOccur(
                    eventType,
                    fillParameters(bundle, ctx)
                )
            }
        }

        /**
         * Plain read of enabled; used by fillParameters to pick the rester_identifie value.
         */
        fun isTrackingEnabled(): Boolean {
            return enabled
        }
    }

    /**
     * Base for events that take no constructor argument: each instance owns its own empty
     * parameters, which callers can still fill through parameters.bundle before tracking.
     */
    internal abstract class BaseEvent : AnalyticsEvent() {
        /**
         * Created per instance, so two events of the same class never share a bundle.
         */
        override val parameters: EventParameters = EventParameters()
    }

    /**
     * Its name is in the view_item group, so trackEvent sends view_item with item_id was_a4.
     */
    internal class EventA4 : BaseEvent() {
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a4.name
    }

    /**
     * This and the next three events fall in the first select_content group, so each is sent with
     * its own name as item_id.
     */
    internal class EventA4MobileCreerMdp : BaseEvent() {
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a4_mobile_creer_mdp.name
    }

    internal class EventA4InternetLogin : BaseEvent() {
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a4_internet_login.name
    }

    internal class EventA4InternetCreerMdp : BaseEvent() {
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a4_internet_creer_mdp.name
    }

    internal class EventA4FixeCreerNsru : BaseEvent() {
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a4_fixe_creer_nsru.name
    }

    /**
     * Unlike the BaseEvent subclasses, this and the classes below keep the caller's
     * EventParameters object itself, so changes the caller makes to it before trackEvent runs are
     * included.
     */
    internal class EventA2(parameters: EventParameters) : AnalyticsEvent() {
        /**
        * A2
        **/
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2.name
    }

    /**
     * Maps to view_item in trackEvent, as does EventReauth1Compte below.
     */
    internal class EventEtid1(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1.name
    }

    internal class EventReauth1Compte(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_reauth1_compte.name
    }

    /**
     * This name is not listed in trackEvent's mapping, so the event is delivered with a null event
     * type and without item_id; EventA0Osback below behaves the same.
     */
    internal class EventA0Bback(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a0_bback.name
    }

    internal class EventA0Osback(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a0_osback.name
    }

    // A2 PAGE - ACTIONS

    internal class EventA2Bback(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_bback.name
    }

    internal class EventA2Baffichermdp(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_baffichermdp.name
    }

    internal class EventA2Bsidentifier(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_bsidentifier.name
    }

    internal class EventA2Bmdpoublie(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_bmdpoublie.name
    }

    internal class EventA2Bempreinte(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_bempreinte.name
    }

    internal class EventA2Osback(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_osback.name
    }

    /**
     * EventA2Mc and EventA3Mc are screen views and map to view_item rather than select_content.
     */
    internal class EventA2Mc(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc.name
    }

    internal class EventA3Mc(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a3_mc.name
    }

    internal class EventA2McCodeoublie(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc_codeoublie.name
    }

    internal class EventA2McFallbackmotdepasse(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc_fallbackmotdepasse.name
    }

    internal class EventA2McConnect(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc_connect.name
    }

    internal class EventMcAuthok(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_mc_authok.name
    }

    internal class EventMcAuthko(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_mc_authko.name
    }

    /**
     * Maps to or_error, so an item_name parameter, when non-empty, is forwarded for this event.
     */
    internal class EventMcErreur(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_mc_erreur.name
    }

    // ETID 1

    internal class EventEtid1Bvalider(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_bvalider.name
    }

    internal class EventEtid1Bplustard(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_bplustard.name
    }

    internal class EventEtid1Authempreinte(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_authempreinte.name
    }

    internal class EventEtid1BannulerSansEssai(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_bannuler_sans_essai.name
    }

    internal class EventEtid1Bannuler(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1_bannuler.name
    }

    internal class EventReauth1Bannuler(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_reauth1_bannuler.name
    }

    /**
     * An error event: or_error with item_id and an optional item_name; the same applies to
     * EventReauthent1Erreur and to the password and backend errors further down.
     */
    internal class EventA2Champerreur(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_champerreur.name
    }

    internal class EventReauthent1Erreur(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_reauthent1_erreur.name
    }

    /**
     * Maps to authentification without item_id, like EventAuthSuccess below.
     */
    internal class EventAuthError(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_auth_error.name
    }

    internal class EventMdpTemporaire(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_mdp_temporaire.name
    }

    internal class EventMdpTemporaireExpire(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_mdp_temporaire_expire.name
    }

    internal class EventMdpNonConformiteCnil(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_mdp_non_conformite_cnil.name
    }

    internal class EventBackendKo(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_backend_ko.name
    }

    internal class EventAuthSuccess(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_auth_success.name
    }

    /**
     * Maps to leave_application without item_id.
     */
    internal class EventLeaveApp(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_app.name
    }

    /**
     * This name is not listed in trackEvent's mapping, so it is delivered with a null event type;
     * its parameters and the context keys are still sent.
     */
    internal class EventNewCookie(parameters: EventParameters) : AnalyticsEvent() {
        override val parameters: EventParameters = parameters
        override val name: String =
            ClientAuthenticationApiAnalyticsEvent.EventName.was_new_cookie.name
    }

    /**
     * Mutable holder for one event's optional values; callers put strings under EventKey names,
     * and trackEvent copies only the keys it explicitly reads.
     */
    internal class EventParameters {
        /**
         * The reference is fixed but the bundle's contents stay mutable, so the object can be
         * filled after the event is constructed and before it is tracked.
         */
        val bundle: Bundle = Bundle();
    }
}
