package com.v3d.equalcore.internal.kpidispatch.envelope;

/**
 * 
 * Copy of an envelope sharing its object and bundle<br/>
 *
 */
public class EnvelopeCopy extends Envelope {

	/**
	 * Create a copy of the given envelope
	 */
	public EnvelopeCopy(Envelope envelope) {
		// Shares the same object and bundle instances; nothing is cloned.
		super(envelope.getObject(), envelope.getBundle());
	}

}
