// Stand-in for Mylyn's Task List view: local tasks ("key: summary", the active one marked), with
// New Task, Activate and Deactivate actions going through the task activity manager.
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskActivationListener;
import org.eclipse.mylyn.tasks.core.TaskActivationAdapter;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class TaskListView extends ViewPart {

	public static final String ID = "org.eclipse.mylyn.tasks.ui.views.tasks";

	private ListViewer viewer;

	private final ITaskActivationListener listener = new TaskActivationAdapter() {
		public void taskActivated(ITask task) {
			refresh();
		}

		public void taskDeactivated(ITask task) {
			refresh();
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		// A flat list of local tasks, where Mylyn's Task List is a tree of categories, queries and
		// tasks from every repository.
		viewer = new ListViewer(parent, SWT.SINGLE | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				// The active task gets a text suffix here, while Mylyn marks it with an activation
				// icon beside the task.
				return element == TasksUi.getTaskActivityManager().getActiveTask() ? element + " [active]"
						: element.toString();
			}
		});
		IToolBarManager tb = getViewSite().getActionBars().getToolBarManager();
		tb.add(new Action("New Task") {
			public void run() {
				// The user types the key here, while Mylyn numbers new local tasks itself and its
				// wizard first asks for a repository.
				NewTaskDialog dialog = new NewTaskDialog(getSite().getShell());
				if (dialog.open() == Window.OK) {
					TasksUiPlugin.getTaskList().addTask(dialog.key, dialog.summary);
					refresh();
				}
			}
		});
		tb.add(new Action("Activate") {
			public void run() {
				Object task = viewer.getStructuredSelection().getFirstElement();
				if (task instanceof ITask) {
					TasksUi.getTaskActivityManager().activateTask((ITask) task);
				}
			}
		});
		tb.add(new Action("Deactivate") {
			public void run() {
				TasksUi.getTaskActivityManager().deactivateActiveTask();
			}
		});
		TasksUi.getTaskActivityManager().addActivationListener(listener);
		refresh();
	}

	public void refresh() {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			IStructuredSelection sel = viewer.getStructuredSelection();
			viewer.setInput(TasksUiPlugin.getTaskList().getAllTasks());
			viewer.setSelection(sel);
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		TasksUi.getTaskActivityManager().removeActivationListener(listener);
		super.dispose();
	}

	private static class NewTaskDialog extends Dialog {
		private Text keyText;
		private Text summaryText;
		String key;
		String summary;

		NewTaskDialog(Shell shell) {
			super(shell);
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText("New Task");
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite c = (Composite) super.createDialogArea(parent);
			c.setLayout(new GridLayout(2, false));
			new Label(c, SWT.NONE).setText("Key:");
			keyText = new Text(c, SWT.BORDER);
			keyText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			new Label(c, SWT.NONE).setText("Summary:");
			summaryText = new Text(c, SWT.BORDER);
			summaryText.setLayoutData(new GridData(300, SWT.DEFAULT));
			return c;
		}

		@Override
		protected void okPressed() {
			key = keyText.getText().trim();
			summary = summaryText.getText().trim();
			if (!key.isEmpty()) {
				super.okPressed();
			}
		}
	}
}
