/*
 * Command handler whose execute opens the files view in the active workbench page, plus a helper
 * that reads the command's current selection as a list of repository tree nodes; execute does not
 * call the helper.
 */
package com.galroto.rcp.git.core.command;

import com.galroto.rcp.git.core.Activator;
import com.galroto.rcp.git.core.views.FilesView;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowFilesHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		try {
			
			// Opens or activates the view by its ID; a failure to create it is only printed to the
			// console, and execute returns null either way.
			Activator.getDefault().getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().showView(FilesView.ID);
			
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public List<RepositoryTreeNode> getSelectedNodes(ExecutionEvent event)
			throws ExecutionException {
		// getCurrentSelectionChecked throws ExecutionException when the event carries no
		// selection; the cast of its list is unchecked, so elements are not verified to be tree
		// nodes.
		IStructuredSelection selection = (IStructuredSelection) HandlerUtil
				.getCurrentSelectionChecked(event);
		return (List<RepositoryTreeNode>) selection.toList();
	}	

}
