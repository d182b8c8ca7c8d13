package com.orange.labs.speedtestcore.model.offer;

import java.io.Serializable;

/**
 * Fresh instances hold a null label, rate 0 and inSelriFen false.
 */
public class OfferCapture implements Serializable {
    public static final long serialVersionUID = 1L;

    /** The commercial label. */
    public String label;

    /** The maximum theorical rate. */
    public float maximumTheoricalRate;

    /** Whether the offer is in fair use. */
    public boolean inSelriFen = false;



}
