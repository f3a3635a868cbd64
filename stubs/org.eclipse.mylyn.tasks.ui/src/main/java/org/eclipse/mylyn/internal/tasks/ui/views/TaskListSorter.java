// Stand-in for Mylyn's TaskListSorter: a viewer comparator with a task comparator and a grouping.
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.mylyn.internal.tasks.ui.util.TaskComparator;
import org.eclipse.mylyn.tasks.core.ITask;

public class TaskListSorter extends ViewerComparator {

	public enum GroupBy {
		NONE, CATEGORY_QUERY, CATEGORY_REPOSITORY
	}

	private final TaskComparator taskComparator = new TaskComparator();
	/**
	 * Grouping is stored but never read by compare, unlike Mylyn's sorter, which orders containers
	 * by it.
	 */
	private GroupBy groupBy = GroupBy.CATEGORY_QUERY;

	public TaskComparator getTaskComparator() {
		return taskComparator;
	}

	public GroupBy getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(GroupBy groupBy) {
		this.groupBy = groupBy;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof ITask && e2 instanceof ITask) {
			return taskComparator.compare((ITask) e1, (ITask) e2);
		}
		return super.compare(viewer, e1, e2);
	}
}
