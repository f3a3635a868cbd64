// Stand-in for Mylyn's TasksUi: access to the task activity manager.
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;

public class TasksUi {

	private static final ITaskActivityManager MANAGER = new TaskActivityManager();

	public static ITaskActivityManager getTaskActivityManager() {
		return MANAGER;
	}
}
