package com.v3d.equalcore.internal.utils.logcat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.v3d.android.library.logger.EQLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the logcat output in a background thread and notifies the listeners
 * whose pattern matches a read line.
 */
public class LogcatMonitor
{
	/**
	 * This class represents a line of Log that has been read by LogcatMonitor
	 */
	public class LogLine
	{
		public long timestamp;
		public String line;

		public LogLine(long timestamp, String line)
		{
			this.timestamp = timestamp;
			this.line = line;
		}
	}
	
	/**
	 * Listeners keyed by the regular expression a line must match to be notified
	 */
	public Map<String, LogListener> listeners;
	
	public String tag;
	public boolean clearOnStart;
	public String buffer;
	public String[] filters;
	
	/**
	 * Logcat thread reader
	 */
	public LogReaderThread readerThread; 
	/**
	 * Permit to know if this module is running
	 */
	public volatile boolean running = false;
	
	/**
	 * Handler of message
	 */
	public Handler handler = new Handler()
	{
		// The handler belongs to the thread that constructed the monitor, which needs a Looper.
		// Listeners run on that thread.
		@Override
		public void handleMessage(Message msg)
		{
			if(listeners != null && msg.obj != null && msg.obj instanceof LogLine)
			{
				LogLine logLine = (LogLine)msg.obj;

				for(Map.Entry<String, LogListener> e : listeners.entrySet())
				{
					String key = e.getKey();
					LogListener value = e.getValue();
					
					// matches() needs the whole line to match. For example, "Foo" misses "D/Foo(
					// 12): x", but ".*Foo.*" hits it. Every listener whose pattern matches is
					// called.
					if(!TextUtils.isEmpty(key) && value != null && logLine.line.matches(key))
					{
						value.onLine(logLine.timestamp, logLine.line);
					}
				}
			}
			else
			{
				EQLog.w("V3D-EQ-LOG","[" + tag + "] error during procress for send message");
			}
		}
	};
	
	/**
	 * Constructor 
	 */
	public LogcatMonitor(Context context, String buffer , String[] filters, boolean clearOnStart)
	{
		this.tag = context.getClass().getSimpleName();
		EQLog.i("V3D-EQ-LOG","[" + this.tag + "] initialization");
		
		this.clearOnStart = clearOnStart;
		this.buffer = buffer;
		this.filters = filters;

		listeners = new HashMap<String, LogListener>();
	}


	/**
	 * This class permit to have a Thread that will read the Logcat output.<br/>
	 * 
	 */
	public class LogReaderThread extends Thread
	{
		public BufferedReader reader = null;
		public Process process;

		/**
		 * Thread's own interrupt is not called. The loop stops because running is cleared and the
		 * process and reader are closed, which ends the blocking read.
		 */
		@Override
		public void interrupt()
		{
			EQLog.v("V3D-EQ-LOG","[" + tag + "] interrupt");
			running = false;
			
			if(process != null){
				process.destroy();
				process = null;
			}
			
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (Exception e) {
					EQLog.w("V3D-EQ-LOG","[" + tag + "] Can't close reader, already closed ? (" + e + ")");
				}
			} 
		}

		@Override
		public void run()
		{
			try
			{
				if(clearOnStart)
				{
					// Clearing the buffer first means only lines logged after start are delivered.
					process = Runtime.getRuntime().exec(new String[] { "logcat", "-c", "-b", buffer});
				}

				List<String> list;
				
				list = new ArrayList<String>();
				
				list.add("logcat");
				list.add("-v");
				list.add("brief");
				list.add("-b");
				list.add(buffer);
				
				// Filters are passed to logcat as extra arguments after the buffer choice.
				for(String s : filters) 
				{
					list.add(s);
				}
						
				process = Runtime.getRuntime().exec(list.toArray(new String[list.size()]));
		
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
				String line = null;
				
				// running is checked again after readLine, because the read can block long after
				// stop was requested.
				while(running && (line = reader.readLine()) != null)
				{
					if(!running)
					{
						break;
					}
					if(line.length() == 0)
					{
						continue;
					}
					
					EQLog.i("V3D-EQ-LOG","[" + tag + "] " + line);
					// The timestamp is when this thread read the line, not the time stored in the
					// log entry.
					handler.sendMessage(handler.obtainMessage(1,new LogLine(System.currentTimeMillis(), line)));
				}
			}
			catch (IOException e)
			{
				EQLog.w("V3D-EQ-LOG","[" + tag + "] error reading log (" + e + ")");
				running = false;
				return;
			}
			finally
			{
				if(process != null){
					process.destroy();
					process = null;
				}
				
				if (reader != null)
				{
					try
					{
						reader.close();
						reader = null;
					}
					catch (Exception e)
					{
						EQLog.w("V3D-EQ-LOG","[" + tag + "] error closing stream, already closed ? (" + e + ")");
					}
				}
				
				EQLog.v("V3D-EQ-LOG","[" + tag + "] stopped");
			}
			running = false;
		}
	}

	/**
	 * Stop this monitor.
	 * Warning : this doesn't stop immediately.
	 */
	public void stop()
	{
		EQLog.v("V3D-EQ-LOG","[" + tag + "] stop");
		
		// Only a live thread is interrupted, and stop does not wait for it to end.
		if(this.readerThread != null  && this.readerThread.getState() != Thread.State.TERMINATED) 
		{
			this.readerThread.interrupt();
		}
	}

	/**
	 * Registers a listener notified for each line matching the given regular expression
	 * @param filterMessage regular expression a line must match
	 * @param logListener listener to notify
	 */
	public void addListener(String filterMessage, LogListener logListener)
	{
		// There is one listener per pattern, so adding the same pattern again replaces the earlier
		// listener.
		listeners.put(filterMessage, logListener);
	}

	/**
	 * Start the monitoring
	 */
	public void start()
	{
		EQLog.v("V3D-EQ-LOG","[" + tag + "] start");
		
		if(!this.running) 
		{
			// The earlier thread is interrupted so that its logcat process does not outlive the
			// replacement.
			if(this.readerThread != null)
			{
				this.readerThread.interrupt();
			}
			
			this.readerThread = new LogReaderThread();
			this.running = true;
			this.readerThread.start();
		}
		else
		{
			EQLog.i("V3D-EQ-LOG","[" + tag + "] Already running");
		}
	}
}
