package com.galroto.rcp.git.core.googleanalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * General purpose client for making HTTP requests to Google Analytics servers.
 */
public class GoogleAnalyticsClient {

	private HttpClient client;
	private String userAgent;

	// Access properties
	private static final int CONNECT_TIMEOUT = 30 * 1000;

	private static final String MEASUREMENT_PROTOCOL_ENDPOINT = "http://www.google-analytics.com/collect";

	private static GoogleAnalyticsClient googleAnalyticsClient;

	/**
	 * Lazily creates one shared instance and sets its user agent once. A client built with the
	 * public constructor has no user agent until setUserAgent is called.
	 */
	public static GoogleAnalyticsClient getInstance() {
		if (googleAnalyticsClient == null) {
			googleAnalyticsClient = new GoogleAnalyticsClient();

			// Set the user agent early
			googleAnalyticsClient.setUserAgent(new EclipseUserAgent("Git Client", null).toString());
		}

		return googleAnalyticsClient;
	}

	/**
	 * Both the connection timeout and the socket read timeout are 30 * 1000 ms = 30 seconds.
	 */
	public GoogleAnalyticsClient() {
		client = new HttpClient(new SimpleHttpConnectionManager());

		client.getHttpConnectionManager().getParams().setSoTimeout(CONNECT_TIMEOUT);
		client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECT_TIMEOUT);
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * @param payloadData
	 *            The payload (query string) to send to Google Analytics
	 * @return response body from the server, or the redirect location
	 * @throws Exception
	 */
	public String post(PayloadData payloadData) throws Exception {
		return post(payloadData.toString());
	}

	public static final String SYSPROP_JAVA_VERSION = "java.version";

	/**
	 * @param requestBody
	 *            The payload (query string) to send to Google Analytics
	 * @return response body from the server, or the redirect location
	 * @throws Exception
	 */
	public String post(String requestBody) throws Exception {
		String response = null;
		PostMethod httpPost = new PostMethod(System.getProperty("galroto.analytics.url", MEASUREMENT_PROTOCOL_ENDPOINT));
		try {
			// If user agent hasn't been set, then http client will use its
			// default, which is sort of user friendly but not completely.
			// Default is <product>/<version> <product>/<version> ....
			if (userAgent != null)
				httpPost.setRequestHeader("User-Agent", userAgent);

			// A null content type leaves the library default; "UTF8" is the Java charset name used
			// to encode the body.
			httpPost.setRequestEntity(new StringRequestEntity(requestBody, null, "UTF8"));

			// Execute request
			int responseCode = client.executeMethod(httpPost);

			if (!successful(responseCode))
				throw new Exception(getResponseBody(httpPost));

			// Determine final response
			Header location = httpPost.getResponseHeader("Location");
			// A redirect is answered with its Location header value instead of the body.
			if (location == null) {
				response = getResponseBody(httpPost);
			} else {
				response = location.getValue();
			}
		} catch (UnsupportedEncodingException e) {
			// return null for response in this case
			return null;
		} finally {
			// Runs on every path, including thrown exceptions, so the connection is always
			// released.
			httpPost.releaseConnection();
		}

		return response;

	}

	private boolean successful(int responseCode) {
		// 302 counts as success because the caller receives its Location header.
		if ((responseCode >= 200 && responseCode <= 299) || (responseCode == 302)) // Redirect
			return true;

		return false;
	}

	private String getResponseBody(HttpMethodBase httpMethod)
			throws UnsupportedEncodingException, IOException {
		Header contentEncoding = httpMethod.getResponseHeader("Content-Encoding");
		boolean contentCompressed = contentEncoding != null
				&& contentEncoding.getValue().equalsIgnoreCase("gzip");
		String response = null;

		// No body stream yields null rather than an empty string.
		InputStream inputStream = httpMethod.getResponseBodyAsStream();
		if (inputStream != null) {
			InputStream is = null;
			if (contentCompressed) {
				is = new GZIPInputStream(inputStream);
			} else {
				is = inputStream;
			}

			StringBuffer output = new StringBuffer();
			// Decodes with the charset the response declares, after gunzipping when
			// Content-Encoding is gzip.
			Reader unbufferedReader = new InputStreamReader(is, httpMethod.getResponseCharSet());
			BufferedReader reader = new BufferedReader(unbufferedReader);
			int ch;
			while ((ch = reader.read()) > -1) {
				output.append((char) ch);
			}
			reader.close();
			response = output.toString();
		}
		return response;
	}
}
