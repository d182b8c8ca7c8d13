/*
 * Measures network reachability during a voice session by pinging a URL at a fixed delay and
 * keeping one PingValue per attempt. start stores the URL, delay and timeout, sets running and
 * schedules the first PingTask. Each PingTask schedules its successor before it pings, so the
 * chain goes on until stop clears running and shuts the executor down. Tasks append to pingValues
 * while holding that list's lock, and every query method takes the same lock, so other threads can
 * read counts and averages while pinging continues. Results stay in the list after stop.
 */
package com.v3d.equalcore.internal.provider.impl.voice;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.HttpUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VoicePingMonitor {
    /**
 * The Class PingValue.
 */
public class PingValue{
        
        /** The timestamp. */
        public long timestamp;
        
        /** The value. */
        public long value = -1;
        
        /** The cancel. */
        public boolean cancelled = false;

        public boolean success = false;

        /** The failed. */
        public boolean failed = false;
  		
  		/** The timeout. */
 		public boolean timedOut = false;
        
        /**
         * Instantiates a new ping value.
         *
         */
        public PingValue() {

		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "PingValue [timestamp=" + timestamp + ", value=" + value + ", cancel=" + cancelled + ", success=" + success + ", hasFailed=" + failed + ", timeout="+  timedOut + "]";
		}
    }

    /**
     * The Class PingTimeComparator.
     */
    public class PingTimeComparator implements Comparator<PingValue> {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
    	public int compare(PingValue result1, PingValue result2) {
    		// Compares rather than subtracting, so timestamps far apart cannot overflow the int
    		// result; the order is ascending.
    		if(result1.timestamp < result2.timestamp){
    			return -1;
    		}
    		else if(result1.timestamp > result2.timestamp){
    			return 1;
    		}
    		else{
    			return 0;
    		}

		}
	}

    /**
     * The Class PingTask.
     */
    public class PingTask implements Runnable{

    	/* (non-Javadoc)
    	 * @see java.lang.Runnable#run()
    	 */
    	public void run() {
    		Thread.currentThread().setName("SCHEDULER_VoicePingTask_" + System.currentTimeMillis());
			EQLog.i(TAG, "Start ping ("+running+", " + executor.isShutdown() + ")");
			// Checked on every run, so a task that fires after stop neither pings nor reschedules.
			if(running && !executor.isShutdown()){
				// The next attempt is scheduled before this ping runs. Attempts therefore start
				// about pingDelay ms apart whatever a ping's length, and a slow ping can overlap
				// the next one.
				executor.schedule(new PingTask(), pingDelay, TimeUnit.MILLISECONDS);

				EQLog.i(TAG, "Start ping : " + pingUrl + System.currentTimeMillis());
				PingValue value = new PingValue();

				EQTechnologyKpiPart techFromProvider = new EQTechnologyKpiPart();
				EQRadioKpiPart radioKpiPart = new EQRadioKpiPart();

				// The provider fills both parts with the current data state and bearer, which
				// decide below whether this attempt pings at all.
				provider.fillKpi(techFromProvider);
				provider.fillKpi(radioKpiPart);

				// Pings only when data is connected on a 3G or 4G bearer. Any other case, for
				// example a 2G bearer or disconnected data, records a cancelled attempt instead.
				if(radioKpiPart.getDataState() == EQDataStatus.CONNECTED && (techFromProvider.getTechnologyBearer().getGeneration() == EQNetworkGeneration.NORM_3G || techFromProvider.getTechnologyBearer().getGeneration() == EQNetworkGeneration.NORM_4G)) {
					value.timestamp = System.currentTimeMillis();
					try {
						value.value = HttpUtils.pingUrl(pingUrl, timeout);
						value.success = true;
					} catch (IOException e) {
						// SocketTimeoutException is a subclass of IOException, so it is tested
						// first to tell timeouts apart from other failures.
						if (e instanceof SocketTimeoutException){
							EQLog.w(TAG, "Error during the ping process (SocketTimeoutException) " + e);
							value.timedOut = true;
						}else {
							EQLog.w(TAG, "Error during the ping process (IOException) " + e);
							value.failed = true;
						}
					}

					EQLog.d(TAG, "" + value);
				}else{
					EQLog.d(TAG, "ping cancelled DataState: " + radioKpiPart.getDataState() + ", Current techno: " + techFromProvider.getTechnologyBearer().getNorm());
					value.cancelled = true;
				}

				// Every attempt that passed the running check is added, cancelled or not, so the
				// list size counts all of them.
				synchronized (pingValues) {
					pingValues.add(value);
				}
			}
    	}
    }
    
    /** The TAG. */
    private final static String TAG = "V3D-EQ-VOICE-SLM";
	
	/** The executor service. */
	public ScheduledExecutorService executor;
	
	/** The current provider. */
	public final ProviderService provider;

	/** The ping URL. */
	public URL pingUrl;

	/** The ping delay. */
	public int pingDelay;

	public int timeout;
	
	/** List of the ping values. */
	public List<PingValue> pingValues = new ArrayList<PingValue>();
	
	public boolean running = false;

	public VoicePingMonitor(ProviderService pProvider){
		provider = pProvider;
	}
	
	/**
	 * Start the monitor.
	 *
	 * @param pingUrl the ping url
	 * @param pingDelay the ping delay
	 * @param timeout the ping timeout
	 */
	public void start(URL pingUrl, int pingDelay, int timeout){
		this.pingUrl = pingUrl;
		this.pingDelay = pingDelay;
		this.timeout = timeout;
		running = true;
		// The 20 core threads let overlapping pings run in parallel. A rejected task is not
		// dropped: the handler blocks on the queue's put until there is room, and an interrupt
		// while waiting leaves that task unqueued.
		executor = new ScheduledThreadPoolExecutor(20, new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
				EQLog.d(TAG, "Thread Execution rejected, try to queue the runnable...");

				try {
					executor.getQueue().put(runnable);
				} catch (InterruptedException e) {
					EQLog.v(TAG, "Failed to queue runnable from executor");
				}
			}
		});
		// The first ping runs one delay after start, not at once.
		executor.schedule(new PingTask(), this.pingDelay, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Checks whether any ping succeeded.
	 *
	 * @return true, if at least one ping succeeded
	 */
	public boolean hasSuccess(){
		synchronized (pingValues) {
			for (PingValue value : pingValues) {
				if(value.success)
					return true;
			}	
			return false;
		}
	}

	
	/**
	 * Checks whether the two most recent pings both failed or timed out.
	 *
	 * @return true, if both failed or timed out
	 */
	public boolean hasRecentFailures(){
		synchronized (pingValues) {
			if(pingValues.size() > 1){
		        // Sorting reorders the shared list in place by timestamp. Cancelled attempts have
		        // timestamp 0 and sort first, so the last two entries are the two most recent
		        // measured attempts whenever at least two were measured.
		        Collections.sort(pingValues, new PingTimeComparator());
		        int i = 0;
		        for (PingValue value : pingValues) {
		        	EQLog.i(TAG, "Ping["+ i++ + "] " + value);
				}
		        // Example: sorted [success, timedOut, failed] gives true; [failed, success] gives
		        // false because the newest succeeded.
		        return (pingValues.get(pingValues.size()-1).failed || pingValues.get(pingValues.size()-1).timedOut) && (pingValues.get(pingValues.size()-2).failed || pingValues.get(pingValues.size()-2).timedOut);
			}
			return false;
		}
	}
	
	/**
	 * Count the number of cancelled pings.
	 *
	 * @return the number
	 */
	public int countCancelled(){
		int cancelled = 0;
		synchronized (pingValues) {
			for (PingValue value : pingValues) {
				if(value.cancelled)
					cancelled++;
			}
		}
		return cancelled;
	}

	/**
	 * Count the number of failed pings.
	 *
	 * @return the number
	 */
	public int countFailed(){
		int failed = 0;
		synchronized (pingValues) {
			for (PingValue value : pingValues) {
				if(value.failed)
					failed++;
			}
		}
		return failed;
	}

	public int getPingCount(){
		synchronized (pingValues) {
		    return pingValues.size();
		}
	}

/**
 * Count the number of timed out pings.
 *
 * @return the number
 */
	public int countTimedOut(){
		int timeout = 0;
		synchronized (pingValues) {
			for (PingValue value : pingValues){
				if(value.timedOut)
					timeout++;
			}
		}
		return timeout;
	}
	
	/**
	 * Sent is the list size, so it includes cancelled attempts and can exceed received plus lost.
	 * Example: 3 successes, 1 failure and 1 cancel give sent 5, received 3, lost 1.
	 */
	public int getSentCount(){
		return getPingCount();
	}

	public int getReceivedCount(){
		int received = 0;
		synchronized (pingValues) {
			for (PingValue value : pingValues){
				if(value.success)
					received++;
			}
		}
		return received;
	}

	public int getLostCount(){
		// Each attempt sets at most one of failed and timedOut, so the sum counts no attempt
		// twice.
		return countFailed() + countTimedOut();
	}

	/** Mean time in ms of the successful pings, or -1 without any. */
	public long getAverageTime(){
		long total = 0;
		int n = 0;
		synchronized (pingValues) {
			for (PingValue value : pingValues){
				if(value.success) {
					total += value.value;
					n++;
				}
			}
		}
		// Integer division truncates: successes of 100 and 151 give 125.
		return n > 0 ? total / n : -1;
	}

	/**
	 * Stop.
	 */
	public void stop(){
		// executor is null until start runs, so stop before start does nothing.
		if(executor != null) {
			EQLog.i(TAG, "stop (" + running + ", " + executor.isShutdown() + ")");
			// running is cleared before shutdownNow so a task already executing skips
			// rescheduling. shutdownNow also drops queued tasks and interrupts running ones.
			running = false;
			executor.shutdownNow();
			EQLog.i(TAG, "stop (" + running + ", " + executor.isShutdown() + ")");
		}
	}
}
