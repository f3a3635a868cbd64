/*
 * Checks the Files view: how it sorts a repository's files into an unstaged and a staged tree by
 * state, choice, filter and layout, and how its commit message follows the active Mylyn task or a
 * merge in progress. Each test builds a fresh repository with a nanoTime suffix. showFiles then
 * closes the Files view, adds and selects the repository, confirms its project, and runs Show
 * Files from the Git Repositories view's context menu. Helpers find widgets by id under the
 * workbench window and read them through UI.sync. Tree contents are compared as flat lists of
 * parent>child paths built by collect. After each test the dialogs are closed and the active task
 * is deactivated, so no task carries into the next test.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galroto.rcp.git.core.UIConstants;
import com.galroto.rcp.git.core.views.FilesView;
import com.galroto.rcp.git.core.views.FilesViewEntry;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.egit.ui.internal.repository.RepositoriesView;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/** The Files view (J11) and the commit message a task or a merge gives it (J12). */
public class FilesViewTest {

	@After
	public void tearDown() {
		UI.closeDialogs();
		// Deactivation runs through UI.run because task activation changes the views.
		UI.run(() -> TasksUi.getTaskActivityManager().deactivateActiveTask());
	}

	@Test
	public void showFilesListsEachFileByStateInEveryLayout() throws Exception {
		showFiles(changedRepository());
		// Before any layout button is pressed, both trees show the folder path as a single node,
		// sub/dir. The .gitignore that project creation writes shows up as untracked.
		choose("Show Pending");
		assertItems("filesTree", "sub/dir", "sub/dir>changed.txt [MODIFIED]", ".gitignore [UNTRACKED]", "new.txt [UNTRACKED]");
		assertItems("stagedTree", "sub/dir", "sub/dir>staged.txt [ADDED]");
		// Flat drops the folder nodes and lists bare file names.
		layout("filesTree", "Flat");
		assertItems("filesTree", ".gitignore [UNTRACKED]", "new.txt [UNTRACKED]", "changed.txt [MODIFIED]");
		// Tree gives one node per folder, sub and then dir. Each tree has its own layout toolbar,
		// so stagedTree is switched on its own below.
		layout("filesTree", "Tree");
		assertItems("filesTree", "sub", "sub>dir", "sub>dir>changed.txt [MODIFIED]", ".gitignore [UNTRACKED]", "new.txt [UNTRACKED]");
		layout("stagedTree", "Tree");
		assertItems("stagedTree", "sub", "sub>dir", "sub>dir>staged.txt [ADDED]");
		// Back to Flat so the remaining choices can be compared as bare names.
		layout("filesTree", "Flat");
		choose("Show Clean");
		// The file named clean is excluded by .git/info/exclude, so Show Clean lists only
		// clean.txt.
		assertItems("filesTree", "clean.txt [CLEAN]");
		choose("Show Modified");
		assertItems("filesTree", "changed.txt [MODIFIED]");
		choose("Show Untracked");
		assertItems("filesTree", ".gitignore [UNTRACKED]", "new.txt [UNTRACKED]");
		// Show All puts the staged staged.txt into filesTree as well, marked ADDED.
		choose("Show All");
		assertItems("filesTree", ".gitignore [UNTRACKED]", "clean.txt [CLEAN]", "new.txt [UNTRACKED]",
				"changed.txt [MODIFIED]", "staged.txt [ADDED]");
	}

	@Test
	public void filterNarrowsBothTreesAndTheirCounts() throws Exception {
		showFiles(changedRepository());
		choose("Show Pending");
		// Counts read shown of total: three unstaged files (changed.txt, .gitignore and new.txt)
		// and one staged file.
		assertEquals("Files: 3 of 3", text(Label.class, "filesCount"));
		assertEquals("Staged: 1 of 1", text(Label.class, "stagedCount"));
		// The filter matches path text, so sub/ keeps only files under sub, in both trees.
		filter("sub/");
		assertItems("filesTree", "sub/dir", "sub/dir>changed.txt [MODIFIED]");
		assertItems("stagedTree", "sub/dir", "sub/dir>staged.txt [ADDED]");
		// Only the shown count drops; the total stays at 3.
		assertEquals("Files: 1 of 3", text(Label.class, "filesCount"));
		assertEquals("Staged: 1 of 1", text(Label.class, "stagedCount"));
		// NEW matches new.txt, so matching ignores case. staged.txt does not match, so the staged
		// tree empties and its count becomes 0 of 1.
		filter("NEW");
		assertItems("filesTree", "new.txt [UNTRACKED]");
		assertItems("stagedTree");
		assertEquals("Staged: 0 of 1", text(Label.class, "stagedCount"));
	}

	@Test
	public void activatingATaskFillsTheCommitMessageFromTheTemplate() throws Exception {
		showFiles(UI.gitRepository("task" + System.nanoTime(), "a.txt"));
		// The new repository has no task and no merge, so the message starts empty.
		assertEquals("", text(Text.class, "commitMessage"));
		activateTask("GE-12", "Commit message from the task");
		// The template puts the key in brackets, followed by a colon and the summary. The wait
		// allows for the message being set after activation.
		UI.waitUntil("commit message", () -> "[GE-12] : Commit message from the task".equals(text(Text.class, "commitMessage")));
	}

	@Test
	public void aMergingRepositoryShowsItsMergeMessage() throws Exception {
		File work = UI.gitRepository("merging" + System.nanoTime(), "a.txt");
		try (Git git = Git.open(work)) {
			// Both branches change a.txt from the same base, so merging side into master must
			// conflict and leave MERGE_MSG behind.
			git.checkout().setCreateBranch(true).setName("side").call();
			commit(git, "side\n");
			git.checkout().setName("master").call();
			commit(git, "master\n");
			MergeResult result = git.merge().include(git.getRepository().resolve("side")).call();
			assertEquals(MergeResult.MergeStatus.CONFLICTING, result.getMergeStatus());
		}
		// Read before the view opens and used as the expected message.
		String mergeMsg = Files.readString(new File(work, ".git/MERGE_MSG").toPath());
		// A task activated before the view opens must not replace the merge message.
		activateTask("GE-13", "Ignored while merging");
		showFiles(work);
		assertEquals(mergeMsg, text(Text.class, "commitMessage"));
		choose("Show Conflicts");
		assertItems("filesTree", "a.txt [CONFLICTING]");
		// A task activated while the view is open must not replace it either.
		activateTask("GE-14", "Still ignored");
		assertEquals(mergeMsg, text(Text.class, "commitMessage"));
		// MERGE_MSG that cannot be read
		File msg = new File(work, ".git/MERGE_MSG");
		// Replacing MERGE_MSG with a directory of the same name keeps the path present but makes
		// it unreadable as a file.
		assertTrue(msg.delete() && msg.mkdir());
		activateTask("GE-15", "Unreadable merge message");
		// The next activation then brings up the merge-head error dialog. After OK, the message
		// must fall back to empty.
		UI.click(UI.shell(UIConstants.CommitAction_MergeHeadErrorTitle), "OK");
		UI.waitUntil("message reset", () -> "".equals(text(Text.class, "commitMessage")));
	}

	@Test
	public void everyStagedSubmoduleIsMarked() throws Exception {
		File work = UI.gitRepository("submodules" + System.nanoTime(), "a.txt");
		File library = UI.gitRepository("library" + System.nanoTime(), "lib.txt");
		try (Git git = Git.open(work)) {
			// The same library is added twice as submodules one and two. Each added submodule is
			// staged together with .gitmodules, so the staged tree lists three ADDED entries.
			git.submoduleAdd().setPath("one").setURI(library.getAbsolutePath()).call().close();
			git.submoduleAdd().setPath("two").setURI(library.getAbsolutePath()).call().close();
		}
		showFiles(work);
		assertItems("stagedTree", ".gitmodules [ADDED]", "one [ADDED]", "two [ADDED]");
		// isSubmodule must hold for both submodules but not for .gitmodules.
		assertEquals(Arrays.asList("one", "two"), UI.sync(() -> {
			List<String> marked = new ArrayList<>();
			for (TreeItem item : UI.byId(window(), Tree.class, "stagedTree").getItems()) {
				FilesViewEntry entry = (FilesViewEntry) item.getData();
				if (entry.isSubmodule()) {
					marked.add(entry.getPath());
				}
			}
			return marked;
		}));
	}

	private static void commit(Git git, String content) throws Exception {
		// Overwrites a.txt with the content, which also serves as the commit message. setAll
		// stages the change to the tracked file.
		Files.writeString(new File(git.getRepository().getWorkTree(), "a.txt").toPath(), content);
		git.commit().setAll(true).setMessage(content).setAuthor("Tester", "tester@example.com").call();
	}

	// A clean file, a modified file and a staged new file in a subfolder, an untracked file, an ignored
	// file whose name starts the clean one's.
	private static File changedRepository() throws Exception {
		File work = UI.gitRepository("files" + System.nanoTime(), "clean.txt", "sub/dir/changed.txt");
		// mkdir returns false without throwing when .git/info already exists, and the exclude file
		// is written either way.
		new File(work, ".git/info").mkdir();
		// The leading slash anchors the pattern at the root, so only the top-level file clean is
		// ignored, not clean.txt.
		Files.writeString(new File(work, ".git/info/exclude").toPath(), "/clean\n");
		Files.writeString(new File(work, "clean").toPath(), "ignored\n");
		Files.writeString(new File(work, "sub/dir/changed.txt").toPath(), "changed\n");
		Files.writeString(new File(work, "sub/dir/staged.txt").toPath(), "staged\n");
		try (Git git = Git.open(work)) {
			// Only staged.txt is added. changed.txt keeps an unstaged change, and new.txt, written
			// afterwards, stays untracked.
			git.add().addFilepattern("sub/dir/staged.txt").call();
		}
		Files.writeString(new File(work, "new.txt").toPath(), "new\n");
		return work;
	}

	// With the Files view closed: adds the repository, selects it (OK in "Create Project for ..."), runs
	// Show Files from its context menu.
	private static void showFiles(File work) {
		// The view is hidden first so the wait below sees a Files view opened for this repository.
		UI.run(() -> UI.page().hideView(UI.page().findView(FilesView.ID)));
		UI.addRepository(work);
		UI.select(UI.node(work));
		// Selecting a repository without a project asks to create one, and the wait below blocks
		// until that project is open.
		UI.click(UI.shell("Create Project for " + work.getName()), "OK");
		UI.waitUntil("project", () -> ResourcesPlugin.getWorkspace().getRoot().getProject(work.getName()).isOpen());
		// Posted with asyncExec. The Show event lets the menu fill its items before they are
		// scanned. The tab before the key binding text is why the match uses startsWith.
		UI.display().asyncExec(() -> {
			Menu menu = ((RepositoriesView) UI.page().findView(RepositoriesView.VIEW_ID)).getCommonViewer().getControl().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems()) {
				if (item.getText().startsWith("Show Files\t")) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
			menu.notifyListeners(SWT.Hide, new Event());
		});
		UI.waitUntil("files shown", () -> {
			FilesView view = (FilesView) UI.page().findView(FilesView.ID);
			// Passes only when the view shows this work tree, not the previous test's.
			return view != null && view.getCurrentRepository() != null && view.getCurrentRepository().getWorkTree().equals(work);
		});
	}

	private static Composite window() {
		return UI.sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	}

	private static String text(Class<? extends org.eclipse.swt.widgets.Control> type, String id) {
		return UI.sync(() -> {
			Object control = UI.byId(window(), type, id);
			// Only Label and Text are handled; any other type fails the cast.
			return control instanceof Label ? ((Label) control).getText() : ((Text) control).getText();
		});
	}

	private static void choose(String choice) {
		UI.run(() -> {
			Combo combo = UI.byId(window(), Combo.class, "showChoice");
			// select fires no event, so Selection is sent by hand for the view to apply the
			// choice.
			combo.select(combo.indexOf(choice));
			combo.notifyListeners(SWT.Selection, new Event());
		});
	}

	private static void filter(String text) {
		UI.type(UI.byId(window(), Text.class, "filter"), text);
	}

	// Presses a radio item of the tree's layout toolbar as a click would: the checked one is released first.
	private static void layout(String tree, String name) {
		UI.run(() -> {
			Composite section = UI.byId(window(), Tree.class, tree).getParent();
			ToolBar bar = UI.all(section, ToolBar.class).get(0);
			for (ToolItem item : bar.getItems()) {
				// An item is flipped only when its checked state differs from whether its tooltip
				// is the wanted name. The checked one is cleared and the named one set, each
				// followed by its own Selection event, and items already in the right state are
				// left alone.
				if (item.getSelection() != name.equals(item.getToolTipText())) {
					item.setSelection(!item.getSelection());
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
	}

	// Each item's text after its parents' texts, joined by '>'.
	private static void assertItems(String tree, String... expected) {
		List<String> items = UI.sync(() -> {
			List<String> list = new ArrayList<>();
			collect(UI.byId(window(), Tree.class, tree).getItems(), "", list);
			return list;
		});
		assertEquals(Arrays.asList(expected), items);
	}

	/**
	 * Depth-first with each parent before its children: a node sub with child dir holding
	 * changed.txt gives sub, sub>dir, sub>dir>changed.txt.
	 */
	private static void collect(TreeItem[] items, String prefix, List<String> list) {
		for (TreeItem item : items) {
			list.add(prefix + item.getText());
			collect(item.getItems(), prefix + item.getText() + ">", list);
		}
	}

	// Task List: New Task (key, summary, OK), select it, Activate.
	private static void activateTask(String key, String summary) {
		// Shows the Mylyn Task List view by its id.
		IViewPart tasks = UI.showView("org.eclipse.mylyn.tasks.ui.views.tasks");
		// Runs through asyncExec in toolbar, so the New Task dialog cannot block this thread.
		toolbar(tasks, "New Task");
		org.eclipse.swt.widgets.Shell dialog = UI.shell("New Task");
		UI.type(UI.textAfter(dialog, "Key:"), key);
		UI.type(UI.textAfter(dialog, "Summary:"), summary);
		UI.click(dialog, "OK");
		// Polls every List under the window for the entry labelled key: summary, then selects it
		// with a Selection event, because setSelection sends none.
		UI.waitUntil("task listed", () -> {
			for (org.eclipse.swt.widgets.List list : UI.all(window(), org.eclipse.swt.widgets.List.class)) {
				int index = list.indexOf(key + ": " + summary);
				if (index >= 0) {
					list.setSelection(index);
					list.notifyListeners(SWT.Selection, new Event());
					return true;
				}
			}
			return false;
		});
		toolbar(tasks, "Activate");
		// Waits until Mylyn reports this very task as active, matched by its key.
		UI.waitUntil("task active", () -> TasksUi.getTaskActivityManager().getActiveTask() != null
				&& key.equals(TasksUi.getTaskActivityManager().getActiveTask().getTaskKey()));
	}

	private static void toolbar(IViewPart view, String text) {
		// asyncExec returns at once, so callers wait for whatever the action opens. Every toolbar
		// action with that text is run.
		UI.display().asyncExec(() -> {
			for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
				if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
					((ActionContributionItem) item).getAction().run();
				}
			}
		});
	}
}
