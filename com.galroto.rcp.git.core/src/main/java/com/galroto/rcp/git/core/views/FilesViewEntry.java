package com.galroto.rcp.git.core.views;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jgit.lib.Repository;

/**
 * One file shown in the files view: its repository-relative path (with '/') and its Git state.
 */
public class FilesViewEntry {

	public enum State {
		ADDED, CHANGED, REMOVED, CLEAN, MODIFIED, MODIFIED_AND_CHANGED, MODIFIED_AND_ADDED, MISSING, CONFLICTING, UNTRACKED, IGNORED
	}

	private final Repository repository;
	private final State state;
	private final String path;
	private FilesViewFolderEntry parent;
	private boolean submodule;

	public FilesViewEntry(Repository repository, State state, String path) {
		this.repository = repository;
		this.state = state;
		this.path = path;
	}

	public State getState() {
		return state;
	}

	public String getPath() {
		return path;
	}

	public Repository getRepository() {
		return repository;
	}

	// The work tree location plus the repository-relative path.
	public IPath getLocation() {
		return new Path(repository.getWorkTree().getAbsolutePath()).append(path);
	}

	public File getSystemFile() {
		return new File(repository.getWorkTree(), path);
	}

	// The workspace file at this location, or null when no open project holds it.
	public IFile getFile() {
		return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(getLocation());
	}

	public FilesViewFolderEntry getParent() {
		return parent;
	}

	public void setParent(FilesViewFolderEntry parent) {
		this.parent = parent;
	}

	public boolean isSubmodule() {
		return submodule;
	}

	public void setSubmodule(boolean submodule) {
		this.submodule = submodule;
	}
}
