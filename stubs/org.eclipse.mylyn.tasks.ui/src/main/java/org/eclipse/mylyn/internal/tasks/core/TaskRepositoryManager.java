// Stand-in for Mylyn's TaskRepositoryManager: the task repositories, kept in the preference store.
package org.eclipse.mylyn.internal.tasks.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TaskRepositoryManager {

	private static final String QUALIFIER = "org.eclipse.mylyn.tasks.ui";
	private static final String KEY = "repositories";

	private final List<TaskRepository> repositories = new ArrayList<>();

	public TaskRepositoryManager() {
		for (String[] row : Prefs.read(QUALIFIER, KEY)) {
			repositories.add(new TaskRepository(row[0], row.length > 1 ? row[1] : null));
		}
	}

	public synchronized List<TaskRepository> getAllRepositories() {
		return new ArrayList<>(repositories);
	}

	public synchronized TaskRepository getRepository(String url) {
		for (TaskRepository r : repositories) {
			if (r.getRepositoryUrl().equals(url)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Replaces any repository with the same URL and notifies no one, unlike Mylyn, which tells its
	 * repository listeners.
	 */
	public synchronized void addRepository(TaskRepository repository) {
		TaskRepository old = getRepository(repository.getRepositoryUrl());
		if (old != null) {
			repositories.remove(old);
		}
		repositories.add(repository);
		List<String[]> rows = new ArrayList<>();
		for (TaskRepository r : repositories) {
			rows.add(new String[] { r.getRepositoryUrl(), r.getRepositoryLabel() });
		}
		Prefs.write(QUALIFIER, KEY, rows);
	}
}
