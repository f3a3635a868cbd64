// Stand-in for Mylyn's RepositoryUi: the new build server dialog; servers are kept, never contacted.
package org.eclipse.mylyn.commons.repositories.ui;

import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.internal.builds.ui.BuildsView;
import org.eclipse.mylyn.internal.tasks.core.Prefs;
import org.eclipse.ui.IWorkbenchWindow;

public class RepositoryUi {

	public static int openNewRepositoryDialog(IWorkbenchWindow window, String categoryId) {
		// Any other category gives CANCEL at once here, while Mylyn opens its new-repository
		// wizard for the given category.
		if (!"org.eclipse.mylyn.builds.ui.category.Builds".equals(categoryId)) {
			return Window.CANCEL;
		}
		InputDialog dialog = new InputDialog(window == null ? null : window.getShell(), "Add Build Server",
				"Server URL:", "", s -> s.trim().isEmpty() ? "Enter the server URL." : null);
		if (dialog.open() != Window.OK) {
			return Window.CANCEL;
		}
		List<String[]> rows = Prefs.read(BuildsView.QUALIFIER, BuildsView.KEY);
		rows.add(new String[] { dialog.getValue().trim() });
		Prefs.write(BuildsView.QUALIFIER, BuildsView.KEY, rows);
		return Window.OK;
	}
}
