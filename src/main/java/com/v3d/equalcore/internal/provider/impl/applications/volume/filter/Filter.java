/*
 * Turns a list of volume samples into a new or rewritten list; FilterBuilder builds lists of these
 * filters from trigger data.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.filter;

import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;

import java.util.ArrayList;

public interface Filter {

    ArrayList<ApplicationVolumeSample> apply(ArrayList<ApplicationVolumeSample> samples);

}
