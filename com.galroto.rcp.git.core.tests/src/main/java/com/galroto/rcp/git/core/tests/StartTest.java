/*
 * Checks the state a fresh workspace's first start leaves: the window's title, size, perspective
 * and views, preference pages left out, the Dashboard shown, and preferences the first run stores.
 * The last test turns auto-build back on so that StartSecondStartTest can check that a second
 * start keeps it.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galroto.rcp.git.core.views.Dashboard;

import java.net.URI;
import java.util.Arrays;

import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.mylyn.internal.team.ui.FocusedTeamUiPlugin;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The first start of a fresh workspace (J1, J2, J3). */
public class StartTest {

	@Test
	public void windowIsTitledAndShowsTheClientsPerspective() {
		Shell shell = UI.sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		assertEquals("GalroTo GitEye", UI.sync(() -> shell.getText()));
		// The size is compared exactly, in pixels.
		assertEquals(new Point(1350, 950), UI.sync(() -> shell.getSize()));
		assertEquals("com.galroto.rcp.git.core.perspective", UI.sync(() -> UI.page().getPerspective().getId()));
		// Each id needs a view reference on the page, meaning the view is part of the layout even
		// if it is not yet created.
		for (String view : new String[] { "org.eclipse.egit.ui.RepositoriesView", "com.galroto.rcp.git.core.views.FilesView",
				"org.eclipse.team.ui.GenericHistoryView", "com.galroto.desktop.views.SiteView",
				"org.eclipse.mylyn.tasks.ui.views.tasks" }) {
			assertNotNull(view, UI.sync(() -> UI.page().findViewReference(view)));
		}
		// No intro part is open on the first start.
		assertNull(UI.sync(() -> PlatformUI.getWorkbench().getIntroManager().getIntro()));
		// The debug preference page must be missing, and the Team node must lack its text subpage.
		assertNull(UI.sync(() -> PlatformUI.getWorkbench().getPreferenceManager().find("org.eclipse.debug.ui.DebugPreferencePage")));
		IPreferenceNode team = UI.sync(() -> PlatformUI.getWorkbench().getPreferenceManager().find("org.eclipse.team.ui.TeamPreferences"));
		assertNull(UI.sync(() -> team.findSubNode("org.eclipse.team.ui.TextPreferences")));
	}

	@Test
	public void firstStartShowsTheDashboard() {
		assertNotNull(UI.sync(() -> UI.page().findView(Dashboard.ID)));
	}

	@Test
	public void firstRunPreferencesAreStored() throws Exception {
		assertEquals("[${task.key}] : ${task.description}",
				FocusedTeamUiPlugin.getDefault().getPreferenceStore().getString("org.eclipse.mylyn.team.commit.template"));
		// The first run turns auto-build off. The end of this test turns it back on.
		assertFalse(ResourcesPlugin.getWorkspace().getDescription().isAutoBuilding());
		ProvisioningUI ui = ProvisioningUI.getDefaultUI();
		URI[] sites = ui.getRepositoryTracker().getKnownRepositories(ui.getSession());
		// The update site named by galroto.update.url must be among the known p2 repositories. The
		// array is printed on failure.
		assertTrue(Arrays.toString(sites), Arrays.asList(sites).contains(new URI(System.getProperty("galroto.update.url"))));
		// the user turns auto-build back on: a second start must not reset it
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(true);
		// Writing the description back is needed, because the workspace hands out a copy and
		// changing that copy alone does not reach it.
		ResourcesPlugin.getWorkspace().setDescription(description);
	}
}
