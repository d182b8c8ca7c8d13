package com.v3d.equalcore.internal.provider;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.cache.CachedSnapshot;
import com.v3d.equalcore.internal.provider.cache.KpiSnapshotCache;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.utils.BundleBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Main entry point for clients.
 * 
 * Redirect to provider instances.
 * 
 */
public class KpiProviderHost implements ProviderService.ProviderEventListener {

    /** Quick access to a provider id by following events */
    public final ConcurrentHashMap<EQKpiEvents, String> eventProviders = new ConcurrentHashMap<EQKpiEvents, String>();

    /** List of client callbacks to handle by event */
    public final WeakHashMap<EQKpiEvents, ArrayList<KpiProviderHandler>> listenersByEvent = new WeakHashMap<EQKpiEvents, ArrayList<KpiProviderHandler>>();

    /** Service context */
    public final Context context;

    /** Last known state for each event */
    public final KpiSnapshotCache valueCache;

    /** Broadcast sender */
    public final BroadcastSender broadcaster;

    /** Parent host */
    public final ProviderService parentHost;

    /**
     * Construct the provider
     * 
     * @param cache
     *            last known state for each event
     */
    public KpiProviderHost(Context context, KpiSnapshotCache cache,
            BroadcastSender broadcaster, ProviderService parentHost) {
        this.context = context;
        this.valueCache = cache;
        this.broadcaster = broadcaster;
        this.parentHost = parentHost;
    }

    /**
     * Register a listener on the events it requests.
     * 
     * @param listener
     *            the callback to notify if the event(s) occurred.
     * 
     * @param looper
     *            notification thread
     * 
     * @return the provider ids to start (per event).
     * 
     * @throws UnsupportedOperationException
     *             if the requested event does not have a provider.
     * 
     * @see #unregisterCallback(KpiProviderListener)
     */
    public ArrayList<String> registerCallback(KpiProviderListener listener,
            Looper looper) {

        ArrayList<String> startedProviders = new ArrayList<String>();

        // Retrieve the list of required events
        HashSet<EQKpiEvents> wantedEvents = listener.getEvents();

        // Every event is checked before any listener is added, so an unsupported event throws with
        // nothing registered. Events listed in EVENTS_WITHOUT_PROVIDER pass without having a
        // provider.
        for (EQKpiEvents event : wantedEvents) {

            // If provider is not support the event, thrown an exception
            if ((!eventProviders.containsKey(event))
                    && (!InternalKpiEvents.EVENTS_WITHOUT_PROVIDER.contains(event))) {
                throw new UnsupportedOperationException(
                        "[register callback] No provider found for the event:"
                                + event);
            }
        }

        // Add the valid listener
        for (EQKpiEvents event : wantedEvents) {

            // Find the provider id associated to the event
            String providerId = eventProviders.get(event);

            // Add listener
            KpiProviderHandler handler = addListener(event, listener, looper);

            // Send last value to callback
            sendCachedValue(event, handler);

            // Add the provider to the requested service (if any)
            if (providerId != null) {
                // An event without a provider still gets a handler and the cached value but adds
                // no id. Events sharing one provider add that id once each, so an id can repeat.
                startedProviders.add(providerId);
            }
        }

        return startedProviders;
    }

    /**
     * Send cached value if needed to the given handler for the given event.
     * 
     * @param event
     *            requested event
     * @param cbx
     *            requested listener
     */
    private void sendCachedValue(EQKpiEvents event, KpiProviderHandler cbx) {

        // Last value known
        CachedSnapshot valueCached = valueCache.getSnapshot(event);

        // No need to notify
        if (valueCached == null) {
            // Nothing cached yet for this event, so the handler waits for the next live snapshot.
            // The replay below passes true, where onSnapshot passes false for live events.
            return;
        }

        // Retrieve last value & notify
        cbx.postEvent(event, valueCached.getEvent(), true,
                valueCached.getTimestamp(), valueCached.getSnapshot());
    }

    /**
     * Remove the callback on the given event.
     * 
     * @param listener
     *            client which need to be removed
     * 
     * @return list of provider ids to stop
     */
    public ArrayList<String> unregisterCallback(KpiProviderListener listener) {

        ArrayList<String> stopProviderList = new ArrayList<String>();
        HashSet<EQKpiEvents> events = listener.getEvents();

        // removeListener drops the listener from every event it lists, including events without
        // a provider.
        removeListener(listener);

        for (EQKpiEvents event : events) {

            // Check we've got a provider for that event
            if (eventProviders.containsKey(event)) {

                // Process the removal
                String providerId = eventProviders.get(event);
                // The provider id is added for each event that has a provider.

                // Add to the list
                stopProviderList.add(providerId);
            }
        }

        // May hold the same provider id more than once.
        return stopProviderList;
    }

    /**
     * Add a listener on the given event
     * 
     * @param event
     * @param listener
     * @param looper
     * 
     * @return the created handler
     */
    private KpiProviderHandler addListener(EQKpiEvents event,
            KpiProviderListener listener, Looper looper) {

        EQLog.v(
                "V3D-EQ-KPI-PROVIDER",
                (new StringBuilder()).append("registerCallback(")
                        .append(listener.getIdentifier()).append(" + ")
                        .append(event).append(")").toString());

        // The list is created and appended to under the same lock that removeListener takes, so a
        // removal cannot run between the two steps.
        synchronized (listenersByEvent) {

            // Make sure we've got a list to work with
            if (!listenersByEvent.containsKey(event)) {
                listenersByEvent.put(event, new ArrayList<KpiProviderHandler>());
            }

            ArrayList<KpiProviderHandler> listeners = listenersByEvent
                    .get(event);
            // There is one handler per event, so a listener on three events owns three handlers.
            // Registering the same listener twice adds a second handler here.
            KpiProviderHandler handler = new KpiProviderHandler(listener,
                    looper);

            listeners.add(handler);
            return handler;
        }
    }

    /**
     * Add several providers
     * 
     * @param providers
     *            providers by id
     */
    public void addProviders(HashMap<String, BaseKpiProvider> providers) {
        for (Map.Entry<String, BaseKpiProvider> provider : providers.entrySet()) {
            addProvider(provider.getKey(), provider.getValue());
        }
    }

    /**
     * Add internal provider event supported based on its subscribed events
     * 
     * @param providerId
     *            provider id
     * @param provider
     *            instance
     */
    private void addProvider(String providerId, BaseKpiProvider provider) {

        // A null set means the provider is skipped entirely. An empty set has the same effect.
        HashSet<EQKpiEvents> events = provider.getSubscribedEvents();

        // Nothing to do
        if (events == null) {
            return;
        }

        // Add each event to the reference list
        for (EQKpiEvents event : events) {

            // Event already exists, the first provider is kept.
            if (eventProviders.containsKey(event)) {
                // The first provider registered for an event keeps it. A later provider is ignored
                // for this event but is still mapped for its other events.
                EQLog.w("V3D-EQ-KPI-PROVIDER",
                        (new StringBuilder())
                                .append("KpiProviderHost::addProvider()")
                                .append(" event ").append(event)
                                .append(" already exist").toString());
                continue;
            }

            // Simple assignment
            eventProviders.put(event, providerId);
        }
    }

    /**
     * Remove the given listener from event(s) it is listening to.
     * 
     * @param listener
     *            client to remove
     * 
     * @return result of the last removal
     */
    private boolean removeListener(KpiProviderListener listener) {

        synchronized (listenersByEvent) {

            // Stays false when the listener is found under none of its events. Otherwise it holds
            // the result of the last removal only.
            boolean ret = false;

            // Iterate on all events
            HashSet<EQKpiEvents> eventListeners = listener.getEvents();
            for (EQKpiEvents event : eventListeners) {

                // Retrieve list of event listeners
                ArrayList<KpiProviderHandler> listeners = listenersByEvent
                        .get(event);

                // We've got such a listener
                if (listeners != null) {

                    // Lookup listener
                    KpiProviderHandler handler = findListener(listeners,
                            listener);
                    if (handler != null) {

                        // The handler is stopped before it leaves the list.
                        handler.stop();
                        ret = listeners.remove(handler);
                    }
                }
            }

            return ret;
        }
    }

    /**
     * Find client handler in the list of listeners.
     * 
     * @param listeners
     *            list with listeners
     * @param listener
     *            object to lookup
     * 
     * @return handler if it exists, null otherwise
     */
    private KpiProviderHandler findListener(
            ArrayList<KpiProviderHandler> listeners,
            KpiProviderListener listener) {

        // Iterate on handlers
        for (KpiProviderHandler handler : listeners) {

            // One of them match the callback
            if (listener == handler.getTarget()) {
                // This is an identity comparison, not equals. Only the exact listener instance is
                // matched, and only its first handler in the list.
                return handler;
            }
        }

        return null;
    }

    /**
     * Redirect to the right handler.
     * 
     * @param event
     *            event registered for this snapshot
     * @param kpi
     *            action which throw the given snapshot
     * @param timeStamp
     *            when the event occurred
     * @param snapshotKpi
     *            snapshot provided
     */
    @Override
    public void onSnapshot(EQKpiEvents event, EQKpiEventInterface kpi,
            long timeStamp, EQSnapshotKpi snapshotKpi) {

        EQLog.v("V3D-EQ-KPI-PROVIDER",
                (new StringBuilder()).append("send a new KpiPart: ").append(kpi)
                        .toString());

        // A null snapshot is replaced by one filled from KpiCollector, so neither the cache nor
        // the handlers receive null. The cache is written before any handler is notified, so a
        // listener registering afterwards still gets this value through sendCachedValue.
        if (snapshotKpi == null) {
            snapshotKpi = new EQSnapshotKpi();
            KpiCollector collector = KpiCollector.getInstance();
            collector.fillSnapshot(snapshotKpi, parentHost);
        }

        // Put the value in the cache
        valueCache.putSnapshot(event,
                new CachedSnapshot(kpi, timeStamp, snapshotKpi));

        // Build list of handlers to notify

        ArrayList<KpiProviderHandler> targets = new ArrayList<KpiProviderHandler>();

        synchronized (listenersByEvent) {
        // Extract concerned listeners
        ArrayList<KpiProviderHandler> listeners = listenersByEvent.get(event);

        // Append valid handlers to list
        if (listeners != null) {

            Iterator<KpiProviderHandler> it = listeners.iterator();
            while (it.hasNext()) {

                // Handler
                KpiProviderHandler handler = it.next();

                // It could be removed from the list of listeners
                if (handler.getTarget() == null) {
                    // Handlers whose listener is null are pruned here, during delivery, rather
                    // than when they are removed.
                    it.remove();
                    continue;
                }

                // Handler can be notified
                else {
                    targets.add(handler);
                }
            }
        }
        }

        // Notify the list of listener
        if (!targets.isEmpty()) {

            EQLog.i("V3D-EQ-KPI-PROVIDER",
                    new StringBuilder().append("send to ").append(targets.size())
                            .append(" service(s)").toString());

            // Each handler is queued in list order with the live flag false.
            for (KpiProviderHandler handler : targets) {

                // Sanity check
                if (handler != null) {

                    // Debug
                    EQLog.d("V3D-EQ-KPI-PROVIDER", new StringBuilder().append(
                            "Send information to the service : ")
                            .append(handler.getProviderId()).toString());

                    // Post event in the handler queue
                    handler.postEvent(event, kpi, false, timeStamp,
                            snapshotKpi);
                } else {
                    EQLog.v("V3D-EQ-KPI-PROVIDER",
                            "Handler is null, can't be sent new event");
                }
            }
        }

        // Broadcast for equalone component
        if (event == EQKpiEvents.EVENT_APP_VOLUME
                || event == EQKpiEvents.BATTERY_LEVEL_CHANGED
                || event == EQKpiEvents.RADIO_NETSTAT_CHANGED) {
            // These three events are broadcast whether or not any handler was notified. The
            // payload is the event object, not the snapshot.
            broadcaster.sendBroadcastWithExtras(context,
                    "com.v3d.equalone.ACTION_NEW_EVENT",
                    new BundleBuilder().put("com.v3d.eqcore.equalone.EXTRA_RESULT", kpi)
                            .getBundle());
        }
    }
}
