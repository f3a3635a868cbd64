// Stand-in for EGit's RepositoryTreeNodeType: the node kinds of the Git Repositories view.
package org.eclipse.egit.ui.internal.repository.tree;

public enum RepositoryTreeNodeType {
	REPO, WORKINGDIR, FOLDER, FILE
}
