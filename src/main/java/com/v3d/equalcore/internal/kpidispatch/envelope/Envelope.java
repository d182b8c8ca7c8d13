package com.v3d.equalcore.internal.kpidispatch.envelope;

import android.os.Bundle;

/**
 * 
 * Abstract class of Envelope, holding an object and its parameters <br/>
 *
 */
public abstract class Envelope {
	
	//Envelope content + params
	public Object object;
	/**
	 * Starts empty, so with the one-argument constructor every key lookup returns its default.
	 */
	public Bundle bundle = new Bundle();
	
	/**
	 * Create new Envelop with specified object
	 */
	public Envelope(Object object) {
		this.object = object;
	}
	
	/**
	 * Create new Envelop with specified object and params
	 */
	public Envelope(Object object, Bundle bundle) {
		this(object);
		// Replaces the default bundle; passing null leaves the envelope without one.
		this.bundle = bundle;
	}

	/**
	 * @return the bundle
	 */
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * @return the object
	 */
	public Object getObject() {
		return object;
	}

	@Override
	public String toString() {
		return new StringBuilder("Object = ").append(object).append("; Bundle params = ").append(bundle).toString();
	}

}
