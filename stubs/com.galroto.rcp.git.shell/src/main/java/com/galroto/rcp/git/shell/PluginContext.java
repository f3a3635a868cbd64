// Stand-in for the GalroTo shell plug-in's context: holds its preference model.
package com.galroto.rcp.git.shell;

import com.galroto.rcp.git.shell.preferences.PreferenceModel;

public class PluginContext {
	private final PreferenceModel preferenceModel = new PreferenceModel();

	public PreferenceModel getPreferenceModel() {
		return preferenceModel;
	}
}
