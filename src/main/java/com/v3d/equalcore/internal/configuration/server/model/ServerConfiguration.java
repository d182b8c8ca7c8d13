/*
 * Root Gson model of the server configuration reply. The "response" object is deserialized into
 * Response, and most checks go through getConfiguration, which calls response.getConfiguration()
 * each time. getProtocol reads the portal URL's protocol, hasOneServiceEnabled reports whether any
 * configured feature is switched on, and isValid checks that a portal URL is present.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.marker.Marker;

public class ServerConfiguration implements Marker {

    @Expose
    @SerializedName("response")
    public Response response = new Response();
    /**
     * Has no Expose or SerializedName annotation, so unlike response it is left out whenever Gson
     * is built to handle only exposed fields.
     */
    public String mPath;

    public Configuration getConfiguration() {
        return response.getConfiguration();
    }

    public String getProtocol() {
        // When no portal URL is configured this returns null instead of calling getProtocol on a
        // null object.
        if (getConfiguration().getPortalurl() != null) {
            return getConfiguration().getPortalurl().getProtocol();
        } else {
            return null;
        }
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Check if there is one service enabled
     *
     * @return true if at least one service is enabled
     */
    public boolean hasOneServiceEnabled() {
        // Each clause counts a section only when it is present and its own flag holds. mscore
        // counts when isLauncher is true, timebasedmonitoring counts when its service list is
        // non-empty, and handsfree counts just by being present. The ticket clause has no presence
        // check, so getTicket must return an object whenever evaluation reaches it. Example: voice
        // is null and chained tests are present with ssm enabled. The second clause is then true,
        // and the later sections are never read.
        return (getConfiguration().getVoice() != null && getConfiguration().getVoice().getSlmVoice().isEnable())
                || (getConfiguration().getChainedTests() != null && getConfiguration().getChainedTests().getSsm().isEnable())
                || (getConfiguration().getChainedTests() != null && getConfiguration().getChainedTests().getOcm().isEnabled())
                || (getConfiguration().getApplication() != null && getConfiguration().getApplication().getSlm().isEnable())
                || (getConfiguration().getApplicationStatistics() != null && getConfiguration().getApplicationStatistics().getSlm().isEnable())
                || (getConfiguration().getCoverage() != null && getConfiguration().getCoverage().getSlm().isEnable())
                || (getConfiguration().getIsho() != null && getConfiguration().getIsho().getSlm().isEnable())
                || (getConfiguration().getMms() != null && getConfiguration().getMms().getSlm().isEnable())
                || (getConfiguration().getMscore() != null && getConfiguration().getMscore().isLauncher())
                || (getConfiguration().getNetstat() != null && getConfiguration().getNetstat().getSlm().isEnable())
                || (getConfiguration().getPdp() != null && getConfiguration().getPdp().getSlm().isEnable())
                || (getConfiguration().getTimebasedmonitoring() != null && getConfiguration().getTimebasedmonitoring().getService().size() > 0)
                || getConfiguration().getTicket().isEnable()
                || (getConfiguration().getSms() != null && getConfiguration().getSms().getSlm().isEnable())
                || (getConfiguration().getApplicationStatistics() != null && getConfiguration().getApplicationStatistics().getSlm() != null && getConfiguration().getApplicationStatistics().getSlm().isEnable())
                || (getConfiguration().getHandsfree() != null);
    }

    public boolean isValid() {
        boolean valid = true;

        // valid starts true and is ANDed with the portal URL check, so a missing portal URL is the
        // only case that makes it false.
        valid &= (getConfiguration().getPortalurl() != null);
        return valid;
    }
}
