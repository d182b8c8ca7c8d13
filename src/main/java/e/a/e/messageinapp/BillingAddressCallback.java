/*
 * Handles the reply to the billing address request. On success it decodes the latitude and
 * longitude from base64 to hex, decrypts them with the device id, parses them as floats, and
 * stores them in shared preferences under customer_adress_x and customer_adress_y. It then calls
 * updateLocation on the manager. On success or failure it sets addressReady on the shared
 * MessageInAppManager. If messagesReady is already set, it posts one MessagesUpdatedEvent and
 * clears both flags, so the event waits until the message list has also arrived successfully.
 */
package e.a.e.messageinapp;

import android.content.SharedPreferences;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.messageinapp.model.BillingAddress;

import device.id.DeviceIdProvider;
import settings.prefs.SettingsStore;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.MessagesUpdatedEvent;
import app.crypto.CipherUtils;
import app.crypto.HexUtils;
import app.settings.SettingsConfigManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillingAddressCallback implements Callback<BillingAddress> {

    public final MessageInAppManager manager;

    public BillingAddressCallback(MessageInAppManager pMicManager) {
        manager = pMicManager;
    }

    @Override
    public void onResponse(Call<BillingAddress> call, Response<BillingAddress> response) {
        if (response.isSuccessful()) {
            MessageInAppManager.getTag();
            response.code();

            BillingAddress address = response.body();
            try {
                SettingsConfigManager settings = SettingsConfigManager.getInstance();
                // A null body, a failed decryption or a non-numeric result throws into the catch
                // below. If the latitude is stored but the longitude then fails, the latitude
                // stays written and the longitude keeps its previous value.
                float customerAddressX = Float.parseFloat(CipherUtils.decrypt(
                        DeviceIdProvider.getInstance(EvdaLorApp.context).getDeviceId(),
                        HexUtils.base64ToHex(address.getLat())));
                // throw null raises a NullPointerException, which the catch swallows, so nothing
                // is written for this coordinate.
                if (settings == null) {
                    throw null;
                }
                SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.context).preferences.edit();
                // This key string must match the one onLoggedOutEvent resets to 0, or logout would
                // leave the coordinate behind.
                editor.putFloat("customer_adress_x", customerAddressX);
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the new value when it returns.
                editor.apply();
                SettingsConfigManager settings2 = SettingsConfigManager.getInstance();
                float customerAddressY = Float.parseFloat(CipherUtils.decrypt(
                        DeviceIdProvider.getInstance(EvdaLorApp.context).getDeviceId(),
                        HexUtils.base64ToHex(address.getLng())));
                if (settings2 == null) {
                    throw null;
                }
                SharedPreferences.Editor editor2 = SettingsStore.getInstance(EvdaLorApp.context).preferences.edit();
                editor2.putFloat("customer_adress_y", customerAddressY);
                editor2.apply();
            } catch (Exception exception) {
                // Any decoding, parsing or settings failure ends here. Execution still reaches
                // updateLocation, which copies whatever coordinates were last stored.
                String error = "storeAddressInGlobalSettings: Exception : " + exception;
            }

            // Runs only for a successful status; an error status leaves message with its earlier
            // coordinates.
            manager.updateLocation();
        } else {
            MessageInAppManager.getTag();
            response.code();
        }
        // Set even for an unsuccessful status, so a failed address lookup does not hold back the
        // update event.
        manager.addressReady = true;
        // Whichever callback finishes second posts the event. Both flags are reset so the next
        // round starts clean.
        if (manager.messagesReady) {
            MainThreadBus.getInstance().post(new MessagesUpdatedEvent());
            manager.messagesReady = false;
            manager.addressReady = false;
        }
    }

    @Override
    public void onFailure(Call<BillingAddress> call, Throwable throwable) {
        // The event is posted here if messages are already ready; otherwise MessagesListCallback
        // posts it if its response arrives later.
        manager.addressReady = true;
        if (manager.messagesReady) {
            MainThreadBus.getInstance().post(new MessagesUpdatedEvent());
            manager.messagesReady = false;
            manager.addressReady = false;
        }
        String failure = "getAddress onFailure = " + throwable;
    }

}
