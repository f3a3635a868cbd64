/*
 * Resets the Files view's commit message component whenever a task is activated; when that view
 * isn't open on the active page, activation changes nothing.
 */
package com.galroto.rcp.git.core;

import com.galroto.rcp.git.core.views.FilesView;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskActivationAdapter;
import org.eclipse.ui.PlatformUI;

public class CommitTextTaskActivationListener extends TaskActivationAdapter {

    public void taskActivated(ITask task) {
        FilesView view = (FilesView) PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage()
                .findView(FilesView.ID);
        if (view != null) {
            view.resetCommitMessageComponent();
        }
    }
}
