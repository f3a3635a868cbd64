// Stand-in for Mylyn's TasksUiPlugin: the bundle activator, the repository manager, the task list
// and the task repository linked to a project (kept in the project's preferences).
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class TasksUiPlugin extends AbstractUIPlugin {

	public static final String ID = "org.eclipse.mylyn.tasks.ui";
	/** Key in the project's preferences (node {@link #ID}) naming its task repository's URL. */
	public static final String PROJECT_REPOSITORY_KEY = "project.repository.url";

	private static TasksUiPlugin plugin;
	private static TaskRepositoryManager repositoryManager;
	private static TaskList taskList;

	public TasksUiPlugin() {
		plugin = this;
	}

	public static TasksUiPlugin getDefault() {
		return plugin;
	}

	public static synchronized TaskRepositoryManager getRepositoryManager() {
		if (repositoryManager == null) {
			repositoryManager = new TaskRepositoryManager();
		}
		return repositoryManager;
	}

	public static synchronized TaskList getTaskList() {
		if (taskList == null) {
			taskList = new TaskList();
		}
		return taskList;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// the team preferences (commit template) are set with putValue, which does not save them
		InstanceScope.INSTANCE.getNode("org.eclipse.mylyn.team.ui").flush();
		super.stop(context);
	}

	public TaskRepository getRepositoryForResource(IResource resource) {
		IProject project = resource == null ? null : resource.getProject();
		if (project == null) {
			return null;
		}
		String url = new ProjectScope(project).getNode(ID).get(PROJECT_REPOSITORY_KEY, null);
		return url == null ? null : getRepositoryManager().getRepository(url);
	}
}
