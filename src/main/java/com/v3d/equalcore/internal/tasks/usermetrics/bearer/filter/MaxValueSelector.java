package com.v3d.equalcore.internal.tasks.usermetrics.bearer.filter;

import java.util.ArrayList;
import java.util.Collections;

public class MaxValueSelector {

    /**
     * Returns the highest value of the list, or null if the list is empty
     */
    public Integer selectMax(ArrayList<Integer> list){
        if (list.size() >= 1) {
            return maxValue(list);
        }
        return null;
    }

    public Integer maxValue(ArrayList<Integer> list) {
        // An empty list gives null because Collections.max throws NoSuchElementException on an
        // empty collection.
        if (!list.isEmpty()) {
            return Collections.max(list);
        } else {
            return null;
        }
    }
}
