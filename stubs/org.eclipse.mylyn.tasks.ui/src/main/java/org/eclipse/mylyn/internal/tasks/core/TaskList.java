// Stand-in for Mylyn's task list: the local tasks, kept in the preference store.
package org.eclipse.mylyn.internal.tasks.core;

import java.util.ArrayList;
import java.util.List;

public class TaskList {

	private static final String QUALIFIER = "org.eclipse.mylyn.tasks.ui";
	private static final String KEY = "tasks";

	private final List<LocalTask> tasks = new ArrayList<>();

	public TaskList() {
		for (String[] row : Prefs.read(QUALIFIER, KEY)) {
			tasks.add(new LocalTask(row[0], row.length > 1 ? row[1] : "", row.length > 2 ? Long.parseLong(row[2]) : 0));
		}
	}

	public synchronized List<LocalTask> getAllTasks() {
		return new ArrayList<>(tasks);
	}

	/**
	 * Unlike Mylyn's TaskList, which is saved separately to a file, each add here rewrites the
	 * whole stored list.
	 */
	public synchronized LocalTask addTask(String key, String summary) {
		LocalTask task = new LocalTask(key.replaceAll("[\t\n]", " "), summary.replaceAll("[\t\n]", " "),
				System.currentTimeMillis());
		tasks.add(task);
		List<String[]> rows = new ArrayList<>();
		for (LocalTask t : tasks) {
			rows.add(new String[] { t.getTaskKey(), t.getSummary(), Long.toString(t.getCreationDate()) });
		}
		Prefs.write(QUALIFIER, KEY, rows);
		return task;
	}
}
