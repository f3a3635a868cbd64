// Stand-in for EGit's RepositoryTreeNode: a node of the Git Repositories view tree.
package org.eclipse.egit.ui.internal.repository.tree;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jgit.lib.Repository;

public class RepositoryTreeNode<T> extends PlatformObject {

	private final RepositoryTreeNode<?> parent;
	private final RepositoryTreeNodeType type;
	private final Repository repository;
	private final T object;
	private final File file;

	/** file: the work tree for REPO and WORKINGDIR nodes, the file or folder otherwise */
	public RepositoryTreeNode(RepositoryTreeNode<?> parent, RepositoryTreeNodeType type,
			Repository repository, T object, File file) {
		this.parent = parent;
		this.type = type;
		this.repository = repository;
		this.object = object;
		this.file = file.getAbsoluteFile();
	}

	public RepositoryTreeNode<?> getParent() {
		return parent;
	}

	public RepositoryTreeNodeType getType() {
		return type;
	}

	public Repository getRepository() {
		return repository;
	}

	public T getObject() {
		return object;
	}

	public IPath getPath() {
		return new Path(file.getAbsolutePath());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RepositoryTreeNode && ((RepositoryTreeNode<?>) o).type == type
				&& ((RepositoryTreeNode<?>) o).file.equals(file);
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + file.hashCode();
	}

	@Override
	public String toString() {
		return type + " " + file;
	}
}
