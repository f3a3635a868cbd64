/*
 * Presses the Dashboard's settings buttons and checks which Preferences page or dialog each one
 * opens, as well as what the Git page writes. The identity test types a user name and e-mail into
 * the Git page, then reads the user's global .gitconfig with JGit to see that both values were
 * stored. The other test opens the SSH page and then the update page, closing each before the
 * next, then presses Check Now. It expects a no-updates answer and a logged request for the update
 * site's content.xml.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;

/** The Dashboard's Git Actions settings buttons (J6). */
public class GitSettingsTest {

	@After
	public void closeDialogs() {
		UI.closeDialogs();
	}

	private Composite dashboard() {
		// Shows the Dashboard by its view id and returns its window's shell, so buttons anywhere
		// in that window are found.
		return UI.sync(() -> UI.showView("com.galroto.rcp.git.core.part.dashboard").getSite().getShell());
	}

	private String selectedPage(Shell dialog) {
		return UI.sync(() -> {
			TreeItem[] selection = UI.all(dialog, Tree.class).get(0).getSelection();
			// Returns the text of the first selected item in the dialog's first tree (the
			// preference page list), or an empty string when nothing is selected.
			return selection.length == 0 ? "" : selection[0].getText();
		});
	}

	@Test
	public void gitSettingsStoreTheCommitIdentityInTheUsersGitConfig() throws Exception {
		UI.click(dashboard(), "Git Settings");
		Shell dialog = UI.shell("Preferences");
		assertEquals("Git", selectedPage(dialog));
		UI.type(UI.textAfter(dialog, "User name:"), "Jane Tester");
		UI.type(UI.textAfter(dialog, "E-mail:"), "jane@example.com");
		UI.click(dialog, "Apply and Close");
		// Waits for disposal so the settings are written before the file is read.
		UI.waitUntil("dialog closed", () -> dialog.isDisposed());
		// Loaded fresh from .gitconfig under the user home that JGit detects, the file git reads
		// as its global config.
		FileBasedConfig config = new FileBasedConfig(new File(FS.DETECTED.userHome(), ".gitconfig"), FS.DETECTED);
		config.load();
		assertEquals("Jane Tester", config.getString("user", null, "name"));
		assertEquals("jane@example.com", config.getString("user", null, "email"));
	}

	@Test
	public void sshUpdateSettingsAndCheckNowOpenTheirPagesAndDialogs() throws Exception {
		UI.click(dashboard(), "SSH Settings");
		Shell ssh = UI.shell("Preferences");
		assertEquals("SSH2", selectedPage(ssh));
		UI.closeDialogs();
		UI.click(dashboard(), "Settings");
		Shell updates = UI.shell("Preferences");
		// The page text is also the assertion message, so a failure shows which page was selected.
		assertTrue(selectedPage(updates), selectedPage(updates).contains("Automatic Updates"));
		UI.closeDialogs();
		// p2 answers from the installation's profile and the update site the first start registered
		UI.click(dashboard(), "Check Now");
		Shell answer = UI.shell("Information");
		UI.waitUntil("p2's answer", () -> UI.all(answer, Link.class).stream()
				.anyMatch(l -> l.getText().startsWith("No updates found.")));
		// The log file named by a system property must record the request for content.xml answered
		// with 200.
		assertTrue(Files.readAllLines(Path.of(System.getProperty("galroto.tests.log")))
				.contains("update GET /release/content.xml 200"));
	}
}
