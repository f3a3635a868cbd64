// Stand-in for Mylyn's TaskRepository: an issue tracker known by its URL and label.
package org.eclipse.mylyn.tasks.core;

public class TaskRepository {

	private final String url;
	private final String label;

	public TaskRepository(String url, String label) {
		this.url = url;
		this.label = label == null || label.isEmpty() ? url : label;
	}

	public String getRepositoryUrl() {
		return url;
	}

	public String getRepositoryLabel() {
		return label;
	}

	public boolean isOffline() {
		return false;
	}

	@Override
	public String toString() {
		return label + " - " + url;
	}
}
