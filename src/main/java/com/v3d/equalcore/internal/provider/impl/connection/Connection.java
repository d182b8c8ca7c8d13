/*
 * Tracks one keyed data connection through its ConnectionEvents and turns it into an
 * EQConnectionKpi when it ends. addEvent routes each event: a disconnection starts a 5-second
 * timer, and any other event first checks for an IP change and then updates the state. The
 * listener is told when the connection ends, with a null event, or when its private IP changes,
 * with the new event. The timer task and addEvent lock the same Connection instance, so state
 * changes from both run one at a time. populateKpi is the last step and fills the KPI from the
 * fields gathered here.
 */
package com.v3d.equalcore.internal.provider.impl.connection;

import android.content.Context;
import android.net.ConnectivityManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingSettings;
import com.v3d.equalcore.internal.kpi.base.EQConnectionKpi;
import com.v3d.equalcore.internal.kpi.enums.EQConnectionType;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.connection.address.IpAddressUtils;
import com.v3d.equalcore.internal.provider.impl.connection.source.ConnectionEvent;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.utils.ip.IpModel;
import com.v3d.equalcore.internal.utils.ip.IpModelCache;
import com.v3d.equalcore.internal.utils.ip.IpModelCollector;

import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Connection kpi
 */
public class Connection implements IpModelCollector.Listener, EQKpiEventInterface {

    /**
     * Listener to get connection changes events
     */
    public interface Listener {
        /**
         * newEvent is null when the connection ended through a state change, and is the triggering
         * event when the private IP address changed.
         */
        void onConnectionEvent(String key, Connection connection,  ConnectionEvent newEvent);
    }

    /**
     * Receives end-of-connection and IP-change notifications, tagged with mKeyMap.
     */
    public final Listener mListener;
    public final String mKeyMap;
    public String mApn;
    public int mType;
    /**
     * Timestamp of the creating event, returned by getDate.
     */
    public long mTimestamp;

    /**
     * Reason from the latest handled event; populateKpi appends it to the termination code and
     * checks it for "dataDetached".
     */
    public String mReason;

    public final SimIdentifier mSim;

    /**
     * Last state applied by handleStateEvent; a pending disconnection is not applied until its
     * timer fires.
     */
    public ConnectionEvent.State mState = ConnectionEvent.State.UNKNOWN;
    /**
     * True while a delayed disconnection is scheduled; it blocks a second timer and is cleared
     * when the timer fires or the same IP reconnects.
     */
    public boolean mTimeoutRunning = false;

    public final EQConnectionKpi mKpi = new EQConnectionKpi(EQServiceMode.SLM);

    public final ProviderService mKpiProviderService;

    /**
     * First known private address, kept once set and used to detect IP changes.
     */
    public InetAddress mPrivateIpAddress;

    /**
     * Timer for the pending disconnection; cancelled when the same IP shows up again.
     */
    public Timer mTimesUp;

    /**
     * Records the KPI with the creating event's timestamp as both start and end, then copies the
     * key, APN, IP address and type from that event.
     */
    public Connection(Context context, RoamingSettings settings, KpiAnonymousFilter kpiAnonymousFilter, Listener listener, ConnectionEvent event, SimIdentifier sim, ProviderService kpiProviderService, IpModelCache ipModelCache) {

        // Save time
        mTimestamp = event.getTimestamp();

        // Set kpi timers
        KpiCollector.getInstance().recordKpi(mKpi, event.getTimestamp(), event.getTimestamp(), kpiProviderService);

        mListener = listener;
        mKeyMap = event.getKey();
        mApn = event.getApn();
        mPrivateIpAddress = event.getIpAddress();
        mType = event.getType();
        this.mSim = sim;
        mKpiProviderService = kpiProviderService;
    }

    public synchronized void addEvent(ConnectionEvent event, boolean ipAdressChanged) {

        // A disconnection is deferred rather than applied, so a quick reconnection on the same IP
        // can cancel it.
        if (event.getState() == ConnectionEvent.State.DISCONNECTED) {
            startTimeout(event);
        } else {
            // IP-change detection runs before the state update, so the listener sees the new event
            // before mState changes.
            handleIpChange(event);
            handleStateEvent(event);
        }
    }

    private void handleStateEvent(ConnectionEvent event) {

        // Add private IP Address if possible
        if (mPrivateIpAddress == null && event.getIpAddress() != null) {
            mPrivateIpAddress = event.getIpAddress();
        }
        mReason = event.getReason();

        // Check the connectionStateType regardless of the ip address
        boolean timesUp = false;
        // Only a transition from connected or connecting to disconnected or failed ends the
        // connection; a repeated disconnection, with mState already disconnected, does not notify
        // again.
        if (((mState == ConnectionEvent.State.CONNECTED || mState == ConnectionEvent.State.CONNECTING)
                && (event.getState() == ConnectionEvent.State.DISCONNECTED || event.getState() == ConnectionEvent.State.FAILED)))
            timesUp = true;

        // Updated after the transition check, which needs the previous state.
        mState = event.getState();

        // Times up condition
        EQLog.d("V3D-EQ-PDP-SLM", "Connection is over: " + timesUp + " (timeout" + mTimeoutRunning + ")");
        if (timesUp) {
            // A null event tells the listener this connection ended rather than changed IP.
            mListener.onConnectionEvent(mKeyMap, this, null);
        }
    }

    private void handleIpChange(ConnectionEvent event) {
        // If the connection was already established and we have a new valid ip address, send this new
        // event.
        if (mPrivateIpAddress != null && event.getIpAddress() != null && (event.getState() == ConnectionEvent.State.CONNECTING || event.getState() == ConnectionEvent.State.CONNECTED)) {
            // Runs only when both addresses are known and the new event is connecting or
            // connected; after the listener is told, addEvent still applies this event's state.
            if (!mPrivateIpAddress.equals(event.getIpAddress())) {
                EQLog.i("V3D-EQ-PDP-SLM", "IP address changed, connection has dropped, create a new one");
                mListener.onConnectionEvent(mKeyMap, this, event);
            } else {
                // Same address again: the pending disconnection is dropped, so the earlier drop is
                // treated as a brief interruption.
                if (mTimesUp != null) {
                    mTimesUp.cancel();
                }
                mTimeoutRunning = false;
            }
        }
    }

    /**
     * Start a timeout, after the timeout delay we want to receive the next connection
     * or we get the disconnection.
     * @param event Disconnection event
     */
    private void startTimeout(final ConnectionEvent event) {
        // While a timer is pending, later disconnection events are ignored and only the first one
        // is applied.
        if (!mTimeoutRunning) {
            mTimesUp = new Timer();
            mTimeoutRunning = true;
            // After 5000 ms the saved disconnection event goes through the normal state handling,
            // which notifies the listener if the connection was connected or connecting.
            mTimesUp.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (Connection.this) {
                        EQLog.i("V3D-EQ-PDP-SLM", "Time's up! Disconnect this event");
                        mTimeoutRunning = false;
                        handleStateEvent(event);
                    }
                }
            }, 5000);
        }
    }

    /**
     * Always -1.
     */
    public int getEventId() {
        return -1;
    }

    @Override
    public long getDate() {
        return mTimestamp;
    }

    @Override
    public String formatString() {
        // Not supported for this type; callers must not format it as a string.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getIntValue() {
        // Not supported; there is no integer value for this event.
        throw new UnsupportedOperationException();
    }

    /**
     * @return Timestamp
     */
    public long getTimestamp() {
        // Returns the KPI's session id, not mTimestamp.
        return mKpi.getSessionId();
    }

    /**
     * @return Type
     */
    public int getType() {
        return mType;
    }

    /**
     * Populate the connection event kpi
     * @param eventDir when not positive, the connection is closed as an IP change
     * @return kpi
     */
    public EQConnectionKpi populateKpi(long eventDir) {

        // Add informations
        mKpi.getConnectionKpiPart().setApn(mApn);

        // A zero or negative argument closes the connection as an IP change, so the state switch
        // below sets end id 1.
        if (eventDir <= 0) {
            long timestamp = System.currentTimeMillis();
            mState = ConnectionEvent.State.DISCONNECTED;
            mReason = "IP CHANGED";
        }

        // Ip address
        EQIpAddressKpiPart ipPart = mKpi.getConnectionKpiPart().getIpAddressKpiPart();
        // The provider fills the IP part first, then the private address fields below are set from
        // mPrivateIpAddress.
        mKpiProviderService.fillKpi(ipPart);

        // Private Ip address
        ipPart.setPrivateIpAddress(IpAddressUtils.toAddressString(mPrivateIpAddress));
        ipPart.setProtocolPrivateIpAddress(IpAddressUtils.protocolOf(mPrivateIpAddress));

        // For networkID
        mKpi.setNetworkInfos(new EQNetworkKpiPart(EQPriorirtyAggregate.BEARER_AND_WIFI));

        // Maps the connectivity type to a connection category and a base termination code; unknown
        // types fall to the default case with the raw number in the code.
        switch (mType) {
            case ConnectivityManager.TYPE_MOBILE:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE");
                break;
            case ConnectivityManager.TYPE_WIFI:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.WIFI);
                mKpi.getConnectionKpiPart().setTerminaisonCode("WIFI");
                break;
            case ConnectivityManager.TYPE_MOBILE_MMS:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE_MMS");
                break;
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE_SUPL");
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE_DUN");
                break;
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE_HIPRI");
                break;
            case ConnectivityManager.TYPE_WIMAX:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.WIFI);
                mKpi.getConnectionKpiPart().setTerminaisonCode("WIMAX");
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.UNKNOWN);
                mKpi.getConnectionKpiPart().setTerminaisonCode("BLUETOOTH");
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.ETHERNET);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_ETHERNET");
                break;

            // raw values of types not exposed by the SDK
            case 10:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE_FOTA");
                break;
            case 11:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE_IMS");
                break;
            case 12:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE_CBS");
                break;
            case 13:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.WIFI);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_WIFI_P2P");
                break;
            case 14:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE_IA");
                break;
            case 15:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.RADIO);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_MOBILE_EMERGENCY");
                break;
            case 16:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.UNKNOWN);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_PROXY");
                break;
            case ConnectivityManager.TYPE_VPN:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.UNKNOWN);
                mKpi.getConnectionKpiPart().setTerminaisonCode("TYPE_VPN");
                break;
            default:
                mKpi.getConnectionKpiPart().setType(EQConnectionType.UNKNOWN);
                mKpi.getConnectionKpiPart().setTerminaisonCode("UNKNONW(" + mType + ")");
                break;
        }
        // Appends the reason, for example "TYPE_MOBILE - dataDetached"; a null reason is appended
        // as the text "null".
        mKpi.getConnectionKpiPart().setTerminaisonCode(mKpi.getConnectionKpiPart().getTerminaisonCode() + " - " + mReason);

        // Add Terminaison cause
        switch (mState) {
            // End id 1 for disconnected and 2 for failed; other states leave the end id unchanged.
            case DISCONNECTED:
                mKpi.getConnectionKpiPart().setEndId(1);
                break;
            case FAILED:
                mKpi.getConnectionKpiPart().setEndId(2);
                break;
            default:
                break;
        }

        // Checked after the state switch, so a "dataDetached" reason, in any letter case,
        // overrides the end id with 3.
        if("dataDetached".equalsIgnoreCase(mReason)){
            mKpi.getConnectionKpiPart().setEndId(3);
        }

        // Set Kpi date
        KpiCollector.getInstance().recordEndKpis(mKpi, mKpiProviderService);

        // Log generated kpi
        EQLog.i("V3D-EQ-PDP-SLM", "KPI collected: " + mKpi);


        // Returns the same KPI instance held by this connection, so repeated calls overwrite its
        // fields.
        return mKpi;
    }

    /**
     * @return sim
     */
    public SimIdentifier getSim() {
        return mSim;
    }

    @Override
    public void onCollectIsDone(IpModel ipModel) {
    }
}
