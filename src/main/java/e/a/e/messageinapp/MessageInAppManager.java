/*
 * Holds the shared state for the in-app message. That state is a lazily created instance, the
 * Retrofit API built from the speed-test engine configuration, and the current MessageInApp. It
 * also holds two readiness flags that the billing address and message list callbacks set and clear
 * to decide which of them posts MessagesUpdatedEvent. The instance registers on the main thread
 * bus when constructed, so it receives logout events, which reset the stored customer coordinates
 * and replace the message. It also maps message codes to drawables and decides whether messages
 * may be shown.
 */
package e.a.e.messageinapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.messageinapp.MessageInApp;
import com.orange.evdalor.messageinapp.MessageInAppApi;
import com.orange.evdalor.messageinapp.model.Contract;
import com.orange.wifiorange.R;

import app.diag.ota.DeviceUtils;
import app.speedtest.SpeedTestManager;
import device.id.DeviceIdProvider;
import app.speedtest.http.HttpClientFactory;
import settings.prefs.SettingsStore;
import evdalor.app.FeatureFlags;
import app.auth.AuthenticationManager;
import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.DefaultLogoutEvent;
import app.network.NetworkUtils;
import app.settings.SettingsConfigManager;
import app.speedtest2.MapSpeedTestManager;

import com.squareup.otto.Subscribe;

import java.util.Comparator;
import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MessageInAppManager extends AbstractAnalytics {

    /**
     * Assigned only by getInstance, the first time it runs.
     */
    public static MessageInAppManager instance;
    /**
     * Null until createApi runs; any request made through it before then throws
     * NullPointerException.
     */
    public MessageInAppApi api = null;
    /**
     * The billing address callback sets it on success and on failure. Whichever callback sees the
     * other flag already true posts the event and resets both.
     */
    public boolean addressReady = false;
    /**
     * Set only by a successful message list response; never set on failure.
     */
    public boolean messagesReady = false;
    /**
     * Time of the last successful message list response.
     */
    public Date lastUpdate = null;
    /**
     * The callbacks fill this object field by field. Logout replaces it with a new object, so any
     * reference to the old one held elsewhere stops seeing updates.
     */
    public MessageInApp message = new MessageInApp();

    public static String getTag() {
        return "e.a.e.r.d";
    }

    /**
     * Registering on the bus is what lets onLoggedOutEvent receive logout events. Because the
     * constructor is public, each directly created instance registers as well.
     */
    public MessageInAppManager() {
        MainThreadBus.getInstance().register(this);
    }

    /**
     * Synchronized so that concurrent first calls cannot each create an instance and register
     * twice on the bus.
     */
    public static synchronized MessageInAppManager getInstance() {
        if (instance == null) {
            instance = new MessageInAppManager();
        }
        return instance;
    }

    /**
     * Puts contracts that have an LSMR priority before those without; among two with priorities,
     * the lower value comes first. It never returns 0. MessagesListCallback sorts with it and
     * takes element 0.
     */
    public class ContractPriorityComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Contract c1 = (Contract) o1;
            Contract c2 = (Contract) o2;

            // Contracts with a priority come first, lowest priority value first
            if ((c1.getLSMR() != null) && (c1.getLSMR().getPriority() != null) &&
                    ((c2.getLSMR() == null) || (c2.getLSMR().getPriority() == null)
                            || (c1.getLSMR().getPriority().intValue() <= c2.getLSMR().getPriority().intValue()))) {
                // Example: priority 2 against 5 gives -1, and 5 against 2 gives 1. For 3 against
                // 3, or two contracts without priority, both orders give -1 or 1 alike.
                return -1;
            }
            return 1;
        }
    }


    /**
     * Most codes come in pairs with and without a leading S that share one drawable. Any unlisted
     * code, including the empty code MessagesListCallback sets by default, gets the default
     * drawable. A null code makes the string switch throw NullPointerException.
     */
    public static int getIconResource(MessageInApp message) {
        int icon;
        switch (message.getCode()){
            case "FEMTO":
            case "SFEMTO":
                icon = R.drawable.homepage_bloc_illus_message_femto;
                break;

            case "DERCII":
            case "DERCIS":
            case "DERCPI":
            case "DERCPS":
            case "SDERCII":
            case "SDERCIS":
            case "SDERCPI":
            case "SDERCPS":
                icon = R.drawable.homepage_bloc_illus_message_derco;
                break;

            case "TGV":
            case "TGVPL":
            case "STGV":
            case "STGVPL":
                icon = R.drawable.homepage_bloc_illus_message_tgv;
                break;

            case "MSG1":
            case "MSG2":
                icon = R.drawable.homepage_push_nouveaute;
                break;

            case "4G":
            case "OUV4G":
            case "SOUV4G":
                icon = R.drawable.homepage_bloc_illus_message_4g;
                break;

            case "WIFI":
            case "SWIFI":
                icon = R.drawable.homepage_bloc_illus_vowifi;
                break;

            case "4CGT":
            case "S4CGT":
                icon = R.drawable.homepage_bloc_illus_4gplus;
                break;

            default:
                icon = R.drawable.homepage_bloc_illus_message_actus;
        }

        return icon;
    }

    /**
     * All four conditions must hold. The user must be authenticated, the SIM operator allowed and
     * the device not roaming, and enabling the debug flag hides messages.
     */
    public boolean canDisplay() {
        return (AuthenticationManager.getInstance().isAuthenticated() && NetworkUtils.hasAllowedSimOperator(EvdaLorApp.context)
                && !DeviceUtils.isRoaming(EvdaLorApp.context) && !FeatureFlags.debugEnabled);
    }

    /**
     * Builds the HTTP client from the device id and app version. It then builds Retrofit on the
     * configuration of the speed-test engine, which must be a SpeedTestManager, or the cast throws
     * ClassCastException.
     */
    public final void createApi() {
        Context context = EvdaLorApp.context;
        OkHttpClient client =
                HttpClientFactory.createPrivateClientBuilder(context,
                        DeviceIdProvider.getInstance(context).getDeviceId(),
                        SettingsConfigManager.getInstance().getVersionName())
                        .build();

        Retrofit retrofit =
                HttpClientFactory.privateRetrofitBuilder(((SpeedTestManager) MapSpeedTestManager.getInstance().engine).config)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

        api = retrofit.create(MessageInAppApi.class);
    }


    /**
     * Copies the customer coordinates from settings into message; BillingAddressCallback calls it
     * after storing them.
     */
    public final void updateLocation() {
        message.setLatitude(SettingsConfigManager.getInstance().getCustomerAddressX());
        message.setLongitude(SettingsConfigManager.getInstance().getCustomerAddressY());
    }

    @Subscribe
    public void onLoggedOutEvent(DefaultLogoutEvent logout) {
        // Throws NullPointerException when the settings instance is missing, before any reset
        // happens.
        if (SettingsConfigManager.getInstance() == null) {
            throw null;
        }
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.context).preferences.edit();
        // Same keys BillingAddressCallback writes; both coordinates go back to 0.
        editor.putFloat("customer_adress_x", 0.0F);
        editor.apply();
        if (SettingsConfigManager.getInstance() == null) {
            throw null;
        }
        SharedPreferences.Editor editor2 = SettingsStore.getInstance(EvdaLorApp.context).preferences.edit();
        editor2.putFloat("customer_adress_y", 0.0F);
        editor2.apply();
        // A fresh message drops everything the message list callback set, along with the
        // coordinates.
        message = new MessageInApp();
        message.setLatitude(0);
        message.setLongitude(0);
    }
}
