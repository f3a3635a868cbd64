/*
 * Perspective factory that adds nothing to the initial page layout.
 */
package com.galroto.rcp.git.core;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
	}

}
