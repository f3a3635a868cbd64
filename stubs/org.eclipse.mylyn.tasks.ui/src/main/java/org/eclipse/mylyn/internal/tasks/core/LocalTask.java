// Stand-in for Mylyn's local task: a task made on this machine with a key, a summary and a creation time.
package org.eclipse.mylyn.internal.tasks.core;

import org.eclipse.mylyn.tasks.core.ITask;

public class LocalTask implements ITask {

	private final String key;
	private final String summary;
	private final long created;

	public LocalTask(String key, String summary, long created) {
		this.key = key;
		this.summary = summary;
		this.created = created;
	}

	public String getTaskKey() {
		return key;
	}

	public String getSummary() {
		return summary;
	}

	public long getCreationDate() {
		return created;
	}

	@Override
	public String toString() {
		return key + ": " + summary;
	}
}
