package com.galroto.rcp.git.core.util;

import com.galroto.desktop.IGalroToSite;
import com.galroto.rcp.git.core.Activator;

public class RegistrationUtility {
	
	private static final String TEAMFORGE_NOTIFICATION_URL = "http://pkg.vendor.example/activation/git/TeamForge";

	private static final String CLOUDFORGE_NOTIFICATION_URL = "http://pkg.vendor.example/activation/git/CloudForge";

	private static final String OCN_NOTIFICATION_URL = "http://pkg.vendor.example/activation/git/OCN";

	// property constants
	private static final String TRIAL_EXPIRATION_DATE = "txd";

	private static final String REGISTERED = "Registered";

	/**
	 * Only the exact marker string stored under this key counts as registered.
	 */
	public static boolean isRegistered() {
		String txd = Activator.getDefault().getPreferenceStore().getString(TRIAL_EXPIRATION_DATE);
		return txd.equals(REGISTERED);
	}
	
	public static void notify(IGalroToSite site) {
		String txd = Activator.getDefault().getPreferenceStore().getString(TRIAL_EXPIRATION_DATE);
		// If already registered, then exit.
		if (txd.equals(REGISTERED)) {
			return;
		}
		// The flag is set before the notification is sent, so a failed request is never retried.
		Activator.getDefault().getPreferenceStore().putValue(TRIAL_EXPIRATION_DATE, REGISTERED);
		Thread notifier = new Thread(new RegistrationNotifier(site));
		notifier.start();	
	}
	
}
