package com.galroto.rcp.git.core.dialogs;

import com.galroto.rcp.git.core.views.FilesView;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.mylyn.internal.tasks.ui.dialogs.TaskCompareDialog;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Simple wrapper for the Mylyn project's TaskCompareDialog that resets the
 * grouping of the FilesView sorter whenever the sorting is changed by the
 * user.
 */
@SuppressWarnings("restriction")
public class TaskListSortDialog extends TaskCompareDialog {

	private final FilesView filesView;

	public TaskListSortDialog(IShellProvider parentShell, FilesView filesView) {
		super(parentShell, filesView
				.getSorter().getTaskComparator());
		this.filesView = filesView;
		setTitle("Task List Sorting");
	}

	@Override
	protected Control createContentArea(Composite parent) {
		// Wraps the inherited content in a one-column container so it fills horizontally without
		// grabbing extra vertical space.
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutFactory.fillDefaults().create());

		final Control child = super.createContentArea(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(child);

		return container;
	}

	@Override
	protected void okPressed() {
		// Reset the grouping in the view when the sorting has changed
		if (isDirty()) {
			// A changed sort order turns grouping off. An unchanged one keeps the current grouping.
			filesView.getSorter().setGroupBy(TaskListSorter.GroupBy.NONE);
		}
		super.okPressed();
	}

	@Override
	public boolean isHelpAvailable() {
		// Hides the help button.
		return false;
	}
}
