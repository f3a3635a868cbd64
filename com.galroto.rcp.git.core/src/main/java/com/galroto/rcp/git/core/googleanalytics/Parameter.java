package com.galroto.rcp.git.core.googleanalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One name=value parameter of an analytics payload, with the value URL-encoded in UTF-8.
 */
public class Parameter {

	private final String name;
	private final String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		try {
			return name + "=" + (value == null ? "" : URLEncoder.encode(value, "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (UnsupportedEncodingException e) {
			return name + "="; //$NON-NLS-1$
		}
	}
}
