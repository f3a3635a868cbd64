/*
 * Dashboard update that RegistrationNotifier runs on the display thread. It refreshes the
 * dashboard when showIfNecessary returns false, and for a CodesionSite it also calls
 * openToCloudForge.
 */
package com.galroto.rcp.git.core.util;

import com.galroto.codesion.CodesionSite;
import com.galroto.desktop.IGalroToSite;
import com.galroto.rcp.git.core.views.Dashboard;

class RegistrationDashboardTask implements Runnable {
	final RegistrationNotifier notifier;
	private final IGalroToSite site;

	RegistrationDashboardTask(RegistrationNotifier notifier, IGalroToSite site) {
		this.notifier = notifier;
		this.site = site;
	}
	
	public void run() {
		if (!Dashboard.showIfNecessary()) {
			Dashboard.refreshDashboard();
		}

		if (site instanceof CodesionSite) {
			Dashboard.openToCloudForge();			
		}

	}
}
