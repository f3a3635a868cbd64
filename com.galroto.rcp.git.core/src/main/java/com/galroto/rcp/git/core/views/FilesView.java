/*
 * Shows two trees for one Git repository: working-tree files narrowed by the Show choice, and
 * staged files. It also shows a filter box and a commit message editor. The repository comes from
 * the Git Repositories view's selection through setRepository. reload builds one index-diff
 * snapshot into a fresh StagingViewUpdate and sets it as the input of both trees. Workspace
 * changes, the Show combo and the Refresh action also call reload. The filter box and the per-tree
 * layout buttons never re-read Git. They only refresh the viewers, whose filter and label provider
 * read this view's fields. The disposed flag stops listener callbacks that arrive after dispose.
 */
package com.galroto.rcp.git.core.views;

import com.galroto.rcp.git.core.Activator;
import com.galroto.rcp.git.core.UIConstants;
import com.galroto.rcp.git.core.util.ProjectUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.egit.core.internal.indexdiff.IndexDiffData;
import org.eclipse.egit.ui.internal.repository.RepositoriesView;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.IndexDiff;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListSorter;
import org.eclipse.mylyn.internal.team.ui.FocusedTeamUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the files of the repository selected in the Git Repositories view: the working tree files
 * chosen by the Show choice, the staged files, a filter, and the commit message.
 */
@SuppressWarnings("restriction")
public class FilesView extends ViewPart {

	public static final String ID = "com.galroto.rcp.git.core.views.FilesView"; //$NON-NLS-1$

	/**
	 * showChoice stores the chosen text itself, not an index, so renaming an entry here changes
	 * what getShowChoice returns.
	 */
	public static final String[] SHOW_CHOICES = { "Show All", "Show Clean", "Show Modified", "Show Pending", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"Show Untracked", "Show Conflicts", "Show Ignored" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * The input of both trees. A new instance is set on every reload, so the content providers'
	 * inputChanged always runs. A null changedResources means a full reload.
	 */
	public static class StagingViewUpdate {
		public Repository repository;
		/**
		 * Stays null when there is no repository, the repository is bare, or reading its status
		 * failed.
		 */
		public IndexDiffData indexDiff;
		/**
		 * reload leaves this null, so every update it makes is a full reload.
		 */
		public Collection<String> changedResources;
	}

	/**
	 * Null until a repository is selected or setRepository is called; both listeners and the
	 * folder labels read it.
	 */
	private Repository currentRepository;
	private String showChoice = "Show Pending"; //$NON-NLS-1$
	// 0 compressed folders, 1 flat list, 2 full tree
	private int filesMode = 0;
	/**
	 * Same codes as filesMode. Both start at 0, so Compressed Folders starts checked in each
	 * toolbar.
	 */
	private int stagedMode = 0;
	/**
	 * Set first in dispose, and checked again on the UI thread, because a reload queued with
	 * asyncExec can run after the view is gone.
	 */
	private boolean disposed;

	private Combo showCombo;
	private Text filterText;
	private Text commitMessageText;
	private Label filesCountLabel;
	private Label stagedCountLabel;
	private TreeViewer filesViewer;
	private TreeViewer stagedViewer;
	private FilesViewContentProvider filesProvider;
	private FilesViewContentProvider stagedProvider;

	private final TaskListSorter sorter = new TaskListSorter();

	/**
	 * Registered only for post-selections of the Git Repositories view.
	 */
	private final ISelectionListener selectionListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			repositorySelected(selection);
		}
	};

	// Workspace changes arrive on any thread; the reload runs on the UI thread.
	private final IResourceChangeListener resourceListener = new IResourceChangeListener() {
		// Every POST_CHANGE event queues a full index-diff reload, including changes outside the
		// repository. The early return only avoids queuing when nothing is shown.
		public void resourceChanged(IResourceChangeEvent event) {
			if (disposed || currentRepository == null)
				return;
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!disposed)
						reload();
				}
			});
		}
	};

	/**
	 * The layout combo, filter box and tree listeners refer to widgets created later in this
	 * method, but they run only after the method has finished. Listeners are registered last, then
	 * reload gives both trees an input, and the current Repositories selection may replace it.
	 */
	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));

		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(3, false));
		top.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		showCombo = new Combo(top, SWT.READ_ONLY);
		showCombo.setItems(SHOW_CHOICES);
		showCombo.setText(showChoice);
		showCombo.setData(UIConstants.SWTBOT_WIDGET_KEY, "showChoice"); //$NON-NLS-1$
		// Changing the Show choice re-reads the index diff instead of only refreshing the trees.
		showCombo.addListener(SWT.Selection, e -> {
			showChoice = showCombo.getText();
			reload();
		});

		Label findLabel = new Label(top, SWT.NONE);
		findLabel.setImage(Activator.getImage(UIConstants.IMG_FIND));
		filterText = new Text(top, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);
		filterText.setMessage("Filter"); //$NON-NLS-1$
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		filterText.setData(UIConstants.SWTBOT_WIDGET_KEY, "filter"); //$NON-NLS-1$
		// Only re-runs FilesFilter on both trees, re-expands folders the refresh may have
		// collapsed, and recomputes the shown counts.
		filterText.addListener(SWT.Modify, e -> {
			filesViewer.refresh();
			stagedViewer.refresh();
			expand();
			updateCounts();
		});

		SashForm sash = new SashForm(parent, SWT.VERTICAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The true flag marks the working-tree provider and false the staged one. Each header is
		// created before its tree because createTree finds its section through the count label's
		// parent.
		filesProvider = new FilesViewContentProvider(this, true);
		filesCountLabel = createHeader(sash, "filesCount"); //$NON-NLS-1$
		filesViewer = createTree(filesCountLabel, filesProvider, true, "filesTree"); //$NON-NLS-1$
		stagedProvider = new FilesViewContentProvider(this, false);
		stagedCountLabel = createHeader(sash, "stagedCount"); //$NON-NLS-1$
		stagedViewer = createTree(stagedCountLabel, stagedProvider, false, "stagedTree"); //$NON-NLS-1$

		Composite commit = new Composite(sash, SWT.NONE);
		commit.setLayout(new GridLayout(1, false));
		new Label(commit, SWT.NONE).setText("Commit Message:"); //$NON-NLS-1$
		commitMessageText = new Text(commit, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		commitMessageText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		commitMessageText.setData(UIConstants.SWTBOT_WIDGET_KEY, "commitMessage"); //$NON-NLS-1$
		// The three weights match the sash's three children in order: files section, staged
		// section, commit area.
		sash.setWeights(new int[] { 45, 25, 30 });

		Action refreshAction = new Action("Refresh") { //$NON-NLS-1$
			public void run() {
				reload();
			}
		};
		refreshAction.setToolTipText("Refresh"); //$NON-NLS-1$
		refreshAction.setImageDescriptor(Activator.getDefault().getImageDescriptor(UIConstants.IMG_REFRESH));
		getViewSite().getActionBars().getToolBarManager().add(refreshAction);

		getSite().getPage().addPostSelectionListener(RepositoriesView.VIEW_ID, selectionListener);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceListener, IResourceChangeEvent.POST_CHANGE);
		// reload runs even with no repository, so the trees get an input whose repository is null.
		// The selection applied next may call setRepository and reload again.
		reload();
		repositorySelected(getSite().getPage().getSelection(RepositoriesView.VIEW_ID));
	}

	// A section with a count label on the left of its header; createTree adds the layout toolbar
	// and the tree.
	private Label createHeader(Composite parent, String id) {
		Composite section = new Composite(parent, SWT.NONE);
		section.setLayout(new GridLayout(2, false));
		Label count = new Label(section, SWT.NONE);
		count.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		count.setData(UIConstants.SWTBOT_WIDGET_KEY, id);
		return count;
	}

	private TreeViewer createTree(Label countLabel, FilesViewContentProvider provider, final boolean isWorkspace, String id) {
		Composite section = countLabel.getParent();
		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		toolBar.createControl(section);
		final TreeViewer viewer = new TreeViewer(section, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		viewer.getControl().setData(UIConstants.SWTBOT_WIDGET_KEY, id);
		viewer.setContentProvider(provider);
		viewer.setLabelProvider(new FilesLabelProvider(isWorkspace));
		viewer.addFilter(new FilesFilter());

		String[] names = { "Compressed Folders", "Flat", "Tree" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String[] images = { UIConstants.IMG_COMPRESSED_LAYOUT, UIConstants.IMG_FLAT_LAYOUT, UIConstants.IMG_TREE_LAYOUT };
		// Index i is the layout mode code (0 compressed, 1 flat, 2 tree), so names and images must
		// stay in that order.
		for (int i = 0; i < names.length; i++) {
			final int mode = i;
			Action action = new Action(names[i], IAction.AS_RADIO_BUTTON) {
				public void run() {
					// Only the item that becomes checked sets the mode; the run of the item being
					// unchecked is ignored.
					if (!isChecked())
						return;
					if (isWorkspace)
						filesMode = mode;
					else
						stagedMode = mode;
					viewer.refresh();
					expand();
				}
			};
			action.setToolTipText(names[i]);
			action.setImageDescriptor(Activator.getDefault().getImageDescriptor(images[i]));
			action.setChecked(mode == (isWorkspace ? filesMode : stagedMode));
			toolBar.add(action);
		}
		// Forces the toolbar to create items for the actions just added.
		toolBar.update(true);
		return viewer;
	}

	/**
	 * Only the first selected element counts. An empty selection, a non-repository node, or the
	 * repository already shown leave the view alone, so the commit message is not reset.
	 */
	private void repositorySelected(ISelection selection) {
		if (!(selection instanceof IStructuredSelection))
			return;
		Object element = ((IStructuredSelection)selection).getFirstElement();
		if (element instanceof RepositoryTreeNode) {
			Repository repository = ((RepositoryTreeNode<?>)element).getRepository();
			if (repository != null && repository != currentRepository)
				setRepository(repository);
		}
	}

	/**
	 * Shows the files of the given repository and resets the commit message for it.
	 */
	public void setRepository(Repository repository) {
		// Safe to call before createPartControl: reload and resetCommitMessageComponent both
		// return early while their widgets are missing. Passing null clears the description and
		// reloads with an empty input.
		currentRepository = repository;
		setContentDescription(repository == null ? "" : getRepositoryName(repository)); //$NON-NLS-1$
		reload();
		resetCommitMessageComponent();
	}

	public Repository getCurrentRepository() {
		return currentRepository;
	}

	// The name of the work tree folder, or of the .git folder for a bare repository.
	public static String getRepositoryName(Repository repository) {
		// Example: a work tree at /home/u/proj gives "proj"; a bare repository at /srv/proj.git
		// gives "proj.git".
		if (repository.isBare())
			return repository.getDirectory().getName();
		return repository.getWorkTree().getName();
	}

	public String getShowChoice() {
		return showChoice;
	}

	public int getFilesMode() {
		return filesMode;
	}

	public int getStagedMode() {
		return stagedMode;
	}

	public TaskListSorter getSorter() {
		return sorter;
	}

	/**
	 * Reads the index diff of the current repository again and gives both trees a new input.
	 */
	public void reload() {
		// Returns before the part's controls exist and after dispose.
		if (disposed || filesViewer == null)
			return;
		StagingViewUpdate update = new StagingViewUpdate();
		update.repository = currentRepository;
		// A bare repository has no work tree to compare, so its update carries only the
		// repository.
		if (currentRepository != null && !currentRepository.isBare()) {
			try {
				// A missing HEAD (no commit yet) compares the index with an empty tree.
				IndexDiff diff = new IndexDiff(currentRepository, Constants.HEAD, new FileTreeIterator(currentRepository));
				diff.diff();
				update.indexDiff = new IndexDiffData(diff);
			} catch (IOException e) {
				// The trees still get a new input, with indexDiff null, instead of keeping the
				// previous snapshot.
				Activator.handleError("Error reading the status of " + getRepositoryName(currentRepository), e); //$NON-NLS-1$
			}
		}
		// Inputs come first so the providers hold the new snapshot before expand and updateCounts
		// read them.
		filesViewer.setInput(update);
		stagedViewer.setInput(update);
		expand();
		updateCounts();
	}

	// Folders are opened in the compressed and tree layouts so that the files show.
	private void expand() {
		// Mode 1 is the flat list, which has no folders to open.
		if (filesMode != 1)
			filesViewer.expandAll();
		if (stagedMode != 1)
			stagedViewer.expandAll();
	}

	/**
	 * Gives counts such as "Files: 3 of 10", the entries passing the filter out of all entries.
	 * layout() re-sizes each label for the changed text width.
	 */
	private void updateCounts() {
		String filter = filterText.getText();
		filesCountLabel.setText("Files: " + filesProvider.getShownCount(filter) + " of " + filesProvider.getCount()); //$NON-NLS-1$ //$NON-NLS-2$
		stagedCountLabel.setText("Staged: " + stagedProvider.getShownCount(filter) + " of " + stagedProvider.getCount()); //$NON-NLS-1$ //$NON-NLS-2$
		filesCountLabel.getParent().layout();
		stagedCountLabel.getParent().layout();
	}

	/**
	 * While merging, the commit message is the repository's MERGE_MSG. Otherwise it is the commit
	 * template filled from the active task, or empty without one.
	 */
	public void resetCommitMessageComponent() {
		// Guards against calls before createPartControl or after the widget is disposed.
		if (commitMessageText == null || commitMessageText.isDisposed())
			return;
		String message = null;
		Repository repository = currentRepository;
		RepositoryState state = repository == null ? null : repository.getRepositoryState();
		// MERGING_RESOLVED still counts: conflicts are resolved, but the merge commit is not made
		// yet.
		if (state == RepositoryState.MERGING || state == RepositoryState.MERGING_RESOLVED) {
			try {
				// JGit returns null when no MERGE_MSG file exists, which leaves the text empty.
				message = repository.readMergeCommitMsg();
			} catch (IOException e) {
				// After the error dialog, message is still null, so the text is cleared.
				MessageDialog.openError(getSite().getShell(), UIConstants.CommitAction_MergeHeadErrorTitle,
						UIConstants.CommitAction_ErrorReadingMergeMsg);
			}
		} else {
			ITask task = TasksUi.getTaskActivityManager().getActiveTask();
			if (task != null)
				message = FocusedTeamUiPlugin.getDefault().getCommitTemplateManager()
						.generateComment(task, ProjectUtilities.getCommitTemplate(repository));
		}
		// Always overwrites whatever the user had typed.
		commitMessageText.setText(message == null ? "" : message); //$NON-NLS-1$
	}

	@Override
	public void setFocus() {
		filesViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// The flag is set before the listeners are removed, so runnables already queued by the
		// resource listener skip reload.
		disposed = true;
		getSite().getPage().removePostSelectionListener(RepositoriesView.VIEW_ID, selectionListener);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
		super.dispose();
	}

	// Entries show their file name and state; folders their path relative to the work tree, or
	// only their name in the full tree layout.
	private class FilesLabelProvider extends LabelProvider {
		/**
		 * Selects which layout mode, filesMode or stagedMode, applies to this tree's folder
		 * labels.
		 */
		private final boolean isWorkspace;

		FilesLabelProvider(boolean isWorkspace) {
			this.isWorkspace = isWorkspace;
		}

		public String getText(Object element) {
			if (element instanceof FilesViewEntry) {
				FilesViewEntry entry = (FilesViewEntry)element;
				// For example "Main.java [MODIFIED]".
				return entry.getSystemFile().getName() + " [" + entry.getState() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (element instanceof FilesViewFolderEntry) {
				FilesViewFolderEntry folder = (FilesViewFolderEntry)element;
				String path = folder.getFile().getAbsolutePath();
				String workTree = currentRepository == null ? null : currentRepository.getWorkTree().getAbsolutePath();
				// Example with work tree /r: folder /r/src/main shows "src/main" in the compressed
				// and flat layouts and "main" in the tree layout. Adding the separator keeps /r2
				// from matching /r. Folders outside the work tree, or with no repository, fall
				// back to their name.
				if ((isWorkspace ? filesMode : stagedMode) == 2 || workTree == null || !path.startsWith(workTree + File.separator))
					return folder.getFile().getName();
				// Drops the work tree path and its separator, then turns Windows separators into
				// '/'.
				return path.substring(workTree.length() + 1).replace('\\', '/');
			}
			return super.getText(element);
		}

		public Image getImage(Object element) {
			ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
			if (element instanceof FilesViewFolderEntry)
				return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
			return images.getImage(ISharedImages.IMG_OBJ_FILE);
		}
	}

	// Narrows a tree to entries whose path contains the filter text, and to folders holding such
	// entries.
	private class FilesFilter extends ViewerFilter {
		/**
		 * Reads the filter text on every call, so refreshing the viewer is enough to apply a new
		 * filter. An empty filter shows everything. Entries match case-insensitively on their
		 * repository-relative path: "SRC/m" matches "src/main/A.java". A folder is kept only if
		 * its tree's content provider reports matching children. The cast relies on createTree
		 * installing a FilesViewContentProvider on each tree.
		 */
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			String filter = filterText.getText();
			if (filter.length() == 0)
				return true;
			FilesViewContentProvider provider = (FilesViewContentProvider)((TreeViewer)viewer).getContentProvider();
			if (element instanceof FilesViewFolderEntry)
				return provider.hasVisibleChildren((FilesViewFolderEntry)element, filter);
			if (element instanceof FilesViewEntry)
				return ((FilesViewEntry)element).getPath().toUpperCase().contains(filter.toUpperCase());
			// Elements of other types always pass.
			return true;
		}
	}
}
