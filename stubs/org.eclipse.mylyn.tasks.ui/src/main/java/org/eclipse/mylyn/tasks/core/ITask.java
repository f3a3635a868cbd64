// Stand-in for Mylyn's ITask: a task known by its key and summary.
package org.eclipse.mylyn.tasks.core;

public interface ITask {

	String getTaskKey();

	String getSummary();
}
