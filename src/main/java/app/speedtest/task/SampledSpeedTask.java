/*
 * Runs a timed measurement loop in the background. Every 50 ms it asks the subclass to refresh
 * counters, filters the long[] samples through each range, averages index 3 of what remains, and
 * publishes a percentage and that speed. Ranges chain, each one trimming the previous range's
 * output. Subclasses decide through shouldRun whether to measure at all and supply updateCounters.
 * Cancellation, a stop request, time running out or exceeding the byte target ends the loop, and
 * cancelCalls then cancels the registered calls.
 */
package app.speedtest.task;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import app.speedtest.model.PercentRange;
import app.speedtest.model.RangeBase;

public abstract class SampledSpeedTask extends SpeedTestTask {
    public int currentStep = -1;
    public ArrayList<long[]> samples = null;
    public long bytesTransferred = 0;
    public int peakSpeed = -1;
    public int totalSpeed = 0;
    public List<RangeBase> ranges = null;
    public CopyOnWriteArrayList<Call> calls = new CopyOnWriteArrayList<>();
    public boolean filterEnabled = false;
    public boolean filterDisabled = false; // if true, peakSpeed keeps the highest value even when ranges are set

    public SampledSpeedTask(String httpsUrl, String httpUrl, boolean useHttps, int scale) {
        super(httpsUrl, httpUrl, useHttps);

        this.currentStep = 0;
        this.samples = new ArrayList<long[]>();
        this.bytesTransferred = 0;
        this.peakSpeed = 0;
        this.ranges = new ArrayList<RangeBase>();
    }

    public void cancelCalls() {
        // Iterates a snapshot of the copy-on-write list, so removing inside the loop is allowed.
        // Every call is removed, but only executed ones are cancelled.
        for(Call call : this.calls) {
            if (call != null && call.isExecuted()) {
                call.cancel();
            }
            this.calls.remove(call);
        }
    }

    @Override
    public Integer[] doInBackground(Long[] objects) {
        // Arguments in order are: timeout in ms, data size, stream count, scale, and the byte
        // count that ends the test early (0 or less ignores it).
        int timeout = objects[0].intValue();
        int dataSize = objects[1].intValue();
        int streamCount = objects[2].intValue();
        this.scale = objects[3].intValue();
        long finalSize = objects[4];

        long startTime = System.currentTimeMillis();
        long endTime = 0;

        if (this.listener != null) {
            this.listener.onStart();
        }

        if (this.shouldRun(streamCount, dataSize)) {
            int interval = 50;
            // A 10000 ms timeout gives at most 200 steps; the elapsed-time check can end the loop
            // sooner.
            int steps = timeout / interval;

            for (int i = 0; i < steps && endTime < timeout; i++) {
                if (this.isCancelled()) {
                    this.running = false;
                    cancelCalls();
                    return null;
                }

                // SpeedTestTask.onPostExecute reports this -1 through onError.
                if (this.stopRequested) {
                    this.running = false;
                    cancelCalls();
                    return new Integer[] { -1 };
                }

                endTime = (System.currentTimeMillis() - startTime);

                // Elapsed time is scaled: with scale 200 and timeout 10000, 2500 ms elapsed gives
                // 50.
                int timePercentage = (int)((long)this.scale * endTime / (long)timeout);

                int filePercentage = 0;
                if (finalSize > 0) {
                    filePercentage = (int)((long)this.scale * this.bytesTransferred / finalSize);
                    // Passing the byte target ends the loop before this step publishes anything.
                    if (this.bytesTransferred > finalSize) break;
                }

                // Progress follows whichever of time or bytes is further ahead.
                int percentage = Math.max(filePercentage, timePercentage);
                // Runs before the samples are read, so anything it updates counts in this step.
                this.updateCounters();

                int speed = 0;
                ArrayList<long[]> sample = this.samples;

                // each range keeps only the samples between its top and bottom cut
                for (RangeBase rangeBase : this.ranges) {
                    // Every range must be a PercentRange; any other RangeBase subtype fails this
                    // cast.
                    PercentRange percentRange = (PercentRange) rangeBase;
                    ConcurrentSkipListSet<long[]> maxRange,minRange;
                    maxRange = new ConcurrentSkipListSet<long[]>(new SpeedSampleComparator());
                    minRange = new ConcurrentSkipListSet<long[]>(new SpeedSampleComparator());

                    float minValue = Float.MIN_VALUE;
                    float maxValue = Float.MAX_VALUE;

                    if(sample != null && sample.size() > 0) {
                        int maxCount = sample.size();
                        int minCount = sample.size();

                        // minPercent sizes the high group and maxPercent the low group; 100 or
                        // more keeps the full sample count.
                        if(percentRange.minPercent < 100) {
                            maxCount = maxCount * percentRange.minPercent / 100;
                        }

                        if(percentRange.maxPercent < 100) {
                            minCount = minCount * percentRange.maxPercent / 100;
                        }

                        for (int j = 0; j < sample.size(); j++) {
                            float speedValue = sample.get(j)[3];

                            // Leading samples at 0 or below are skipped until one sample has
                            // entered a group.
                            if(speedValue > 0f || maxRange.size() != 0 || minRange.size() != 0) {
                                if(speedValue >= minValue) {
                                    // The comparator sorts fastest first, so pollLast drops the
                                    // slowest of the high group, and minValue then becomes that
                                    // group's slowest speed.
                                    if (maxRange.size() >= maxCount) {
                                        maxRange.pollLast();
                                    }
                                    maxRange.add(sample.get(j));
                                }
                                minValue = maxRange.last()[3];
                                if(minValue <= 0f) {
                                    minValue = Float.MIN_VALUE;
                                }

                                if(speedValue <= maxValue || minRange.size() < minCount) {
                                    // The low group fills unconditionally until it holds minCount
                                    // samples. After that, pollFirst drops its fastest sample to
                                    // make room for one that is no faster.
                                    if (minRange.size() >= minCount) {
                                        minRange.pollFirst();
                                    }
                                    minRange.add(sample.get(j));
                                }
                                maxValue = minRange.first()[3];
                                if(maxValue <= 0f) {
                                    maxValue = Float.MAX_VALUE;
                                }
                            }

                        }
                        if(maxRange.size() > 0) {
                            minValue = maxRange.last()[3];
                        }
                        if(minRange.size() > 0) {
                            maxValue = minRange.first()[3];
                        }

                        ArrayList<long[]> newSample = new ArrayList<long[]>();

                        for (int j = 0; j < sample.size(); j++) {
                            float speedValue = sample.get(j)[3];

                            // Keeps only samples strictly between the two groups. For example,
                            // speeds 1 to 10 in order with minPercent 20 and maxPercent 30 give
                            // groups {10,9} and {3,2,1}, so 4 to 8 remain and the speed is 6.
                            if(speedValue < minValue && speedValue > maxValue) {
                                newSample.add(sample.get(j));
                            }
                        }

                        sample = newSample;
                    } else {
                        // An empty input leaves sample null, so later ranges skip their work and
                        // the speed stays 0.
                        sample = null;
                    }

                }

                if (sample != null && sample.size() > 0) {
                    int rangeSize = sample.size();

                    long rangeSpeed = 0;

                    for (int j = sample.size() - 1; j >= 0; j--) {
                        long[] s = sample.get(j);
                        rangeSpeed += s[3];
                    }

                    // Integer mean of index 3 over the kept samples.
                    speed = (int)(rangeSpeed == 0 ? 0 : (rangeSpeed / rangeSize));
                }

                if (this.filterEnabled && !this.filterDisabled) {
                    this.peakSpeed = speed;
                } else {
                    this.peakSpeed = speed > this.peakSpeed ? speed : this.peakSpeed;
                }

                this.totalSpeed += speed;

                this.publishProgress(new Integer[] { percentage, speed });
                SystemClock.sleep((long)interval);
            }

            this.running = false;
            this.cancelCalls();

            // The final progress reports the full scale together with the peak speed.
            this.publishProgress(new Integer[] { this.scale, this.peakSpeed });
            // bytesTransferred is narrowed to int in the result.
            return new Integer[] { this.peakSpeed, (int)this.bytesTransferred };
        } else {
            return new Integer[] { -1 };
        }
    }

    public abstract boolean shouldRun(int streamCount, int dataSize);

    public abstract void updateCounters();

    public SampledSpeedTask addRange(RangeBase range) {
        this.ranges.add(range);
        // Adding any range makes peakSpeed follow the latest filtered value, unless filterDisabled
        // is set.
        this.filterEnabled = true;
        return this;
    }
}
