/*
 * Fetches a URL over HTTP and returns the whole response body decoded as UTF-8. Connecting and
 * reading each time out after 15 seconds, any status outside 200–299 becomes an IOException, and
 * the connection is disconnected whether the read succeeds or throws.
 */
package com.galroto.rcp.git.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the news feed behind a URL as a String.
 */
public class FeedUtility {

	private static final int TIMEOUT = 15 * 1000;

	private final String url;

	public FeedUtility(String url) {
		this.url = url;
	}

	public String getFeed() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			// getResponseCode sends the request, so both timeouts must be set before this call to
			// apply.
			int status = con.getResponseCode();
			if (status < 200 || status > 299) {
				throw new IOException("Feed request to " + url + " failed: HTTP " + status); //$NON-NLS-1$ //$NON-NLS-2$
			}
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				// Decodes as UTF-8 whatever charset the Content-Type header names.
				return out.toString(StandardCharsets.UTF_8);
			}
		} finally {
			con.disconnect();
		}
	}
}
