// Stand-in for the GalroTo shell plug-in's preference model: the desktop environment and its four commands.
package com.galroto.rcp.git.shell.preferences;

import java.io.IOException;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;

import com.galroto.rcp.git.shell.crossplatform.CustomDesktopEnvironmentContainer;

public class PreferenceModel {
	public static final String DESKTOP_ENVIRONMENT = "desktopEnvironment";
	public static final String OPEN_SHELL_COMMAND = "openShellCommand";
	public static final String RUN_COMMAND = "runCommand";
	public static final String EXPLORE_COMMAND = "exploreCommand";
	public static final String COPY_PATH_COMMAND = "copyPathCommand";

	private CustomDesktopEnvironmentContainer container;

	public CustomDesktopEnvironmentContainer getCustomDesktopEnvironmentContainer() {
		return container;
	}

	public void setCustomDesktopEnvironmentContainer(CustomDesktopEnvironmentContainer container) {
		this.container = container;
	}

	/** Writes the container's desktop name and commands to the store and saves it. */
	public void storeValues(IPreferenceStore store) {
		if (container == null) {
			return;
		}
		store.setValue(DESKTOP_ENVIRONMENT, container.getDesktopEnvironment().name());
		store.setValue(OPEN_SHELL_COMMAND, container.getOpenShellCommand());
		store.setValue(RUN_COMMAND, container.getRunCommand());
		store.setValue(EXPLORE_COMMAND, container.getExploreCommand());
		store.setValue(COPY_PATH_COMMAND, container.getCopyPathCommand());
		if (store instanceof IPersistentPreferenceStore) {
			try {
				((IPersistentPreferenceStore) store).save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
