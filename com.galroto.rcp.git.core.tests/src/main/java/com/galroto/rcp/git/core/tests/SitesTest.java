/*
 * Drives the site wizards through the running workbench, with tests run in name order. a_ adds a
 * CLOUDFORGE site and keeps it in the static site field, and b_ and newProject then work under
 * that site, so they depend on a_ having set it. The other tests check the commands the shell
 * plug-in stored for the detected desktop, and add TEAMFORGE sites through
 * NewOpenGalroToSiteWizard. The helpers read the Sites view tree, and a log file of activation
 * pings, on the UI thread through UI.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galroto.codesion.CodesionSite;
import com.galroto.desktop.Activator;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.views.GalroToSiteView;
import com.galroto.ee.Messages;
import com.galroto.ee.SourceForgeSite;
import com.galroto.rcp.git.core.util.RegistrationUtility;
import com.galroto.rcp.git.core.views.Dashboard;
import com.galroto.rcp.git.core.wizard.NewOpenGalroToSiteWizard;
import com.galroto.rcp.git.shell.crossplatform.DesktopEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Sites: Add GalroTo Site and registration (J7, J18), the CloudForge tab (J10), the shell plug-in's first-run store (J2), NewOpenGalroToSiteWizard (J19). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SitesTest {

	/**
	 * Provider ids passed to Activator.getSiteProvider. Counting its sites before and after a
	 * wizard shows whether one was added.
	 */
	private static final String CLOUDFORGE = "com.galroto.codesion.CodesionSiteProvider";
	private static final String TEAMFORGE = "com.galroto.ee.SfeeSiteProvider";

	/** The CloudForge site the first test adds. */
	private static CodesionSite site;

	/**
	 * Runs after every test, failed ones included, so a dialog left open cannot be found by a
	 * later title lookup in UI.shell.
	 */
	@After
	public void closeDialogs() {
		UI.closeDialogs();
	}

	@Test
	public void a_addSiteRefusesAnEmptyPasswordThenRegistersTheCloudForgeSite() throws Exception {
		// another class may have registered the client: start unregistered
		com.galroto.rcp.git.core.Activator.getDefault().getPreferenceStore().setToDefault("txd");
		// The new site is read at this index afterwards. For example, with 2 existing sites the
		// test expects 3 and takes all[2].
		int sites = Activator.getSiteProvider(CLOUDFORGE).getSites().length;
		// The wait below needs a count above this one, so pings already in the log from earlier
		// work do not satisfy it.
		long before = pings();
		Shell window = dashboardWindow();
		UI.click(window, "Add GalroTo Site");
		Shell dialog = UI.shell("Add GalroTo Site");
		UI.type(UI.textAfter(dialog, "User:"), "alice");
		UI.type(UI.textAfter(dialog, "Organization:"), "acme");
		UI.click(dialog, "Finish");
		// The shell's data is its JFace WizardDialog. A non-null error message on the current page
		// means Finish was refused, and the next two asserts check that no registration and no
		// site resulted.
		assertNotNull(UI.sync(() -> ((WizardDialog) dialog.getData()).getCurrentPage().getErrorMessage()));
		assertFalse(RegistrationUtility.isRegistered());
		assertEquals(sites, Activator.getSiteProvider(CLOUDFORGE).getSites().length);

		UI.type(UI.textAfter(dialog, "Password:"), "secret");
		UI.click(dialog, "Finish");
		// UI.click posts Finish asynchronously, so the provider is read only after the shell is
		// disposed.
		UI.waitUntil("wizard closed", dialog::isDisposed);
		IGalroToSite[] all = Activator.getSiteProvider(CLOUDFORGE).getSites();
		assertEquals(sites + 1, all.length);
		site = (CodesionSite) all[sites];
		assertEquals("acme", site.getOrganization());
		assertTrue(RegistrationUtility.isRegistered());
		// The view may update later than the provider, so the label is polled rather than checked
		// once.
		UI.waitUntil("site shown", () -> children(null).contains(site.getLabel()));
		UI.waitUntil("activation ping", () -> pings() > before);
		// Passes once any tab folder in the dashboard window has the tab labelled CloudForge
		// selected. Folders with no selection are skipped.
		UI.waitUntil("CloudForge tab", () -> {
			for (CTabFolder folder : UI.all(window, CTabFolder.class)) {
				if (folder.getSelection() != null && "CloudForge".equals(folder.getSelection().getText())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void b_cloudForgeTabCreatesProjectsAddsServicesAndPicksTheProjectForUsers() {
		Shell window = dashboardWindow();
		// no single project: the user picks one
		UI.click(window, "Add Users");
		Shell users = UI.shell("Add Users");
		UI.click(users, "Cancel");
		// Waiting for disposal keeps this dialog out of the later shell lookups.
		UI.waitUntil("Add Users closed", users::isDisposed);

		newProject(window, "Rocket Launch");
		UI.click(window, "Add Service");
		// With a single project no choice is needed, and the service is looked for under the
		// site's first child.
		UI.click(UI.shell("Add CloudForge Service"), "Finish");
		UI.waitUntil("service shown", () -> children(site.getChildren()[0]).contains("Git"));

		// two projects: the user picks the one to add the service to
		newProject(window, "Moon Base");
		UI.click(window, "Add Service");
		Shell service = UI.shell("Add CloudForge Service");
		Combo projects = UI.all(service, Combo.class).get(0);
		// Items join the project name and the site label, as in "Moon Base - " followed by the
		// label. A missing item gives index -1, which Combo.select ignores, so the test then fails
		// on the wait.
		UI.run(() -> projects.select(projects.indexOf("Moon Base - " + site.getLabel())));
		UI.click(service, "Finish");
		// Finds the project child by label and then checks for its Git child. Until the project
		// appears, the condition stays false.
		UI.waitUntil("service shown", () -> {
			for (IGalroToSite project : site.getChildren()) {
				if (project.getLabel().equals("Moon Base")) {
					return children(project).contains("Git");
				}
			}
			return false;
		});
	}

	/**
	 * Creates a project from the dashboard and waits until the Sites view lists it under the
	 * static site, so site must already be set by a_.
	 */
	private static void newProject(Shell window, String name) {
		UI.click(window, "New Project");
		Shell project = UI.shell("New CloudForge Project");
		UI.type(UI.textAfter(project, "Project name:"), name);
		UI.click(project, "Finish");
		UI.waitUntil("project shown", () -> children(site).contains(name));
	}

	@Test
	public void firstStartStoredTheDetectedDesktopEnvironment() {
		// The first start saved the detected environment's constant name here. valueOf throws if
		// the stored string names no constant.
		IPreferenceStore store = com.galroto.rcp.git.shell.Activator.getDefault().getPreferenceStore();
		DesktopEnvironment desktop = DesktopEnvironment.valueOf(store.getString("desktopEnvironment"));
		// Only on Linux with neither desktop variable set is the expected constant known.
		// Elsewhere any stored constant passes, but its commands are still checked.
		if (System.getProperty("os.name").equals("Linux") && System.getenv("XDG_CURRENT_DESKTOP") == null
				&& System.getenv("DESKTOP_SESSION") == null) {
			assertEquals(DesktopEnvironment.LINUX_GENERIC, desktop);
		}
		// Each stored command must equal the one the stored environment supplies.
		assertEquals(desktop.getOpenShellCommand(), store.getString("openShellCommand"));
		assertEquals(desktop.getRunCommand(), store.getString("runCommand"));
		assertEquals(desktop.getExploreCommand(), store.getString("exploreCommand"));
		assertEquals(desktop.getCopyPathCommand(), store.getString("copyPathCommand"));
	}

	@Test
	public void newOpenGalroToSiteWizardAddsATeamForgeSite() {
		// Only user and password are filled, so the preselected "My projects" choice is stored as
		// mine.
		Properties site = addOpenGalroToSite("tfuser", false);
		assertEquals("https://forge.example", site.getProperty("url"));
		assertEquals("tfuser", site.getProperty("user"));
		assertEquals("pw", site.getProperty("password"));
		assertEquals("mine", site.getProperty("showProjects"));
	}

	@Test
	public void newOpenGalroToSiteWizardWithFavoritesNeedsANamedProject() {
		// The typed "alpha, beta" must come back as "alpha,beta", with the space dropped.
		Properties site = addOpenGalroToSite("favuser", true);
		assertEquals("favorite", site.getProperty("showProjects"));
		assertEquals("alpha,beta", site.getProperty("favoriteProjects"));
	}

	/** Fills NewOpenGalroToSiteWizard (favorite projects or the preselected "My projects"), finishes, returns the added site's properties. */
	private static Properties addOpenGalroToSite(String user, boolean favorites) {
		int sites = Activator.getSiteProvider(TEAMFORGE).getSites().length;
		// open() blocks until the modal dialog closes, so it is posted with asyncExec and UI.shell
		// waits for the dialog to appear.
		UI.display().asyncExec(() -> new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				new NewOpenGalroToSiteWizard()).open());
		Shell dialog = UI.shell("Add openGalroTo Site");
		Button finish = UI.button(dialog, "Finish");
		Button next = UI.button(dialog, "Next >");
		// Finish starts disabled, before a user and password are entered.
		assertFalse(UI.sync(finish::isEnabled));
		// Labels come from Messages, so the lookup follows the wizard's own texts.
		UI.type(UI.textAfter(dialog, Messages.NewGalroToSiteWizardSfeePage_UserName_label), user);
		UI.type(UI.textAfter(dialog, Messages.NewGalroToSiteWizardSfeePage_Password_label), "pw");
		if (favorites) {
			Button mine = UI.button(dialog, Messages.NewGalroToSiteWizardSfeePage_8);
			Button favorite = UI.button(dialog, Messages.NewGalroToSiteWizardSfeePage_9);
			// Radio buttons are set directly and a Selection event is sent, because setSelection
			// notifies no listeners and UI.click would only toggle one button.
			UI.run(() -> {
				mine.setSelection(false);
				favorite.setSelection(true);
				favorite.notifyListeners(SWT.Selection, new Event());
			});
			// With favorites, Finish stays off until the projects page is reached, and Next leads
			// there.
			assertFalse(UI.sync(finish::isEnabled));
			assertTrue(UI.sync(next::isEnabled));
			UI.click(next);
			// The page name "projects" marks the second page.
			UI.waitUntil("projects page", () -> "projects".equals(((WizardDialog) dialog.getData()).getCurrentPage().getName()));
			UI.type(UI.textAfter(dialog, "Favorite projects:"), "alpha, beta");
		} else {
			// With "My projects" there is no second page, so Next stays disabled.
			assertFalse(UI.sync(next::isEnabled));
		}
		assertTrue(UI.sync(finish::isEnabled));
		UI.click(finish);
		UI.waitUntil("wizard closed", dialog::isDisposed);
		IGalroToSite[] all = Activator.getSiteProvider(TEAMFORGE).getSites();
		assertEquals(sites + 1, all.length);
		// The new site sits just past the old count, and its properties go to the caller's
		// asserts.
		return ((SourceForgeSite) all[sites]).getProperties();
	}

	private static Shell dashboardWindow() {
		// showView opens the Dashboard if needed. Its shell is where the dashboard buttons are
		// searched.
		return UI.sync(() -> UI.showView(Dashboard.ID).getSite().getShell());
	}

	/** The labels the Sites view shows under the element (its roots for null), expanding it as a user would. */
	private static List<String> children(Object element) {
		return UI.sync(() -> {
			GalroToSiteView view = (GalroToSiteView) UI.page().showView(GalroToSiteView.ID);
			TreeItem[] items = view.getViewer().getTree().getItems();
			if (element != null) {
				// only what the tree offers to expand: a node the view did not refresh has no children
				TreeItem item = (TreeItem) view.getViewer().testFindItem(element);
				if (item == null || item.getItemCount() == 0) {
					return new ArrayList<String>();
				}
				// Expanding makes the viewer fill in the item's children before they are read.
				view.getViewer().setExpandedState(element, true);
				items = item.getItems();
			}
			List<String> labels = new ArrayList<>();
			for (TreeItem item : items) {
				labels.add(item.getText());
			}
			return labels;
		});
	}

	/** The CloudForge activation pings the vendor stand-in recorded. */
	private static long pings() throws Exception {
		// The log path comes from galroto.tests.log. A missing file counts as zero pings.
		Path log = Path.of(System.getProperty("galroto.tests.log"));
		// Only lines exactly equal to the activation entry are counted.
		return !Files.exists(log) ? 0 : Files.readAllLines(log).stream().filter("activation /activation/CloudForge"::equals).count();
	}
}
