// Stand-in for Mylyn's Builds view: lists the build server URLs kept.
package org.eclipse.mylyn.internal.builds.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.mylyn.internal.tasks.core.Prefs;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class BuildsView extends ViewPart {

	public static final String QUALIFIER = "org.eclipse.mylyn.builds.ui";
	public static final String KEY = "servers";

	private ListViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		// A flat list of URLs, where Mylyn's Builds view shows each server with its build plans.
		viewer = new ListViewer(parent, SWT.SINGLE | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		refresh();
	}

	public void refresh() {
		viewer.setInput(Prefs.read(QUALIFIER, KEY).stream().map(r -> r[0]).toArray());
	}

	@Override
	public void setFocus() {
		refresh();
		viewer.getControl().setFocus();
	}
}
