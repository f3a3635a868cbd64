// Stand-in for EGit's IgnoreOperationUI: adds paths to the .gitignore of their repository.
package org.eclipse.egit.ui.internal.operations;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.egit.ui.Activator;
import org.eclipse.egit.ui.internal.repository.RepositoryUtil;
import org.eclipse.jgit.lib.Repository;

public class IgnoreOperationUI {

	private final List<IPath> paths;

	public IgnoreOperationUI(List<IPath> paths) {
		this.paths = paths;
	}

	public void run() {
		for (IPath path : paths) {
			File file = path.toFile();
			Repository repo = RepositoryUtil.findRepository(file);
			if (repo == null || repo.isBare())
				continue;
			String root = repo.getWorkTree().getAbsolutePath();
			String rel = file.getAbsolutePath().substring(root.length()).replace(File.separatorChar, '/');
			String entry = rel.startsWith("/") ? rel : "/" + rel;
			// The entry goes into the .gitignore at the work-tree root with its full relative
			// path, for example /bin/out for <root>/bin/out. EGit instead adds /out to the
			// .gitignore of the item's own folder.
			File ignore = new File(repo.getWorkTree(), ".gitignore");
			try {
				String text = ignore.exists() ? Files.readString(ignore.toPath(), StandardCharsets.UTF_8) : "";
				if (text.lines().anyMatch(l -> l.trim().equals(entry)))
					continue;
				if (!text.isEmpty() && !text.endsWith("\n"))
					text += "\n";
				Files.writeString(ignore.toPath(), text + entry + "\n", StandardCharsets.UTF_8);
			} catch (IOException e) {
				Activator.error("Could not update " + ignore, e);
			}
		}
	}
}
