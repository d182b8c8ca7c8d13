/*
 * Presents a stored ticket KPI through the EQTicket and EQTicketCreation interfaces, together with
 * an optional location, message list and survey. There are three ways to build one: from an
 * existing KPI plus its messages (deriving the location from GPS data), from a new KPI plus a
 * survey (which records the KPI and fills its memory part), or from a Parcel. Most getters read
 * through mTicketKpi's ticket part and return null when the KPI is absent. writeToParcel and the
 * Parcel constructor must keep the same field order: location, survey, messages, KPI.
 */
package com.v3d.equalcore.internal.ticket.imp;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.external.manager.ticket.EQSurveyData;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketCreation;
import com.v3d.equalcore.external.manager.ticket.EQTicketLocation;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.external.manager.ticket.enums.EQTicketMessageStatus;
import com.v3d.equalcore.external.manager.ticket.enums.EQTicketStatus;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketImpl implements Serializable, EQTicket, EQTicketCreation
{
   

    /**
     * Ticket kpi
     */
    public EQTicketKpi mTicketKpi; 

    /**
     * Ticket's location
     */
    public EQTicketLocation mTicketLocation; 
    /**
     * Ticket's messages 
     */
    public List<EQTicketMessage> mListMessages; 
    
    /**
     * Ticket's survey 
     */
    public EQSurvey mSurvey;

    /**
     * Public constructor
     * @param pTicketKpi ticket kpi
     * @param pListMessage ticket message list
     */
    public TicketImpl(EQTicketKpi pTicketKpi, List<EQTicketMessage> pListMessage)
    {
        
        EQLog.v("EXAMPLE-EQ-TICKET", "TicketImpl()");
        
        this.mTicketKpi = pTicketKpi; 
        this.mListMessages = pListMessage; 
        // The location is only derived when GPS data exists; otherwise mTicketLocation stays null
        // and getLocation returns null. The address is taken from the ticket part when present and
        // is null otherwise.
        EQGpsKpiPart gpsKPi = mTicketKpi.getGpsInfos();
        if (null != gpsKPi)
        {
            this.mTicketLocation = new EQTicketLocation(gpsKPi.getLatitude(), gpsKPi.getLongitude(),mTicketKpi.getTicketKpiPart()!=null?mTicketKpi.getTicketKpiPart().getAddress():null);
        }
    } 
    
    /**
     * Public constructor
     */
    public TicketImpl(EQTicketKpi pTicketKpi, EQSurvey surveyData, ProviderService providerService)
    {
        EQLog.v("EXAMPLE-EQ-TICKET", "TicketImpl()");

        this.mTicketKpi = pTicketKpi;
        this.mSurvey = surveyData; 
        
        // The KPI is recorded with its own date as both start and end timestamp, so the collected
        // data covers a single instant. This constructor leaves mListMessages and mTicketLocation
        // null, so getMessages returns null and isNewMessagesAvailable returns false.
        KpiCollector.getInstance().recordKpi(this.mTicketKpi ,
                                             pTicketKpi.getDate().getTime(),
                                             pTicketKpi.getDate().getTime(), 
                                             providerService);

        // Fill with memory kpi
        providerService.fillKpi(this.mTicketKpi.getMemoryKpiPart());
    }
    
    /** Constructor filled with parcel 
     * @param source  parcel                           */
    public TicketImpl(Parcel source)
    {
        // Reads must follow exactly the order writeToParcel used; reordering either side corrupts
        // every later field.
        this.mTicketLocation = (EQTicketLocation) source.readSerializable();
        this.mSurvey = source.readParcelable(EQSurvey.class.getClassLoader());
        this.mListMessages = new ArrayList<EQTicketMessage>();
        // readList fills the fresh list in place, so a parcelled ticket always has a non-null
        // message list, even when it had none before writing.
        source.readList(this.mListMessages, EQTicketMessage.class.getClassLoader());
        this.mTicketKpi = (EQTicketKpi) source.readSerializable();
    }

    public Date getCloseDate()
    {
        Date result = null;
        if (mTicketKpi != null)
        {
            result = mTicketKpi.getTicketKpiPart().getCloseDate();
        }
        return result;
    }

    public Date getCreationDate()
    {
        Date result = null;
        if (mTicketKpi != null)
        {
            result = mTicketKpi.getDate();
        }
        return result;
    }

    /** Getter of the ticket identifier 
     * @return ticket identifier                               */
    @Override
    public String getId()
    {
        String result = null;
        
        if (mTicketKpi != null)
        {
            result = mTicketKpi.getTicketKpiPart().getTicketId();
        }
        
        return result;
    }

    public Date getIssueDate()
    {
        Date result = null;
        if (mTicketKpi != null)
        {
            // Converts the stored issue timestamp (epoch milliseconds) into a Date.
            result = new Date(mTicketKpi.getTicketKpiPart().getIssueTimestamp().longValue());
        }
        return result;
    }

    public Date getLastUpdateDate()
    {
        Date result = null;
        if (mTicketKpi != null)
        {
            result = mTicketKpi.getTicketKpiPart().getLastUpdateDate();
        }
        return result;
    }

    /**
     * @see EQTicket#getLocation()
     */
    @Override
    public EQTicketLocation getLocation()
    {
        if (null != mTicketLocation)
            return mTicketLocation;

        return null;
    }

    /** Getter mListMessages 
     * @return mListMessages                               */
    @Override
    public List<EQTicketMessage> getMessages()
    {
        return mListMessages;
    }

    public Date getReopenedDate()
    {
        Date result = null;
        if (mTicketKpi != null)
        {
            result = mTicketKpi.getTicketKpiPart().getReopenedDate();
        }
        return result;
    }

    /**
     * @see EQTicket#getStatus()
     */
    @Override
    public EQTicketStatus getStatus()
    {
        // CLOSED is the fallback: the value 1 gives OPEN, 4 gives REOPEN, and any other value (for
        // example 2), or a missing KPI, gives CLOSED.
        EQTicketStatus status = EQTicketStatus.CLOSED;
        if (mTicketKpi != null)
        {
            int statusValue = mTicketKpi.getTicketKpiPart().getTicketStatus();
            switch (statusValue)
            {
            case 1:
                status = EQTicketStatus.OPEN;
                break;

            case 4:
                status = EQTicketStatus.REOPEN;
                break;
            default:
                break;
            }
        }

        return status;
    }
    
    public EQSurvey getSurvey()
    {
        return mSurvey;
    }

    public EQSurveyData getSurveyData() {
        EQSurveyData surveyData = null;
        if(mTicketKpi != null)
            surveyData = mTicketKpi.getTicketKpiPart().getSurvey();
        return surveyData;
    }

    /** Getter mTicketKpi 
     * @return mTicketKpi                               */
    public EQTicketKpi getTicketKpi()
    {
        return mTicketKpi;
    }

    public boolean isNewMessagesAvailable()
    {
        boolean result = false; 
        // The method returns true if at least one message has status RECEIVED; SENT and READ
        // messages don't count. The loop does not stop early, so the whole list is scanned.
        List<EQTicketMessage> listMessage = this.getMessages(); 
        if (listMessage != null)
        {
            // Go through all messages to detect new message
            for (EQTicketMessage message : this.getMessages())
            {
                // RECEIVED is the status TicketMessageImpl assigns to remote messages that are not
                // yet read.
                if (message.getStatus().equals(EQTicketMessageStatus.RECEIVED))
                {
                    result = true; 
                }
            }
        }
        return result;
    }
    
    /**
     * Resets the radio, wifi and technology information when the ticket creation date and
     * the issue date are more than 10 minutes apart.
     */
    public void resetRadioInfoIfToFarAway()
    {
    	if (this.mTicketKpi != null)
    	{
    		long creationDateTime = this.mTicketKpi.getDate().getTime();
    		long issueDateTime = this.mTicketKpi.getTicketKpiPart().getIssueTimestamp();
    		// The absolute value makes the check independent of which date comes first.
    		long duration = Math.abs(creationDateTime - issueDateTime);
    		
    		// The threshold is 600000 ms. For example, creation at 12:00:00 and issue at 11:49:00
    		// differ by 660000 ms, so everything is reset; a difference of exactly 10 minutes is
    		// not.
    		if (duration > (10 * 60 * 1000))
    		{
    			// All six parts are reset together, so start and end values stay consistent with
    			// each other.
    			this.mTicketKpi.getRadioInfoStart().reset();
    			this.mTicketKpi.getRadioInfoEnd().reset();
    			this.mTicketKpi.getWifiInfoStart().reset();
    			this.mTicketKpi.getWifiInfoEnd().reset();
    			this.mTicketKpi.getTechnologyStart().reset();
    			this.mTicketKpi.getTechnologyEnd().reset();
    		}
    	}
    }
    
    public void setIssueDate(Date issueDate)
    {
    	if (this.mTicketKpi != null)
    	{
    		// This does nothing when there is no KPI; issueDate must be non-null because getTime
    		// is called on it.
    		this.mTicketKpi.getTicketKpiPart().setIssueTimestamp(issueDate.getTime());
    	}
    }

    public void setLocation(EQTicketLocation pTicketLocation)
    {
    	this.mTicketLocation = pTicketLocation;
    }
   
    /**
     * @see EQTicket#toString()
     */
    @Override
    public String toString()
    {
        String id = null;
        if (mTicketKpi != null)
        {
            id = mTicketKpi.getTicketKpiPart().getTicketId();
        }
        // Each toString call also writes a log line at info level.
        EQLog.i("EXAMPLE-EQ-TICKET", "ID = "+id);
        return "Ticket identifier = "+id;
    }

    // #############################
    // Parcelable implementation 
    // #############################
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(this.mTicketLocation);
        // The survey is written with flags 0, whatever flags were passed in; the list and both
        // serializables follow in the order the Parcel constructor reads them.
        dest.writeParcelable(this.mSurvey, 0);
        dest.writeList(this.mListMessages);
        dest.writeSerializable(this.mTicketKpi);
    }
    
    /**
     * The Android framework uses this to rebuild tickets and ticket arrays from a Parcel.
     */
    public static final Parcelable.Creator<TicketImpl> CREATOR = new Parcelable.Creator<TicketImpl>()
    {
        @Override
        public TicketImpl createFromParcel(Parcel source)
        {
            return new TicketImpl(source);
        }
        
        @Override
        public TicketImpl[] newArray(int size)
        {
            return new TicketImpl[size];
        }
    };


}
