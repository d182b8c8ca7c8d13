package com.v3d.android.library.radio.radio.model;

/** Generation of a mobile network. */
public enum Generation {
    GENERATION_UNKNOWN, GENERATION_2G, GENERATION_3G, GENERATION_4G, GENERATION_5G
}
