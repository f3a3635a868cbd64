// Stand-in for EGit's team repository provider: marks projects shared with Git.
package org.eclipse.egit.core;

import org.eclipse.egit.ui.internal.history.GitHistoryPageSource;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.ui.history.IHistoryPageSource;

public class GitProvider extends RepositoryProvider {

	public static final String ID = "org.eclipse.egit.core.GitProvider";

	@Override
	public void configureProject() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// the History view asks the provider of a shared resource for its page source
		if (adapter == IHistoryPageSource.class)
			return adapter.cast(GitHistoryPageSource.INSTANCE);
		return super.getAdapter(adapter);
	}
}
