/*
 * Keeps a 16-bucket histogram of bitrate samples, stored by ORMLite as one serialized int array,
 * with separate bucket bounds for upload and download samples. Samples enter through addPerc,
 * which routes by direction, or through the direction-specific methods, some of which first turn a
 * byte count and duration into a bitrate. Each recorded sample increments exactly one bucket. A
 * histogram can be parsed from and written to a ';'-separated string, summed into another
 * histogram, or added into a caller's long array.
 */
package com.v3d.equalcore.internal.kpi.part;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

import java.io.Serializable;

/**
 * The Class EQPercentile.
 */
@DatabaseTable(tableName = EQPercentile.TABLE_NAME)
public class EQPercentile implements EQPercentileInterface, Serializable{

	/**
	 * Serial ID 
	 */
	public static final long serialVersionUID = 1L;

	
	 /**
	  * Table Name 
	  */
	public static final String TABLE_NAME  = "percentiles";
    public static final String FIELD_ID = "percentile_id";

	
	 /**
	  * Data Base Fields
	  */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int mId;
    /**
     * The whole array is one serialized column, so all 16 counts are stored and loaded together;
     * the no-arg constructor allocates it with every bucket at 0.
     */
    @DatabaseField(columnName = "percentile_array", dataType = DataType.SERIALIZABLE)
	public int[] mPercentile;

	/** The size percentile. */
	public final int SIZE_PERCENTILE = 16;						
					

		
	/**
	 * Instantiates a new eQ percentile.
	 */
	public EQPercentile(){
		mPercentile = new int[SIZE_PERCENTILE];
	}
	
	
	/**
	 * Instantiates a new eQ percentile.
	 *
	 * @param strPercentile the str percentile
	 */
	public EQPercentile(String strPercentile){
		// The string form is ';'-separated counts in bucket order. A field that is empty, has a sign or any
		// non-digit character leaves that bucket at 0.
		mPercentile = new int[SIZE_PERCENTILE]; 
		if (strPercentile != null) {
			String []array = strPercentile.split(";");
			// A string with more than 16 fields is rejected as a whole, leaving every bucket at 0;
			// String.split drops trailing empty fields, so "3;4;;" fills only buckets 0 and 1.
			if (array.length > 0 && array.length <= SIZE_PERCENTILE) {
				int i = 0;
				for (String str : array) {
					if (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str)) {
						mPercentile[i] = Integer.parseInt(str);
					}
					// The index advances even for a skipped field, so later counts stay in their
					// own buckets: "3;x;5" gives 3, 0, 5 in buckets 0 to 2.
					i++;
				}

			}
		}
	}
	
	/**
	 * OUTGOING samples use the upload bounds; every other direction, null included, uses the
	 * download bounds.
	 */
	public void addPerc(EQDirection direction, Long rx, Long duration){
    	if (direction == EQDirection.OUTGOING) {
    		addPercUl(rx, duration);
    	} else {
    		addPercDl(rx, duration);
    	}
	}
	
	public void addPercDl(Long rxBytes,Long duration){
		// A missing byte count or duration records nothing, rather than counting a zero sample.
		if (rxBytes != null && duration != null) {
			Double debit;
			debit = NumberFormatUtils.computeBitrateValue(rxBytes, duration);
			addPercDl(debit);
		}
	}
	
	public void addPerc(EQDirection direction, double debit){


    	if (direction == EQDirection.OUTGOING) {

    		addPercUl(debit);

    	} else {

    		addPercDl(debit);

    	}

	}

	
	/**
	 * Requirement :
	 * 0 *																
				<25 1																									
				>=25 <70 2																							
				>=70 <130 3																							
				>=130 <250 4							
				>=250 <400 5	
				>=400 <800 6	
				>=800 <1000 7	
				>=1000 <1500 8	
				>=1500 <2000 9  
				>=2000 <2500 10 
				>=2500 <3000 11 
				>=3000 <4000 12 
				>=4000 <5000 13 
				>=5000 <6000 14 
				>6000  15 
	 *
	 * @param debitUp the debit up
	 */
	public void addPercUl(Double debitUp){
		// Branches are tested in order, so each sample lands in exactly one bucket; only an exact
		// 0 reaches bucket 0, and 6000 or more falls through to bucket 15. Example: 100 fails
		// every test before the 70 to 130 range and increments bucket 3.
		if (debitUp != null) {
			if(debitUp== 0){
				mPercentile[0]++;
			}else if(debitUp < 25){
				mPercentile[1]++;
			}else if(debitUp >= 25 && debitUp <70 ){
				mPercentile[2]++;
			}else if(debitUp >=70 && debitUp <130){
				mPercentile[3]++;
			}else if(debitUp >=130 && debitUp <250){
				mPercentile[4]++;
			}else if(debitUp >=250 && debitUp <400){
				mPercentile[5]++;
			}else if(debitUp >=400 && debitUp <800){
				mPercentile[6]++;
			}else if(debitUp >= 800 && debitUp <1000){
				mPercentile[7]++;
			}else if(debitUp >= 1000 && debitUp <1500){
				mPercentile[8]++;
			}else if(debitUp >= 1500 && debitUp <2000){
				mPercentile[9]++;
			}else if(debitUp >= 2000 && debitUp <2500){
				mPercentile[10]++;
			}else if(debitUp >= 2500 && debitUp <3000){
				mPercentile[11]++;
			}else if(debitUp >= 3000 && debitUp <4000){
				mPercentile[12]++;
			}else if (debitUp >= 4000 && debitUp <5000){
				mPercentile[13]++;
			}else if(debitUp >= 5000 && debitUp <6000){
				mPercentile[14]++;
			}else{
				mPercentile[15]++;
			}
		}
	}
	
	public void addPercUl(long rxBytes,long duration){ 
		// Computes the bitrate from bytes and duration and hands it to the Double overload, so the
		// upload bounds apply.
		addPercUl(Double.valueOf(NumberFormatUtils.computeBitrateValue(rxBytes, duration))); 
	
	}




	/**
	 * Requirement :
	 *  0*
				0 <50 1                                                                                                
				>=50 <200 2                                                                                       
				>=200 <500 3                                                                               
				>=500 <1000 4                                                    
				>=1000 <2000 5                                              
				>=2000 <3000 6                                             
				>=3000 <4000 7                                            
				>=4000 <5000 8                                           
				>=5000 <7000 9                                         
				>=7000 <9000 10                                       
				>=9000 <11000 11                                     
				>=11000 <14000 12                                   
				>=14000 <17000 13                                 
				>=17000 <21000 14                                
				>21000 15

	 * @param debitDown the debit down
	 */
	public void addPercDl(Double debitDown){
		if (debitDown != null) {
			// Zero and negative rates both go to bucket 0, and 21000 or more falls through to
			// bucket 15. Example: 100 is at least 50 and below 200, so bucket 2 is incremented,
			// whereas the same value as an upload lands in bucket 3.
			if (debitDown <= 0) {
				mPercentile[0]++;
			} else if (debitDown < 50) {
				mPercentile[1]++;
			} else if (debitDown >=50 && debitDown <200) {
				mPercentile[2]++;
			} else if (debitDown >=200 && debitDown <500) {
				mPercentile[3]++;
			} else if (debitDown >=500 && debitDown <1000) {
				mPercentile[4]++;
			} else if (debitDown >=1000 && debitDown <2000) {
				mPercentile[5]++;
			} else if (debitDown >=2000 && debitDown <3000) {
				mPercentile[6]++;
			} else if (debitDown >=3000 && debitDown <4000) {
				mPercentile[7]++;
			} else if (debitDown >=4000 && debitDown <5000) {
				mPercentile[8]++;
			} else if (debitDown >=5000 && debitDown <7000) {
				mPercentile[9]++;
			} else if (debitDown >=7000 && debitDown <9000) {
				mPercentile[10]++;
			} else if (debitDown >=9000 && debitDown <11000) {
				mPercentile[11]++;
			} else if (debitDown >=11000 && debitDown <14000) {
				mPercentile[12]++;
			} else if (debitDown >=14000 && debitDown <17000) {
				mPercentile[13]++;
			} else if (debitDown >=17000 && debitDown <21000) {
				mPercentile[14]++;
			} else {
				mPercentile[15]++;
			}

		}
	}

	@Override
    public String toString(){

		StringBuilder builder = new StringBuilder();
		// With an array the output is 16 counts joined by 15 ';'; without one it is 15 bare ';',
		// so the layout still has 16 field positions, all empty.
		if(mPercentile != null){
			for (int i=0; i<16;i++){
                builder.append(mPercentile[i]);
                if (i<SIZE_PERCENTILE-1) {

                    builder.append(";");

                }
			}
		} else {
			for(int i=0; i<15; i++){
                builder.append(";");
			}
		}
        return builder.toString();
	}
	
	@Override
	public int[] getPercentile() {
		return mPercentile;
	}
	
	/**
	 * Computer add value.
	 *
	 * @param percToadd the perc toadd
	 */
	public void computeNewPercentile(EQPercentile percToadd){
		if (percToadd != null) {
			for (int i=0; i<16;i++){
				// Bucket-by-bucket sum into this histogram; the argument is only read, not
				// changed.
				mPercentile[i]+=percToadd.getPercentile(i);
			}
		}
	}
	
	@Override
	public int getPercentile(int index){
		// Returns -1 when there is no array; an index outside 0 to 15 still throws from the array
		// access.
		if(mPercentile != null) {
			return mPercentile[index]; 
		} else {
			return -1;
		}
	}

	@Override
	public void populate(long[] before) {
		// Adds this histogram's counts into the caller's running totals in place; an array shorter
		// than 16 is left untouched, and only the first 16 slots of a longer one change.
		if(before.length>=16){
			for (int i=0; i<16;i++){
				before[i]+=mPercentile[i];
			}
			
		}
		
	}
	
	//region Proto access
	public Integer getProtoPercentile(int index){
		// Unlike getPercentile, a null array or an index past the end gives null instead of -1 or
		// an exception.
		if(mPercentile != null && mPercentile.length > index) {
			return mPercentile[index]; 
		} else {
			return null;
		}
	}
	//endregion Proto access

	public void setPercDlAtIndex(int index, int value) {
		// Upload and download setters write the same array, since a histogram does not record
		// which bounds its counts were made with; an index past the end is ignored.
		if(mPercentile.length > index)
			mPercentile[index] = value;
	}

	public void setPercUlAtIndex(int index, int value) {
		if(mPercentile.length > index)
			mPercentile[index] = value;
	}


}
