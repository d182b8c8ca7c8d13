package com.orange.authentication.lowLevelApi.impl;

import java.net.URLEncoder;
import java.util.TreeMap;

// Values are URL-encoded as they are put into the map.
public class UrlEncodedTreeMap extends TreeMap<String, String> {
	@Override
	public String put(String key, String value) {
		String theKey = key;
		String theValue = value;
		try {
			// If encoding throws, including for a null value, the unencoded value is stored. Keys
			// are never encoded.
			theValue = URLEncoder.encode(theValue, "UTF-8");
		} catch (Exception e) {
		}
		return super.put(theKey, theValue);
	}
}
