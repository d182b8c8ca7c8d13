/*
 * Records message receipts: it marks stored comlink messages read or acknowledged, writes the read
 * status back to the MessageStore, and posts the KPI as a non-result envelope to
 * KpiEnvelopeDispatcher. markMessageRead and sendAckMessage are the entry points; both go through
 * sendToken, which chooses a READ or ACK receipt from the status value.
 */
package com.v3d.equalcore.internal.comlink;

import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.external.manager.message.EQMessageStatus;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.database.message.MessageStore;
import com.v3d.equalcore.internal.exception.EQEqualSQLException;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.kpi.part.EQComlinkKpiPart;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;

import java.util.List;

/**
 * KPI helper to set read status
 *
 */
public class MessageStatusSender {

	public final MessageStore comlinkStore;
	public final ManagerRegistry kpiContext;

	public MessageStatusSender(MessageStore comlinkStore, ManagerRegistry kpiContext) {
		this.comlinkStore = comlinkStore;
		this.kpiContext = kpiContext;
	}

	private void sendReadMessage(EQComlinkKpi mKpi) {
        EQLog.v("V3D-EQ-COMLINK", "sendReadMessage()");
		EQComlinkKpiPart mPart = mKpi.getComlinkKpiPart();
		// Only new or not-read messages go on; an already-read message is only logged, with the
		// same line as a null part.
		if(mPart != null &&
				(mPart.getReadStatus() == EQMessageStatus.MESSAGE_NEW_STATUS.getKey() ||
						mPart.getReadStatus() == EQMessageStatus.MESSAGE_NOT_READ_STATUS.getKey())) {
			mPart.setReadStatus(EQMessageStatus.MESSAGE_READ_STATUS.getKey());
			sendToken(mKpi, EQMessageStatus.MESSAGE_READ_STATUS.getKey());
		} else
            EQLog.d("V3D-EQ-COMLINK", "Opened Message is Null");
	}

	public void markMessageRead(EQMessage message) {
		try {
			// Unknown ids return null and are skipped without notice; store errors are only
			// logged.
			EQComlinkKpi kpi = comlinkStore.getMessage(message.getMessageId());
			if (kpi != null) {
				long currentTime = System.currentTimeMillis();
				// A new SLM KPI is given the stored part, with scenario and session ids both set
				// to the current time in milliseconds.
				EQComlinkKpi pKpi = new EQComlinkKpi(EQServiceMode.SLM);
				pKpi.setScenarioId(currentTime);
				pKpi.setSessionId(currentTime);
				pKpi.setComlinkKpiPart(kpi.getComlinkKpiPart());
				sendReadMessage(pKpi);
			}
		} catch (EQEqualSQLException e) {
            EQLog.e("V3D-EQ-COMLINK", e.getMessage());
		}

	}

	public void sendAckMessage(EQComlinkKpi mKpi) {
        EQLog.v("V3D-EQ-COMLINK", "sendAckMessage()");
		EQComlinkKpiPart mPart = mKpi.getComlinkKpiPart();
		if(mPart != null){
			// The status is set to new before sending; which branch sendToken takes depends on
			// whether the new-status key is zero.
			mPart.setReadStatus(EQMessageStatus.MESSAGE_NEW_STATUS.getKey());
			sendToken(mKpi, EQMessageStatus.MESSAGE_NEW_STATUS.getKey());
		} else {
            EQLog.d("V3D-EQ-COMLINK", "receivedMessage Message is Null");
		}
	}

	public List<String> getMessageIds() throws EQEqualSQLException {
		return comlinkStore.getMessageIds();
	}

	/**
	 * Save kpi to MessageStore
	 */
	public void saveKpi(EQComlinkKpi kpi) throws EQEqualSQLException {
		comlinkStore.insertMessage(kpi);
	}
	
	/**
	 * set the receipt status on the kpi and post it
	 * @param kpi the kpi object
	 * @param pStatus set the status
	 */
	private void sendToken(EQComlinkKpi kpi, int pStatus) {
		kpi.getComlinkKpiPart().setMessageID(kpi.getComlinkKpiPart().getMessageID());
        EQLog.d("V3D-EQ-COMLINK", "send Token for message ID = " + kpi.getMessageId() + " + status = " + pStatus);
		// A nonzero status, such as the read key from sendReadMessage, gives a READ receipt with
		// reception status 200 and a store update whose failure is only logged; a status of 0
		// gives an ACK with 100 and no store write.
		if(pStatus != 0) {
			kpi.getComlinkKpiPart().setReceiptType("READ");
			kpi.getComlinkKpiPart().setReceptionKPIStatus(200);
			kpi.getComlinkKpiPart().setReadStatus(EQMessageStatus.MESSAGE_READ_STATUS.getKey());			
			try {
				comlinkStore.updateMessage(kpi);
			} catch (EQEqualSQLException e) {
                EQLog.w("V3D-EQ-COMLINK", e.toString());
			}
		}else {
			kpi.getComlinkKpiPart().setReceiptType("ACK");
			kpi.getComlinkKpiPart().setReceptionKPIStatus(100);
		}
		Bundle params = new Bundle();
		// With isResult false, finalizeTask spools the KPI without saving it to the results DAO;
		// isSpoolerEnabled is absent here, so it defaults to true.
		params.putSerializable("isResult", false);
		KpiEnvelopeDispatcher.postEnvelope(new KpiEnvelope(kpi, params), kpiContext);

	}
	
}
