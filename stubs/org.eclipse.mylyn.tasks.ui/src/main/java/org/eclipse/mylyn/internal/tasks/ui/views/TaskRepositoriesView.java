// Stand-in for Mylyn's Task Repositories view: lists each repository's label and URL.
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class TaskRepositoriesView extends ViewPart {

	private ListViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		// A flat list, where Mylyn's view is a tree grouping repositories by category.
		viewer = new ListViewer(parent, SWT.SINGLE | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider());
		refresh();
	}

	public void refresh() {
		viewer.setInput(TasksUiPlugin.getRepositoryManager().getAllRepositories());
	}

	@Override
	public void setFocus() {
		refresh();
		viewer.getControl().setFocus();
	}
}
