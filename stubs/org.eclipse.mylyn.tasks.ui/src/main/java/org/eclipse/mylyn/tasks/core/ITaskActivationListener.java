// Stand-in for Mylyn's ITaskActivationListener: told when a task is activated or deactivated.
package org.eclipse.mylyn.tasks.core;

public interface ITaskActivationListener {

	void preTaskActivated(ITask task);

	void taskActivated(ITask task);

	void preTaskDeactivated(ITask task);

	void taskDeactivated(ITask task);
}
