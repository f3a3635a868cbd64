// Stand-in for Mylyn's TaskComparator: orders tasks by one chosen criterion.
package org.eclipse.mylyn.internal.tasks.ui.util;

import java.util.Comparator;

import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.tasks.core.ITask;

public class TaskComparator implements Comparator<ITask> {

	public enum SortKey {
		NONE("None"), PRIORITY("Priority"), SUMMARY("Summary"), TASK_ID("Task ID"), DATE_CREATED("Date Created");

		private final String label;

		SortKey(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	private SortKey sortKey = SortKey.PRIORITY;

	public SortKey getSortKey() {
		return sortKey;
	}

	public void setSortKey(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	/** Local tasks have no priority, so PRIORITY (like NONE) keeps their order. */
	public int compare(ITask a, ITask b) {
		switch (sortKey) {
		case SUMMARY:
			return String.valueOf(a.getSummary()).compareToIgnoreCase(String.valueOf(b.getSummary()));
		case TASK_ID:
			return String.valueOf(a.getTaskKey()).compareToIgnoreCase(String.valueOf(b.getTaskKey()));
		case DATE_CREATED:
			// Any non-local task compares equal here, while Mylyn compares the creation date of
			// any task.
			if (a instanceof LocalTask && b instanceof LocalTask) {
				return Long.compare(((LocalTask) a).getCreationDate(), ((LocalTask) b).getCreationDate());
			}
			return 0;
		default:
			return 0;
		}
	}
}
