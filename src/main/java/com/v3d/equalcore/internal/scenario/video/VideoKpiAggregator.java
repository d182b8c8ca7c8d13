/*
 * Collects the timestamps, received-byte counters and per-phase raw samples of one video session,
 * then turns them into an EQVideoKpiPart. Callers record phase boundaries through the setters
 * while the session runs, append samples with addVideoRawData and addRawData, and call fillKpiPart
 * at the end. Every time field uses zero to mean not set, and fillKpiPart skips any derived value
 * whose inputs are still zero. videoRawDataList drives the duration and volume totals, while
 * rawDataList drives the RTT averages and the min/max statistics. The two byte counters are diffed
 * by getVolume to give the session volume.
 */
package com.v3d.equalcore.internal.scenario.video;

import android.net.TrafficStats;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.part.EQPercentile;
import com.v3d.equalcore.internal.kpi.part.EQVideoKpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.EQVideoRawData;
import com.v3d.equalcore.internal.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoKpiAggregator {
   public long sessionStartTime;
   public long sessionEndTime;
   public long accessStartTime;
   public long firstAccessTime;
   public long reproductionStartTime;
   public long reproductionEndTime;
   public long activityStartTime;
   public long activityEndTime;
   public long pauseStartTime;
   /**
    * Total milliseconds spent paused, increased by accumulateActivityTime each time an open pause
    * is closed.
    */
   public long pausedDuration;
   /**
    * Received-byte counters at session start and end; -1 means no counter could be read.
    */
   public long rxStartBytes;
   public long rxEndBytes;
   /**
    * Counts the countReproduction calls made after a positive reproduction start time was stored.
    */
   public int reproductionCount;
   /**
    * Ordered phase entries; fillKpiPart treats the first one as the initial buffering phase.
    */
   public List<EQVideoRawData> videoRawDataList;
   public EQPercentile reproductionPercentile;
   public EQPercentile bufferingPercentile;
   /**
    * Samples for RTT and throughput statistics; fillKpiPart casts each one to EQVideoRawData, so
    * any other subtype added here fails there with a ClassCastException.
    */
   public List<EQRawDataBase> rawDataList;

   public VideoKpiAggregator() {
      this.rxStartBytes = -1L;
      this.rxEndBytes = -1L;
      this.reproductionCount = 0;
      this.videoRawDataList = new ArrayList<>();
      this.reproductionPercentile = new EQPercentile();
      this.bufferingPercentile = new EQPercentile();
      this.rawDataList = new ArrayList<>();
   }

   /**
    * Writes session totals and statistics into the given part and returns that same part. Values
    * whose inputs are unset (zero times, fewer than three samples, no RTT readings) are not
    * written, so the part keeps whatever it held for them before.
    */
   public EQVideoKpiPart fillKpiPart(EQVideoKpiPart part) {
      Long initBufferingTime = 0L;
      long reproductionVolume = 0L;
      long reproductionDuration = 0L;
      long bufferingVolume = 0L;
      long rebufferingTime = 0L;
      int bufferingCount = 0;

      // The first raw data is expected to be the initial buffering phase
      for(int index = 0; index < this.videoRawDataList.size(); ++index) {
         EQVideoRawData rawData = this.videoRawDataList.get(index);
         // Example: entries buffering 800 ms, play 5000 ms, buffering 300 ms, play 2000 ms give
         // initial buffering 800, one rebuffering of 300, buffering activity 1100 and reproduction
         // 7000 ms. If the first entry is not buffering, it is logged and left out of every total.
         if (index == 0) {
            if (rawData.isBuffering()) {
               initBufferingTime = rawData.getDuration();
               bufferingVolume += rawData.getBytesTransfered();
            } else {
               EQLog.e("ACME-EQ-VIDEO-SSM", "First raw data is not buffering. Weird Oo");
            }
         } else if (rawData.isBuffering()) {
            ++bufferingCount;
            rebufferingTime += rawData.getDuration();
            bufferingVolume += rawData.getBytesTransfered();
         } else {
            reproductionDuration += rawData.getDuration();
            reproductionVolume += rawData.getBytesTransfered();
         }
      }

      part.setBufferingCount(bufferingCount);
      part.setInitBufferingTime(initBufferingTime);
      part.setActivityTimeBuffering(initBufferingTime + rebufferingTime);
      part.setRebufferingTime(rebufferingTime);
      part.setVolumeBuffering(bufferingVolume);
      part.setActivityTimeReproduction(reproductionDuration);
      part.setVolumeReproduction(reproductionVolume);
      // Second pass, over rawDataList: for each phase it counts samples, sums RTTs and tracks the
      // extremes.
      int bufferingRttCount = 0;
      int bufferingRttSum = 0;
      int reproductionSampleCount = 0;
      int bufferingSampleCount = 0;
      int reproductionRttSum = 0;
      long minReproductionRtt = 0L;
      int reproductionRttCount = 0;
      long minBufferingRtt = 0L;
      long minReproductionVolume = 0L;
      long maxReproductionVolume = 0L;
      long minReproductionDuration = 0L;
      long maxReproductionDuration = 0L;
      long maxReproductionRtt = 0L;
      long minBufferingVolume = 0L;
      long maxBufferingVolume = 0L;
      long minBufferingDuration = 0L;
      long maxBufferingDuration = 0L;
      long maxBufferingRtt = 0L;
      double maxReproductionThroughput = 0.0D;
      double maxBufferingThroughput = 0.0D;
      double minReproductionThroughput = 0.0D;
      double minBufferingThroughput = 0.0D;

      for(EQRawDataBase rawDataBase : this.rawDataList) {
         EQVideoRawData rawData = (EQVideoRawData)rawDataBase;
         if (rawData.isBuffering()) {
            ++bufferingSampleCount;
            // A minimum or maximum of zero counts as unset, so the next sample replaces it
            // whatever its latency; after that, only a positive latency that beats it does.
            if (minBufferingRtt == 0L || rawData.getLatency() > 0L && minBufferingRtt > rawData.getLatency()) {
               minBufferingRtt = rawData.getLatency();
            }

            if (maxBufferingRtt == 0L || rawData.getLatency() > 0L && maxBufferingRtt < rawData.getLatency()) {
               maxBufferingRtt = rawData.getLatency();
            }

            // Only -1 is left out of the average; zero latencies are counted and pull the average
            // down.
            if (rawData.getLatency() != -1L) {
               ++bufferingRttCount;
               bufferingRttSum = (int)(rawData.getLatency() + bufferingRttSum);
            }

            // Duration and volume are taken from the sample with the highest throughput rather
            // than tracked as separate maxima; the same pattern picks them for the lowest
            // throughput below.
            if (maxBufferingThroughput == 0.0D || rawData.getThroughput() > 0.0D && maxBufferingThroughput < rawData.getThroughput()) {
               maxBufferingThroughput = rawData.getThroughput();
               maxBufferingDuration = rawData.getDuration();
               maxBufferingVolume = rawData.getBytesTransfered();
            }

            if (minBufferingThroughput == 0.0D || rawData.getThroughput() > 0.0D && minBufferingThroughput > rawData.getThroughput()) {
               minBufferingThroughput = rawData.getThroughput();
               minBufferingDuration = rawData.getDuration();
               minBufferingVolume = rawData.getBytesTransfered();
            }
         } else {
            ++reproductionSampleCount;
            if (minReproductionRtt == 0L || rawData.getLatency() > 0L && minReproductionRtt > rawData.getLatency()) {
               minReproductionRtt = rawData.getLatency();
            }

            if (maxReproductionRtt == 0L || rawData.getLatency() > 0L && maxReproductionRtt < rawData.getLatency()) {
               maxReproductionRtt = rawData.getLatency();
            }

            if (rawData.getLatency() != -1L) {
               ++reproductionRttCount;
               reproductionRttSum = (int)(rawData.getLatency() + reproductionRttSum);
            }

            if (maxReproductionThroughput == 0.0D || rawData.getThroughput() > 0.0D && maxReproductionThroughput < rawData.getThroughput()) {
               maxReproductionThroughput = rawData.getThroughput();
               maxReproductionDuration = rawData.getDuration();
               maxReproductionVolume = rawData.getBytesTransfered();
            }

            if (minReproductionThroughput == 0.0D || rawData.getThroughput() > 0.0D && minReproductionThroughput > rawData.getThroughput()) {
               minReproductionThroughput = rawData.getThroughput();
               minReproductionDuration = rawData.getDuration();
               minReproductionVolume = rawData.getBytesTransfered();
            }
         }
      }

      // Integer division: latencies 100, 70 and 80 average to 250 / 3 = 83.
      if (bufferingRttCount > 0) {
         part.setRttAverageBuffering((long)(bufferingRttSum / bufferingRttCount));
      }

      if (reproductionRttCount > 0) {
         part.setRttAverageReproduction((long)(reproductionRttSum / reproductionRttCount));
      }

      // Min/max statistics are only reported with at least three samples
      if (reproductionSampleCount >= 3) {
         part.setRttMaxReproduction(maxReproductionRtt);
         part.setRttMinReproduction(minReproductionRtt);
         part.setActivityTimeMaxReproduction(maxReproductionDuration);
         part.setActivityTimeMinReproduction(minReproductionDuration);
         part.setVolumeMaxReproduction(maxReproductionVolume);
         part.setVolumeMinReproduction(minReproductionVolume);
      }

      if (bufferingSampleCount >= 3) {
         part.setRttMaxBuffering(maxBufferingRtt);
         part.setRttMinBuffering(minBufferingRtt);
         part.setActivityTimeMaxBuffering(maxBufferingDuration);
         part.setActivityTimeMinBuffering(minBufferingDuration);
         part.setVolumeMaxBuffering(maxBufferingVolume);
         part.setVolumeMinBuffering(minBufferingVolume);
      }

      // Access time is the gap from the access start to the first recorded access, e.g. 1200 -
      // 1000 = 200 ms.
      if (this.accessStartTime > 0L && this.firstAccessTime > 0L) {
         part.setServiceAccessTime(this.firstAccessTime - this.accessStartTime);
      }

      if (this.firstAccessTime > 0L && this.sessionEndTime > 0L) {
         part.setReproductionTime(null);
      }

      // Reproduction time excludes rebuffering: start 10000, end 20000 and 300 ms of rebuffering
      // give 9700. With no reproduction end, the session end is used in its place.
      if (this.reproductionEndTime > 0L && this.reproductionStartTime > 0L) {
         part.setReproductionTime(this.reproductionEndTime - this.reproductionStartTime - rebufferingTime);
      } else if (this.reproductionStartTime > 0L && this.sessionEndTime > 0L) {
         part.setReproductionTime(this.sessionEndTime - this.reproductionStartTime - rebufferingTime);
      }

      // Teardown runs from the end of reproduction to the end of the session.
      if (this.reproductionEndTime > 0L && this.sessionEndTime > 0L) {
         part.setTiredownTime(this.sessionEndTime - this.reproductionEndTime);
      }

      if (this.activityEndTime > 0L && this.activityStartTime > 0L) {
         part.setActivityTime(this.activityEndTime - this.activityStartTime);
      }

      part.setVolume(this.getVolume());
      // Session time is written even when either bound is still zero.
      part.setSessionTime(this.sessionEndTime - this.sessionStartTime);
      part.setPercentileBuffering(this.bufferingPercentile);
      part.setPercentileReproduction(this.reproductionPercentile);
      return part;
   }

   public long getActivityStartTime() {
      return this.activityStartTime;
   }

   public long getActivityEndTime() {
      return this.activityEndTime;
   }

   /**
    * Only the first call with a nonzero time takes effect; later calls are ignored.
    */
   public void setFirstAccessTime(long time) {
      if (this.firstAccessTime == 0L) {
         this.firstAccessTime = time;
      }

   }

   /**
    * Reads the per-uid received-byte counter and falls back to the device-wide TrafficStats total.
    * If both report -1, the previous value (initially -1) is kept.
    */
   public void setRxStartBytes(int uid) {
      long bytes = DeviceUtils.getRxBytes(uid);
      if (bytes != -1L) {
         this.rxStartBytes = bytes;
      } else {
         bytes = TrafficStats.getTotalRxBytes();
         if (bytes != -1L) {
            this.rxStartBytes = bytes;
         }

      }
   }

   public void setReproductionStartTime(long time) {
      this.reproductionStartTime = time;
   }

   public void setReproductionEndTime(long time) {
      this.reproductionEndTime = time;
   }

   public void setSessionStartTime(long time) {
      this.sessionStartTime = time;
   }

   public void setSessionEndTime(long time) {
      this.sessionEndTime = time;
   }

   /**
    * Same lookup as setRxStartBytes, so start and end can come from different counters if the
    * per-uid read fails only once.
    */
   public void setRxEndBytes(int uid) {
      long bytes = DeviceUtils.getRxBytes(uid);
      if (bytes != -1L) {
         this.rxEndBytes = bytes;
      } else {
         bytes = TrafficStats.getTotalRxBytes();
         if (bytes != -1L) {
            this.rxEndBytes = bytes;
         }

      }
   }

   public void setPauseStartTime(long time) {
      this.pauseStartTime = time;
   }

   /**
    * Closes an open pause by adding now minus pauseStartTime to pausedDuration and clearing the
    * start; with no open pause it does nothing. Example: pause at 5000, call at 8000 with 1000
    * already paused gives 4000. pauseStartTime must come from System.currentTimeMillis for this to
    * hold.
    */
   public void accumulateActivityTime() {
      if (this.pauseStartTime != 0L) {
         long paused = this.pausedDuration;
         this.pausedDuration = System.currentTimeMillis() - this.pauseStartTime + paused;
         this.pauseStartTime = 0L;
      }

   }

   public void onIdle(int value) {
   }

   public void addVideoRawData(EQVideoRawData rawData) {
      // Skips an entry already present by equals, so a repeated sample is not counted twice in the
      // totals.
      if (!this.videoRawDataList.contains(rawData)) {
         this.videoRawDataList.add(rawData);
      }

   }

   public void setActivityStartTime(long time) {
      this.activityStartTime = time;
   }

   public void setActivityEndTime(long time) {
      // Keeps the first nonzero end time and ignores later calls.
      if (this.activityEndTime == 0L) {
         this.activityEndTime = time;
      }

   }

   public void addRawData(EQRawDataBase rawData) {
      this.rawDataList.add(rawData);
   }

   public void countReproduction() {
      // Reproductions are counted only once setReproductionStartTime has stored a positive time.
      if (this.reproductionStartTime > 0L) {
         ++this.reproductionCount;
      }

   }

   public EQPercentile getBufferingPercentile() {
      return this.bufferingPercentile;
   }

   public EQPercentile getReproductionPercentile() {
      return this.reproductionPercentile;
   }

   /**
    * Returns end minus start received bytes, or zero when the end counter is not above the start;
    * e.g. 1000 and 4500 give 3500.
    */
   public long getVolume() {
      long startBytes = this.rxStartBytes;
      long endBytes = this.rxEndBytes;
      long volume = 0L;
      if (startBytes < endBytes) {
         volume = endBytes - startBytes;
      }

      return volume;
   }

   public void setAccessStartTime(long time) {
      this.accessStartTime = time;
   }
}
