/*
 * Builds the user-agent string sent with analytics hits from a product name and version plus the
 * running JVM's OS name, architecture, default locale and Java version. When no version was given,
 * toString falls back to getRunningVersion.
 */
package com.galroto.rcp.git.core.googleanalytics;

import java.util.Locale;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

import com.galroto.rcp.git.core.Activator;

/**
 * User agent sent with analytics hits, e.g. "Git Client/1.0.0 (Linux; amd64; en_US) Java/17.0.15".
 */
public class EclipseUserAgent {

	private final String productName;
	private final String version;

	public EclipseUserAgent(String productName, String version) {
		this.productName = productName;
		this.version = version;
	}

	/**
	 * Uses the version of the running product's defining bundle, else of this plug-in's bundle,
	 * else an empty string. Platform.getProduct() is null when no product is running.
	 */
	private static String getRunningVersion() {
		IProduct product = Platform.getProduct();
		Bundle bundle = product != null ? product.getDefiningBundle() : null;
		if (bundle == null) {
			bundle = Platform.getBundle(Activator.PLUGIN_ID);
		}
		return bundle == null ? "" : bundle.getVersion().toString(); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		// A null version is looked up again on every call, so the string follows whichever bundle
		// is resolved at that moment.
		return productName + "/" + (version != null ? version : getRunningVersion()) //$NON-NLS-1$
				+ " (" + System.getProperty("os.name") + "; " + System.getProperty("os.arch") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ "; " + Locale.getDefault() + ") Java/" + System.getProperty("java.version"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
