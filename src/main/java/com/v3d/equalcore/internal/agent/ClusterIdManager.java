/*
 * Keeps the device's cluster ID in step with the ID stored in the license. The constructor picks
 * an SSAID-based or IMEI-based generator from the provider setting. getClusterId and the
 * generator's onClusterIdChanged callback both compare or pass a freshly generated ID into
 * handleNewId. That method saves the ID through the license editor only when the provider is
 * enabled, and posts a CLUSTER_ID boot KPI when the save reports a change. A KPI is posted only
 * while the permissions observer exposes a manager registry.
 */
package com.v3d.equalcore.internal.agent;

import android.content.Context;
import android.os.Bundle;

import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.PermissionsObserver;
import com.v3d.equalcore.internal.agent.cluster.ClusterIdGenerator;
import com.v3d.equalcore.internal.agent.cluster.imei.ImeiClusterIdGenerator;
import com.v3d.equalcore.internal.agent.cluster.ssaid.SsaidClusterIdGenerator;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.customer.ClusterIdProvider;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.license2.LicenseEditor;
import com.v3d.equalcore.internal.license2.LicenseProvider;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public class ClusterIdManager implements ClusterIdGenerator.ClusterIdListener {

    /**
     * Null when the provider is neither SSAID nor IMEI; fetchCurrentId then yields null, so
     * getClusterId just returns the stored ID.
     */
    public final ClusterIdGenerator generator;
    /**
     * Not final, but fetchCurrentId only produces an ID when this value and the generator's type
     * agree, so changing it to the other provider makes fetchCurrentId return null.
     */
    public ClusterIdProvider idProvider;
    public final LicenseProvider idStore;
    public final LicenseEditor idChecker;
    public final PermissionsObserver sessionHolder;

    public ClusterIdManager(Context context, ClusterIdProvider idGeneration, PermissionContext permissionWrapper, LicenseProvider idStore, LicenseEditor idChecker, PermissionsObserver sessionHolder) {
        this.idProvider = idGeneration;
        this.idStore = idStore;
        this.idChecker = idChecker;
        this.sessionHolder = sessionHolder;

        // Switching on a null provider throws NullPointerException, so a non-null provider is a
        // precondition.
        switch (idGeneration) {
            case SSAID:
                generator = new SsaidClusterIdGenerator(context, this);
                break;
            case IMEI:
                generator = new ImeiClusterIdGenerator(context, permissionWrapper, this);
                break;
            default:
                generator = null;
        }
    }

    /**
     * Reads the stored ID, then generates the current one. For example, stored "A" and current "B"
     * calls handleNewId("B") and returns "B". If the save reported a change and trigger is true,
     * two envelopes are posted: one from handleNewId and one here. Generator exceptions propagate
     * unchanged.
     */
    public String getClusterId(boolean trigger) throws ImeiClusterIdGenerator.InvalidImeiException, ImeiClusterIdGenerator.MissingPermissionException, ClusterIdGenerator.MissingAlgorithmException, SsaidClusterIdGenerator.InvalidSsaidException {
        String previousId = idStore.loadLicense().getClusterId();
        String currentId = fetchCurrentId();

        // Runs only for a non-null current ID that differs from the stored one; a null stored ID
        // counts as different. A null current ID leaves the stored value as the result.
        if ((currentId != null) && !((previousId != null) && previousId.equals(currentId))) {
            handleNewId(currentId);
            // The new ID is returned even when handleNewId did not save it because the provider is
            // disabled.
            previousId = currentId;

            if (trigger) {
                sendClusterIdKpi();
            }
        }

        return previousId;
    }

    /**
     * The KPI depends on saveClusterId's return value, so saving an ID equal to the stored one, or
     * a disabled provider, posts nothing here.
     */
    public void handleNewId(String id) {
        boolean changed = false;

        if (idProvider.isEnabled()) {
            changed = idChecker.saveClusterId(id);
        }

        if (changed) {
            sendClusterIdKpi();
        }
    }

    /**
     * Swallows only the four generator exceptions and returns null for them; it passes false, so
     * no extra KPI is sent beyond any posted by handleNewId.
     */
    public String getClusterIdOrNull() {
        try {
            return getClusterId(false);
        } catch (ImeiClusterIdGenerator.InvalidImeiException
                | ImeiClusterIdGenerator.MissingPermissionException
                | ClusterIdGenerator.MissingAlgorithmException
                | SsaidClusterIdGenerator.InvalidSsaidException e) {
            // expected exception
        }

        return null;
    }

    /**
     * Has no effect for the SSAID generator or when no generator was built.
     */
    public void refreshImeiGenerator() {
        if ((generator != null) && (generator instanceof ImeiClusterIdGenerator)) {
            ((ImeiClusterIdGenerator) generator).storeClusterId();
        }
    }

    /**
     * Does nothing while the permissions observer has no manager registry. The boot KPI is built
     * from that registry's provider and user-metrics managers.
     */
    public void sendClusterIdKpi() {
        ManagerRegistry manager = sessionHolder.getManager();
        if (manager != null) {
            Bundle envelopeExtras = new Bundle();
            envelopeExtras.putSerializable("isResult", false);

            // Retrieve boot Kpi
            final com.v3d.equalcore.internal.kpi.base.EQBootKpi bootKpi = KpiCollector.getInstance().createBootKpi(EQBootFlag.CLUSTER_ID, manager.getProviderManager(), manager.getUserMetricsManager());

            // Create new envelop
            final Envelope envelope = new KpiEnvelope(bootKpi);

            // Send envelop
            KpiEnvelopeDispatcher.postEnvelope(envelope, manager);
        }
    }

    /**
     * Each branch needs both the provider value and the generator's runtime type to match;
     * otherwise the result stays null.
     */
    public String fetchCurrentId() throws ImeiClusterIdGenerator.InvalidImeiException, ImeiClusterIdGenerator.MissingPermissionException, ClusterIdGenerator.MissingAlgorithmException, SsaidClusterIdGenerator.InvalidSsaidException {
        String id = null;

        if ((idProvider == ClusterIdProvider.IMEI) && (generator != null) && (generator instanceof ImeiClusterIdGenerator)) {
            id = ((ImeiClusterIdGenerator) generator).getImeiClusterId();
        }
        if (idProvider == ClusterIdProvider.SSAID) {
            if ((generator != null) && (generator instanceof SsaidClusterIdGenerator)) {
                id = ((SsaidClusterIdGenerator) generator).getSsaidClusterId();
            }
        }
        return id;
    }

    /**
     * Generator callbacks take the same save-and-notify path as a changed ID found by
     * getClusterId.
     */
    @Override
    public void onClusterIdChanged(String clusterId) {
        handleNewId(clusterId);
    }

}
