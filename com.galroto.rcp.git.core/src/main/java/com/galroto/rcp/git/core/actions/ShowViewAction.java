/*
 * Opens the workbench view whose id the action was built with. When that id is the generic History
 * view, it also asks that view to show the history of the first element selected in EGit's Git
 * Repositories view, if that view is on the active page. A failure to open the view is shown to
 * the user and logged through the status manager.
 */
package com.galroto.rcp.git.core.actions;

import org.eclipse.egit.ui.internal.repository.RepositoriesView;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.team.ui.history.IHistoryView;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.statushandlers.StatusManager;

public
class ShowViewAction extends Action
{
    /**
     * Id passed to showView on each run, and compared with the History view id to decide whether
     * history is loaded.
     */
    private String fViewId;
    
    public ShowViewAction(String text, ImageDescriptor image, String viewId)
    {
        super(text, image);
        fViewId = viewId;
    }

    public void run()
    {
        try
        {
            // Show selected view
            IViewPart view = PlatformUI.getWorkbench().
                getActiveWorkbenchWindow().
                getActivePage().showView(fViewId);

            // If the view is the History view, load the current Git repository history
            if (fViewId.equals("org.eclipse.team.ui.GenericHistoryView"))
            {
                // The active page is looked up again through the workbench singleton to find the
                // Repositories view beside the view just opened.
                IWorkbenchPage page = Workbench.getInstance().
                    getActiveWorkbenchWindow().
                    getActivePage();
                // findView returns null when the Repositories view is not on this page, so history
                // loading is skipped.
                RepositoriesView repositoriesView = (RepositoriesView) page.findView(RepositoriesView.VIEW_ID);
                if (repositoriesView != null)
                {
                    ISelection repositorySelection = repositoriesView.getCommonViewer().getSelection();
                    if (repositorySelection instanceof IStructuredSelection)
                    {
                        Object selectedItem = ((IStructuredSelection) repositorySelection).getFirstElement();
                        // An empty selection yields a null first element, so nothing is shown
                        // then.
                        if (selectedItem != null)
                        {
                            // The cast relies on the id check above, since the generic History
                            // view implements IHistoryView.
                            IHistoryView historyView = (IHistoryView) view;
                            historyView.showHistoryFor(selectedItem, true);
                        }
                    }
                }
            }
        }
        catch (PartInitException e)
        {
            // SHOW and LOG are combined, so the error is both displayed and written to the log.
            StatusManager.getManager().handle(e.getStatus(), StatusManager.SHOW | StatusManager.LOG);
        }
    }
}
