/*
 * Background task started by RegistrationUtility.notify. It first updates the dashboard
 * synchronously on the display thread, then sends a single request to an activation URL chosen by
 * site type. The base URL comes from the galroto.activation.url system property, falling back to a
 * built-in default, and a suffix is added per site kind. A site that is neither a SourceForgeSite
 * nor a CodesionSite sends nothing.
 */
package com.galroto.rcp.git.core.util;

import com.galroto.codesion.CodesionSite;
import com.galroto.desktop.IGalroToSite;
import com.galroto.ee.SourceForgeSite;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.swt.widgets.Display;

class RegistrationNotifier implements Runnable {
	private final IGalroToSite site;
	
	RegistrationNotifier(IGalroToSite site) {
		this.site = site;
	}
	
	public void run() {
		// open the dashboard
		Display.getDefault().syncExec(new RegistrationDashboardTask(this, site));
		URL notificationURL = null;
		URLConnection con = null;
		try {	
			if (site instanceof SourceForgeSite) {
				// A SourceForgeSite whose URL starts with this prefix gets the OCN suffix. Any
				// other SourceForgeSite gets TeamForge.
				if (site.getSiteUrl().startsWith("https://ctf.vendor.example")) {
					notificationURL = new URL(System.getProperty("galroto.activation.url", "http://pkg.vendor.example/activation/git") + "/OCN");
				}
				else {
					notificationURL = new URL(System.getProperty("galroto.activation.url", "http://pkg.vendor.example/activation/git") + "/TeamForge");
				}
			}
			else if (site instanceof CodesionSite) {
				notificationURL = new URL(System.getProperty("galroto.activation.url", "http://pkg.vendor.example/activation/git") + "/CloudForge");
			}
		} catch (Exception e) {
			// can't happen, since static URL strings are compliant
		}
		if (notificationURL != null) {
			try {
				con = notificationURL.openConnection();
				// Opening the input stream is what sends the request. The response is never read,
				// and IOExceptions are dropped without a report.
				con.getInputStream();
			} catch (IOException e) {
				// purposefully left blank - no need to report network errors
			}
		}
	}
}
