package com.v3d.equalcore.internal.configuration.server.model.slm;

/**
 * The "slm" settings of the netstat section: enable, rawdata, gps and survey tests.
 */
public class SlmNetstat extends Slm {
}
