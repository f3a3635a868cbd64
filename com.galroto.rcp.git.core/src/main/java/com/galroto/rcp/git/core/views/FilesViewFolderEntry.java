package com.galroto.rcp.git.core.views;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A folder shown in the files view. Two entries for the same folder are equal, so the trees keep
 * their expanded folders across reloads.
 */
public class FilesViewFolderEntry {

	private final File file;
	private FilesViewFolderEntry parent;

	public FilesViewFolderEntry(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public IPath getPath() {
		return new Path(file.getAbsolutePath());
	}

	public FilesViewFolderEntry getParent() {
		return parent;
	}

	public void setParent(FilesViewFolderEntry parent) {
		this.parent = parent;
	}

	public boolean equals(Object obj) {
		return obj instanceof FilesViewFolderEntry && ((FilesViewFolderEntry)obj).file.equals(file);
	}

	public int hashCode() {
		return file.hashCode();
	}
}
