package com.v3d.equalcore.internal.configuration.server.model;

import com.v3d.equalcore.internal.configuration.server.model.steps.Step;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered steps of a scenario, filled by StepsDeserializer.
 */
public class Steps {

    public ArrayList<Step> steps = new ArrayList<Step>();

    public ArrayList<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = new ArrayList<Step>(steps);
    }
}
