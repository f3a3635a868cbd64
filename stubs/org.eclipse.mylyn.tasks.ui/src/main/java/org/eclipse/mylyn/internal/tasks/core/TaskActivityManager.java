// Stand-in for Mylyn's TaskActivityManager: one active task at a time, listeners told of every change.
package org.eclipse.mylyn.internal.tasks.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskActivationListener;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;

public class TaskActivityManager implements ITaskActivityManager {

	private final List<ITaskActivationListener> listeners = new CopyOnWriteArrayList<>();
	private ITask active;

	public void addActivationListener(ITaskActivationListener listener) {
		listeners.add(listener);
	}

	public void removeActivationListener(ITaskActivationListener listener) {
		listeners.remove(listener);
	}

	public ITask getActiveTask() {
		return active;
	}

	public void activateTask(ITask task) {
		if (task == active) {
			return;
		}
		deactivateActiveTask();
		// A listener that throws here stops the rest and the activation itself, while Mylyn logs
		// each listener's failure and goes on.
		listeners.forEach(l -> l.preTaskActivated(task));
		active = task;
		listeners.forEach(l -> l.taskActivated(task));
	}

	public void deactivateActiveTask() {
		ITask task = active;
		if (task != null) {
			listeners.forEach(l -> l.preTaskDeactivated(task));
			active = null;
			listeners.forEach(l -> l.taskDeactivated(task));
		}
	}
}
