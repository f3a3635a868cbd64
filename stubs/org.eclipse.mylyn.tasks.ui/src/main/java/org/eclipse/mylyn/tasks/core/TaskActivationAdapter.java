// Stand-in for Mylyn's TaskActivationAdapter: an activation listener doing nothing by default.
package org.eclipse.mylyn.tasks.core;

public class TaskActivationAdapter implements ITaskActivationListener {

	public void preTaskActivated(ITask task) {
	}

	public void taskActivated(ITask task) {
	}

	public void preTaskDeactivated(ITask task) {
	}

	public void taskDeactivated(ITask task) {
	}
}
