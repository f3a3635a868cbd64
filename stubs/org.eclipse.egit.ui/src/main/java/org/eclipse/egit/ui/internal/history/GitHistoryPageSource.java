// Stand-in for EGit's history page source: gives the team History view a commit list page.
package org.eclipse.egit.ui.internal.history;

import org.eclipse.team.ui.history.HistoryPageSource;
import org.eclipse.ui.part.Page;

public class GitHistoryPageSource extends HistoryPageSource {

	public static final GitHistoryPageSource INSTANCE = new GitHistoryPageSource();

	@Override
	public boolean canShowHistoryFor(Object object) {
		return GitHistoryPage.repositoryOf(object) != null;
	}

	@Override
	public Page createPage(Object object) {
		return new GitHistoryPage();
	}
}
