// Stand-in for Mylyn's CommitTemplateManager: fills ${task.key} and ${task.description} from a task.
package org.eclipse.mylyn.internal.team.ui.templates;

import org.eclipse.mylyn.tasks.core.ITask;

public class CommitTemplateManager {

	public String generateComment(ITask task, String template) {
		String key = task == null || task.getTaskKey() == null ? "" : task.getTaskKey();
		String summary = task == null || task.getSummary() == null ? "" : task.getSummary();
		return template.replace("${task.key}", key).replace("${task.description}", summary);
	}
}
