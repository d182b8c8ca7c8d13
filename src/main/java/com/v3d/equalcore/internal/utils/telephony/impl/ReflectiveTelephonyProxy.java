/*
 * Answers the TelephonyProxy queries for one chosen SIM. Where the API level allows, it derives a
 * subscription-scoped TelephonyManager with createForSubscriptionId and calls the public method.
 * Otherwise, and always for data state, network type and roaming, it goes through the
 * ReflectiveInvoker over the wrapped manager, trying per-subscriber variants typed by int or long
 * and, for some queries, ending with the unscoped no-argument call. Below API 24, listen resolves
 * the subscription id from the slot and writes it into the listener before registering.
 * requestCellInfo asks for a fresh scan on a shared thread pool and waits briefly before falling
 * back to getAllCellInfo.
 */
package com.v3d.equalcore.internal.utils.telephony.impl;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.utils.OptionalValue;
import com.v3d.equalcore.internal.utils.reflection.ReflectiveInvoker;
import com.v3d.equalcore.internal.utils.telephony.SubscriptionIdResolver;
import com.v3d.equalcore.internal.utils.telephony.TelephonyProxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ReflectiveTelephonyProxy implements TelephonyProxy {

    /**
     * Shared by every instance and used only to deliver CellInfoCallback results in
     * requestCellInfo; a cached pool creates threads on demand and reuses idle ones.
     */
    public static final Executor executor = Executors.newCachedThreadPool();

    public final TelephonyManager telephonyManager;
    /**
     * Calls TelephonyManager methods by name on the wrapped manager, which is how hidden
     * per-subscriber variants are reached.
     */
    public final ReflectiveInvoker<TelephonyManager> reflector;
    /**
     * Maps a slot index to a subscription id for the pre-24 listen path.
     */
    public final SubscriptionIdResolver subIdResolver;

    public ReflectiveTelephonyProxy(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
        this.reflector = new ReflectiveInvoker<>(telephonyManager);
        this.subIdResolver = new SubscriptionIdResolver();
    }

    @Override
    public OptionalValue<Boolean> listen(SimIdentifier simIdentifier, PhoneStateListener listener, int events) {
        try {
            // createForSubscriptionId exists from API 24, so newer devices register on a manager
            // scoped to this SIM.
            if (Build.VERSION.SDK_INT >= 24) {
                TelephonyManager telephonyManager = this.telephonyManager.createForSubscriptionId(simIdentifier.getSubscriptionId());
                telephonyManager.listen(listener, events);
            } else {
                // Older devices lack scoped managers, so the subscription id is looked up from the
                // slot index instead.
                OptionalValue<Integer> subId = subIdResolver.getSubIdForSlot(simIdentifier.getSlotIndex());
                // An unresolved subscription gives an empty result rather than false, so callers
                // can tell it apart from a SecurityException.
                if (!subId.isPresent() || subId.getValue() == null) {
                    return new OptionalValue<>();
                }

                OptionalValue<PhoneStateListener> bindSubscriptionId = bindSubscriptionId(listener, subId.getValue());
                if (!bindSubscriptionId.isPresent()) {
                    return new OptionalValue<>();
                }

                // Registration happens on the unscoped manager; the listener carries the
                // subscription in the mSubId field set by bindSubscriptionId.
                telephonyManager.listen(bindSubscriptionId.getValue(), events);
            }
        } catch (SecurityException e) {
            EQLog.e("TEL-MANAGER-PROXY", e.getMessage());
            return new OptionalValue<>(false);
        }
        return new OptionalValue<>(true);
    }


    @Override
    public OptionalValue<ServiceState> getServiceState(SimIdentifier simIdentifier) {
        // getServiceState is public from API 26; below that the hidden
        // getServiceStateForSubscriber is tried with the int subscription id.
        if (Build.VERSION.SDK_INT >= 26) {
            TelephonyManager telephonyManager = this.telephonyManager.createForSubscriptionId(simIdentifier.getSubscriptionId());
            return new OptionalValue<>(telephonyManager.getServiceState());
        }

        OptionalValue<Object> result = reflector.invokeWithArgs("getServiceStateForSubscriber", intParamTypes, simIdentifier.getSubscriptionId());
        if (result.isPresent()) {
            Object value = result.getValue();
            // The instanceof check turns a null or unexpected return into an empty result instead
            // of a cast failure.
            if (value instanceof ServiceState) {
                return new OptionalValue<>((ServiceState) value);
            }
        }

        return new OptionalValue<>();
    }

    @Override
    public OptionalValue<Integer> getDataState(SimIdentifier simIdentifier) {
        // No API-level branch here: the int-typed per-subscriber variant is tried first and used
        // whenever it yields a present value.
        OptionalValue<Integer> dataStateForSubscriber = reflector.invokeNamed(
                "getDataState",
                "getDataStateInt",
                intParamTypes,
                simIdentifier.getSubscriptionId());
        if (dataStateForSubscriber.isPresent()) {
            return dataStateForSubscriber;
        }
        // Last resort is the unscoped getDataState, which is not tied to simIdentifier.
        return reflector.invokeNoArgs("getDataState");
    }

    @Override
    public OptionalValue<List<CellInfo>> getAllCellInfo(SimIdentifier simIdentifier) {
        // From API 24 the scoped manager answers, and its list is wrapped without a null check.
        if (Build.VERSION.SDK_INT >= 24) {
            TelephonyManager telephonyManager = this.telephonyManager.createForSubscriptionId(simIdentifier.getSubscriptionId());
            return new OptionalValue<>(telephonyManager.getAllCellInfo());
        }

        // The long-typed variant gets the subscription id widened to Long; a present raw List is
        // rewrapped, otherwise the unscoped call follows.
        OptionalValue<List> cellInfosForSubscriber = reflector.invokeNamed(
                "getAllCellInfo",
                "getAllCellInfoLong",
                longParamTypes,
                Long.valueOf(simIdentifier.getSubscriptionId()));
        if (cellInfosForSubscriber.isPresent()) {
            return new OptionalValue(cellInfosForSubscriber.getValue());
        }

        OptionalValue<List> cellInfos = reflector.invokeNoArgs("getAllCellInfo");
        if (cellInfos.isPresent()) {
            return new OptionalValue(cellInfos.getValue());
        }

        return new OptionalValue<>();
    }


    @Override
    public OptionalValue<CellLocation> getCellLocation(SimIdentifier simIdentifier) {
        if (Build.VERSION.SDK_INT >= 24) {
            TelephonyManager telephonyManager = this.telephonyManager.createForSubscriptionId(simIdentifier.getSubscriptionId());
            return new OptionalValue<>(telephonyManager.getCellLocation());
        }

        // Before API 24 no per-subscriber variant is tried, so the same unscoped location is
        // returned for every SIM.
        OptionalValue<Object> cellLocation = reflector.invokeNoArgs("getCellLocation");
        if (cellLocation.isPresent()) {
            return new OptionalValue<>((CellLocation) cellLocation.getValue());
        }

        return new OptionalValue<>();
    }


    @Override
    public OptionalValue<Integer> getNetworkType(SimIdentifier simIdentifier) {
        // Variants are tried long-typed, then int-typed, then unscoped, and the first present
        // value wins; e.g. a device exposing only the int form is answered on the second attempt.
        OptionalValue<Integer> networkType = reflector.invokeNamed(
                "getNetworkType",
                "getNetworkTypeLong",
                longParamTypes,
                Long.valueOf(simIdentifier.getSubscriptionId()));
        if (networkType.isPresent()) {
            return networkType;
        }

        networkType = reflector.invokeNamed(
                "getNetworkType",
                "getNetworkTypeInt",
                intParamTypes,
                simIdentifier.getSubscriptionId());
        if (networkType.isPresent()) {
            return networkType;
        }

        return reflector.invokeNoArgs("getNetworkType");
    }

    @Override
    public OptionalValue<Boolean> isNetworkRoaming(SimIdentifier simIdentifier) {
        // Only the int-typed per-subscriber form is tried; when absent the result is empty, with
        // no unscoped fallback.
        OptionalValue<Object> isRoaming = reflector.invokeWithArgs("isNetworkRoaming", intParamTypes, simIdentifier.getSubscriptionId());
        if (isRoaming.isPresent()) {
            return new OptionalValue(isRoaming.getValue());
        }
        return new OptionalValue<>();
    }

    @Override
    public OptionalValue<List<CellInfo>> requestCellInfo(SimIdentifier simIdentifier) {
        // requestCellInfoUpdate needs API 29; older versions use getAllCellInfo
        if (Build.VERSION.SDK_INT >= 29) {
            TelephonyManager subTelephonyManager;
            try {
                // A count of one lets the first onCellInfo call release the waiting thread.
                final CountDownLatch latch = new CountDownLatch(1);
                subTelephonyManager = telephonyManager.createForSubscriptionId(simIdentifier.getSubscriptionId());
                // Filled by the callback on an executor thread and read here once the latch is
                // released.
                final List sink = new ArrayList<CellInfo>();

                TelephonyManager.CellInfoCallback callback = new TelephonyManager.CellInfoCallback() {
                    @Override
                    public void onCellInfo(List<CellInfo> cellInfo) {
                        if (cellInfo != null) {
                            sink.addAll(cellInfo);
                        } else {
                            // A null update is replaced by the scoped manager's last known cell
                            // list, if it has one.
                            List<CellInfo> lastKnown = subTelephonyManager.getAllCellInfo();
                            if (lastKnown != null) {
                                sink.addAll(lastKnown);
                            }
                        }
                        latch.countDown();
                    }
                };

                subTelephonyManager.requestCellInfoUpdate(executor, callback);

                // Waits at most 100 ms; e.g. a callback arriving after 150 ms gives false, and the
                // method falls back to getAllCellInfo.
                boolean receivedData = latch.await(100, TimeUnit.MILLISECONDS);
                // An empty list also falls through, giving getAllCellInfo a chance to supply
                // cells.
                if (receivedData && !sink.isEmpty()) {
                    return new OptionalValue(sink);
                }
            } catch (InterruptedException e) {
                // Both caught errors are logged at debug level and then fall through to
                // getAllCellInfo.
                EQLog.d("TEL-MANAGER-PROXY", "Did receive InterruptedException during 'requestCellInfo':" + e);
            } catch (AbstractMethodError e) {
                EQLog.d("TEL-MANAGER-PROXY", "Did receive AbstractMethodError during 'requestCellInfo':" + e);
            }
        }

        // fall back to getAllCellInfo
        return getAllCellInfo(simIdentifier);
    }

    /**
     * Sets the hidden mSubId field of PhoneStateListener by reflection so that an unscoped
     * registration is tied to one subscription; the same listener object is returned.
     */
    private OptionalValue<PhoneStateListener> bindSubscriptionId(PhoneStateListener listener, int subscriptionId) {
        try {

            Field subId = PhoneStateListener.class.getDeclaredField("mSubId");
            subId.setAccessible(true);
            subId.set(listener, subscriptionId);
            return new OptionalValue<>(listener);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing field or denied access gives an empty value, which listen turns into an
            // empty result.
            return new OptionalValue<>();
        }
    }

    @Override
    public OptionalValue<String> getNetworkOperator(SimIdentifier simIdentifier) {
        // From API 24 the scoped manager answers; older devices go through a chain of hidden
        // variants.
        if (Build.VERSION.SDK_INT >= 24) {
            TelephonyManager telephonyManager = this.telephonyManager.createForSubscriptionId(simIdentifier.getSubscriptionId());
            return new OptionalValue<>(telephonyManager.getNetworkOperator());
        }

        OptionalValue<String> operator = reflector.invokeNamed(
                "getNetworkOperator",
                "getNetworkOperatorInt",
                intParamTypes,
                simIdentifier.getSubscriptionId());
        // The int-typed result counts only when present and non-null; a null value moves on to the
        // next attempts.
        if (operator.isPresent() && operator.getValue() != null) {
            return operator;
        }

        OptionalValue<String> operatorFallback = reflector.invokeNamed(
                "getNetworkOperator",
                "getNetworkOperatorLong",
                intParamTypes,
                Long.valueOf(simIdentifier.getSubscriptionId()));

        // All three alternatives are invoked before any is chosen; preference is the call above,
        // then the slot-indexed getNetworkOperatorForPhone, then
        // getNetworkOperatorForSubscription.
        OptionalValue<String> alternative = reflector.invokeWithArgs("getNetworkOperatorForPhone", intParamTypes, simIdentifier.getSlotIndex());
        OptionalValue<String> alternative2 = reflector.invokeWithArgs("getNetworkOperatorForSubscription", intParamTypes, simIdentifier.getSubscriptionId());
        if (operatorFallback.isPresent()) {
            return operatorFallback;
        } else if (alternative.isPresent()) {
            return alternative;
        } else if (alternative2.isPresent()) {
            return alternative2;
        }

        // Final attempt with long parameter types; its value, present or not, is returned
        // directly.
        return reflector.invokeNamed(
                "getNetworkOperator",
                "getNetworkOperatorLong",
                longParamTypes,
                Long.valueOf(simIdentifier.getSubscriptionId()));
    }

}
