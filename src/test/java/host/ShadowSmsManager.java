package host;

import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host piece: Robolectric's SmsManager, with the subscription that the platform gives it. The host has
 * no ISms service, on which getSubscriptionId would throw "Sms is not supported": the default manager
 * answers the default SMS subscription, as the SMS service does.
 */
@Implements(SmsManager.class)
public class ShadowSmsManager extends org.robolectric.shadows.ShadowSmsManager {
    @RealObject SmsManager realManager;

    @Implementation
    protected int getSubscriptionId() {
        int subId = ReflectionHelpers.getField(realManager, "mSubId");
        return subId == SubscriptionManager.DEFAULT_SUBSCRIPTION_ID ? SubscriptionManager.getDefaultSmsSubscriptionId() : subId;
    }
}
