/*
 * Handles technical SMS used to measure end-to-end SMS delivery. On SMS_RECEIVED it decodes each
 * PDU and ignores bodies not starting with "V3D;TECH_SMS;". A type-1 message is answered by
 * sending a type-2 SMS back to the sender that carries the fourth field of the request and the
 * current time. A type-2 message is forwarded in-process as a local broadcast whose action is the
 * FULL kernel's package name plus SMS_E2E_SUFFIX. In both handled cases the broadcast is aborted.
 * manage switches the receiver component on or off in the package manager.
 */
package com.v3d.equalcore.internal.utils.sms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.SafeBroadcastReceiver;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class EQTechnicalSmsReceiver extends SafeBroadcastReceiver 
{
	/** Debug tag. */
	public static final String DEBUG_TAG = "V3D-EQ-TECH-SMS"; 
		
	/** Broadcast received when a sms is received */
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	
	/** Broadcast suffix to send e2e sms */
	public static final String SMS_E2E_SUFFIX = ".V3D_SMS_E2E";

    /**
     * Static method to get the broadcast of sms e2e
     * @return the kernel package name followed by SMS_E2E_SUFFIX
     */
    public static String getBroadcastV3De2eSmsName()
    {
        // Listeners must register for this exact action, which depends on KernelRepository holding
        // a FULL kernel.
        return KernelRepository.getInstance().getKernel(KernelMode.FULL).getPackageName() + SMS_E2E_SUFFIX;
    }

    /**
     * Manage this receiver to managed the sms reception.
     * @param context - Application context
     * @param isEnabled - Enabled or disabled the receiver
     */
    public static void manage(Context context, boolean isEnabled)
    {
    	EQLog.d(DEBUG_TAG, "start service (" + isEnabled + ")");
    	
    	int neededState = isEnabled ?
    						PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
    						PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    	
    	// Changes the component's enabled state in the package manager, so it affects the receiver
    	// declared for this class. DONT_KILL_APP keeps the running process alive while the state
    	// changes.
    	context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, EQTechnicalSmsReceiver.class),
                					  neededState,
                					  PackageManager.DONT_KILL_APP
                					  );
    }
    
    /**
     * Replies to a received E2E SMS with the reception timestamp
     * @param lMs - Timestamp
     * @param strMessage - Content of the message received
     * @param strPhoneNumber - Phone number
     */
    private void responseE2E(long lMs, String strMessage, String strPhoneNumber)
    {
    	EQLog.v(DEBUG_TAG, "Response to the SSM SMS with reception timestamp");
    	
    	SmsManager smgr = SmsManager.getDefault();
		StringBuilder	s64Message = new StringBuilder();
		String[]		strSplittedSms = strMessage.split(";");
		
		// Fields are split on ";", e.g. "V3D;TECH_SMS;1;42" gives four fields, and index 3 ("42")
		// is echoed; shorter requests get no reply.
		if (strSplittedSms.length < 4)
		{
			EQLog.w(DEBUG_TAG, "Ignore E2E SMS with unexpected format");
			return;
		}
		
		s64Message.append("V3D;TECH_SMS;2;");
		s64Message.append(strSplittedSms[3]);
		s64Message.append(";");
		// The reply reads, e.g., "V3D;TECH_SMS;2;42;" followed by the current time in
		// milliseconds, which the sender's type-2 branch below receives.
		s64Message.append(System.currentTimeMillis());
		
		// divideMessage splits the text into parts that each fit one SMS; a single part goes
		// through sendTextMessage and several through sendMultipartTextMessage.
		ArrayList<String> arrayList = smgr.divideMessage(s64Message.toString());
		int partsSms = arrayList.size();
		
		EQLog.i(DEBUG_TAG, "Send a SMS to " + strPhoneNumber + " with content " + s64Message.toString() + " with size " + partsSms);
		
		if (partsSms == 1) // single SMS
		{
			smgr.sendTextMessage(strPhoneNumber, null, s64Message.toString(), null, null);
		}
		else // Multi SMS
		{
			smgr.sendMultipartTextMessage(strPhoneNumber, null, arrayList, null, null);
		}
    }
    
	@Override
	public void onReceiveProtected(Context context, Intent intent) 
	{
		// Taken on entry, before any parsing or reply work.
		long lMs = System.currentTimeMillis();
		
		// If sms is received
        if (SMS_RECEIVED.equals(intent.getAction())) 
        {
        	EQLog.i(DEBUG_TAG, "Receive a new SMS");

            Bundle bundle = intent.getExtras();
            
            if(bundle != null)
            {
            	// Get all sms received
            	Object[] pdus = (Object[]) bundle.get("pdus");
                // Each PDU is decoded and checked on its own, so every segment is tested against
                // the prefix separately.
                for (int dwIndex = 0; dwIndex < pdus.length; dwIndex++) 
                {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[dwIndex]);
                    if (sms != null && 
                        sms.getDisplayMessageBody() != null &&
                    	sms.getDisplayMessageBody().startsWith("V3D;TECH_SMS;"))
                    {
                    	EQLog.v(DEBUG_TAG, "SMS (" +  sms.getDisplayMessageBody() + " from " + sms.getDisplayOriginatingAddress() + ")");
                    		
                    	if (sms.getDisplayMessageBody().startsWith("V3D;TECH_SMS;1"))
                        {
                        	responseE2E(lMs, sms.getDisplayMessageBody(), sms.getDisplayOriginatingAddress());
                            // Stops lower-priority receivers of this ordered broadcast from
                            // getting the technical SMS.
                            abortBroadcast();
                        }
                        else if (sms.getDisplayMessageBody().startsWith("V3D;TECH_SMS;2"))
                        {
                        	Intent intentE2E = new Intent(getBroadcastV3De2eSmsName());
                        	intentE2E.putExtra("message", sms.getDisplayMessageBody());
                        	// The forwarded reception time is read here, after decoding, not the
                        	// value captured on entry.
                        	intentE2E.putExtra("receptionTimestamp", System.currentTimeMillis());
                    		// The local broadcast stays inside this process, so only receivers
                    		// registered with LocalBroadcastManager see it.
                    		LocalBroadcastManager.getInstance(context).sendBroadcast(intentE2E);

                            abortBroadcast();
                        }
                    }
                }
            }
            else
            {
            	EQLog.w(DEBUG_TAG, "Received SMS without bundle");
            }
        }
	}
}
