// Stand-in for EGit's Add Repository command: registers an existing repository in the view.
package org.eclipse.egit.ui.internal.repository.tree.command;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.RepositoryUtil;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

public class AddCommand extends AbstractHandler {

	static final String TITLE = "Add Git Repository";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The folder typed here is resolved directly, unlike EGit, which opens a dialog that
		// searches folders for repositories.
		InputDialog dlg = new InputDialog(CloneCommand.shell(), TITLE, "Repository folder:", "",
				s -> s.isBlank() ? "Enter a folder" : null);
		if (dlg.open() != Window.OK)
			return null;
		File gitDir = RepositoryUtil.resolveGitDir(new File(dlg.getValue().trim()));
		if (gitDir == null) {
			MessageDialog.openError(CloneCommand.shell(), TITLE,
					"No Git repository found in " + dlg.getValue().trim());
			return null;
		}
		RepositoryUtil.addAndShow(gitDir);
		return null;
	}
}
