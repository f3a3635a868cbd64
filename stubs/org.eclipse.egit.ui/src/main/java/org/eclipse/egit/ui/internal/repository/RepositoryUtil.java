// Stand-in for EGit's repository registry: the repositories listed in the Git Repositories view,
// kept as a list of .git directories in this bundle's preference store.
package org.eclipse.egit.ui.internal.repository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.egit.ui.Activator;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryCache.FileKey;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class RepositoryUtil {

	/** Preference key: the registered .git directories, one absolute path per line. */
	public static final String PREF_DIRS = "repositories";

	private static final Map<File, Repository> cache = new HashMap<>();

	public static List<File> getGitDirs() {
		List<File> dirs = new ArrayList<>();
		for (String s : store().getString(PREF_DIRS).split("\n"))
			if (!s.isBlank())
				dirs.add(new File(s));
		return dirs;
	}

	public static void addRepository(File gitDir) {
		List<File> dirs = getGitDirs();
		gitDir = gitDir.getAbsoluteFile();
		if (!dirs.contains(gitDir)) {
			dirs.add(gitDir);
			StringBuilder sb = new StringBuilder();
			for (File d : dirs)
				sb.append(d.getPath()).append('\n');
			store().setValue(PREF_DIRS, sb.toString());
			try {
				((IPersistentPreferenceStore) store()).save();
			} catch (IOException e) {
				Activator.error("Could not save the repository list", e);
			}
		}
		refreshViews();
	}

	/** The .git directory in or at the folder, or null if it holds no repository. */
	public static File resolveGitDir(File folder) {
		return FileKey.resolve(folder, FS.DETECTED);
	}

	public static synchronized Repository getRepository(File gitDir) {
		Repository repo = cache.get(gitDir);
		if (repo == null) {
			try {
				repo = new FileRepositoryBuilder().setGitDir(gitDir).setMustExist(true).build();
			} catch (IOException e) {
				return null;
			}
			cache.put(gitDir, repo);
		}
		return repo;
	}

	/** The registered repository whose work tree holds the file, else the one found above it. */
	public static Repository findRepository(File file) {
		String path = file.getAbsolutePath();
		Repository best = null;
		for (File dir : getGitDirs()) {
			Repository repo = getRepository(dir);
			if (repo == null || repo.isBare())
				continue;
			String root = repo.getWorkTree().getAbsolutePath();
			if ((path.equals(root) || path.startsWith(root + File.separator)) && (best == null
					|| root.length() > best.getWorkTree().getAbsolutePath().length()))
				best = repo;
		}
		if (best == null) {
			File gitDir = new FileRepositoryBuilder().findGitDir(file).getGitDir();
			if (gitDir != null)
				best = getRepository(gitDir.getAbsoluteFile());
		}
		return best;
	}

	public static void refreshViews() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows())
			for (IWorkbenchPage p : w.getPages()) {
				IViewPart v = p.findView(RepositoriesView.VIEW_ID);
				if (v instanceof RepositoriesView)
					((RepositoriesView) v).refresh();
			}
	}

	/** Adds the repository and opens the Git Repositories view showing it. */
	public static void addAndShow(File gitDir) {
		addRepository(gitDir);
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (w == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)
			w = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		if (w == null || w.getActivePage() == null)
			return;
		try {
			((RepositoriesView) w.getActivePage().showView(RepositoriesView.VIEW_ID)).refresh();
		} catch (PartInitException e) {
			Activator.error("Could not open the Git Repositories view", e);
		}
	}

	private static IPreferenceStore store() {
		return Activator.getDefault().getPreferenceStore();
	}
}
