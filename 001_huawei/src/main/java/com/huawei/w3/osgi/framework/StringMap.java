package com.huawei.w3.osgi.framework;

import java.util.TreeMap;

/**
 * Attributes of a bundle.mf: String names to String values. As in a jar manifest, names match
 * ignoring case. Serializable, as the headers are stored serialized in the bundle table.
 */
public class StringMap extends TreeMap<String, String> {
	private static final long serialVersionUID = 1L;

	public StringMap() {
		super(String.CASE_INSENSITIVE_ORDER);
	}
}
