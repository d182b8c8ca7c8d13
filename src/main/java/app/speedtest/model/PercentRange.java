/*
 * A pair of integer percentages that SampledSpeedTask reads as the sizes of its two cuts.
 */
package app.speedtest.model;

public class PercentRange extends RangeBase {
	public int minPercent;
	public int maxPercent;

	public PercentRange(int minPercent, int maxPercent) {
		this.minPercent = minPercent;
		this.maxPercent = maxPercent;
	}
}
