// Stand-in for EGit's Create Repository command: initialises a repository with JGit and registers it.
package org.eclipse.egit.ui.internal.repository.tree.command;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.RepositoryUtil;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jgit.api.Git;

public class CreateRepositoryCommand extends AbstractHandler {

	static final String TITLE = "Create Git Repository";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Asks only for a folder in an input dialog, where EGit's command opens its new-repository
		// wizard.
		InputDialog dlg = new InputDialog(CloneCommand.shell(), TITLE, "Repository folder:", "",
				s -> s.isBlank() ? "Enter a folder" : null);
		if (dlg.open() != Window.OK)
			return null;
		File dir = new File(dlg.getValue().trim()).getAbsoluteFile();
		try (Git git = Git.init().setDirectory(dir).call()) {
			RepositoryUtil.addAndShow(git.getRepository().getDirectory());
		} catch (Exception e) {
			MessageDialog.openError(CloneCommand.shell(), TITLE, "Could not create the repository: " + e.getMessage());
		}
		return null;
	}
}
