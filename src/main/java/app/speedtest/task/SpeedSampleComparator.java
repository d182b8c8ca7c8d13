/*
 * Orders samples by index 3 descending as floats, breaking ties by index 2 descending; fully equal
 * pairs compare as zero.
 */
package app.speedtest.task;

import java.util.Comparator;

public class SpeedSampleComparator implements Comparator<long[]> {
	@Override
	public int compare(long[] first, long[] second) {
		return (int)((float)first[3] == (float)second[3] ? Math.signum((float)second[2] - (float)first[2]) : Math.signum((float)second[3] - (float)first[3]));
	}
}
