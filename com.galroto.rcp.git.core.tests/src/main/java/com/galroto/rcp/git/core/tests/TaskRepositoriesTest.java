/*
 * Adds task repositories and build servers through the Dashboard's Tools tab and checks where they
 * show up. It also links a new Git repository's project to a task repository, matches repositories
 * by remote host, and checks the Files view grouping after TaskListSortDialog. Each URL carries
 * System.nanoTime(), so a test's entries differ from those made earlier in the same workspace. UI
 * does every widget access on the UI thread, and closeDialogs after each test closes what a failed
 * step left open.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galroto.rcp.git.core.dialogs.TaskListSortDialog;
import com.galroto.rcp.git.core.util.MylynUtilities;
import com.galroto.rcp.git.core.util.ProjectUtilities;
import com.galroto.rcp.git.core.views.Dashboard;
import com.galroto.rcp.git.core.views.FilesView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.egit.ui.internal.repository.RepositoriesView;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListSorter.GroupBy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.Test;

/** Task repositories and build monitors (J7), a project's task repository (J16, J20), TaskListSortDialog (J19). */
public class TaskRepositoriesTest {

	@After
	public void closeDialogs() {
		UI.closeDialogs();
	}

	@Test
	public void addIssueTrackerListsItInTheTaskRepositoriesView() {
		String url = "http://tracker" + System.nanoTime() + ".example/bugs";
		addTracker(url, "Bugs");
		// The repositories view lists label, dash and URL, such as "Bugs - " followed by the URL.
		assertTrue(shownViewLists("org.eclipse.mylyn.tasks.ui.views.repositories", "Bugs - " + url));
	}

	@Test
	public void addBuildMonitorListsItInTheBuildsView() {
		String url = "http://ci" + System.nanoTime() + ".example/jenkins";
		UI.click(toolsTab(), "Add Build Monitor");
		Shell dialog = UI.shell("Add Build Server");
		// The URL goes into the dialog's first text field in tree order.
		UI.type(UI.all(dialog, Text.class).get(0), url);
		UI.click(dialog, "OK");
		// The builds view lists the server by its URL alone.
		assertTrue(shownViewLists("org.eclipse.mylyn.builds.navigator.builds", url));
	}

	@Test
	public void taskRepositoryPropertiesLinksTheProject() throws Exception {
		String url = "http://linked" + System.nanoTime() + ".example/tracker";
		addTracker(url, "Linked");
		// A temporary repository with one committed file. The nanoTime suffix keeps its folder
		// name distinct.
		File workTree = UI.gitRepository("linked" + System.nanoTime(), "a.txt");
		UI.addRepository(workTree);
		RepositoryTreeNode<?> node = UI.node(workTree);
		Repository repository = node.getRepository();
		// Selecting a repository that has no project makes the client offer to create one. OK
		// creates it, and the wait polls until the project exists.
		UI.select(node);
		UI.click(UI.shell("Create Project for"), "OK");
		UI.waitUntil("project", () -> ProjectUtilities.getProjectForRepository(repository) != null);

		// Show is sent so the context menu fills its items as on a right-click.
		Menu menu = UI.sync(() -> ((RepositoriesView) UI.page().findView(RepositoriesView.VIEW_ID)).getCommonViewer()
				.getControl().getMenu());
		UI.run(() -> menu.notifyListeners(SWT.Show, new Event()));
		MenuItem item = UI.sync(() -> Arrays.stream(menu.getItems())
				.filter(i -> "Task Repository Properties...".equals(i.getText())).findFirst().orElseThrow());
		// The selection opens a modal properties dialog, so it is posted asynchronously. Hide
		// follows, as when the menu closes.
		UI.display().asyncExec(() -> {
			item.notifyListeners(SWT.Selection, new Event());
			menu.notifyListeners(SWT.Hide, new Event());
		});
		Shell shell = UI.shell("Properties for " + workTree.getName());
		PreferenceDialog dialog = UI.sync(() -> (PreferenceDialog) shell.getData());
		// The dialog must open on the Task Repository page, and its page tree must hold no other
		// page.
		assertEquals("Task Repository", UI.sync(() -> ((IPreferencePage) dialog.getSelectedPage()).getTitle()));
		assertEquals(Arrays.asList("Task Repository"), UI.sync(() -> {
			List<String> pages = new ArrayList<>();
			for (TreeItem page : UI.all(shell, Tree.class).get(0).getItems()) {
				pages.add(page.getText());
			}
			return pages;
		}));
		Combo combo = UI.all(shell, Combo.class).get(0);
		// Items read label, dash and URL. An index of -1 would be ignored by select, leaving the
		// link unchanged.
		UI.run(() -> combo.select(Arrays.asList(combo.getItems()).indexOf("Linked - " + url)));
		UI.click(shell, "Apply and Close");
		UI.waitUntil("properties closed", shell::isDisposed);
		// The link is read back through ProjectUtilities, so it must have been stored for the
		// repository.
		assertEquals(url, ProjectUtilities.getTaskRepository(repository).getRepositoryUrl());
	}

	@Test
	public void originRemoteHostFindsTheTaskRepository() throws Exception {
		// A single value n keeps both tracker URLs and the remote hosts in agreement.
		long n = System.nanoTime();
		String first = "http://first" + n + ".example/bugs", second = "https://second" + n + ".example/issues";
		addTracker(first, "First");
		addTracker(second, "Second");
		File workTree = UI.gitRepository("remote" + n, "a.txt");
		try (Git git = Git.open(workTree)) {
			StoredConfig config = git.getRepository().getConfig();
			// The ssh origin shares only the host with the second tracker. The assert shows the
			// lookup ignores scheme, user and path.
			config.setString("remote", "origin", "url", "ssh://git@second" + n + ".example/project.git");
			config.save();
			assertEquals(second, ProjectUtilities.getTaskRepository(git.getRepository()).getRepositoryUrl());
		}
		// The scp-like form user@host:path resolves by host too. A host with no tracker gives
		// null.
		assertEquals(first, MylynUtilities.getTaskRepositoryByGitRepoURL("git@first" + n + ".example:p.git")
				.getRepositoryUrl());
		assertNull(MylynUtilities.getTaskRepositoryByGitRepoURL("https://elsewhere" + n + ".example/p.git"));
	}

	@Test
	public void taskListSortDialogResetsTheFilesViewGroupingOnlyWhenTheSortChanges() {
		FilesView files = (FilesView) UI.showView(FilesView.ID);
		// An unchanged sort keeps repository grouping, while a changed sort resets it to the first
		// GroupBy constant.
		assertEquals(GroupBy.CATEGORY_REPOSITORY, sort(files, false));
		assertEquals(GroupBy.values()[0], sort(files, true));
	}

	/** Opens the dialog on the Files view (grouped by repository), changes the sort or not, OK. */
	private static GroupBy sort(FilesView files, boolean change) {
		// Each call starts from the same grouping, so the two results differ only by the sort
		// change.
		UI.run(() -> files.getSorter().setGroupBy(GroupBy.CATEGORY_REPOSITORY));
		UI.display().asyncExec(() -> new TaskListSortDialog(files.getSite(), files).open());
		Shell shell = UI.shell("Task List Sorting");
		Combo combo = UI.all(shell, Combo.class).get(0);
		if (change) {
			UI.run(() -> {
				// Picks the next entry and wraps around: index 2 of 3 items becomes 0, and -1
				// becomes 0. Selection is then sent, because select notifies no listeners.
				combo.select((combo.getSelectionIndex() + 1) % combo.getItemCount());
				combo.notifyListeners(SWT.Selection, new Event());
			});
		}
		UI.click(shell, "OK");
		UI.waitUntil("sort dialog closed", shell::isDisposed);
		// The grouping is read only after the dialog has closed.
		return UI.sync(() -> files.getSorter().getGroupBy());
	}

	/** The Dashboard's Tools tab. */
	private static Composite toolsTab() {
		// Searches every tab folder in the dashboard's shell, selects the Tools tab as a user
		// would, and returns its control. If no folder has that tab, the AssertionError fails the
		// test.
		return UI.sync(() -> {
			IViewPart dashboard = UI.page().showView(Dashboard.ID);
			for (CTabFolder folder : UI.all(dashboard.getSite().getShell(), CTabFolder.class)) {
				for (CTabItem tab : folder.getItems()) {
					if ("Tools".equals(tab.getText())) {
						folder.setSelection(tab);
						return (Composite) tab.getControl();
					}
				}
			}
			throw new AssertionError("no Tools tab");
		});
	}

	/** Dashboard, Tools, Add Issue Tracker's Add Repository: server, label, Finish. */
	private static void addTracker(String url, String label) {
		UI.click(toolsTab(), "Add Repository");
		Shell wizard = UI.shell("Add Task Repository");
		UI.type(UI.textAfter(wizard, "Server:"), url);
		UI.type(UI.textAfter(wizard, "Label:"), label);
		UI.click(wizard, "Finish");
		// Waiting for disposal ensures the repository exists before callers look for it.
		UI.waitUntil("wizard closed", wizard::isDisposed);
	}

	/** Whether the view is shown and its list holds the entry. */
	private static boolean shownViewLists(String viewId, String entry) {
		// Waits until the view exists and is visible, then looks it up again to search its window.
		UI.waitUntil(viewId + " shown", () -> {
			IViewPart view = UI.page().findView(viewId);
			return view != null && UI.page().isPartVisible(view);
		});
		IViewPart view = UI.sync(() -> UI.page().findView(viewId));
		// Checks every SWT List in the view's whole window shell, not only in the view, for an
		// item exactly equal to the entry.
		return UI.sync(() -> {
			for (org.eclipse.swt.widgets.List list : UI.all(view.getSite().getShell(),
					org.eclipse.swt.widgets.List.class)) {
				if (Arrays.asList(list.getItems()).contains(entry)) {
					return true;
				}
			}
			return false;
		});
	}
}
