package com.v3d.equalcore.internal.kpi.rawdata;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Raw data used to compute MScore
 */
public abstract class MScoreRawData extends EQRawDataBase {

   /* **************** */
   /* ATTRIBUTES       */
   /* **************** */
   
   // Instant throughput
   public final double mInstantThroughput;

   // Bytes transfered cumulative
   public final long mBytesTransfered;

   // Activity time cumulative
   public final long mActivityTime;

   // Absolute timestamp
   public final long mTimestamp;

   // Total activity time
   public final long mTotalActivityTime;

   // Server of server selection status which led to the KPI
   public final int mServerSelectionStatus;

   // URL of the server
   public final String mURL;

   // Techno
   public final EQNetworkDetailedGeneration mTechno;

   /* **************** */
   /* CONSTRUCTOR      */
   /* **************** */
   /**
    * Constructor.
    * 
    * @param pTimestamp : absolute timestamp of the raw data
    * @param pInstantThroughput : instant throughput
    * @param pBytesTransfered : bytes transfered cumulative
    * @param pActivityTime : activity time cumulative
    * @param pTotalActivityTime : total activity time
    * @param pTechno : Techno
    * @param pServerSelectionStatus Statut du serveur
    * @param pURL url
    */
   public MScoreRawData(long pTimestamp, double pInstantThroughput, long pBytesTransfered, long pActivityTime,
         long pTotalActivityTime, EQNetworkDetailedGeneration pTechno, String pURL,
         int pServerSelectionStatus) {
      // Every field is final and assigned exactly once here, so an instance never changes after
      // construction.
      super();
      mInstantThroughput = pInstantThroughput;
      mBytesTransfered = pBytesTransfered;
      mActivityTime = pActivityTime;
      mTimestamp = pTimestamp;
      mTotalActivityTime = pTotalActivityTime;
      mTechno = pTechno;
      mURL = pURL;
      mServerSelectionStatus = pServerSelectionStatus;
   }

   /* ********************************* */
   /* GETTERS */
   /* ********************************* */

   /**
    * @return the activity time
    */
   public long getActivityTime() {
      return mActivityTime;
   }

   /**
    * @return the nb of bytes transfered.
    */
   public long getBytesTransfered() {
      return mBytesTransfered;
   }

   /**
    * @return the instant throughput.
    */
   public double getInstantThroughput() {
      return mInstantThroughput;
   }

   /**
    * @return Server of the server slection status
    */
   public int getServerSelectionStatus() {
      return mServerSelectionStatus;
   }

   /**
    * @return the Techno
    */
   public EQNetworkDetailedGeneration getTechno() {
      return mTechno;
   }

   /**
    * @return The timestamp
    */
   public long getTimestamp() {
      return mTimestamp;
   }

   /**
    * @return the Total activity time
    */
   public long getTotalActivityTime() {
      return mTotalActivityTime;
   }

   /**
    * Methode creant l'objet URL a partir de la valeur stockee en
    * parametre
    * 
    * @return URL l'url du serveur, null si elle est invalide
    */
   public URL getURL() {
      try {
         // A new URL object is parsed from the stored string on every call.
         return new URL(mURL);
      } catch (MalformedURLException e) {
         // An unparsable string gives null instead of an exception, so callers must check for
         // null.
         return null;
      }
   }

   @Override
    public String toString() {
        // Lists every field, including the raw URL string even when getURL() would return null.
        return "MScoreRawData{" +
                "mInstantThroughput=" + mInstantThroughput +
                ", mBytesTransfered=" + mBytesTransfered +
                ", mActivityTime=" + mActivityTime +
                ", mTimestamp=" + mTimestamp +
                ", mTotalActivityTime=" + mTotalActivityTime +
                ", mServerSelectionStatus=" + mServerSelectionStatus +
                ", mURL='" + mURL + '\'' +
                ", mTechno=" + mTechno +
                '}';
    }
    @Override
    public int getId() {
        // Returns 0, unlike the -1 returned by the other raw-data classes in this package.
        return 0;
    }
}
