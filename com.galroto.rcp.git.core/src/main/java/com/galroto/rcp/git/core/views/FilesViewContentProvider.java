/*
 * Supplies a JFace tree viewer with git file entries for one repository, taken from the working
 * tree or from the staged index depending on the constructor flag. inputChanged rebuilds a
 * path-sorted entry array from a FilesView.StagingViewUpdate and the view's current show choice,
 * marks submodule paths, then clears every cached tree shape. getChildren presents those same
 * entries as a flat list, as one folder per distinct parent directory, or as a full folder tree.
 * Each shape is built lazily on first request and kept in fields until the next input change.
 * Filter helpers count and collect entries whose path contains a filter text, ignoring case.
 */
package com.galroto.rcp.git.core.views;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.egit.core.internal.indexdiff.IndexDiffData;
import org.eclipse.egit.ui.Activator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.eclipse.ui.model.WorkbenchContentProvider;

import com.galroto.rcp.git.core.UIConstants;
import com.galroto.rcp.git.core.views.FilesViewEntry.State;

/**
 * The raw Comparator in FolderComparator, and the Arrays.sort calls that take it, need these
 * suppressions.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class FilesViewContentProvider extends WorkbenchContentProvider {

	// Entries sorted by repository-relative path. It starts empty, so counts and the flat mode
	// work before any input arrives.
	private FilesViewEntry[] content = new FilesViewEntry[0];
	// Cache for the full tree shape; null means it is rebuilt on the next request.
	private FilesViewFolderEntry[] folders, rootFolders;
	// Entries lying directly in the work tree. getFolders and getCompressedFolders both write this
	// field, so it holds whatever the last shape built put there.
	private FilesViewEntry[] rootFiles;
	private Object[] roots, compressedRoots;
	private FilesViewFolderEntry[] compressedFolders;
	private List<FilesViewFolderEntry> folderList, compressedFolderList;
	private FilesView filesView;
	// When true, the view reads the files mode and the working-tree show choices; when false, it
	// reads the staged mode and the added, changed and removed index sets.
	private boolean isWorkspace;
		
	FilesViewContentProvider(FilesView filesView, boolean isWorkspace) {
		this.filesView = filesView;
		this.isWorkspace = isWorkspace;
	}

	// A parent is known only after getFolderChildren or getChildResources has assigned it, so it
	// reflects the shape last expanded.
	public Object getParent(Object element) {
		if (element instanceof FilesViewFolderEntry) {
			return ((FilesViewFolderEntry)element).getParent();
		} else if (element instanceof FilesViewEntry) {
			return ((FilesViewEntry)element).getParent();
		}
		return null;
	}

	// File entries are leaves. Every other element is reported as expandable, even a folder that
	// later turns out empty.
	public boolean hasChildren(Object element) {
		return !(element instanceof FilesViewEntry);
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof FilesViewEntry)
			return null;
		
		int filesMode;
		// Both views share this provider code but keep separate mode settings in FilesView.
		if (isWorkspace) 
			filesMode = filesView.getFilesMode();
		else 
			filesMode = filesView.getStagedMode();
		
		// mode 0: compressed folders, mode 1: flat list, otherwise full tree
		if (parentElement instanceof FilesViewFolderEntry) {
			if (filesMode == 0)
				return getChildResources((FilesViewFolderEntry)parentElement);
			else
				return getFolderChildren((FilesViewFolderEntry)parentElement);
		}
		
		// The flat mode hands out the content array itself rather than a copy.
		if (filesMode == 1)
			return content;
		else if (filesMode == 0)
			return getCompressedRoots();
		else
			return getRoots();
	}
	
	
	// Root folders are placed first, then root files. getRootFolders must run before rootFiles is
	// read, because getFolders is what fills it.
	private Object[] getRoots() {
		if (roots == null) {
			List<Object> list = new ArrayList<Object>();
			rootFolders = getRootFolders();
			for (FilesViewFolderEntry root : rootFolders)
				list.add(root);

			// rootFiles stays null when content is empty, because getRootFolders then returns
			// early without calling getFolders.
			if (rootFiles != null) {
				for (FilesViewEntry root : rootFiles)
					list.add(root);
			}
			roots = new Object[list.size()];
			list.toArray(roots);
		}
		return roots;
	}
	
	private Object[] getCompressedRoots () {
		// This relies on getCompressedFolders having just refilled rootFiles with the files that
		// sit directly in the work tree.
		if (compressedRoots == null) {
			List<Object> list = new ArrayList<Object>();
			compressedFolders = getCompressedFolders();
			for (FilesViewFolderEntry root : compressedFolders)
				list.add(root);
			if (rootFiles != null) {
				for (FilesViewEntry root : rootFiles)
					list.add(root);
			}
			compressedRoots = new Object[list.size()];
			list.toArray(compressedRoots);
		}
		return compressedRoots;
	}
	
	private FilesViewFolderEntry[] getRootFolders() {
		// An empty entry list yields a fresh empty array and leaves the caches untouched.
		if (content == null || content.length == 0)
			return new FilesViewFolderEntry[0];
				
		if (rootFolders == null) {
			getFolders();
		}
		return rootFolders;
	}
	
	private FilesViewFolderEntry[] getFolders() {
		if (folders == null) {
			String workTree = filesView.getCurrentRepository().getWorkTree().getAbsolutePath();
			List<FilesViewFolderEntry> rootFolderList = new ArrayList<FilesViewFolderEntry>();
			List<FilesViewEntry> rootFileList = new ArrayList<FilesViewEntry>();
			folderList = new ArrayList<FilesViewFolderEntry>();
			List<IResource> resources = new ArrayList<IResource>();
						
			for (FilesViewEntry entry : content) {
				IResource resource = entry.getFile();
									
				// A file whose parent location is the work tree itself becomes a root file and
				// needs no folders.
				if (resource.getParent() != null && resource.getParent().getLocation().toOSString().equals(workTree)) {
					rootFileList.add(entry);
					continue;
				}
				
				// This climbs from the file toward the work tree, recording each parent in
				// folderList. It stops at the work tree or workspace root, or at a parent already
				// recorded, so later files under a known folder add only their new folders.
				while (resource != null && 
						!(resource instanceof IWorkspaceRoot) && 
						!resource.getLocation().toOSString().equals(workTree) && 
						(resource.getParent() instanceof IWorkspaceRoot || 
								resource.getParent().getLocation().toOSString().equals(workTree) || 
								!resources.contains(resource.getParent()))) {
					// The current resource's parent is the work tree or the workspace root, which
					// makes the current resource a top-level folder.
					if (resource.getParent() == null || 
							resource.getParent() instanceof IWorkspaceRoot || 
							resource.getParent().getLocation().toOSString().equals(workTree)) {
						File file = new File(resource.getLocation().toOSString());
						rootFolderList.add(new FilesViewFolderEntry(file));
						resources.add(resource);
					}
					
					resource = resource.getParent();
					if (resource != null) {
						File file = new File(resource.getLocation().toOSString());
						folderList.add(new FilesViewFolderEntry(file));
						resources.add(resource);
					}
				}
			}
			
			folders = new FilesViewFolderEntry[folderList.size()];
			folderList.toArray(folders);
			Arrays.sort(folders, comparator);
			
			rootFolders = new FilesViewFolderEntry[rootFolderList.size()];
			rootFolderList.toArray(rootFolders);
			
			rootFiles = new FilesViewEntry[rootFileList.size()];
			rootFileList.toArray(rootFiles);
			// Root folders use the same path comparator. Root files keep content order, which is
			// already sorted by path.
			Arrays.sort(rootFolders, comparator);
		}
		
		return folders;
	}
	
	
	// Direct subfolders come first, then the files whose parent File equals this folder. Each
	// child gets its parent set, so getParent can answer later.
	private Object[] getFolderChildren (FilesViewFolderEntry parent) {
		List<Object> list = new ArrayList<Object>();
		folders = getFolders();
		for (FilesViewFolderEntry folder : folders) {
			if (folder.getFile().getParentFile() == null)
				continue;
			if (folder.getFile().getParentFile().equals(parent.getFile())) {
				folder.setParent(parent);
				list.add(folder);
			}
		}
		
		for (FilesViewEntry file : content) {
			if (file.getSystemFile().getParentFile() == null)
				continue;
			if (file.getSystemFile().getParentFile().equals(parent.getFile())) {
				file.setParent(parent);
				list.add(file);
			}
		}
		
		Object[] entries = new Object[list.size()];
		list.toArray(entries);
		return entries;
	}
	
	// One folder per distinct parent directory, with no nesting. For entries a/b/x, a/b/y, c/z and
	// top.txt, this gives the folders a/b and c, with top.txt as a root file.
	private FilesViewFolderEntry[] getCompressedFolders() {
	
		if (compressedFolders == null) {
			String workTree = filesView.getCurrentRepository().getWorkTree().getAbsolutePath();
			List<File> files = new ArrayList<File>();
			List<FilesViewEntry> list = new ArrayList<FilesViewEntry>();
			compressedFolderList  = new ArrayList<FilesViewFolderEntry>();

			for (FilesViewEntry entry : content) {
				File file = entry.getSystemFile();
				File parent = file.getParentFile();
				if (parent != null && parent.getAbsolutePath().equals(workTree))
					list.add(entry);
				else if (!files.contains(parent)){
					// The files list keeps each parent directory from being added twice.
					compressedFolderList.add(new FilesViewFolderEntry(parent));	
					files.add(parent);
				}
			}
			
			compressedFolders = new FilesViewFolderEntry[compressedFolderList.size()];
			compressedFolderList.toArray(compressedFolders);
			Arrays.sort(compressedFolders, comparator);
			
			rootFiles = new FilesViewEntry[list.size()];
			list.toArray(rootFiles);
		}
		return compressedFolders;
	}
	
	
	// Compressed folders hold only files, because every directory that has files was made its own
	// top-level folder.
	protected FilesViewEntry[] getChildResources(FilesViewFolderEntry parent) {
		File path = parent.getFile();
		List<FilesViewEntry> list = new ArrayList<FilesViewEntry>();
		for (FilesViewEntry file : content) {
			if (file.getSystemFile().getParentFile().equals(path)) {
				file.setParent(parent);
				list.add(file);
			}
		}
		
		FilesViewEntry[] entries = new FilesViewEntry[list.size()];
		list.toArray(entries);
		return entries;
	}
	
	// Returns the live content array, not a copy.
	FilesViewEntry[] getStagingEntries() {
		return content;
	}
	
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any other input leaves the current content and caches as they are.
		if (!(newInput instanceof FilesView.StagingViewUpdate)) {
			return;
		}
	
		FilesView.StagingViewUpdate update = (FilesView.StagingViewUpdate) newInput;
		// Empty arrays, rather than null, make the getters return nothing without trying to
		// rebuild from a missing repository.
		if (update.repository == null || update.indexDiff == null) {
			content = new FilesViewEntry[0];
			rootFolders = new FilesViewFolderEntry[0];
			rootFiles = new FilesViewEntry[0];
			roots = new Object[0];
			compressedRoots = new Object[0];
			compressedFolders = new FilesViewFolderEntry[0];
			return;
		} 
		
		// A new repository or a changed show choice drops every cached shape. On the first call
		// showChoice is still null, so only a repository change counts.
		if (update.repository != repository ||
				(showChoice != null && !showChoice.equals(filesView.getShowChoice()))) {
			folders = null;
			rootFolders = null;
			rootFiles = null;
			roots = null;
			compressedRoots = null;
			folderList = null;
			compressedFolders = null;
			compressedFolderList = null;
		}
		repository = update.repository;
		showChoice = filesView.getShowChoice();
						
		// The set is keyed on path alone, so adding a path that is already present is ignored and
		// the entry added first stays.
		TreeSet<FilesViewEntry> filesViewEntries = new TreeSet<FilesViewEntry>(new Comparator<FilesViewEntry>() {
			public int compare(FilesViewEntry o1, FilesViewEntry o2) {
				return o1.getPath().compareTo(o2.getPath());
			}
		});

		// For an incremental update, the previous entries are kept except those whose paths
		// changed. Because they are inserted first, an unchanged path keeps its old entry and its
		// old state. Without changed resources the list is rebuilt from scratch.
		if (update.changedResources != null && !update.changedResources.isEmpty()) {				
			filesViewEntries.addAll(Arrays.asList(content));
			
			for (String changedRes : update.changedResources) {
				for (FilesViewEntry filesViewEntry : content) {
					if (filesViewEntry.getPath().equals(changedRes))
						filesViewEntries.remove(filesViewEntry);
				}
			}
		}
		
		IndexDiffData newIndexDiff = update.indexDiff;
		Repository repo = update.repository;

		if (!isWorkspace) {
			for (String added : newIndexDiff.getAdded())
				filesViewEntries.add(new FilesViewEntry(repo, FilesViewEntry.State.ADDED, added));
			for (String changed : newIndexDiff.getChanged())
				filesViewEntries.add(new FilesViewEntry(repo, FilesViewEntry.State.CHANGED, changed));
			for (String removed : newIndexDiff.getRemoved())
				filesViewEntries.add(new FilesViewEntry(repo, FilesViewEntry.State.REMOVED, removed));
		} else {
			// This offset strips the work-tree prefix and its separator. A work tree "/home/r" has
			// length 7, so the offset is 8, and "/home/r/src/A.java" becomes "src/A.java".
			int location = repo.getWorkTree().getAbsolutePath().length() + 1;
			// A null choice behaves like "Show All": every file under the work tree is listed,
			// except ignored ones, each with its computed state.
			if (showChoice == null || showChoice.equals("Show All") || showChoice.equals("Show Clean")) {
				List<File> allFiles = new ArrayList<File>();
				addFiles(allFiles, repo.getWorkTree());
				List<String> unclean = new ArrayList<String>();
				
				// Absolute paths of every file in any non-clean index set, so each listed file can
				// be checked against them by plain string equality.
				if ("Show Clean".equals(showChoice)) {
					for (String added : newIndexDiff.getAdded()) {
						unclean.add(repo.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(added));
					}
					for (String changed : newIndexDiff.getChanged()) {
						unclean.add(repo.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(changed));
					}
					for (String conflicting : newIndexDiff.getConflicting()) {
						unclean.add(repo.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(conflicting));
					}
					for (String missing : newIndexDiff.getMissing()) {
						unclean.add(repo.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(missing));
					}
					for (String modified : newIndexDiff.getModified()) {
						unclean.add(repo.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(modified));
					}
					for (String removed : newIndexDiff.getRemoved()) {
						unclean.add(repo.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(removed));
					}
					for (String untracked : newIndexDiff.getUntracked()) {
						unclean.add(repo.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(untracked));
					}
				}
				for (File file : allFiles) {
					if ("Show Clean".equals(showChoice)) {
						if (!unclean.contains(file.getAbsolutePath()) && !isIgnored(repo, file, newIndexDiff.getIgnoredNotInIndex())) {
							filesViewEntries.add(new FilesViewEntry(repo, State.CLEAN, file.getAbsolutePath().substring(location).replace('\\', '/')));
						}
						continue;
					}
					if (!isIgnored(repo, file, newIndexDiff.getIgnoredNotInIndex())) {
						filesViewEntries.add(new FilesViewEntry(repo, getState(file,repo, newIndexDiff), 
								file.getAbsolutePath().substring(location).replace('\\', '/')));
					}
				}
			} else {
				// A modified file that is also staged as changed or added gets a combined state,
				// matching the order used in getState.
				if (showChoice.equals("Show Modified") || showChoice.equals("Show Pending")) {
					for (String missing : newIndexDiff.getMissing()) {
						filesViewEntries.add(new FilesViewEntry(repo, State.MISSING, missing));
					}
					for (String modified : newIndexDiff.getModified()) {
						if (newIndexDiff.getChanged().contains(modified)) {
							filesViewEntries.add(new FilesViewEntry(repo, State.MODIFIED_AND_CHANGED, modified));
						} else if (newIndexDiff.getAdded().contains(modified)) {
							filesViewEntries.add(new FilesViewEntry(repo, State.MODIFIED_AND_ADDED, modified));
						} else {
							filesViewEntries.add(new FilesViewEntry(repo, State.MODIFIED, modified));
						}
					}
					for (String conflicting : newIndexDiff.getConflicting()) {
						filesViewEntries.add(new FilesViewEntry(repo, State.CONFLICTING, conflicting));
					}
				}
				if (showChoice.equals("Show Untracked") || showChoice.equals("Show Pending")) {
					for (String untracked : newIndexDiff.getUntracked()) {
						filesViewEntries.add(new FilesViewEntry(repo, State.UNTRACKED, untracked));
					}	
				}
				if (showChoice.equals("Show Conflicts")) {
					for (String conflicting : newIndexDiff.getConflicting()) {
						filesViewEntries.add(new FilesViewEntry(repo, State.CONFLICTING, conflicting));
					}
				}
				if (showChoice.equals("Show Ignored")) {
					for (String ignored : newIndexDiff.getIgnoredNotInIndex()) {
						File ignoredFile = new File(repo.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(ignored));
						// An ignored directory is expanded into all its files, because only files
						// become entries.
						if (ignoredFile.isDirectory()) {
							List<File> allIgnoredFiles = new ArrayList<File>();
							addFiles(allIgnoredFiles, ignoredFile);
							for (File ignoredChild : allIgnoredFiles) {
								filesViewEntries.add(new FilesViewEntry(repo, State.IGNORED, ignoredChild.getAbsolutePath().substring(location).replace('\\', '/')));
							}
						} else {
							filesViewEntries.add(new FilesViewEntry(repo, State.IGNORED, ignored));
						}
					}
				}
			}
		}
		
		// Each path the index records as a submodule marks the entry with the same path. This uses
		// the repository field, which was just set to the update's repository.
		try (SubmoduleWalk walk = SubmoduleWalk.forIndex(repository)) {
		while (walk.next()) {
			for (FilesViewEntry entry : filesViewEntries) {
				if (entry.getPath().equals(walk.getPath()))
					entry.setSubmodule(true);
			}
		}
		} catch (IOException e) {
			Activator.error(UIConstants.StagingViewContentProvider_SubmoduleError, e);
		}
		
		// Every cached shape is cleared, so the next getChildren rebuilds from the new content.
		content = filesViewEntries.toArray(new FilesViewEntry[filesViewEntries.size()]);
		folders = null;
		rootFolders = null;
		rootFiles = null;
		roots = null;
		compressedRoots = null;
		folderList = null;
		compressedFolders = null;
		compressedFolderList = null;
	}
	
	private String convertSeparators(String path) {
		// Git paths use '/'. On a '\' platform, "src/A.java" becomes "src\A.java" so it can be
		// compared with File paths.
		if (!File.separator.equals("/")) { //$NON-NLS-1$
			return path.replace('/', File.separatorChar);
		}
		return path;
	}
	
	// Checks in a fixed order: modified (with its combined states), added, untracked, conflicting,
	// missing, ignored. The first match wins, and CLEAN is the fallback.
	private State getState(File file, Repository repository, IndexDiffData indexDiff){
		String path = file.getAbsolutePath();
		for (String modified : indexDiff.getModified()) {
			String modifiedPath = repository.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(modified);
			if (path.equals(modifiedPath)){
				if (indexDiff.getChanged().contains(modified)){
					return State.MODIFIED_AND_CHANGED;
				} else if (indexDiff.getAdded().contains(modified)){
					return State.MODIFIED_AND_ADDED;
				} else {
					return State.MODIFIED;
				}
			}
		}
		for (String added : indexDiff.getAdded()) {
			added = repository.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(added);
			if (path.equals(added))
				return State.ADDED;
		}
		for (String untracked : indexDiff.getUntracked()) {
			untracked = repository.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(untracked);
			if (path.equals(untracked))
				return State.UNTRACKED;
		}
		for (String conflicting  : indexDiff.getConflicting()) {
			conflicting = repository.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(conflicting);
			if (path.equals(conflicting))
				return State.CONFLICTING;
		}
		for (String missing : indexDiff.getMissing()) {
			missing = repository.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(missing);
			if (path.equals(missing))
				return State.MISSING;
		}
		if (isIgnored(repository, file, indexDiff.getIgnoredNotInIndex())) {
			return State.IGNORED;
		}
		return State.CLEAN;
	}

	// The ignored path itself, or a path below it, so every file below an ignored directory counts
	// as ignored too.
	private boolean isIgnored(Repository repository, File file, Set<String> ignoredNotInIndex) {
		for (String ignoredFile : ignoredNotInIndex) {
			ignoredFile = repository.getWorkTree().getAbsolutePath() + File.separator + convertSeparators(ignoredFile);
			// The separator is appended before the prefix test, so an ignored "build" matches
			// "build/x" but not "buildx".
			if (file.getAbsolutePath().equals(ignoredFile) || file.getAbsolutePath().startsWith(ignoredFile + File.separator))
				return true;
		}
		return false;
	}
	
	public void dispose() {
	}
	
	public int getCount() {
		// Reports zero for a null array, though content is only ever assigned arrays here.
		if (content == null)
			return 0;
		return content.length;
	}
	
	public int getShownCount(String filterText) {
		if (filterText == null || filterText.length() == 0)
			return getCount();
		int count = 0;
		for (FilesViewEntry entry : content) {
			// The match is a case-insensitive substring match on the repository-relative path.
			if (entry.getPath().toUpperCase().contains(filterText.toUpperCase()))
				count++;
		}
		return count;
	}
	
	public FilesViewEntry[] getFilesViewEntries(FilesViewFolderEntry file, String filterText) {
		List<FilesViewEntry> entries = new ArrayList<FilesViewEntry>();
		for (FilesViewEntry entry : content) {
			// Matches entries at any depth below the folder, not only its direct children. A
			// literal "/" is used whatever the platform separator.
			if (entry.getLocation().toString().startsWith(file.getPath() + "/") &&
				(filterText == null || filterText.length() == 0 || 
					entry.getPath().toUpperCase().contains(filterText.toUpperCase())))
				entries.add(entry);
		}
		FilesViewEntry[] filesViewEntries = new FilesViewEntry[entries.size()];
		entries.toArray(filesViewEntries);
		return filesViewEntries;
	}
	
	public boolean hasVisibleChildren(FilesViewFolderEntry entry, String filterText) {
		// Without a filter, every folder is treated as having visible children.
		if (filterText != null && filterText.length() != 0) {
			if (getFilesViewEntries(entry, filterText).length > 0)
				return true;
			return false;
		}
		return true;
	}
	
	private void addFiles(List<File> allFiles, File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a non-directory or on an I/O error, and that ends this branch
		// quietly.
		if (children == null)
			return;
		
		for (File child : children) {
			if (child.isDirectory()) {
				// Directories named ".git" are not descended into. Only files are collected, never
				// directories.
				if (!child.getName().equals(".git"))
					addFiles(allFiles, child);
			} else
				allFiles.add(child);
		}
	}
	
	// The repository and show choice from the previous input, compared on the next input to decide
	// whether to drop the caches.
	private Repository repository;
	private String showChoice;
	
	private FolderComparator comparator = new FolderComparator();  
	private class FolderComparator implements Comparator{

		public int compare(Object o1, Object o2) {
			FilesViewFolderEntry folder0 = (FilesViewFolderEntry)o1;
			FilesViewFolderEntry folder1 = (FilesViewFolderEntry)o2;
			// Sorts folders by their OS path string, comparing lexicographically.
			return folder0.getPath().toOSString().compareTo(folder1.getPath().toOSString());
		}    		
	}
}
