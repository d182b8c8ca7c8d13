/*
 * Gson model of the ticket section. enable defaults to false, ticketparams and gps default to new
 * objects, and operatorname defaults to "operator". surveytest has no initializer, so it stays
 * null when the JSON omits it.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.ticket.TicketParams;

public class Ticket {

    @Expose
    @SerializedName("enable")
    public boolean enable = false;

    @Expose
    @SerializedName("surveytest")
    public SurveyTest mSurveyTest;

    @Expose
    @SerializedName("ticketparams")
    public TicketParams mTicketParams = new TicketParams();

    @Expose
    @SerializedName("gps")
    public Gps gps = new Gps();

    @Expose
    @SerializedName("operatorname")
    public String operatorname = "operator";

    public Gps getGps() {
        return gps;
    }

    public String getOperatorname() {
        return operatorname;
    }

    /**
     * May return null, because mSurveyTest is set only when the JSON contains "surveytest".
     */
    public SurveyTest getSurveyTest() {
        return mSurveyTest;
    }

    public TicketParams getTicketParams() {
        return mTicketParams;
    }

    public boolean isEnable() {
        return enable;
    }
}
