/*
 * Registers true as the default for the usage-tracking preference, so an installation with no
 * stored value counts usage tracking as enabled.
 */
package com.galroto.rcp.git.core.preferences;

import com.galroto.rcp.git.core.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class GitClientPreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		Activator.getDefault().getPreferenceStore().setDefault(Activator.PREFERENCES_TRACK_USAGE, true);
	}

}
