package com.v3d.equalcore.internal.kpidispatch;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.EnvelopeCopy;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.tasks.config.GpsPositionHolder;

/**
 * 
 * KpiEnvelopeDispatcher class. <br>
 * This helper class dispatch KPI results that needs to be spooled and/or handled with Boot Flag. <br/>
 *
 */
public class KpiEnvelopeDispatcher {



	/**
	 * Post envelope
	 */
	public static void  postEnvelope(Envelope env, ManagerRegistry kpiContext)
	{
        EQLog.v("V3D-EQ-KPI", new StringBuilder("Post envelop ").append(env.toString()).append(" Class type : ").append(env.getClass()).toString());
		// A copy is only spooled, while a KpiEnvelope is spooled and may also be stored as a
		// result. Envelopes of any other type are ignored.
		if (env instanceof EnvelopeCopy)
		{
			//Spool the copy
			spoolEnvelope((EnvelopeCopy)env, kpiContext);
		}
		else if(env instanceof KpiEnvelope)
		{
			finalizeTask((KpiEnvelope) env, kpiContext);
		}		
	}

	/**
	 * Pass the GPS part of the KPI, if any, to the GPS position holder
	 */
	public static void submitGpsInfos(EnvelopeCopy env)
	{
		// If the object is not an EQKpiBase or has no GPS part, the holder keeps its previous
		// position.
		if (env.getObject() != null && env.getObject() instanceof EQKpiBase){
			EQGpsKpiPart tmp = ((EQKpiBase) env.getObject()).getGpsInfos();
			if (tmp != null)
				GpsPositionHolder.getInstance().setGpsKpiPart(tmp);

		}
	}

	/**
	 * Finalize task
	 */
	public static void finalizeTask(KpiEnvelope env, ManagerRegistry kpiContext)
	{
		// The KPI is spooled before the result insert, so a failed insert still leaves it spooled.
		EQLog.v("V3D-EQ-KPI", "finalizeTask()");
		//Pipe to spoolEnvelope
		spoolEnvelope(new EnvelopeCopy(env), kpiContext);

		//Handle Bundle
		if (env.getBundle().getBoolean("isResult"))
		{
			// Reached only when "isResult" is true; a missing key reads as false. A missing
			// "isSpoolerEnabled" reads as true, as in spoolEnvelope. Cast or insert failures are
			// logged and dropped.
			try {
				//If spooler is disabled, mark the result as sent
				if(!env.getBundle().getBoolean("isSpoolerEnabled", true))
					((EQKpiBase)env.getObject()).setSent(true);

				kpiContext.getResultsDao().saveKpiResult((EQKpiInterface)env.getObject());
			}
			catch(Exception e)
			{
                EQLog.e("V3D-EQ-KPI", "Failed to save result (" + e + ")");
			}
		}
	}

	/**
	 * Spool envelope
	 */
	public static void spoolEnvelope(EnvelopeCopy envCopy, ManagerRegistry kpiContext)
	{
        // A bundle without "isSpoolerEnabled" counts as spooling enabled.
        if(envCopy.getBundle().getBoolean("isSpoolerEnabled", true))
            kpiContext.getSpoolerManager().saveKpi((EQKpiInterface)envCopy.getObject());
        else
            EQLog.d("V3D-EQ-KPI", new StringBuilder("Envelop shouldn't be spooled : ").append(envCopy.getObject()).toString());

		// GPS infos packed into the Envelop objets (if available)
		submitGpsInfos(envCopy);
		// handle BootKPI
		handleBootKpi(envCopy);		
	}

	public static void handleBootKpi(EnvelopeCopy envCopy)
	{
		if (envCopy.getObject() instanceof EQBootKpi) {
			((EQBootKpi)envCopy.getObject()).getEvent();
			EQBootFlag flag = EQBootFlag.LOCATION;
		}

    }

}
