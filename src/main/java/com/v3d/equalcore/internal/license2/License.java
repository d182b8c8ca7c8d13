/*
 * Immutable value holding the license fields that the provider reads and the editor writes. Every
 * field is public and final, and the getters return them unchanged. isDqaIdValid is the only
 * check, and toString supplies the text that appears when a License is concatenated into log
 * lines.
 */
package com.v3d.equalcore.internal.license2;

import com.v3d.android.library.logger.EQLog;

import java.net.URL;

public class License {

    public final String dqaId;
    public final String clusterId;
    public final URL serverUrl;
    public final String folder;
    public final int eulaVersion;
    public final boolean anonymous;
    public final String dqaVersion;

    public License(final String dqaId, final String clusterId, final URL serverUrl, final String folder, final int eulaVersion, final boolean anonymous,
                   final String dqaVersion) {
        this.dqaId = dqaId;
        this.clusterId = clusterId;
        this.serverUrl = serverUrl;
        this.eulaVersion = eulaVersion;
        this.anonymous = anonymous;
        this.dqaVersion = dqaVersion;
        this.folder = folder;
    }

    public String getClusterId() {
        return clusterId;
    }

    public String getDqaId() {
        return dqaId;
    }

    public String getDqaVersion() {
        return dqaVersion;
    }

    public int getEulaVersion() {
        return eulaVersion;
    }

    public String getFolder() {
        return folder;
    }

    public URL getServerUrl() {
        return serverUrl;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Checks if the current DQA ID is valid: just that the length of the ID is either 16 or 32
     *
     * @return true if the DQA ID is valid, false otherwise.
     */
    public boolean isDqaIdValid() {
        // Null is rejected before the length is read. For example, a 20-character id fails both
        // length tests, logs a warning and returns false, while any 16- or 32-character id returns
        // true whatever its characters.
        if (dqaId == null || (dqaId.length() != 32 && dqaId.length() != 16)) {
            EQLog.w("V3D-EQ-AGREEMENT", "DQA ID is not valid: " + dqaId);
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // eulaVersion is not part of this text.
        return "License [DQA ID=" + dqaId + ", Cluster ID=" + clusterId + ", Server=" + serverUrl + ", IsAnonymous=" + anonymous + ", DQA Version : "
                + dqaVersion + ", Folder = " + folder +"]";
    }
}
