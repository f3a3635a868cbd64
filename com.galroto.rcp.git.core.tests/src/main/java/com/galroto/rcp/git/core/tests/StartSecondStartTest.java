package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galroto.rcp.git.core.views.Dashboard;

import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.Test;

/** A second start of the workspace StartTest began (with its persisted layout cleared). */
public class StartSecondStartTest {

	@Test
	public void secondStartNeitherShowsTheDashboardNorResetsPreferences() {
		assertNull(UI.sync(() -> UI.page().findView(Dashboard.ID)));
		assertTrue(ResourcesPlugin.getWorkspace().getDescription().isAutoBuilding());
	}
}
