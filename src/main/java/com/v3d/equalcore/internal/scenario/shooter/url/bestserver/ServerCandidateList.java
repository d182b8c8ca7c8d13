/*
 * Picks up to five servers to probe: the stored last used server first, then a random sample of
 * the remaining configured servers. The configured list is copied once, then changed in place by
 * getServersToTry through removal and shuffling.
 */
package com.v3d.equalcore.internal.scenario.shooter.url.bestserver;

import com.v3d.android.library.logger.EQLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class ServerCandidateList {
    private final int maxSize = 5;

    public final ServerPreferenceStore store;
    public final ArrayList<URL> servers;

    public ServerCandidateList(ServerPreferenceStore store, ArrayList<URL> servers) {
        this.store = store;
        this.servers = new ArrayList<>(servers);
    }

    public ArrayList<URL> getServersToTry() {
        // One configured server is returned as is, and the stored server is not read.
        if (servers.size() == 1) {
            return servers;
        }
        String bestServerText = store.getLastUsedServer();

        ArrayList<URL> result = new ArrayList<>(maxSize);
        URL bestShooterServerUrl = null;
        if (bestServerText != null) {
            try {
                EQLog.d("V3D-BEST-SERVER", "Adding last best server :" + bestServerText);
                URL lastServerUrl = new URL(bestServerText);
                result.add(lastServerUrl);
                bestShooterServerUrl = new URL(lastServerUrl.getProtocol() + "://" + lastServerUrl.getHost());
            } catch (MalformedURLException e) {
                //Ignored
            }
        }

        servers.remove(bestShooterServerUrl);

        if (servers.size() > 0) {
            // For example, with 7 configured servers and the stored one among them, 6 remain,
            // min(6, 5) - 1 = 4 are drawn, and 5 are tried in all.
            int remainingServer = computeTrialCount(servers.size(), maxSize, result.size());
            Collections.shuffle(servers);

            ArrayList<URL> tempList = new ArrayList<>(servers.subList(0, remainingServer));
            result.addAll(tempList);
        }
        return result;
    }

    public int computeTrialCount(int serverAmount, int maxTrial, int previousTry) {
        return Math.min(serverAmount, maxTrial) - previousTry;
    }

}
