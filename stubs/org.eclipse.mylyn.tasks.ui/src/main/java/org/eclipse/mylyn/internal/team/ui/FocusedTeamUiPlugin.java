// Stand-in for Mylyn's FocusedTeamUiPlugin: the team preferences (commit template) and the template manager.
package org.eclipse.mylyn.internal.team.ui;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.mylyn.internal.team.ui.templates.CommitTemplateManager;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class FocusedTeamUiPlugin {

	public static final String ID = "org.eclipse.mylyn.team.ui";

	/**
	 * Made when the class loads, while Mylyn's FocusedTeamUiPlugin is the bundle's activator, set
	 * on start.
	 */
	private static final FocusedTeamUiPlugin INSTANCE = new FocusedTeamUiPlugin();

	private final IPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, ID);
	private final CommitTemplateManager templateManager = new CommitTemplateManager();

	public static FocusedTeamUiPlugin getDefault() {
		return INSTANCE;
	}

	public IPreferenceStore getPreferenceStore() {
		return store;
	}

	public CommitTemplateManager getCommitTemplateManager() {
		return templateManager;
	}
}
