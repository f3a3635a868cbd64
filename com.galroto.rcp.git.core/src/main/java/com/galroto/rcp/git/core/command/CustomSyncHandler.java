package com.galroto.rcp.git.core.command;

import com.galroto.rcp.git.core.util.ProjectUtilities;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.egit.ui.internal.repository.tree.command.SynchronizeCommand;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.team.internal.ui.TeamUIPlugin;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Delegating handler that first checks to see whether we can create a Git
 * project for the selected top-level node in the Git Repositories view before
 * delegating synchronization to the original handler from EGit.
 */
public class CustomSyncHandler extends AbstractHandler {

	/**
	 * Expects at least one selected node and uses only the first.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		RepositoryTreeNode node = getSelectedNodes(event).get(0);

		// Make sure a project exists for the repository, otherwise give up
		if (!ProjectUtilities.createProjectIfNecessary(node.getRepository(),
				"Synchronize with Workspace", true)) {
			return null;
		}

		// Set the default sync perspective to None
		TeamUIPlugin
				.getPlugin()
				.getPreferenceStore()
				.setValue(
						"org.eclipse.team.ui.syncview_default_perspective",
						"org.eclipse.team.ui.sync_view_perspective_none");

		return new SynchronizeCommand().execute(event);
	}

	@SuppressWarnings("unchecked")
	private List<RepositoryTreeNode> getSelectedNodes(ExecutionEvent event)
			throws ExecutionException {
		// getCurrentSelectionChecked throws ExecutionException when there is no selection. The
		// cast expects a structured selection of repository tree nodes.
		IStructuredSelection selection = (IStructuredSelection) HandlerUtil
				.getCurrentSelectionChecked(event);
		return selection.toList();
	}
}
