/*
 * Checks the first start. Activator.start must have sent one pageview with the client id kept in
 * the preference store. The Usage Reporting page must show reporting on, bring the default back
 * with Restore Defaults, and store it off after Apply and Close. Hits come from the log file named
 * by the galroto.tests.log system property. The static helpers are shared with
 * UsageStatisticsSecondStartTest, which relies on the setting this class leaves off.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galroto.rcp.git.core.Activator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.After;
import org.junit.Test;

/** Usage statistics (J4) and the Usage Reporting preference page (J5), first start. */
@SuppressWarnings("restriction")
public class UsageStatisticsTest {

	@After
	public void closeDialogs() {
		UI.closeDialogs();
	}

	@Test
	public void startSentOnePageviewWithTheStoredClientId() throws Exception {
		String cid = Activator.getDefault().getPreferenceStore().getString(Activator.PREFERENCES_CID);
		assertFalse(cid.isEmpty());
		List<String> pageviews = hits("pageview");
		assertEquals(pageviews.toString(), 1, pageviews.size());
		// A UUID id holds only hex digits and hyphens, so it is spliced into the pattern
		// unescaped. dp=%2FGitClient is the encoded "/GitClient" path that start adds.
		assertTrue(pageviews.get(0), pageviews.get(0).matches("analytics v=1&tid=[^&]+&cid=" + cid + "&t=pageview&.*&dp=%2FGitClient.*"));
	}

	@Test
	public void usageReportingPageShowsRestoresAndStoresTheSetting() {
		Shell shell = openUsageReportingPage();
		Button check = reportingCheckBox(shell);
		assertTrue(UI.sync(() -> check.getSelection()));
		UI.click(check);
		UI.click(UI.sync(() -> check.getParent().getParent()), "Restore Defaults"); // the page's own button
		// The default is on, so restoring after the click must select the box again.
		UI.waitUntil("default on", () -> check.getSelection());
		// The box is cleared again so the value applied differs from the default.
		UI.click(check);
		UI.click(shell, "Apply and Close");
		UI.waitUntil("dialog closed", () -> shell.isDisposed());
		// The store is read only after the dialog is disposed, so the applied false is in place.
		// The next start reads this flag and then posts nothing.
		assertFalse(Activator.getDefault().getPreferenceStore().getBoolean(Activator.PREFERENCES_TRACK_USAGE));
	}

	/** The analytics hits of the given type in the vendor stand-in's record. */
	static List<String> hits(String type) throws Exception {
		// The whole log is reread on each call. Both ampersands around the type are required, so a
		// type name that appears elsewhere in a line does not match.
		return Files.readAllLines(Path.of(System.getProperty("galroto.tests.log"))).stream()
				.filter(line -> line.startsWith("analytics ") && line.contains("&t=" + type + "&")).collect(Collectors.toList());
	}

	/** Window > Preferences, then the Usage Reporting page. */
	static Shell openUsageReportingPage() {
		// asyncExec returns at once, so the modal dialog that the Preferences action opens does
		// not block this thread.
		UI.display().asyncExec(() -> ((ActionContributionItem) ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow())
				.getMenuBarManager().findUsingPath("window/preferences")).getAction().run());
		Shell shell = UI.shell("Preferences");
		// A JFace window keeps itself as its shell's data, which gives the dialog whose tree
		// selects the page by its id.
		UI.run(() -> ((PreferenceDialog) shell.getData()).getTreeViewer().setSelection(new StructuredSelection(PlatformUI.getWorkbench()
				.getPreferenceManager().find("com.galroto.rcp.git.core.preferences.UsageReportPreferencePage"))));
		return shell;
	}

	static Button reportingCheckBox(Shell shell) {
		// The one-element array lets the lambda store its result, since a lambda may only capture
		// effectively final locals.
		Button[] found = new Button[1];
		UI.waitUntil("Usage Reporting page", () -> {
			for (Link link : UI.all(shell, Link.class)) {
				if (link.isVisible() && link.getText().startsWith("Allow the GitEye team to receive anonymous usage statistics")) {
					// The checkbox is taken as the first child of the link's parent, so this
					// depends on the page's control order.
					found[0] = (Button) link.getParent().getChildren()[0];
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
