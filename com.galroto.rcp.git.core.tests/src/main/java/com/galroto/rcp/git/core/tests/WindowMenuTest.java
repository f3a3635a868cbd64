/*
 * Runs each view entry of the Window menu and checks that the active part's title then starts with
 * that entry's text. It finishes by checking that twelve such entries were found.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;

/** The Window menu opens each of the client's views (ApplicationActionBarAdvisor, ShowViewAction). */
@SuppressWarnings("restriction")
public class WindowMenuTest {

	@Test
	public void everyViewEntryOpensItsView() {
		IContributionItem[] items = UI.sync(() -> ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow())
				.getMenuBarManager().findMenuUsingPath("window").getItems());
		int views = 0;
		for (IContributionItem item : items) {
			// Only id-less action entries are treated as view entries.
			if (!(item instanceof ActionContributionItem) || item.getId() != null) {
				continue; // Preferences and separators
			}
			ActionContributionItem entry = (ActionContributionItem) item;
			String name = entry.getAction().getText();
			UI.run(() -> entry.getAction().run());
			assertTrue(name, UI.sync(() -> UI.page().getActivePart().getTitle().startsWith(name)));
			views++;
		}
		// Matches the twelve showView calls in ApplicationActionBarAdvisor.fillMenuBar, so adding
		// or removing a view there must change this number.
		assertEquals(12, views);
	}
}
