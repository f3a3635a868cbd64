// Stand-in for Mylyn's project Task Repository property page: links a project to a task repository
// by storing the repository URL in the project's preferences.
package org.eclipse.mylyn.internal.tasks.ui.properties;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;
import org.osgi.service.prefs.BackingStoreException;

public class ProjectTaskRepositoryPage extends PropertyPage {

	private Combo combo;
	private List<TaskRepository> repositories;

	private IProject getProject() {
		return Adapters.adapt(getElement(), IProject.class);
	}

	@Override
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText("Task repository:");
		combo = new Combo(c, SWT.READ_ONLY);
		combo.add("(none)");
		repositories = TasksUiPlugin.getRepositoryManager().getAllRepositories();
		TaskRepository current = TasksUiPlugin.getDefault().getRepositoryForResource(getProject());
		combo.select(0);
		for (TaskRepository r : repositories) {
			combo.add(r.toString());
			if (r == current) {
				combo.select(combo.getItemCount() - 1);
			}
		}
		return c;
	}

	@Override
	public boolean performOk() {
		IEclipsePreferences node = new ProjectScope(getProject()).getNode(TasksUiPlugin.ID);
		int i = combo.getSelectionIndex();
		if (i > 0) {
			// Only the URL is stored, while Mylyn's project link also records the repository's
			// connector kind.
			node.put(TasksUiPlugin.PROJECT_REPOSITORY_KEY, repositories.get(i - 1).getRepositoryUrl());
		} else {
			node.remove(TasksUiPlugin.PROJECT_REPOSITORY_KEY);
		}
		try {
			node.flush();
		} catch (BackingStoreException e) {
			setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}
}
