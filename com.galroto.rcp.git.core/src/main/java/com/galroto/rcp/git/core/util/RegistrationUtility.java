package com.galroto.rcp.git.core.util;

import com.galroto.desktop.IGalroToSite;
import com.galroto.rcp.git.core.Activator;

import java.io.IOException;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Keeps trial and registration state in one preference key. An empty value means no trial has
 * started, a millisecond timestamp is the trial expiry, and REGISTERED marks a registered install.
 * isExpired and getDaysUntilExpiration read the key through getExpirationTime, which starts the
 * trial on its first call. notify switches the key to REGISTERED and starts a RegistrationNotifier
 * thread.
 */
public class RegistrationUtility {
	
	private static final String TEAMFORGE_NOTIFICATION_URL = "http://pkg.vendor.example/activation/git/TeamForge";

	private static final String CLOUDFORGE_NOTIFICATION_URL = "http://pkg.vendor.example/activation/git/CloudForge";

	private static final String OCN_NOTIFICATION_URL = "http://pkg.vendor.example/activation/git/OCN";

	// property constants
	private static final String TRIAL_EXPIRATION_DATE = "txd";

	private static final String REGISTERED = "Registered";

	private static final int TRIAL_DAYS = 30;

	/**
	 * One day in milliseconds. A full trial is 30 × 86,400,000 = 2,592,000,000 ms, which exceeds
	 * the int maximum, so the long type is needed.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static boolean isRegistered() {
		String txd = Activator.getDefault().getPreferenceStore().getString(TRIAL_EXPIRATION_DATE);
		return txd.equals(REGISTERED);
	}

	/**
	 * Expiry time of the trial in milliseconds, stored under TRIAL_EXPIRATION_DATE; the first
	 * call starts the trial. A value that is not a number, or lies beyond a full trial from now,
	 * counts as already expired (0).
	 */
	private static long getExpirationTime() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String txd = store.getString(TRIAL_EXPIRATION_DATE);
		long now = System.currentTimeMillis();
		if (txd.length() == 0) {
			long expiration = now + TRIAL_DAYS * DAY;
			store.setValue(TRIAL_EXPIRATION_DATE, Long.toString(expiration));
			if (store instanceof IPersistentPreferenceStore) {
				try {
					((IPersistentPreferenceStore) store).save();
				} catch (IOException e) {
					Activator.handleError(e);
				}
			}
			return expiration;
		}
		try {
			long expiration = Long.parseLong(txd.trim());
			return expiration > now + TRIAL_DAYS * DAY ? 0 : expiration;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isExpired() {
		if (isRegistered()) {
			return false;
		}
		// An expiry of 0 (an unparseable value or one too far ahead) counts as expired, because 0
		// <= now.
		return getExpirationTime() <= System.currentTimeMillis();
	}

	public static int getDaysUntilExpiration() {
		if (isRegistered()) {
			// A registered install reports the full trial length rather than a countdown.
			return TRIAL_DAYS;
		}
		long left = getExpirationTime() - System.currentTimeMillis();
		// Rounds up to whole days: 1 ms left gives 1, exactly one day left gives 1, and one day
		// plus 1 ms gives 2.
		return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
	}
	
	public static void notify(IGalroToSite site) {
		String txd = Activator.getDefault().getPreferenceStore().getString(TRIAL_EXPIRATION_DATE);
		// If already registered, then exit.
		if (txd.equals(REGISTERED)) {
			return;
		}
		// The marker is set before the thread starts, so a repeated call returns at the check
		// above and sends no second notification. Unlike getExpirationTime, this method does not
		// call save().
		Activator.getDefault().getPreferenceStore().putValue(TRIAL_EXPIRATION_DATE, REGISTERED);
		Thread notifier = new Thread(new RegistrationNotifier(site));
		notifier.start();	
	}
	
}
