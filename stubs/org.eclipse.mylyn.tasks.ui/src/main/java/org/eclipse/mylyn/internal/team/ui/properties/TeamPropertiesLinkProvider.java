// Stand-in for Mylyn's TeamPropertiesLinkProvider: a project's own commit template, from its preferences.
package org.eclipse.mylyn.internal.team.ui.properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;

public class TeamPropertiesLinkProvider {

	public TeamPropertiesLinkProvider() {
	}

	public String getCommitCommentTemplate(IProject project) {
		return new ProjectScope(project).getNode("org.eclipse.mylyn.team.ui").get("commit.comment.template", null);
	}
}
