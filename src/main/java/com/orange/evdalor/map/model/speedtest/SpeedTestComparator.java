/*
 * Sorts speed tests newest first by mDate; a null second argument puts the first ahead, a null
 * first argument puts it after, and equal dates give 0.
 */
package com.orange.evdalor.map.model.speedtest;

import java.util.Comparator;

public class SpeedTestComparator implements Comparator<NetworkMapSpeedTest> {
    @Override
    public int compare(NetworkMapSpeedTest one, NetworkMapSpeedTest other) {

        int result = 0;

        if (other == null){
            result = -1;
        }
        else if (one == null){
            result = 1;
        }else if (other.getDate() > one.getDate()){
            result = 1;
        } else if (other.getDate() < one.getDate()){
            result = -1;
        }

        return result;
    }
}
