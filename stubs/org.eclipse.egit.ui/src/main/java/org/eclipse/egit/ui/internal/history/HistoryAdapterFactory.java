// Stand-in for EGit's adapter from repository tree nodes to the History view's page source.
package org.eclipse.egit.ui.internal.history;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.team.ui.history.IHistoryPageSource;

public class HistoryAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptable, Class<T> type) {
		return type == IHistoryPageSource.class ? type.cast(GitHistoryPageSource.INSTANCE) : null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IHistoryPageSource.class };
	}
}
