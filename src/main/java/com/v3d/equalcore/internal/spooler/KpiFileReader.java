/*
 * Reads serialized Kpi protobuf messages from files, stamps each one with client, cluster and
 * optional group identifiers, and collects them into one batch. readKpis walks the given files in
 * order, decoding each through readKpi and rewriting it through withIdentifiers. It returns the
 * decoded messages paired with the files that produced them, so a caller can delete exactly those
 * files. A batch ends early at the first decoded message whose boot field is set.
 */
package com.v3d.equalcore.internal.spooler;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;

import fr.v3d.model.proto.Kpi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KpiFileReader {

    public final String clientId;
    public final String clusterId;
    public final Integer groupId;

    public KpiFileReader(String clientId, String clusterId, Integer groupId) {
        this.clientId = clientId;
        this.clusterId = clusterId;
        this.groupId = groupId;
    }

    /**
     * A null clientId means nothing is read, and both lists come back empty. A file that fails to
     * decode is skipped and left out of both lists, so the two lists stay the same length and
     * aligned by index. Example: for files A, B (with boot) and C, the result is ([A,B],[A,B]),
     * and C waits for the next call.
     */
    public androidx.core.util.Pair<List<Kpi>, List<File>> readKpis(List<File> files) {
        List<File> readFiles = new ArrayList<>();
        List<Kpi> kpis = new ArrayList<>();
        if (hasClientId()) {
            for (File kpiFile : files) {
                Kpi kpi = readKpi(kpiFile);
                if (kpi != null) {
                    kpis.add(withIdentifiers(kpi));
                    readFiles.add(kpiFile);

                    // A KPI carrying boot information closes the current bundle
                    if (kpi.boot != null) {
                        return new androidx.core.util.Pair<List<Kpi>, List<File>>(kpis, readFiles);
                    }
                }
            }
        }
        return new androidx.core.util.Pair<List<Kpi>, List<File>>(kpis, readFiles);
    }

    /**
     * Works on a copy made with newBuilder. group_id is set only when groupId is non-null, so a
     * null group keeps the message's existing value. v3d_id and cluster_id are always replaced
     * with values from ProtocolBufferWrapper.getValue.
     */
    public Kpi withIdentifiers(Kpi kpi) {
        Kpi.Builder builder = kpi.newBuilder();
        if (groupId != null) {
            builder = builder.group_id(ProtocolBufferWrapper.getValue(groupId));
        }
        return builder
                .v3d_id(ProtocolBufferWrapper.getValue(clientId))
                .cluster_id(ProtocolBufferWrapper.getValue(clusterId))
                .build();
    }

    /**
     * Any IOException from opening or decoding is logged and gives null. The finally block closes
     * the stream on both paths, and it ignores a close failure so that failure cannot replace the
     * decoded result.
     */
    public Kpi readKpi(File kpiFile) {
        FileInputStream inputStream = null;
        Kpi kpi;
        try {
            inputStream = new FileInputStream(kpiFile);
            kpi = Kpi.ADAPTER.decode(inputStream);

        } catch (IOException e) {
            EQLog.e("ACME-EQ-SPOOLER", e.getLocalizedMessage());
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    /* Do nothing */
                }
            }
        }
        return kpi;
    }

    private boolean hasClientId() {
        return clientId != null;
    }
}
