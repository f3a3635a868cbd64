package com.galroto.rcp.git.core.googleanalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Represents the payload data for an analytics Hit request to be sent to Google
 * Analytics. Handles construction of the payload and appending additional
 * parameters.
 */
public class PayloadData {

	public static final String PROTOCOL_VERSION_VALUE = "1";

	private static final String SYSPROP_JAVA_VERSION = "java.version";

	private List<Parameter> parameters = new ArrayList<Parameter>();

	public PayloadData(String trackingId, String clientId,
			String hitType) {
		// These six parameters always come first, in this order. Added parameters follow in
		// insertion order, and toString keeps that order.
		parameters.add(new Parameter("v", PROTOCOL_VERSION_VALUE));
		parameters.add(new Parameter("tid", trackingId));
		parameters.add(new Parameter("cid", clientId));
		parameters.add(new Parameter("t", hitType));
		parameters.add(new Parameter("ul", Locale.getDefault().toString()));
		parameters.add(new Parameter("fl",
				System.getProperty(SYSPROP_JAVA_VERSION)));
	}

	/*
	 * Convenience constructor in case one doesn't want to generate their own
	 * UUID
	 */
	public PayloadData(String trackingId, String hitType) {
		// Every call generates a new random client id, so separate instances never share one.
		this(trackingId, getUuid(), hitType);
	}

	public void addParameter(Parameter parameter) {
		parameters.add(parameter);
	}

	/*
	 * Generates a random client id
	 */
	public static String getUuid() {
		return UUID.randomUUID().toString();
	}

	@Override
	public String toString() {
		StringBuffer payload = new StringBuffer();
		for (Parameter parameter : parameters) {
			// "&" goes only between parameters, so the payload has no leading or trailing
			// separator.
			if (payload.length() > 0) {
				payload.append("&");
			}
			payload.append(parameter.toString());
		}
		return payload.toString();
	}
}
