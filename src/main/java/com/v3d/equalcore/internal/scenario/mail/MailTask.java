package com.v3d.equalcore.internal.scenario.mail;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.scenario.step.MailStepConfig;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.base.EQMailKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.rawdata.EQMailRawData;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.pause.PauseHandler;
import com.v3d.equalcore.internal.utils.DeviceUtils;
import com.v3d.equalcore.internal.utils.FileUtils;
import com.v3d.equalcore.internal.utils.HttpUtils;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.TransportEvent;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.event.ConnectionListener;
import javax.mail.event.TransportListener;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail over SMTPS with the configured credentials and an optional random attachment. It
 * records login time, transfer time, bytes sent, and per-second throughput and ping samples. It is
 * passed as the session's authenticator.
 */
public class MailTask extends Authenticator implements Runnable
{
    //Save the context
    public final Context context;

    //Provider used to collect the kpi data
    public final ProviderService provider;

    public MailStepConfig config;

    public PauseHandler handler;

    //Transport
    public Transport transport;

    //Bytes sent at the last raw data sample
    public long lastBytes = 0;

    //Time of the last raw data sample
    public long lastTime = 0;

    //Save the kpi record
    public EQMailKpi kpi;

    //Timer collecting the raw data samples
    public Timer rawDataTimer;

    //Timer to end task
    public Timer timeoutTimer;

    //Abort flags
    public boolean aborted = false;
    /**
     * Set by abort(), from the timeout timer or the executor thread, and read after sendMail
     * returns to pick the end id.
     */
    public boolean timedOut = false;


    public MailTask(Context aContexte, PauseHandler pauseHandler, EQMailKpi kpi, MailStepConfig stepConfig, ProviderService kpiProvider) {

        EQLog.i("V3D-EQ-MAIL-SSM", "Start mail task");
        context = aContexte;
        handler = pauseHandler;
        config = stepConfig;
        provider = kpiProvider;
        this.kpi = kpi;

        //Set the server info for the kpi
        kpi.getMailKpiPart().setServer(config.getOutgoingServer());

        //Set the size
        kpi.getMailKpiPart().setSize(config.getAttachment());

        //Outgoing direction
        kpi.getMailKpiPart().setDirection(EQDirection.OUTGOING.getDataKey());


        // make sure MimeMultipart has the proper DataHandler objects.
        MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mc.addMailcap("text/html;; " + "x-java-content-handler=" + "com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; " + "x-java-content-handler=" + "com.sun.mail.handlers.text_xml");
        mc.addMailcap("text/plain;; " + "x-java-content-handler=" + "com.sun.mail.handlers.text_plain");
        mc.addMailcap("multipart/*;; " + "x-java-content-handler=" + "com.sun.mail.handlers.multipart_mixed");
        mc.addMailcap("message/rfc822;; " + "x-java-content-handler=" + "com.sun.mail.handlers.message_rfc822");
        // Setting the map needs the factory permission, or a shared class loader (checked by CommandMap).
        CommandMap.setDefaultCommandMap(mc);
    }

    //Set up the authentication process
    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        // The from address doubles as the login user name.
        return new PasswordAuthentication(config.getFrom(), config.getPassword());
    }

    //Run the task
    @Override
    public void run() {
        execute();
    }

    //Get the data bytes sent by this application
    private long getUidTraffic(){
        // Counts all bytes sent by this app's uid, so any other traffic from the app in the same
        // period, the ping requests included, adds to the figures.
        return DeviceUtils.getTxBytes(android.os.Process.myUid());
    }

    private void sendMail() throws AddressException, MessagingException, IOException {
        EQLog.v("V3D-EQ-MAIL-SSM", "Start to send the mail");

        // SMTP session properties
        Properties props = new Properties();
        props.put("mail.smtp.host", config.getOutgoingServer());
        props.put("mail.smtp.port", config.getPort());
        // STARTTLS plus an SSL socket factory on the same port with fallback off: the connection
        // is TLS from the first byte and never drops to plain.
        props.put("mail.smtp.starttls.enable","true");

        props.put("mail.smtp.auth", "true");

        props.put("mail.smtp.socketFactory.port", config.getPort());
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");

        // Get session
        Session session = Session.getInstance(props, this);

        EQLog.d("V3D-EQ-MAIL-SSM", StringUtils.newStringBuilder("Port used: ").append(config.getPort()).toString());
        EQLog.d("V3D-EQ-MAIL-SSM", "server used: "+ config.getOutgoingServer());
        EQLog.d("V3D-EQ-MAIL-SSM", "user used: "+ config.getFrom());
        EQLog.d("V3D-EQ-MAIL-SSM", "pass used: ****");
        EQLog.d("V3D-EQ-MAIL-SSM", "destinataire used: "+ config.getTo());
        EQLog.d("V3D-EQ-MAIL-SSM", "body used: "+config.getContent());

        // Target of the per-second ping samples taken while the mail is being sent.
        URL url = new URL("http://www.google.com");

        // Create a new message
        MimeMessage msg = new MimeMessage(session);
        // Errors while building the message are rethrown as AddressException, so execute records
        // them with end id 2 rather than 3.
        try
        {
            //SET FROM & TO
            String fromStr = new InternetAddress(config.getFrom()).toString();
            msg.setHeader("From", fromStr);
            InternetAddress to[] = new InternetAddress[] {new InternetAddress(config.getTo())};
            msg.setRecipients(Message.RecipientType.TO,to);

            // Subject
            msg.setSubject(config.getSubject());

            // Date
            msg.setSentDate(new Date());

            // Create a multipart body
            MimeMultipart multipart = new MimeMultipart();

            // Create a new body part
            MimeBodyPart bodyPart = new MimeBodyPart();
            bodyPart.setText(config.getContent());
            multipart.addBodyPart(bodyPart);

            //Check for attachment
            if (config.getAttachment()>0) {
                // The file size is config.getAttachment(), the same value already stored as the
                // KPI size; zero or less sends the body only.
                File randomFile = FileUtils.createRandomFile(context,config.getAttachment());

                // Create a new body part
                MimeBodyPart attachedPart = new MimeBodyPart();
                //Put random file on the mail
                //add a source of data whose getContentType() method
                //provides the desired type of data
                FileDataSource fileDs = new FileDataSource(randomFile) {
                    @Override
                    public String getContentType() {
                        return "application/octet-stream";
                    }
                };


                attachedPart.setDataHandler(new DataHandler(fileDs));
                attachedPart.setFileName(fileDs.getName());
                multipart.addBodyPart(attachedPart);
            }


            // Add parts to message
            msg.setContent(multipart);
        }catch (AddressException e) {
            throw(e);
        }catch (MessagingException me){
            throw(new AddressException(me.getMessage()));
        }

        //Setup the server hosting the email
        URLName urlName = new URLName("smtps",null,-1,null,null,null);

        // The session picks the transport provider of the protocol; an unknown or non-transport
        // provider gives NoSuchProviderException.
        Transport t = session.getTransport(urlName);
        // Kept in a field so abort() can reach the connection from another thread.
        transport = t;

        //Set the connection behaviour
        ConnectionListener connectionListener = new ConnectionListener() {
            public void closed(ConnectionEvent e) {
                EQLog.i("V3D-EQ-MAIL-SSM", "Connection closed");
            }
            public void disconnected(ConnectionEvent e) {
                EQLog.i("V3D-EQ-MAIL-SSM", "Connection disconnected");
            }
            public void opened(ConnectionEvent e) {
                EQLog.i("V3D-EQ-MAIL-SSM", "Connection opened");
            }};
        t.addConnectionListener(connectionListener);
        TransportListener transportListener = new TransportListener() {
            public void messageDelivered(TransportEvent e) {
                EQLog.i("V3D-EQ-MAIL-SSM", "Message delivered");
            }

            public void messageNotDelivered(TransportEvent e) {
                EQLog.i("V3D-EQ-MAIL-SSM", "Message not delivered");
            }

            public void messagePartiallyDelivered(TransportEvent e) {
                EQLog.i("V3D-EQ-MAIL-SSM", "Message partially delivered");
            }
        };
        transport.addTransportListener(transportListener);

        long connectionStartTime = -1;
        long sendStartTime = -1;
        long volumeStartTime = -1;

        // A failed connect is rethrown as AddressException and ends with end id 2. Login time is
        // recorded even when the connect fails.
        try {
            //Collect the time taken to establish the connection
            connectionStartTime = System.currentTimeMillis();

            //Connect to the server
            transport.connect(config.getOutgoingServer(), config.getPort(), config.getFrom(), config.getPassword());
        } catch ( MessagingException e) {
            EQLog.d("V3D-EQ-MAIL-SSM", e, "");
            throw(new AddressException(e.getMessage()));
        }
        finally {
            kpi.getMailKpiPart().setLoginAccessTime(System.currentTimeMillis() - connectionStartTime);
        }

        try {

            //Measure the time and bytes taken to send the mail
            sendStartTime = System.currentTimeMillis();

            // Baseline for the volume; the same counter is read again in the finally block.
            volumeStartTime = getUidTraffic();

            startRawDataTimer(url);

            //Send the mail
            boolean connected;
            // The connection can be lost between connect and here, for instance through abort();
            // that case is reported as end id 2.
            synchronized (transport) {
                connected = transport.isConnected();
            }
            if (!connected)
                throw(new AddressException("SMTP Transport connection failed"));
            // abort() may call transport.close() from another thread while this call is still running.
            transport.sendMessage(msg,msg.getAllRecipients());

            stopRawDataTimer();

        } catch (MessagingException e) {
            EQLog.d("V3D-EQ-MAIL-SSM", e, "");
            throw(e);
        }
        finally {

            // Recorded on failure too, so a failed send still reports its partial time and bytes.
            kpi.getMailKpiPart().setDataTransferTime(System.currentTimeMillis() - sendStartTime);

            long vtime = getUidTraffic();

            //Manage the bytes sent
            kpi.getMailKpiPart().setVolume(vtime - volumeStartTime);

            // Repeats the stop because the one in the try block is skipped when the send throws.
            // Timer.cancel may be called more than once.
            stopRawDataTimer();

            try {
                // Errors here are only logged so they never replace the outcome of the send.
                transport.close();
            } catch (MessagingException em) {
                EQLog.d("V3D-EQ-MAIL-SSM", em, "");
            }
        }
    }

    //Stop and clean the raw data timer
    private void stopRawDataTimer(){

        EQLog.v("V3D-EQ-MAIL-SSM", "Stop rawdata collect");
        // A cancelled Timer cannot be reused; startRawDataTimer always makes a new one.
        if (rawDataTimer != null)
            rawDataTimer.cancel();
    }

    //Stop and clean the timer for this test (called during finish)
    private void stopTimeoutTimer(){

        EQLog.v("V3D-EQ-MAIL-SSM", "Stop timeout timer");
        if (timeoutTimer != null)
            timeoutTimer.cancel();
    }


    //Global finish test
    private void finish() {

        EQLog.v("V3D-EQ-MAIL-SSM", "Test is finished");

        //RTT
        computeRtt();

        //Throughput
        computeThroughput();

        //Cleanup
        KpiCollector.getInstance().recordEndKpis(kpi,provider);

        //report result of the test and create the result
        handler.scheduleTick();
    }

    //Run the mail task
    public void execute()  {

        EQLog.v("V3D-EQ-MAIL-SSM", "Start process");
        // Defaults to 1. Failures set 2 for address and I/O errors or 3 for other messaging
        // errors. Afterwards, abort sets 5 and timeout sets 4, overriding either.
        kpi.getMailKpiPart().setEndId(1);

        // Started before connecting, so the timeout covers login as well as sending.
        startTimeoutTimer(config.getTimeout());

        try  {
            sendMail();
        } catch (AddressException e) {
            EQLog.d("V3D-EQ-MAIL-SSM", e, "Could not send email: CAF");
            kpi.getMailKpiPart().setEndId(2);
            kpi.getMailKpiPart().setTerminaisonCode(e.getMessage());
        } catch (MessagingException e) {
            EQLog.d("V3D-EQ-MAIL-SSM", e, "Could not send email: DROP");
            kpi.getMailKpiPart().setEndId(3);
            kpi.getMailKpiPart().setTerminaisonCode(e.getMessage());
        }  catch (IOException e) {
            EQLog.d("V3D-EQ-MAIL-SSM", e, "Could not send email: CAF");
            kpi.getMailKpiPart().setEndId(2);
            kpi.getMailKpiPart().setTerminaisonCode(e.getMessage());
        } finally {
            //Stop the timer
            stopRawDataTimer();
        }

        // Cancelled only after sendMail returns, so a timeout during the send has already set
        // timedOut and called abort.
        stopTimeoutTimer();

        //Set test duration
        kpi.getMailKpiPart().setSessionTime(System.currentTimeMillis() - kpi.getSessionId());

        //Stop listening
        provider.stopCollecting(kpi.getNetworkInfos());

        // Abort wins over timeout, and both clear any termination code left by a failure.
        if (aborted) {
            kpi.getMailKpiPart().setEndId(5);
            kpi.getMailKpiPart().setTerminaisonCode("");
        }

        else if (timedOut) {
            kpi.getMailKpiPart().setEndId(4);
            kpi.getMailKpiPart().setTerminaisonCode("");
        }

        //Finish the test
        finish();

    }


    /**
     * Cause 1 means timeout; any other value means abort. If transport is still null because the
     * send has not reached provider setup, only the flag is set.
     */
    public void abort(int rstCause, String reason)
    {
        EQLog.v("V3D-EQ-MAIL-SSM", "abort session ("+reason+")");
        if (rstCause == 1)
            timedOut = true;
        else
            aborted = true;

        // Finish connection
        if (transport != null) {
            try  {
                transport.close();
            }  catch (MessagingException e) {
                EQLog.d("V3D-EQ-MAIL-SSM", e, "");
            }
        }
    }


    //Throughput
    public void computeThroughput()
    {
        //Set max & min troughput
        double maxTheorique = 0.0;
        double minTheorique = 0.0;

        long maxBytesTransfered = 0;
        long minBytesTransfered = 0;

        long maxActivityTime = 0;
        long minActivityTime = 0;

        long bytes = kpi.getMailKpiPart().getVolume().intValue();
        long time = kpi.getMailKpiPart().getDataTransferTime();

        //Set the theorique throuput if data exists
        if (kpi.getRawData()!= null && kpi.getRawData().size() > 0)
        {
            Iterator<EQRawDataBase> itr = kpi.getRawData().iterator();
            while (itr.hasNext())
            {
                //get the raw data
                EQMailRawData rawData = (EQMailRawData) itr.next();

                //Get the thorique throuput
                double theo = rawData.getThroughput();

                //Get the max data
                if ((maxTheorique == 0) || (theo > 0 && maxTheorique < theo))
                {
                    maxTheorique = theo;
                    maxBytesTransfered = rawData.getBytesTransfered();
                    maxActivityTime = rawData.getActivityTime();
                }

                //Get the min data
                if ((minTheorique == 0) || (theo > 0 && minTheorique > theo))
                {
                    minTheorique = theo;
                    minBytesTransfered = rawData.getBytesTransfered();
                    minActivityTime = rawData.getActivityTime();

                }
            }
        }

        //In case of error
        if ((maxBytesTransfered == 0) || (maxActivityTime == 0))
        {
            maxBytesTransfered = bytes;
            maxActivityTime = time;
        }

        //In case of error
        if ((minBytesTransfered == 0) || (minActivityTime == 0))
        {
            minBytesTransfered = bytes;
            minActivityTime = time;
        }

        kpi.getMailKpiPart().setMaxTroughput((float) NumberFormatUtils.computeBitrateValue(maxBytesTransfered, maxActivityTime));
        kpi.getMailKpiPart().setMinThroughput((float) NumberFormatUtils.computeBitrateValue(minBytesTransfered, minActivityTime));
        kpi.getMailKpiPart().setAverageThroughput((float) NumberFormatUtils.computeBitrateValue(bytes, time));
    }


    //Start the timeout timer for this test
    private void startTimeoutTimer(int timeout){

        //Stop the old timer
        EQLog.v("V3D-EQ-MAIL-SSM", "Start timeout timer");
        if (timeoutTimer != null)
            timeoutTimer.cancel();

        //Configure the new timer according to the new timeout
        timeoutTimer = new Timer(StringUtils.toName(StringUtils.newStringBuilder("TIMER_MailTask_StartTimeout_")));
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                EQLog.v("V3D-EQ-MAIL-SSM", "Time's up!");
                abort(1,"");
            }
        }, (timeout * 1000));
    }

    //Start the raw data collect task
    private void startRawDataTimer(URL urlToPing){
        EQLog.v("V3D-EQ-MAIL-SSM", "Start rawdata collect");
        if (rawDataTimer != null)
            rawDataTimer.cancel();
        // A daemon timer, so sampling never keeps the process alive; the timeout timer is not a
        // daemon.
        rawDataTimer = new Timer(StringUtils.toName(StringUtils.newStringBuilder("TIMER_MailTask_StartRawDataTask_")), true);

        //Start time
        lastTime = System.currentTimeMillis();
        lastBytes = getUidTraffic();
        // First run after 1 s, then 1 s after each previous run. A slow ping stretches the
        // interval, but each sample measures its own time.
        rawDataTimer.schedule(new PingTask(urlToPing), 1000, 1000);
    }


    //Do the ping test
    public class PingTask extends TimerTask
    {
        //Url to use for the ping
        public URL url;

        //Constructor
        public PingTask(URL url)
        {
            this.url = url;
        }

        //Run the ping test
        @Override
        public void run() {

            //Get the new sent bytes
            long recu = getUidTraffic();

            //Start time
            long actualNow = System.currentTimeMillis();

            //Compute the bytes for this sample
            long bytes = recu - lastBytes;

            //Calculates the throughput
            long time = actualNow - lastTime;

            //save the bytes & time for the next test
            lastBytes = recu;
            lastTime = actualNow;

            //Save the raw data
            EQMailRawData rawData = new EQMailRawData(actualNow, 0L, bytes, time);

            //Log the sample
            EQLog.d("V3D-EQ-MAIL-SSM", "Bytes: " + bytes +", time: " + time +", th: " + rawData.getThroughput());

            // -1 marks a failed ping. A ping can block for up to 30 s, delaying the next sample.
            long durationPing = 0;
            try {
                //Ping the url
                int timeOut30Secondes = 30000;
                durationPing = HttpUtils.pingUrl(url, timeOut30Secondes);

            } catch (IOException e) {
                EQLog.w("V3D-EQ-MAIL-SSM", e, "Error during the ping process (IOException)");
                durationPing = -1;
            }

            //Synchronized on the kpi while adding the raw data
            synchronized (kpi) {

                //Save the ping
                rawData.setRttSize(durationPing);

                //Add the raw data to the kpi
                kpi.addRawData(rawData);
            }
        }
    }

    /**
     * The average includes every sample; a min or max left at zero falls back to the average. For
     * RTTs 120, 80, 100: min 80, max 120, average 100.
     */
    public void computeRtt()
    {
        //Set max & min RTT
        long maxRtt = 0;
        long minRtt = 0;

        long averageRtt = 0;

        //Compute the RTT if raw data exists
        if (kpi.getRawData() != null && kpi.getRawData().size() > 0)
        {
            //Calculate the average
            long rttTotal = 0;
            Iterator<EQRawDataBase> itr = kpi.getRawData().iterator();
            while (itr.hasNext())
            {
                //get the raw data
                EQMailRawData rawData = (EQMailRawData) itr.next();

                //Get the round trip time
                long rtt = rawData.getRttSize();

                rttTotal = rttTotal + rtt;

                //Get the min data
                if ((minRtt == 0) || ((rtt > 0) && (minRtt > rtt)))
                    minRtt = rtt;

                //Get the max data
                if ((maxRtt == 0) || ((rtt > 0) && (maxRtt < rtt)))
                    maxRtt = rtt;
            }

            // Integer division truncates: 100 and 101 average to 100.
            averageRtt = rttTotal/kpi.getRawData().size();
        }

        //In case of error
        if (minRtt== 0)
            minRtt = averageRtt;

        //In case of error
        if (maxRtt == 0)
            maxRtt = averageRtt;

        kpi.getMailKpiPart().setMaxRTT(maxRtt);
        kpi.getMailKpiPart().setMinRTT(minRtt);
        kpi.getMailKpiPart().setAverageRTT(averageRtt);
    }

}
