/*
 * Drives the running workbench through its widgets to check the Dashboard view's News tab, its
 * memory of the last selected tab, its License information link, and the registration wizard with
 * its trial-period message. Tests open the Dashboard with loadedDashboard before touching the feed
 * file, so only a refresh the test triggers can pick up the change. The feed file named by a
 * system property is shared state: each test that rewrites or deletes it first saves its text and
 * then writes it back in a finally block. Preferences a test changes are also put back in a
 * finally block, and closeDialogs runs after every test.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galroto.rcp.git.core.Activator;
import com.galroto.rcp.git.core.dialogs.CustomInstallationDialog;
import com.galroto.rcp.git.core.dialogs.RegistrationComposite;
import com.galroto.rcp.git.core.util.RegistrationUtility;
import com.galroto.rcp.git.core.views.Dashboard;
import com.galroto.rcp.git.core.wizard.RegistrationWizard;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.After;
import org.junit.Test;

/** The Dashboard's News tab and remembered tab (J8), License information (J9), the RegistrationWizard (J19). */
public class DashboardTest {

	/**
	 * Path of the feed file the Dashboard reads. The system property must be set before the class
	 * loads, because Path.of throws on null and then no test in this class can run.
	 */
	private static final Path FEED = Path.of(System.getProperty("galroto.tests.feed"));

	/**
	 * Runs after each test, so a dialog left open by a failed assertion cannot block the next
	 * test.
	 */
	@After
	public void closeDialogs() {
		UI.closeDialogs();
	}

	@Test
	public void toolbarRefreshShowsTheFirstTenFeedEntries() throws Exception {
		// Saved first so the finally block can restore the feed even when an assertion fails.
		String original = Files.readString(FEED);
		try {
			// Builds a JSON array of twelve entries, Entry 1 to Entry 12, each with its own
			// permalink. A comma is added before every entry except the first.
			StringBuilder feed = new StringBuilder("[");
			for (int i = 1; i <= 12; i++) {
				feed.append(i > 1 ? "," : "").append("{\"title\": \"Entry ").append(i).append("\", \"permalink\": \"http://127.0.0.1/")
						.append(i).append("\", \"author\": \"A\", \"excerpt\": \"E\"}");
			}
			// The Dashboard is loaded before the file changes. Its opening read therefore cannot
			// see the twelve entries, and only the refresh below can show them.
			IViewPart dashboard = loadedDashboard();
			Files.writeString(FEED, feed.append("]").toString());
			// Runs the first toolbar item, which refreshAction takes to be the refresh action.
			UI.run(() -> refreshAction(dashboard).run());
			// Seeing the tenth title shows that the refreshed feed has been rendered.
			UI.waitUntil("ten entries", () -> newsLinks().contains("Entry 10"));
			List<String> links = newsLinks();
			// Removes the first hyperlink whose text is the fixed blog address, which is not a
			// feed entry, so the list holds only entry titles.
			links.remove("http://blogs.vendor.example/");
			List<String> expected = new ArrayList<>();
			for (int i = 1; i <= Activator.FEED_ENTRIES_TO_GET; i++) {
				expected.add("Entry " + i);
			}
			// Comparing whole lists checks the order and also that nothing past entry number
			// FEED_ENTRIES_TO_GET of the twelve is shown.
			assertEquals(expected, links);
		} finally {
			Files.writeString(FEED, original);
		}
	}

	@Test
	public void refreshCommandWithoutFeedShowsTheErrorAndItsDetails() throws Exception {
		String original = Files.readString(FEED);
		try {
			loadedDashboard();
			// Deleting the file makes the next load fail. The finally block recreates it from the
			// saved text.
			Files.delete(FEED);
			// This test refreshes through the command id and the handler service, while the test
			// above runs the toolbar action.
			UI.sync(() -> PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("com.galroto.rcp.git.core.refreshDashboard", null));
			// A one-element array lets the lambda below hand out the Details link it finds.
			Control[] details = new Control[1];
			// Each poll rescans the whole News tab and passes only when both the error label and
			// the Details hyperlink are present.
			UI.waitUntil("feed error", () -> {
				Composite news = (Composite) newsItem().getControl();
				boolean error = false;
				for (Control control : UI.all(news, Control.class)) {
					error |= control instanceof Label && "Unable to load GalroTo News Feed at this time.".equals(((Label) control).getText());
					if (control instanceof Hyperlink && "Details".equals(((Hyperlink) control).getText())) {
						details[0] = control;
					}
				}
				return error && details[0] != null;
			});
			// Activating Details must open a dialog with the load-feed title, and the test relies
			// on UI.shell finding that dialog.
			UI.activate(details[0]);
			UI.shell("Load GalroTo News Feed");
		} finally {
			Files.writeString(FEED, original);
		}
	}

	@Test
	public void dashboardClosedBeforeTheFeedArrivesPutsBackRunInBackground() {
		IPreferenceStore workbench = WorkbenchPlugin.getDefault().getPreferenceStore();
		try {
			// Starts with the run-in-background preference off. The wait below passes only once
			// the value reads false again after the view has closed.
			workbench.setValue("RUN_IN_BACKGROUND", false);
			UI.showView(Dashboard.ID);
			UI.run(() -> UI.page().hideView(UI.page().findView(Dashboard.ID))); // a new one has no feed pending
			IViewPart dashboard = loadedDashboard();
			List<String> errors = new ArrayList<>();
			// Records the message of every status logged while the view closes mid-load.
			ILogListener listener = (status, plugin) -> errors.add(status.getMessage());
			Platform.addLogListener(listener);
			// Refresh and hide share one runnable, so the view is gone before the feed can arrive.
			UI.run(() -> {
				refreshAction(dashboard).run();
				UI.page().hideView(dashboard);
			});
			UI.waitUntil("restored after closing", () -> !workbench.getBoolean("RUN_IN_BACKGROUND"));
			Platform.removeLogListener(listener);
			// Comparing against an empty list puts any logged messages into the failure text.
			assertEquals(new ArrayList<>(), errors);
		} finally {
			// Returned to its default rather than to a saved value.
			workbench.setToDefault("RUN_IN_BACKGROUND");
		}
	}

	@Test
	public void reopenedDashboardSelectsTheLastTab() {
		UI.showView(Dashboard.ID);
		UI.run(() -> {
			// The view must remember News as the selected tab when it is hidden.
			selectTab(newsItem());
			UI.page().hideView(UI.page().findView(Dashboard.ID));
		});
		UI.showView(Dashboard.ID);
		assertEquals("News", UI.sync(() -> newsItem().getParent().getSelection().getText()));
		// Selects the first tab again so later tests do not reopen the Dashboard on News.
		UI.run(() -> selectTab(newsItem().getParent().getItem(0)));
	}

	/** Selects the tab as a user's click would. */
	private static void selectTab(CTabItem item) {
		// In SWT, setSelection alone fires no event, so the Selection event is sent by hand with
		// item set, the field folder listeners read.
		item.getParent().setSelection(item);
		Event event = new Event();
		event.item = item;
		item.getParent().notifyListeners(SWT.Selection, event);
	}

	@Test
	public void licenseInformationOpensTheInstallationDetails() {
		// The search starts at the view's shell, so a matching link anywhere in that window
		// counts.
		Composite dashboard = UI.sync(() -> UI.page().showView(Dashboard.ID).getSite().getShell());
		for (Hyperlink link : UI.all(dashboard, Hyperlink.class)) {
			// The text is read through UI.sync because SWT widgets may only be touched on the
			// display thread.
			if ("License information".equals(UI.sync(() -> link.getText()))) {
				UI.activate(link);
			}
		}
		UI.waitUntil("installation details", () -> {
			for (Shell shell : UI.display().getShells()) {
				// The dialog is recognised by the object stored as the shell's data, not by its
				// title.
				if (shell.isVisible() && shell.getData() instanceof CustomInstallationDialog) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void registrationWizardShowsTheTrialDays() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Saved as a string and written back in finally, so the stored trial state is left as it
		// was found.
		String saved = store.getString("txd");
		try {
			store.setToDefault("txd"); // a fresh trial starts when first asked
			assertTrue(registrationMessage().startsWith("GitEye is free to use for 30-days (30 remaining)."));
			// The stored value parses as epoch milliseconds: the expiry time set when the message
			// was first requested.
			long expiration = Long.parseLong(store.getString("txd"));
			// Expects now plus 30 days (30 × 86,400,000 ms), allowing ten minutes (600,000 ms)
			// either way.
			assertTrue(Math.abs(expiration - System.currentTimeMillis() - 30 * 86400000L) < 600000);
			// Twelve days less one hour ahead: 11 days 23 hours left must still read as 12
			// remaining.
			store.setValue("txd", Long.toString(System.currentTimeMillis() + 12 * 86400000L - 3600000));
			assertTrue(registrationMessage().startsWith("GitEye is free to use for 30-days (12 remaining)."));
			// One second in the past must read as expired.
			store.setValue("txd", Long.toString(System.currentTimeMillis() - 1000));
			assertTrue(registrationMessage().startsWith("Your GitEye trial period has expired."));
			store.setValue("txd", Long.toString(System.currentTimeMillis() + 60 * 86400000L));
			assertTrue("a date beyond a full trial counts as expired", RegistrationUtility.isExpired());
			// The literal Registered in place of a time means the trial is not expired.
			store.setValue("txd", "Registered");
			assertFalse(RegistrationUtility.isExpired());
		} finally {
			store.setValue("txd", saved);
		}
	}

	@Test
	public void registrationWizardAddConnectionRegistersAndClosesTheWizard() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String saved = store.getString("txd");
		try {
			// Starts from the default value, so isRegistered below can only become true through
			// the wizard.
			store.setToDefault("txd");
			// Opened with asyncExec because WizardDialog.open blocks until the dialog closes,
			// while this thread goes on to drive it.
			UI.display().asyncExec(() -> new WizardDialog(UI.display().getActiveShell(), new RegistrationWizard()).open());
			Shell wizard = UI.shell("GitEye Registration");
			UI.click(wizard, "Add Connection");
			Shell site = UI.shell("Add GalroTo Site");
			UI.run(() -> { // a TeamForge site, so the CloudForge tab keeps its single site
				Combo type = UI.all(site, Combo.class).get(0);
				// select fires no event, so Selection is sent by hand for the dialog to react to
				// the new site type.
				type.select(type.indexOf("TeamForge"));
				type.notifyListeners(SWT.Selection, new Event());
			});
			UI.type(UI.textAfter(site, "User:"), "bob");
			UI.type(UI.textAfter(site, "Password:"), "secret");
			UI.click(site, "Finish");
			// Finish in the site dialog must also close the registration wizard.
			UI.waitUntil("registration wizard closed", wizard::isDisposed);
			assertTrue(RegistrationUtility.isRegistered());
		} finally {
			store.setValue("txd", saved);
		}
	}

	@Test
	public void registrationCompositeBuildsWithoutWizardOrToolkit() {
		// The composite must build on a bare Shell, outside any wizard, and still create its Add
		// Connection button. The shell is disposed in finally whatever happens.
		UI.run(() -> {
			Shell shell = new Shell(UI.display());
			try {
				new RegistrationComposite(shell, SWT.NONE);
				UI.button(shell, "Add Connection");
			} finally {
				shell.dispose();
			}
		});
	}

	/** Opens the RegistrationWizard in a WizardDialog and returns the message it shows. */
	private static String registrationMessage() {
		// Opened with asyncExec because open blocks. The message is found by its content, not its
		// position, and is the first Text containing the Registration is free phrase.
		UI.display().asyncExec(() -> new WizardDialog(UI.display().getActiveShell(), new RegistrationWizard()).open());
		Shell shell = UI.shell("GitEye Registration");
		String message = UI.sync(() -> {
			for (Text text : UI.all(shell, Text.class)) {
				if (text.getText().contains("Registration is free")) {
					return text.getText();
				}
			}
			return "";
		});
		// Closing the dialogs before returning lets the next call open a fresh wizard.
		UI.closeDialogs();
		return message;
	}

	/** The Dashboard, open and done with the feed it read when it opened. */
	private static IViewPart loadedDashboard() {
		IViewPart dashboard = UI.showView(Dashboard.ID);
		// A control on the News tab is taken as the sign that the opening read has finished.
		UI.waitUntil("news loaded", () -> newsItem().getControl() != null);
		return dashboard;
	}

	private static IAction refreshAction(IViewPart dashboard) {
		// Assumes the refresh action is the first toolbar item and is an ActionContributionItem.
		// If the toolbar is reordered, the cast fails or a different action runs.
		return ((ActionContributionItem) dashboard.getViewSite().getActionBars().getToolBarManager().getItems()[0]).getAction();
	}

	private static CTabItem newsItem() {
		// Searches the Dashboard's whole shell. Because findView returns null when the view is
		// closed, getSite then throws.
		Composite root = ((Dashboard) UI.page().findView(Dashboard.ID)).getSite().getShell();
		for (CTabFolder folder : UI.all(root, CTabFolder.class)) {
			for (CTabItem item : folder.getItems()) {
				if ("News".equals(item.getText())) {
					return item;
				}
			}
		}
		// Thrown as an AssertionError so a missing tab reads as a test failure.
		throw new AssertionError("no News tab");
	}

	private static List<String> newsLinks() {
		return UI.sync(() -> {
			List<String> texts = new ArrayList<>();
			// Returns an empty list while the News tab has no control, so waitUntil can keep
			// polling instead of failing.
			if (newsItem().getControl() != null) {
				for (Hyperlink link : UI.all((Composite) newsItem().getControl(), Hyperlink.class)) {
					texts.add(link.getText());
				}
			}
			return texts;
		});
	}
}
