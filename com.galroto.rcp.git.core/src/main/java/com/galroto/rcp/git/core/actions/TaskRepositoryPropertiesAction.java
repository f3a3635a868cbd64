/*
 * The delegate keeps the latest structured selection from selectionChanged. run reads its first
 * element as an EGit repository node, maps the repository to a workspace project, and builds a
 * property dialog for that project. The dialog keeps only pages whose ids start with the EGit,
 * Mylyn tasks or this plug-in's prefixes.
 */
package com.galroto.rcp.git.core.actions;

import com.galroto.rcp.git.core.util.ProjectUtilities;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.internal.IWorkbenchHelpContextIds;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.internal.dialogs.PropertyPageContributorManager;
import org.eclipse.ui.internal.dialogs.PropertyPageManager;
import org.eclipse.ui.internal.dialogs.PropertyPageNode;

/**
 * Opens the properties dialog of the project belonging to the selected Git
 * repository, showing the Mylyn task repository page.
 */
public class TaskRepositoryPropertiesAction extends ActionDelegate {

	/**
	 * Stays null until a structured selection arrives; other selection types leave the previous
	 * value in place.
	 */
	private IStructuredSelection fSelection;

	public void run(IAction action) {
		// Precondition: a structured selection has been received and its first element is a
		// RepositoryNode.
		RepositoryNode node = (RepositoryNode) fSelection.getFirstElement();
		Repository repository = node.getRepository();

		// A null project makes getPropertyDialog return null, so no dialog opens.
		IProject project = ProjectUtilities.getProjectForRepository(repository);
		PropertyDialog dialog = getPropertyDialog(project,
				"org.eclipse.mylyn.tasks.ui.properties.pages.project.repository");
		if (dialog != null) {
			dialog.open();
		}

	}

	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			fSelection = (IStructuredSelection) sel;

		}
	}

	@SuppressWarnings("restriction")
    private PropertyDialog getPropertyDialog(IProject project, String propertyPageId) {
		// A new manager per call, so removing pages here affects only this dialog.
		PropertyPageManager pageManager = new PropertyPageManager();

		String title = ""; //$NON-NLS-1$
		if (project == null) {
			return null;
		}
		PropertyPageContributorManager.getManager().contribute(pageManager, project);

		// Remove all pages that do not belong to EGit, Mylyn tasks or this plug-in
		List pageNodes = pageManager.getElements(PreferenceManager.PRE_ORDER);
		// Example: a page id "org.eclipse.egit.ui.x" is kept, while
		// "org.eclipse.ui.propertypages.info.file" is removed. Elements that are not
		// PropertyPageNode are never removed.
		for (Iterator i = pageNodes.iterator(); i.hasNext();) {
			Object ob = i.next();
			if (ob instanceof PropertyPageNode) {
				PropertyPageNode node = (PropertyPageNode) ob;
				if (!node.getId().startsWith("org.eclipse.egit")
						&& !node.getId().startsWith("org.eclipse.mylyn.tasks")
						&& !node.getId().startsWith("com.galroto.rcp.git.core")) {
					pageManager.remove(node);
				}
			}
		}

		// Testing if there are pages left in the dialog
		Iterator pages = pageManager.getElements(PreferenceManager.PRE_ORDER).iterator();
		// With no pages left, an information message replaces the dialog and null is returned.
		if (!pages.hasNext()) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), WorkbenchMessages.PropertyDialog_messageTitle, //
					NLS.bind(WorkbenchMessages.PropertyDialog_noPropertyMessage, project.getName()));
			return null;
		}

		title = NLS.bind(WorkbenchMessages.PropertyDialog_propertyMessage, project.getName());
		PropertyDialog propertyDialog = new PropertyDialog(Display.getDefault().getActiveShell(), pageManager,
				new StructuredSelection(project));
		if (propertyPageId != null) {
			// Set before create() so the dialog opens on that page.
			propertyDialog.setSelectedNode(propertyPageId);
		}
		propertyDialog.create();
		// The shell exists only after create(), so the title must be set afterwards.
		propertyDialog.getShell().setText(title);

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(propertyDialog.getShell(), IWorkbenchHelpContextIds.PROPERTY_DIALOG);

		// Returned unopened; run calls open().
		return propertyDialog;
	}
}
