// Stand-in for EGit's Synchronize command: lists what differs from HEAD in the selected repository
// (computed with JGit) instead of opening the Synchronize view.
package org.eclipse.egit.ui.internal.repository.tree.command;

import java.util.TreeSet;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.ui.handlers.HandlerUtil;

public class SynchronizeCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection sel = HandlerUtil.getCurrentSelection(event);
		if (!(sel instanceof IStructuredSelection)
				|| !(((IStructuredSelection) sel).getFirstElement() instanceof RepositoryTreeNode))
			return null;
		Repository repo = ((RepositoryTreeNode<?>) ((IStructuredSelection) sel).getFirstElement()).getRepository();
		String name = repo.isBare() ? repo.getDirectory().getName() : repo.getWorkTree().getName();
		Status st;
		try {
			st = Git.wrap(repo).status().call();
		} catch (Exception e) {
			throw new ExecutionException("Could not compute the status of " + name, e);
		}
		TreeSet<String> paths = new TreeSet<>(st.getUncommittedChanges());
		paths.addAll(st.getUntracked());
		String msg = paths.isEmpty() ? "No changes in " + name + " compared to HEAD."
				: "Changes in " + name + " compared to HEAD:\n\n" + String.join("\n", paths);
		MessageDialog.openInformation(CloneCommand.shell(), "Synchronize", msg);
		return null;
	}
}
