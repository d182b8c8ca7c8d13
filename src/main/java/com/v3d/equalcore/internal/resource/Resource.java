package com.v3d.equalcore.internal.resource;

/**
 * Phone resources a scenario step needs (the doctor checks them before the step runs).
 */
public enum Resource {
    DATA,
    RADIO
}
