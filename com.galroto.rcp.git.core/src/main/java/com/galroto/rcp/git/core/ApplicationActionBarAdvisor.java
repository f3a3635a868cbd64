/*
 * Builds the menu bar in the two steps that ActionBarAdvisor calls in order. makeActions creates
 * and registers the Exit, Preferences and About actions, and fillMenuBar then places them, so the
 * fields are null until makeActions has run. The Window menu gets twelve view entries from
 * showView, each a ShowViewAction with its image from Activator's descriptor table, followed by a
 * separator and Preferences. WindowMenuTest and UsageStatisticsTest reach these entries through
 * the menu ids given here.
 */
package com.galroto.rcp.git.core;

import com.galroto.rcp.git.core.actions.ShowViewAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The client's menus: File > Exit, Window > one entry per view it holds and Preferences, Help > About.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Kept in fields because they are made in makeActions but added to menus only in fillMenuBar.
	 */
	private IWorkbenchAction exitAction;
	private IWorkbenchAction preferencesAction;
	private IWorkbenchAction aboutAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		exitAction = ActionFactory.QUIT.create(window);
		// Registering adds the action to the advisor's list, so it is disposed with the advisor
		// and its key binding is set up.
		register(exitAction);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);
		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		// The additions group sits before Exit, so contributed items appear above it.
		fileMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		fileMenu.add(exitAction);

		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
		// Each entry's text is what WindowMenuTest expects at the start of the opened view's
		// title.
		windowMenu.add(showView("Git Repositories", UIConstants.IMG_VIEW_GIT_REPOSITORIES, "org.eclipse.egit.ui.RepositoriesView")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("History", UIConstants.IMG_VIEW_HISTORY, "org.eclipse.team.ui.GenericHistoryView")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Synchronize", UIConstants.IMG_VIEW_SYNCHRONIZE, "org.eclipse.team.sync.views.SynchronizeView")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Files", UIConstants.IMG_FILES_VIEW, "com.galroto.rcp.git.core.views.FilesView")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Dashboard", UIConstants.IMG_DASHBOARD, "com.galroto.rcp.git.core.part.dashboard")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Sites", UIConstants.IMG_GALROTO_16, "com.galroto.desktop.views.SiteView")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Task List", UIConstants.IMG_VIEW_TASK_LIST, "org.eclipse.mylyn.tasks.ui.views.tasks")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Task Repositories", UIConstants.IMG_VIEW_TASK_REPOSITORIES, "org.eclipse.mylyn.tasks.ui.views.repositories")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Builds", UIConstants.IMG_VIEW_BUILDS, "org.eclipse.mylyn.builds.navigator.builds")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Properties", UIConstants.IMG_VIEW_PROPERTIES, "org.eclipse.ui.views.PropertySheet")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Progress", UIConstants.IMG_VIEW_PROGRESS, "org.eclipse.ui.views.ProgressView")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(showView("Error Log", UIConstants.IMG_VIEW_ERROR_LOG, "org.eclipse.pde.runtime.LogView")); //$NON-NLS-1$ //$NON-NLS-2$
		windowMenu.add(new Separator());
		// The "window" menu id and the Preferences action id form the "window/preferences" path
		// that UsageStatisticsTest uses to find this entry.
		windowMenu.add(preferencesAction);

		MenuManager helpMenu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
		helpMenu.add(aboutAction);

		menuBar.add(fileMenu);
		menuBar.add(windowMenu);
		// The additions separator leaves room for other menus between Window and Help.
		menuBar.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(helpMenu);
	}

	private ShowViewAction showView(String text, String image, String viewId) {
		// Activator.getDefault() must be non-null here, so the core plugin has to be started. A
		// key missing from Activator's descriptor table gives a null descriptor.
		return new ShowViewAction(text, Activator.getDefault().getImageDescriptor(image), viewId);
	}
}
