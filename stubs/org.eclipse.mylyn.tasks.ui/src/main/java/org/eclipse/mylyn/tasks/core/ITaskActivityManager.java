// Stand-in for Mylyn's ITaskActivityManager: holds the active task and tells listeners of changes.
package org.eclipse.mylyn.tasks.core;

public interface ITaskActivityManager {

	void addActivationListener(ITaskActivationListener listener);

	void removeActivationListener(ITaskActivationListener listener);

	ITask getActiveTask();

	void activateTask(ITask task);

	void deactivateActiveTask();
}
