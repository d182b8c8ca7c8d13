package com.v3d.equalcore.internal.configuration.server.model.slm;

/**
 * The "slm" settings of the pdp section: enable, rawdata, gps and survey tests.
 */
public class SlmPdp extends Slm {
}
