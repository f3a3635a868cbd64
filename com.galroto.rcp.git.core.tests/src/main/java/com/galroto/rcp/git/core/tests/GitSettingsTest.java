package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Composite;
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
		return UI.sync(() -> UI.showView("com.galroto.rcp.git.core.part.dashboard").getSite().getShell());
	}

	private String selectedPage(Shell dialog) {
		return UI.sync(() -> {
			TreeItem[] selection = UI.all(dialog, Tree.class).get(0).getSelection();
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
		UI.waitUntil("dialog closed", () -> dialog.isDisposed());
		FileBasedConfig config = new FileBasedConfig(new File(FS.DETECTED.userHome(), ".gitconfig"), FS.DETECTED);
		config.load();
		assertEquals("Jane Tester", config.getString("user", null, "name"));
		assertEquals("jane@example.com", config.getString("user", null, "email"));
	}

	@Test
	public void sshUpdateSettingsAndCheckNowOpenTheirPagesAndDialogs() {
		UI.click(dashboard(), "SSH Settings");
		Shell ssh = UI.shell("Preferences");
		assertEquals("SSH2", selectedPage(ssh));
		UI.closeDialogs();
		UI.click(dashboard(), "Settings");
		Shell updates = UI.shell("Preferences");
		assertTrue(selectedPage(updates), selectedPage(updates).contains("Automatic Updates"));
		UI.closeDialogs();
		// p2 answers from its update handler (this product has no p2 profile, so it says so)
		UI.click(dashboard(), "Check Now");
		UI.shell("Software Updates");
	}
}
