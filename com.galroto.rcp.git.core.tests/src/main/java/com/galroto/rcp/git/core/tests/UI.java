package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.fail;

import com.galroto.rcp.git.core.UIConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.egit.ui.internal.repository.RepositoriesView;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jgit.api.Git;
import org.eclipse.swt.widgets.TreeItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Drives the running workbench from the test thread as a user would: every widget access runs on the
 * UI thread, presses are posted asynchronously so a modal dialog they open does not block the test.
 */
public final class UI {

	public static final long TIMEOUT = 30000;

	private UI() {
	}

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	/** Runs on the UI thread and returns its result; a failure there is rethrown here. */
	public static <T> T sync(Callable<T> callable) {
		Object[] result = new Object[2];
		display().syncExec(() -> {
			try {
				result[0] = callable.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		if (result[1] instanceof Error) {
			throw (Error) result[1];
		}
		if (result[1] != null) {
			throw new RuntimeException((Throwable) result[1]);
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	public static void run(Runnable runnable) {
		sync(() -> {
			runnable.run();
			return null;
		});
	}

	/** Polls the condition (on the UI thread) until it holds; fails the test after TIMEOUT. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(sync(condition))) {
				return;
			}
			sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static IWorkbenchPage page() {
		return sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	public static IViewPart showView(String id) {
		return sync(() -> page().showView(id));
	}

	/** Waits for a visible shell whose title starts with the text. */
	public static Shell shell(String title) {
		Shell[] found = new Shell[1];
		waitUntil("shell " + title, () -> {
			for (Shell shell : display().getShells()) {
				if (shell.isVisible() && shell.getText().startsWith(title)) {
					found[0] = shell;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Closes every dialog left open, innermost first. */
	public static void closeDialogs() {
		run(() -> {
			Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			Shell[] shells = display().getShells();
			for (int i = shells.length - 1; i >= 0; i--) {
				if (shells[i] != main && !shells[i].isDisposed()) {
					shells[i].close();
				}
			}
		});
	}

	/** All visible descendants of the given type, in tree order. */
	public static <T extends Widget> List<T> all(Composite root, Class<T> type) {
		return sync(() -> {
			List<T> list = new ArrayList<>();
			collect(root, type, list);
			return list;
		});
	}

	private static <T extends Widget> void collect(Composite parent, Class<T> type, List<T> list) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				list.add(type.cast(child));
			}
			if (child instanceof Composite) {
				collect((Composite) child, type, list);
			}
		}
	}

	/** The first button (push, check or radio) with that text, mnemonics ignored. */
	public static Button button(Composite root, String text) {
		Button[] found = new Button[1];
		waitUntil("button " + text, () -> {
			for (Button button : all(root, Button.class)) {
				if (button.getText().replace("&", "").equals(text)) {
					found[0] = button;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The text field that follows the label with that text. */
	public static Text textAfter(Composite root, String label) {
		return sync(() -> {
			List<Control> controls = all(root, Control.class);
			for (int i = 0; i < controls.size(); i++) {
				if (controls.get(i) instanceof Label && label.equals(((Label) controls.get(i)).getText())) {
					for (int j = i + 1; j < controls.size(); j++) {
						if (controls.get(j) instanceof Text) {
							return (Text) controls.get(j);
						}
					}
				}
			}
			throw new AssertionError("no text after " + label);
		});
	}

	/** The control tagged with that id under UIConstants.SWTBOT_WIDGET_KEY. */
	public static <T extends Control> T byId(Composite root, Class<T> type, String id) {
		return sync(() -> {
			for (T control : all(root, type)) {
				if (id.equals(control.getData(UIConstants.SWTBOT_WIDGET_KEY))) {
					return control;
				}
			}
			throw new AssertionError("no control " + id);
		});
	}

	public static void type(Text text, String value) {
		run(() -> text.setText(value));
	}

	/** Presses the button as a user would; what it opens may stay open. */
	public static void click(Button button) {
		display().asyncExec(() -> {
			if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
				button.setSelection(!button.getSelection());
			}
			button.notifyListeners(SWT.Selection, new Event());
		});
	}

	public static void click(Composite root, String buttonText) {
		click(button(root, buttonText));
	}

	/** Activates a forms hyperlink (Enter key) as a user would. */
	public static void activate(Control link) {
		display().asyncExec(() -> {
			Event event = new Event();
			event.character = '\r';
			link.notifyListeners(SWT.KeyDown, event);
		});
	}

	/** A new repository in a temporary folder holding the given files, all committed. */
	public static File gitRepository(String name, String... files) throws Exception {
		File workTree = new File(Files.createTempDirectory("repos").toFile(), name);
		try (Git git = Git.init().setDirectory(workTree).call()) {
			for (String file : files) {
				File target = new File(workTree, file);
				target.getParentFile().mkdirs();
				Files.writeString(target.toPath(), file + "\n");
				git.add().addFilepattern(file).call();
			}
			git.commit().setMessage("Initial commit").setAuthor("Tester", "tester@example.com").call();
		}
		return workTree;
	}

	/** Adds the repository as a user would: Dashboard, Add Repository, its folder, OK. */
	public static void addRepository(File workTree) {
		Composite dashboard = sync(() -> (Composite) ((org.eclipse.ui.part.ViewPart) showView(
				"com.galroto.rcp.git.core.part.dashboard")).getSite().getShell());
		click(dashboard, "Add Repository");
		Shell dialog = shell("Add Git Repository");
		type(all(dialog, Text.class).get(0), workTree.getAbsolutePath());
		click(dialog, "OK");
		waitUntil("repository listed", () -> node(workTree) != null);
	}

	/** The repository's node in the Git Repositories view, or null. */
	public static RepositoryTreeNode<?> node(File workTree) {
		return sync(() -> {
			// shown without activating it: activating a selected repository without project asks to create one
			RepositoriesView view = (RepositoriesView) page().showView(RepositoriesView.VIEW_ID, null, IWorkbenchPage.VIEW_VISIBLE);
			for (TreeItem item : view.getCommonViewer().getTree().getItems()) {
				RepositoryTreeNode<?> node = (RepositoryTreeNode<?>) item.getData();
				if (node != null && node.getRepository().getWorkTree().equals(workTree)) {
					return node;
				}
			}
			return null;
		});
	}

	/** Selects the node in the Git Repositories view as a user's click would; what it opens may stay open. */
	public static void select(Object node) {
		display().asyncExec(() -> {
			RepositoriesView view = (RepositoriesView) page().findView(RepositoriesView.VIEW_ID);
			page().activate(view);
			view.getCommonViewer().setSelection(new StructuredSelection(node), true);
		});
	}
}
