package com.v3d.equalcore.internal.utils.logcat;

/**
 * Called on the thread that created the LogcatMonitor, once per matching line.
 */
public interface LogListener
{
	/**
	 * Notified when a logcat line matching the listener's pattern has been read
	 * @param receptionTime time the line was read, in milliseconds
	 * @param line the logcat line
	 */
	public abstract void onLine(long receptionTime, String line);
}
