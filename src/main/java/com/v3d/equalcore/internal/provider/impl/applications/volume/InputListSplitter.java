/*
 * Separates a list of volume samples by runtime type: samples that are ApplicationInput go to the
 * first list of the returned Pair, cast to that type, and every other sample goes to the second.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume;

import android.util.Pair;

import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationInput;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;

import java.util.ArrayList;

public final class InputListSplitter {

    public Pair<ArrayList<ApplicationInput>, ArrayList<ApplicationVolumeSample>> splitByType(
            ArrayList<ApplicationVolumeSample> deltasWithHours) {

        ArrayList<ApplicationInput> appDeltasWithHours = new ArrayList<>();
        ArrayList<ApplicationVolumeSample> userDeltasWithHours = new ArrayList<>();

        for (ApplicationVolumeSample sample : deltasWithHours) {

            // Input order is kept in both lists; a null element fails instanceof and lands in the
            // second list.
            if (sample instanceof ApplicationInput) {
                appDeltasWithHours.add((ApplicationInput) sample);
            } else {
                userDeltasWithHours.add(sample);
            }

        }

        return new Pair<>(appDeltasWithHours, userDeltasWithHours);

    }

}
