/*
 * Maps telephony identifiers to subscription ids by scanning the active subscriptions from
 * SubscriptionManager, with one lookup by SIM slot and one by subscriber id. Both return null
 * rather than throwing when a system service is missing or nothing matches. Only the subscriber-id
 * lookup remembers its hits, in cache.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionIdResolver {

    public final TelephonyManager telephonyManager;
    public final SubscriptionManager subscriptionManager;
    /**
     * Maps a subscriber id to its subscription id. Only successful lookups are stored and nothing
     * is ever removed, so a miss is retried on every call.
     */
    public final Map<String, Integer> cache = new HashMap<>();

    public SubscriptionIdResolver(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    /**
     * Returns the id of the first active subscription whose SIM slot index equals slot, with no
     * caching. It returns null when slot or either service is null, when the list is null, or when
     * no slot matches.
     */
    public Integer getSubscriptionIdForSlot(Integer slot) {
        if (slot != null && subscriptionManager != null && telephonyManager != null) {
            List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            if (activeSubscriptionInfoList != null) {
                for (SubscriptionInfo info : activeSubscriptionInfoList) {
                    if (slot.intValue() == info.getSimSlotIndex()) {
                        return info.getSubscriptionId();
                    }
                }
            }
        }
        return null;
    }

    public Integer getSubscriptionIdForSubscriberId(String subscriberId) {

        if (subscriberId == null) {
            return null;
        }

        Integer subId = cache.get(subscriberId);

        if (subId != null) {
            return subId;
        }

        if (subscriptionManager != null && telephonyManager != null) {
            try {
                List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (activeSubscriptionInfoList != null) { //Recupera las suscripciones para el SIM
                    for (SubscriptionInfo info : activeSubscriptionInfoList) {
                        // createForSubscriptionId needs API 24, so on older devices no entry can
                        // match and the method returns null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String subSubscriberId = telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
                            if (subscriberId.equals(subSubscriberId)) {
                                subId = info.getSubscriptionId();
                                // The break stops at the first subscription whose subscriber id
                                // matches.
                                cache.put(subscriberId, subId);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // lookup failed, no subscription id is returned
            }
        }

        return subId;
    }
}
