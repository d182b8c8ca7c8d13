/*
 * Empty base type for the ranges that a SampledSpeedTask holds.
 */
package app.speedtest.model;

public abstract class RangeBase {
}
