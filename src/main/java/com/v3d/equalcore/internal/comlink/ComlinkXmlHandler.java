/*
 * Parses a comlink XML response with SAX into a list of EQComlinkKpi messages. startElement
 * creates and records a KPI for each message tag from its expires, id and title attributes,
 * characters collects the text, and endElement fills in the message body and statuses. On the
 * closing response tag the list is cached and handed to the result holder. The fields carry state
 * between callbacks, so one instance serves a single parse.
 */
package com.v3d.equalcore.internal.comlink;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.message.EQMessageStatus;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.ObjectCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Xml Handler for comlink Web Services
 */
public class ComlinkXmlHandler extends DefaultHandler {

	public boolean inResponse = false;
	/**
	 * Reset after every end element, so the content stored for a message is the trimmed text seen
	 * since the previous closing tag.
	 */
	public StringBuilder content = new StringBuilder();
	public EQComlinkKpi currentKpi;
	public ArrayList<EQComlinkKpi> messages = new ArrayList<EQComlinkKpi>();
	/**
	 * Stays null until a response tag opens; a document without one leaves getResult null.
	 */
	public ComlinkKpiHolder result;
	public final ProviderService provider;




	public ComlinkXmlHandler(ProviderService pProvider) {
		provider = pProvider;

	}

	public ComlinkKpiHolder getResult() {
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		content.append(ch, start, length);

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if("message".equals(qName)){
			Date dateReceived = new Date(System.currentTimeMillis());
			currentKpi.getComlinkKpiPart().setReceptionDate(dateReceived);	
			currentKpi.getComlinkKpiPart().setContent(content.toString().trim());
			currentKpi.getComlinkKpiPart().setReadStatus(EQMessageStatus.MESSAGE_NEW_STATUS.getKey());
			currentKpi.getComlinkKpiPart().setReadKPIStatus(201);
			currentKpi.getComlinkKpiPart().setReceptionKPIStatus(101);

			// Messages with an id of 0 are dropped, although their KPI was already recorded in
			// startElement.
			if(currentKpi.getComlinkKpiPart().getMessageID() != 0)
				messages.add(currentKpi);
			else {
                EQLog.d("V3D-EQ-COMLINK", "Empty Message from config file");
			}			

		}
		if("response".equals(qName)){
			inResponse = false;
			// The list is saved under a fixed cache key through the FULL kernel's application
			// context before it is handed to the result.
			ObjectCache.save(KernelRepository.getInstance().getKernel(KernelMode.FULL).getApplicationContext(), "com.v3d.eqcore.newMessages", messages, false);
			result.setKpis(messages);
		}
		content = new StringBuilder();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
			{
		if("response".equals(qName))
		{
            EQLog.i("V3D-EQ-COMLINK", "Response Tag Found for Message");
			inResponse = true;
			// Messages outside a response are still parsed and recorded, but the list reaches the
			// result only when a response closes.
			result = new ComlinkKpiHolder();
		}
		if("error".equals(qName) && inResponse){
            EQLog.i("V3D-EQ-COMLINK", "Error Tag Found for Message");
		}
		if("message".equals(qName)){
            EQLog.i("V3D-EQ-COMLINK", "Start Tag Found for Message");
			currentKpi = new EQComlinkKpi(EQServiceMode.SLM);
			long time = System.currentTimeMillis();
			// The KPI is recorded as soon as it is created, with start and end time both set to
			// the same instant.
			KpiCollector.getInstance().recordKpi(currentKpi, time, time, provider);			
			
			//apply format to date attribute
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
			// expires is read as a local date and minute in the yyyy-MM-dd'T'HH:mm pattern; a
			// value that does not parse is logged and leaves the expiration unset.
			Date myDate = null;
			try {
				if(atts.getValue("expires") != null)
					myDate = sdf.parse(atts.getValue("expires"));
			} catch (ParseException e) {
                EQLog.d("V3D-EQ-COMLINK", e + " [error: " + atts + " : " + atts.getValue("expires") + "]");
			}
			if(myDate != null)
			{
				currentKpi.getComlinkKpiPart().setExpirationDate(myDate);
			}

			// A non-numeric id throws NumberFormatException out of this handler.
			if(atts.getValue("id") != null)
				currentKpi.getComlinkKpiPart().setMessageID(Integer.parseInt(atts.getValue("id")));

			if(atts.getValue("title") != null)
				currentKpi.getComlinkKpiPart().setTitle(atts.getValue("title"));					
		}				
			}



}
