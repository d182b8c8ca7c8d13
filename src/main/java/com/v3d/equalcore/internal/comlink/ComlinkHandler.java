package com.v3d.equalcore.internal.comlink;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.utils.StrongReferenceHandler;

import java.util.ArrayList;

/**
 * ComlinkHandler class. <br>
 * This class extends {@link StrongReferenceHandler} <br/>
 * Messages passed to this handler will be 
 * interpreted :<br>
 * when {@value #COMLINK_LOADED} : call the method {@link ComlinkKpiListener#onComlinkKpisLoaded(ArrayList)}<br>
 * when {@value #COMLINK_TECHNICAL_ERROR} : call the method {@link ComlinkKpiListener#onTechnicalError(com.v3d.equalcore.internal.exception.EQTechnicalException)}<br>
 *
 */

public class ComlinkHandler extends StrongReferenceHandler<ComlinkKpiListener> {

	//Message const
	private static final int COMLINK_LOADED = 10;
	/**
	 * The codes only need to differ from each other; any other what value is ignored.
	 */
	private static final int COMLINK_TECHNICAL_ERROR = 20;
	
	/**
	 * ComlinkHandler constructor
	 * @param widgetLooper is the looper the messages are handled on
	 */
	public ComlinkHandler(ComlinkKpiListener refListener, Looper widgetLooper) {
		super(refListener, widgetLooper);
	}

	/**
	 * Message received : check message type (Result loaded or error)
	 */
	@Override
	public void onMessageReceived(ComlinkKpiListener refListener,
			Message msg) {
		// Runs on the looper passed to the constructor. msg.obj is cast by code, so postKpis and
		// postError must be the only senders.
		switch(msg.what) {
			case COMLINK_LOADED :
				refListener.onComlinkKpisLoaded((ArrayList<EQComlinkKpi>)msg.obj);
				break;

			case COMLINK_TECHNICAL_ERROR :
				refListener.onTechnicalError((EQTechnicalException)msg.obj);
				break;
				
			default :
				break;
		}
	}

	/**
	 * Post new results loaded to handler
	 * @param kpis are the loaded kpis
	 */
	public void postKpis(ArrayList<EQComlinkKpi> kpis) {
		// The message holds the list itself, so changes made before delivery are visible to the
		// listener.
		sendMessage(obtainMessage(COMLINK_LOADED, kpis));
	}
	
	/**
	 * Post an error to handler
	 */
	public void postError(EQTechnicalException error) {
		sendMessage(obtainMessage(COMLINK_TECHNICAL_ERROR, error));
	}
}
