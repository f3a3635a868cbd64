/*
 * Checks that a second start of a workspace keeps the registration flag and the sites added
 * before. It reads the top-level labels of the site view's tree on the UI thread and looks for
 * them. It depends on SitesTest having run first in the same workspace.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertTrue;

import com.galroto.desktop.views.GalroToSiteView;
import com.galroto.rcp.git.core.util.RegistrationUtility;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/** A second start of the workspace SitesTest used: its sites and the registration are kept (J18). */
public class SitesSecondStartTest {

	@Test
	public void addedSitesAndTheRegistrationSurviveARestart() {
		assertTrue(RegistrationUtility.isRegistered());
		List<String> labels = UI.sync(() -> {
			List<String> list = new ArrayList<>();
			for (TreeItem item : ((GalroToSiteView) UI.showView(GalroToSiteView.ID)).getViewer().getTree().getItems()) {
				list.add(item.getText());
			}
			return list;
		});
		assertTrue(labels.toString(), labels.contains("CloudForge acme (alice)"));
		// Only the user suffix is matched, so any root label ending in that user name passes.
		assertTrue(labels.toString(), labels.stream().anyMatch(label -> label.endsWith("(tfuser)")));
	}
}
