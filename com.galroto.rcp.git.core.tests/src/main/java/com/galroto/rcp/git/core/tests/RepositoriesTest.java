/*
 * Exercises the Git Repositories view and what it leads to. That covers creating, cloning and
 * adding repositories from the Dashboard, the project the client offers when a repository is
 * selected, Synchronize with Workspace, adapting tree nodes to workspace resources, and the
 * History view. Dialogs are found by exact title plus part of a label's text through dialog.
 * Context menus and the main menu are driven by sending Show and then Selection events to their
 * items. Each test names its repositories with an rt prefix of its own, and the projects created
 * take those folder names.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.egit.ui.internal.repository.RepositoriesView;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.internal.ui.TeamUIPlugin;
import org.eclipse.team.ui.history.IHistoryView;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.Page;
import org.junit.After;
import org.junit.Test;

/** The Git Repositories view and what it leads to (J6 repositories, J13, J14, J15, J17). */
public class RepositoriesTest {

	/**
	 * Part id of the Team History view.
	 */
	private static final String HISTORY = "org.eclipse.team.ui.GenericHistoryView";
	/**
	 * Team UI preference key that links the History view to the current selection.
	 */
	private static final String LINKING = "pref_generichistory_view_linking";
	/**
	 * Team UI preference key for the perspective that synchronizing switches to.
	 */
	private static final String SYNC_PERSPECTIVE = "org.eclipse.team.ui.syncview_default_perspective";

	@After
	public void closeDialogs() {
		UI.closeDialogs();
		// a repository left selected would ask again for its project whenever the view is activated
		UI.run(() -> ((RepositoriesView) UI.page().findView(RepositoriesView.VIEW_ID)).getCommonViewer()
				.setSelection(StructuredSelection.EMPTY));
		UI.closeDialogs();
	}

	@Test
	public void dashboardCreatesClonesAndAddsRepositories() throws Exception {
		// A path inside a new temporary folder that does not exist yet, for the dialog to create.
		File created = new File(Files.createTempDirectory("repos").toFile(), "rtCreated");
		Shell dialog = dashboard("Create Repository", "Create Git Repository");
		// The first Text in the dialog is taken to be the path field.
		UI.type(UI.all(dialog, Text.class).get(0), created.getPath());
		UI.click(dialog, "OK");
		UI.waitUntil("created repository listed", () -> UI.node(created) != null);
		assertTrue(new File(created, ".git").isDirectory());

		// Clones from another test repository's local path, and the clone must contain that
		// repository's a.txt.
		File source = UI.gitRepository("rtCloneSource", "a.txt");
		File clone = new File(Files.createTempDirectory("repos").toFile(), "rtClone");
		dialog = dashboard("Clone Repository", "Clone Git Repository");
		UI.type(UI.textAfter(dialog, "URI:"), source.getPath());
		UI.type(UI.textAfter(dialog, "Destination:"), clone.getPath());
		UI.click(dialog, "OK");
		UI.waitUntil("clone listed", () -> UI.node(clone) != null);
		assertTrue(new File(clone, "a.txt").isFile());

		UI.addRepository(UI.gitRepository("rtAdded", "a.txt"));
	}

	@Test
	public void addingAnEmptyFieldOrAFolderWithoutRepositoryIsRefused() throws Exception {
		File folder = Files.createTempDirectory("rtEmpty").toFile();
		Shell dialog = dashboard("Add Repository", "Add Git Repository");
		// an empty field would resolve against the working directory: OK stays disabled
		Button ok = UI.button(dialog, "OK");
		assertFalse(UI.sync(ok::isEnabled));
		// A folder that exists but holds no repository gets past the field and is refused on OK
		// with a message naming the folder.
		UI.type(UI.all(dialog, Text.class).get(0), folder.getPath());
		UI.click(dialog, "OK");
		dialog("Add Git Repository", "No Git repository found in " + folder.getPath());
		// The refused folder must not be listed in the view.
		assertNull(UI.node(folder));
	}

	@Test
	public void selectingARepositoryCreatesItsProjectOrNothingOnCancel() throws Exception {
		File workTree = UI.gitRepository("rtProject", "a.txt");
		IProject project = createProject(workTree);
		assertEquals(workTree, project.getLocation().toFile());
		// Creating the project adds /.project to the work tree's .gitignore as a line of its own.
		assertTrue(Files.readString(new File(workTree, ".gitignore").toPath()).lines().anyMatch("/.project"::equals));

		File declined = UI.gitRepository("rtDeclined", "a.txt");
		UI.addRepository(declined);
		UI.select(UI.node(declined));
		Shell dialog = dialog("Create Project for rtDeclined", "");
		UI.click(dialog, "Cancel");
		UI.waitUntil("dialog closed", () -> dialog.isDisposed());
		// Cancel leaves neither a workspace project nor a .project file.
		assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("rtDeclined").exists());
		assertFalse(new File(declined, ".project").exists());
	}

	@Test
	public void synchronizeWithWorkspaceCreatesTheProjectAndListsTheChanges() throws Exception {
		File workTree = UI.gitRepository("rtSync", "a.txt", "b.txt");
		UI.addRepository(workTree);
		Files.writeString(new File(workTree, "a.txt").toPath(), "changed\n");
		// Reset so the test can check the value that synchronizing stores.
		TeamUIPlugin.getPlugin().getPreferenceStore().setToDefault(SYNC_PERSPECTIVE);
		// The project offer is declined here, so the synchronize step has to create the project
		// itself.
		UI.select(UI.node(workTree));
		Shell confirm = dialog("Create Project for rtSync", "");
		UI.click(confirm, "Cancel");
		UI.waitUntil("dialog closed", () -> confirm.isDisposed());

		// Posted with asyncExec because the action opens dialogs. Show lets the tree's menu fill
		// its items before one is selected.
		UI.display().asyncExec(() -> {
			Menu menu = ((RepositoriesView) UI.page().findView(RepositoriesView.VIEW_ID)).getCommonViewer().getTree()
					.getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			select(menu, "Synchronize with Workspace");
			menu.notifyListeners(SWT.Hide, new Event());
		});
		// First a confirmation dialog, then the result dialog listing the changes.
		UI.click(dialog("Synchronize with Workspace", ""), "OK");
		Shell result = dialog("Synchronize", "Changes in rtSync compared to HEAD:");
		String message = UI.sync(() -> UI.all(result, Label.class).stream().map(Label::getText)
				.filter(t -> t.startsWith("Changes")).findFirst().get());
		// Each changed path is on a line of its own: a.txt was rewritten, and b.txt was left
		// untouched.
		assertTrue(message, message.lines().anyMatch("a.txt"::equals));
		assertFalse(message, message.lines().anyMatch("b.txt"::equals));
		assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject("rtSync").exists());
		// After synchronizing, the perspective preference must hold the none value.
		assertEquals("org.eclipse.team.ui.sync_view_perspective_none",
				TeamUIPlugin.getPlugin().getPreferenceStore().getString(SYNC_PERSPECTIVE));
	}

	@Test
	public void treeNodesAdaptToTheProjectsResources() throws Exception {
		File workTree = UI.gitRepository("rtAdapt", "a.txt", "dir/b.txt");
		IProject project = createProject(workTree);
		// The first child of the repository node is taken to be its working tree node.
		RepositoryTreeNode<?> workingDir = children(UI.node(workTree))[0];
		Object[] children = children(workingDir);
		RepositoryTreeNode<?> folder = find(children, "dir"), file = find(children, "a.txt");
		// The adapter manager must map a file node to the project's IFile, a folder node to its
		// IFolder, and the working tree node to the project itself as an IContainer.
		assertEquals(project.getFile("a.txt"), Platform.getAdapterManager().getAdapter(file, IFile.class));
		assertEquals(project.getFolder("dir"), Platform.getAdapterManager().getAdapter(folder, IFolder.class));
		assertEquals(project, Platform.getAdapterManager().getAdapter(workingDir, IContainer.class));
		// a work tree is a project, not a folder; a folder is no file
		assertNull(Platform.getAdapterManager().getAdapter(workingDir, IFolder.class));
		assertNull(Platform.getAdapterManager().getAdapter(folder, IFile.class));
	}

	@Test
	public void historyShowsTheSelectedRepositorysCommitsWhenOpenedOrFromTheWindowMenu() throws Exception {
		File workTree = UI.gitRepository("rtHistory", "a.txt");
		try (Git git = Git.open(workTree)) {
			// Adds a commit to the one the test repository starts with, so historyShows expects
			// exactly two rows.
			git.commit().setMessage("rtHistory second commit").setAuthor("Tester", "tester@example.com").call();
		}
		UI.addRepository(workTree);
		// without linking only the client's code sets the History view's input
		TeamUIPlugin.getPlugin().getPreferenceStore().setValue(LINKING, false);
		try {
			// Reopened so its input can come only from what the client sets.
			UI.run(() -> UI.page().hideView(UI.page().findView(HISTORY)));
			UI.showView(HISTORY);
			UI.select(UI.node(workTree));
			UI.click(dialog("Create Project for rtHistory", ""), "OK");
			// Opens History from the main Window menu, posted with asyncExec. The & mnemonic
			// markers are removed before matching item texts.
			UI.display().asyncExec(() -> {
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				for (MenuItem item : shell.getMenuBar().getItems()) {
					if (item.getText().replace("&", "").equals("Window")) {
						item.getMenu().notifyListeners(SWT.Show, new Event());
						select(item.getMenu(), "History");
					}
				}
			});
			historyShows("rtHistory second commit");
			// opened in any other way
			UI.run(() -> UI.page().hideView(UI.page().findView(HISTORY)));
			UI.showView(HISTORY);
			historyShows("rtHistory second commit");
		} finally {
			TeamUIPlugin.getPlugin().getPreferenceStore().setValue(LINKING, true);
		}
	}

	private static void historyShows(String message) {
		// Polls until the history page is a Page whose control is a Table. Once column 3 of some
		// row holds the message, it passes only if the table has exactly two rows.
		UI.waitUntil("commits listed", () -> {
			IHistoryView view = (IHistoryView) UI.page().findView(HISTORY);
			if (view == null || !(view.getHistoryPage() instanceof Page)
					|| !(((Page) view.getHistoryPage()).getControl() instanceof Table)) {
				return false;
			}
			Table table = (Table) ((Page) view.getHistoryPage()).getControl();
			for (TableItem item : table.getItems()) {
				if (item.getText(3).equals(message)) {
					return table.getItemCount() == 2;
				}
			}
			return false;
		});
	}

	/** Adds the repository, selects it and confirms the project the client offers. */
	private static IProject createProject(File workTree) {
		UI.addRepository(workTree);
		UI.select(UI.node(workTree));
		// Matches the title and also part of the dialog's explanation label.
		UI.click(dialog("Create Project for " + workTree.getName(), "requires that we identify"), "OK");
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(workTree.getName());
		// Shared means a team RepositoryProvider is mapped to the project, not just that the
		// project is open.
		UI.waitUntil("project shared", () -> project.isOpen() && RepositoryProvider.getProvider(project) != null);
		return project;
	}

	/** Presses the button on the Dashboard and waits for the dialog it opens. */
	private static Shell dashboard(String button, String title) {
		// Cast to ViewPart only to reach getSite. The returned shell is where the button is
		// searched for.
		Composite dashboard = UI.sync(() -> ((org.eclipse.ui.part.ViewPart) UI.showView(
				"com.galroto.rcp.git.core.part.dashboard")).getSite().getShell());
		UI.click(dashboard, button);
		return UI.shell(title);
	}

	/** Waits for a visible dialog with exactly that title and a label holding the text. */
	private static Shell dialog(String title, String text) {
		// A one-element array carries the found shell out of the lambda.
		Shell[] found = new Shell[1];
		UI.waitUntil(title + " dialog", () -> {
			for (Shell shell : UI.display().getShells()) {
				// The title must match exactly, while the label only needs to contain the text.
				if (shell.isVisible() && shell.getText().equals(title)
						&& UI.all(shell, Label.class).stream().anyMatch(l -> l.getText().contains(text))) {
					found[0] = shell;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static void select(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			// Removing & lets Window match &Window. Only the first matching item is selected, and
			// a missing item fails the test.
			if (item.getText().replace("&", "").equals(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static RepositoryTreeNode<?>[] children(Object node) {
		return UI.sync(() -> {
			ITreeContentProvider content = (ITreeContentProvider) ((RepositoriesView) UI.page()
					.findView(RepositoriesView.VIEW_ID)).getCommonViewer().getContentProvider();
			Object[] children = content.getChildren(node);
			// Copies into a RepositoryTreeNode array, so a child of any other type throws
			// ArrayStoreException.
			return java.util.Arrays.copyOf(children, children.length, RepositoryTreeNode[].class);
		});
	}

	private static RepositoryTreeNode<?> find(Object[] nodes, String name) {
		for (Object node : nodes) {
			// Matches on the last segment of the node's path. The first match wins, and a missing
			// name fails the test.
			if (((RepositoryTreeNode<?>) node).getPath().lastSegment().equals(name)) {
				return (RepositoryTreeNode<?>) node;
			}
		}
		throw new AssertionError("no node " + name);
	}
}
