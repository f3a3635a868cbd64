/*
 * Workbench advisor for the Git client application. It opens windows through
 * ApplicationWorkbenchWindowAdvisor, starts them in a fixed perspective, and declares the open and
 * closed project icons from the IDE bundle. After startup it removes the debug page and the team
 * text page from the preferences. It records in statics whether shutdown has begun and the
 * workspace path, so other code can read them late in shutdown.
 */
package com.galroto.rcp.git.core;

import java.net.URL;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;
import org.osgi.framework.Bundle;

/**
 * This captures all of the IDE workbench chrome like the perspective, actionSets, etc.
 */
public class ApplicationWorkbenchAdvisor extends IDEWorkbenchAdvisor {

	/**
	 * Perspective id returned for the first window.
	 */
	private static final String PERSPECTIVE_ID = "com.galroto.rcp.git.core.perspective"; //$NON-NLS-1$

	/**
	 * Marked when the workbench is shutting down.
	 */
	private static boolean shuttingDown = false;

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(this, configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public void initialize(final IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		final Bundle ideBundle = Platform.getBundle("org.eclipse.ui.ide"); //$NON-NLS-1$
		// Declared as shared images so that code asking the workbench for the IDE project icons
		// finds them. The path is relative to the IDE bundle.
		declareWorkbenchImage(configurer, ideBundle, IDE.SharedImages.IMG_OBJ_PROJECT, "icons/full/obj16/prj_obj.gif", true); //$NON-NLS-1$ 
		declareWorkbenchImage(configurer, ideBundle, IDE.SharedImages.IMG_OBJ_PROJECT_CLOSED, "icons/full/obj16/cprj_obj.gif", true); //$NON-NLS-1$ 
	}

	@Override
	public void postStartup() {
		final PreferenceManager pm = PlatformUI.getWorkbench().getPreferenceManager();
		pm.remove("org.eclipse.debug.ui.DebugPreferencePage"); //$NON-NLS-1$

		final IPreferenceNode[] rootNodes = pm.getRootSubNodes();
		// Only the first root node with the team id is searched, and only the first matching text
		// subnode is removed.
		for (final IPreferenceNode teamNode : rootNodes) {
			if (teamNode.getId().equals("org.eclipse.team.ui.TeamPreferences")) { //$NON-NLS-1$
				final IPreferenceNode[] subnodes = teamNode.getSubNodes();
				for (final IPreferenceNode subnode : subnodes) {
					if (subnode.getId().equals("org.eclipse.team.ui.TextPreferences")) { //$NON-NLS-1$
						teamNode.remove(subnode);
						break;
					}
				}
				break;
			}
		}
		super.postStartup();
		// Captured after super.postStartup(), so getWorkspace() returns null before this point.
		workspaceLocation = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
	}

	@Override
	public boolean preShutdown() {
		// The super call returns false when shutdown is vetoed, so a cancelled shutdown leaves the
		// flag false.
		shuttingDown = super.preShutdown();
		return shuttingDown;
	}

	/**
	 * @return true if the workbench is shutting down
	 */
	public static boolean isShuttingDown() {
		return shuttingDown;
	}

	/**
	 * The workspace location - captured at startup, to have it available when the workbench is shutting down.
	 * 
	 * @return the workspace location
	 */
	public static String getWorkspace() {
		return workspaceLocation;
	}

	/**
	 * The workspace location
	 */
	private static String workspaceLocation;

	/**
	 * Declares an IDE-specific workbench image
	 */
	private void declareWorkbenchImage(final IWorkbenchConfigurer configurer, final Bundle ideBundle, final String symbolicName, final String path, final boolean shared) {
		// Resolves the icon path inside the given bundle before wrapping it as a descriptor.
		final URL url = ideBundle.getEntry(path);
		final ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		configurer.declareImage(symbolicName, desc, shared);
	}
}
