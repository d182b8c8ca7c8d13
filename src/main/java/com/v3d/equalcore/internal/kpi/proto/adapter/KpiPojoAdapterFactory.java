/*
 * Dispatches KPI conversion in both directions to the matching per-type adapter. Decoding checks
 * which payload field of the message is non-null, in a fixed order, and returns null on any
 * failure. Encoding tests the runtime type of the KPI object with instanceof, also in a fixed
 * order, and wraps any failure in PojoAdapterException. Every call creates a fresh adapter, so the
 * factory holds no state beyond its lazily created shared instance. Each chain ends in an
 * UnsupportedOperationException for unknown types, which that method's own catch turns into its
 * failure result.
 */
package com.v3d.equalcore.internal.kpi.proto.adapter;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQApplicationKpi;
import com.v3d.equalcore.internal.kpi.base.EQApplicationStatisticsKpi;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.kpi.base.EQConnectionKpi;
import com.v3d.equalcore.internal.kpi.base.EQCoverageKpi;
import com.v3d.equalcore.internal.kpi.base.EQDataAppKpi;
import com.v3d.equalcore.internal.kpi.base.EQFtpKpi;
import com.v3d.equalcore.internal.kpi.base.EQHandsFreeKpi;
import com.v3d.equalcore.internal.kpi.base.EQHttpKpi;
import com.v3d.equalcore.internal.kpi.base.EQIshoKpi;
import com.v3d.equalcore.internal.kpi.base.EQMailKpi;
import com.v3d.equalcore.internal.kpi.base.EQMmsKpi;
import com.v3d.equalcore.internal.kpi.base.EQNetstatKpi;
import com.v3d.equalcore.internal.kpi.base.EQPingKpi;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.kpi.base.EQVideoKpi;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.base.EQWebKpi;
import com.v3d.equalcore.internal.kpi.base.EventQuestionnaireKpi;
import com.v3d.equalcore.internal.kpi.base.ScoringKpi;
import com.v3d.equalcore.internal.kpi.base.ShooterKpi;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.ApplicationKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.ApplicationStatisticsKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.BootKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.ComlinkKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.ConnectionKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.CoverageKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.DataAppKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.EventQuestionnaireKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.FtpKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.HandsFreeKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.HttpKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.IshoKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.MailKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.MmsKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.NetstatKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.PingKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.ScoringKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.ShooterKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.SmsKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.TbmKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.TicketKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.VideoKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.VoiceKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.base.WebKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.SurveyKpiPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.TicketAnswerStatusPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.TicketMessagePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.TicketStatusPojoAdapter;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyKpi;
import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;
import com.v3d.equalcore.internal.kpi.ticket.TicketAnswerStatusKpi;
import com.v3d.equalcore.internal.kpi.ticket.TicketStatusKpi;

import fr.v3d.model.proto.Kpi;

/**
 * Classe servant à obtenir les bons adapter en fonction du type de lightEventKpi demandé.
 */
public class KpiPojoAdapterFactory {

    /**
     * Instance du singleton
     */
    public static KpiPojoAdapterFactory sAdapterFactory = null;

    /**
     * Retourne l'instance unique de la fabrique
     *
     * @return KpiPojoAdapterFactory
     */
    public static KpiPojoAdapterFactory getInstance() {
        // Created on the first call and reused afterwards. The field is public and not final, so
        // it can also be assigned or cleared from outside this method, and the next call would
        // then create a new instance.
        if (sAdapterFactory == null) {
            sAdapterFactory = new KpiPojoAdapterFactory();
        }
        return sAdapterFactory;
    }

    /**
     * Génere un kpi depuis un objet generated en java
     *
     * @param pro             L'objet générated java
     * @param lightEventKpiId L'id du light event
     * @return Le kpi généré ou NULL si il y a eu une erreur de décodage
     */
    public EQKpiInterface generateKpiFromProtocolBuffer(Kpi pro, int lightEventKpiId) {


        // The catch below covers the whole chain, including the final unsupported-type exception
        // and any failure inside an adapter. A null message fails on the first field access and
        // also ends as null, so callers of this method only ever see null, never an exception.
        try {
            // Order matters: the first non-null payload wins. A message carrying both an http and
            // an ftp payload decodes as HTTP, so reordering branches changes which adapter handles
            // such messages.
            if (pro.http != null) {
                // Each branch creates a new adapter for this call and passes the message and the
                // light event id through unchanged.
                return new HttpKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);

            } else if (pro.ftp != null) {
                return new FtpKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.applicationUsage != null) {
                return new ApplicationKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.applicationStatistics != null) {
                return new ApplicationStatisticsKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.boot != null) {
                return new BootKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.comlink != null) {
                return new ComlinkKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.connection != null) {
                return new ConnectionKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.kpi_type.equals(EQService.COVERAGE.name())) {
                return new CoverageKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.dataApplication != null) {
                return new DataAppKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.isho != null) {
                return new IshoKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.mail != null) {
                return new MailKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.mms != null) {
                return new MmsKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            }  else if (pro.netstat != null) {
                return new NetstatKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.ping != null) {
                return new PingKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.sms != null) {
                return new SmsKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.timeBasedBearer != null || pro.timeBasedBearerAggregate != null || pro.battery != null) {
                // Three different payloads (bearer, bearer aggregate and battery) all decode
                // through the same Tbm adapter, which must therefore tell them apart itself.
                return new TbmKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.timeBasedQuestionnaire != null) {
                return new EventQuestionnaireKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.videoStreaming != null) {
                return new VideoKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.voice != null) {
                return new VoiceKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else if (pro.web != null) {
                return new WebKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            }

            // ############## KPI PARTS #############
            else if (pro.survey != null) {
                // From here on, the part adapters take only the message; the light event id is not
                // passed to them.
                return new SurveyKpiPojoAdapter().generateKpiFromProtocolBuffer(pro);
            } else if (pro.ticketStatus != null) {
                return new TicketStatusPojoAdapter().generateKpiFromProtocolBuffer(pro);

            } else if (pro.ticketAnswerStatus != null) {
                return new TicketAnswerStatusPojoAdapter().generateKpiFromProtocolBuffer(pro);

            } else if (pro.ticketAnswer != null) {
                return new TicketMessagePojoAdapter().generateKpiFromProtocolBuffer(pro);
            } //Is Ticket ?
            else if (pro.ticket != null) {
                // Ticket status, answer status and answer are tested before the generic ticket
                // payload, so a message carrying a ticket together with one of them is decoded by
                // the more specific adapter.
                return new TicketKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            }
            //Is hands free
            else if (pro.handsFree != null) {
                return new HandsFreeKpiPojoAdapter().generateKpiFromProtocolBuffer(pro, lightEventKpiId);
            } else {
                // No known payload is set; this exception is caught just below, so unknown types
                // also yield null.
                throw new UnsupportedOperationException("Unsupported kpi type");
            }

        } catch (Exception e) {
            // The exception is neither logged nor rethrown; null is the only signal of any
            // decoding failure, matching the javadoc.
            return null;
        }

    }

    /**
     * Génère un kpi protocol buffer depuis une un pojo kpi
     *
     * @param kpi L'objet pojo kpi
     * @return L'objet generated generée, ou null pour un EQSnapshotKpi
     * @throws PojoAdapterException en cas d erreur de conversion
     */
    public Kpi generatePojoFromKpi(EQKpiInterface kpi) throws PojoAdapterException {
        // Any exception inside the chain, whether from an adapter or from the final
        // unsupported-type branch, leaves this method as a PojoAdapterException carrying the
        // original cause.
        try {
            // The first matching instanceof wins, so when one listed type extends another, the
            // subtype must be tested first. A null kpi matches no test, reaches the
            // unsupported-type branch and surfaces as a PojoAdapterException.
            if (kpi instanceof EQHttpKpi) {
                return new HttpKpiPojoAdapter().generateProtocolBufferFromKpi((EQHttpKpi) kpi);
            } else if (kpi instanceof EQFtpKpi) {
                return new FtpKpiPojoAdapter().generateProtocolBufferFromKpi((EQFtpKpi) kpi);
            } else if (kpi instanceof ShooterKpi) {
                // ShooterKpi and ScoringKpi are only encoded; the decoding chain above has no
                // branch producing them.
                return new ShooterKpiPojoAdapter().generateProtocolBufferFromKpi((ShooterKpi) kpi);
            } else if (kpi instanceof ScoringKpi) {
                return new ScoringKpiPojoAdapter().generateProtocolBufferFromKpi((ScoringKpi) kpi);
            } else if (kpi instanceof EQApplicationKpi) {
                return new ApplicationKpiPojoAdapter().generateProtocolBufferFromKpi((EQApplicationKpi) kpi);
            } else if (kpi instanceof EQApplicationStatisticsKpi) {
                return new ApplicationStatisticsKpiPojoAdapter().generateProtocolBufferFromKpi((EQApplicationStatisticsKpi) kpi);
            } else if (kpi instanceof EQBootKpi) {
                return new BootKpiPojoAdapter().generateProtocolBufferFromKpi((EQBootKpi) kpi);
            } else if (kpi instanceof EQComlinkKpi) {
                return new ComlinkKpiPojoAdapter().generateProtocolBufferFromKpi((EQComlinkKpi) kpi);
            } else if (kpi instanceof EQConnectionKpi) {
                return new ConnectionKpiPojoAdapter().generateProtocolBufferFromKpi((EQConnectionKpi) kpi);

            } else if (kpi instanceof EQCoverageKpi) {
                return new CoverageKpiPojoAdapter().generateProtocolBufferFromKpi((EQCoverageKpi) kpi);
            } else if (kpi instanceof EQDataAppKpi) {
                return new DataAppKpiPojoAdapter().generateProtocolBufferFromKpi((EQDataAppKpi) kpi);
            } else if (kpi instanceof EQIshoKpi) {
                return new IshoKpiPojoAdapter().generateProtocolBufferFromKpi((EQIshoKpi) kpi);
            } else if (kpi instanceof EQMailKpi) {
                return new MailKpiPojoAdapter().generateProtocolBufferFromKpi((EQMailKpi) kpi);
            } else if (kpi instanceof EQMmsKpi) {
                return new MmsKpiPojoAdapter().generateProtocolBufferFromKpi((EQMmsKpi) kpi);
            } else if (kpi instanceof EQNetstatKpi) {
                return new NetstatKpiPojoAdapter().generateProtocolBufferFromKpi((EQNetstatKpi) kpi);
            } else if (kpi instanceof EQPingKpi) {
                return new PingKpiPojoAdapter().generateProtocolBufferFromKpi((EQPingKpi) kpi);
            } else if (kpi instanceof EQSmsKpi) {
                return new SmsKpiPojoAdapter().generateProtocolBufferFromKpi((EQSmsKpi) kpi);
            } else if (kpi instanceof EQSnapshotKpi) {
                // Snapshot KPIs produce no message: null is returned without any exception, so
                // callers must treat null as a normal result here, unlike in the decoding method.
                return null;
            } else if (kpi instanceof EQTbmKpi) {
                return new TbmKpiPojoAdapter().generateProtocolBufferFromKpi((EQTbmKpi) kpi);
            } else if (kpi instanceof EventQuestionnaireKpi) {
                return new EventQuestionnaireKpiPojoAdapter().generateProtocolBufferFromKpi((EventQuestionnaireKpi) kpi);
            } else if (kpi instanceof EQVideoKpi) {
                return new VideoKpiPojoAdapter().generateProtocolBufferFromKpi((EQVideoKpi) kpi);
            } else if (kpi instanceof EQVoiceKpi) {
                return new VoiceKpiPojoAdapter().generateProtocolBufferFromKpi((EQVoiceKpi) kpi);
            } else if (kpi instanceof EQWebKpi) {
                return new WebKpiPojoAdapter().generateProtocolBufferFromKpi((EQWebKpi) kpi);
            }
            // ############### KPI PARTS #################
            else if(kpi instanceof EQSurveyKpi){
                return new SurveyKpiPojoAdapter().generateProtocolBufferFromKpi((EQSurveyKpi) kpi);
            }

            else if(kpi instanceof TicketStatusKpi){
                return new TicketStatusPojoAdapter().generateProtocolBufferFromKpi((TicketStatusKpi) kpi);
            }
            else if(kpi instanceof TicketAnswerStatusKpi){
                return new TicketAnswerStatusPojoAdapter().generateProtocolBufferFromKpi((TicketAnswerStatusKpi) kpi);
            }
            else if(kpi instanceof EQTicketMessageKpi){
                return new TicketMessagePojoAdapter().generateProtocolBufferFromKpi((EQTicketMessageKpi) kpi);
            }
            else if(kpi instanceof EQTicketKpi){
                // As in decoding, the ticket status, answer status and message types are tested
                // before the generic ticket type.
                return new TicketKpiPojoAdapter().generateProtocolBufferFromKpi((EQTicketKpi) kpi);
            }
            else if(kpi instanceof EQHandsFreeKpi){
                return new HandsFreeKpiPojoAdapter().generateProtocolBufferFromKpi((EQHandsFreeKpi) kpi);
            }

            else {
                // Unknown types and a null kpi arrive here and are wrapped by the catch below.
                throw new UnsupportedOperationException("Unsupported kpi type");
            }


        } catch (Exception e) {
            // The original exception is kept as the cause, so the underlying adapter failure stays
            // visible to callers.
            throw new PojoAdapterException("Exception during Pojo conversion",e);
        }
    }

    /**
     * An inner, non-static class, so each instance holds a reference to an enclosing factory; code
     * outside must create it through an instance, as in factory.new PojoAdapterException(...).
     * Inside generatePojoFromKpi, the current factory serves as that instance.
     */
    public class PojoAdapterException extends Exception{
        public PojoAdapterException(String msg,Throwable e){
            super(msg,e);
        }
    }
}
