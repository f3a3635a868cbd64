/*
 * Configures the main workbench window on top of the IDE window advisor. Before the window opens,
 * it sets size, bars, title and editor-area drop support, and seeds first-run preferences. After
 * it opens, it wires listeners that link the Git repositories view to project creation and to the
 * history view, open a site view after successful credential checks, and reset the Files view's
 * commit message on task activation. It also activates the key binding context and may show the
 * Dashboard. preWindowOpen runs before postWindowOpen, so seeded values are in place before any
 * listener here runs, and openIntro removes the top-trim search field instead of showing an intro.
 */
package com.galroto.rcp.git.core;

import com.galroto.codesion.CodesionSite;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.ICredentialsValidationListener;
import com.galroto.ee.SourceForgeSite;
import com.galroto.rcp.git.core.util.ProjectUtilities;
import com.galroto.rcp.git.core.util.RegistrationUtility;
import com.galroto.rcp.git.core.views.Dashboard;
import com.galroto.rcp.git.core.views.FilesView;
import com.galroto.rcp.git.shell.PluginContext;
import com.galroto.rcp.git.shell.crossplatform.CustomDesktopEnvironmentContainer;
import com.galroto.rcp.git.shell.crossplatform.DesktopEnvironment;
import com.galroto.rcp.git.shell.crossplatform.DesktopEnvironmentAutoDetecter;
import com.galroto.rcp.git.shell.preferences.PreferenceModel;

import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.ui.model.application.ui.SideValue;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimBar;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MToolControl;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.egit.ui.internal.repository.RepositoriesView;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.equinox.p2.operations.RepositoryTracker;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.mylyn.internal.team.ui.FocusedTeamUiPlugin;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.team.internal.ui.TeamUIPlugin;
import org.eclipse.team.ui.history.IHistoryView;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.browser.WebBrowserPreference;
import org.eclipse.ui.internal.ide.EditorAreaDropAdapter;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchWindowAdvisor;
import org.eclipse.ui.part.EditorInputTransfer;
import org.eclipse.ui.part.MarkerTransfer;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class ApplicationWorkbenchWindowAdvisor extends
        IDEWorkbenchWindowAdvisor {

    /**
     * Per advisor instance, true once the post-selection listener has been registered; only the
     * part listener below sets it, so the registration happens on the first opened part and never
     * again.
     */
    private boolean selectionListenerAdded;

    public ApplicationWorkbenchWindowAdvisor(IDEWorkbenchAdvisor wbAdviser,
            IWorkbenchWindowConfigurer configurer) {
        super(wbAdviser, configurer);
        selectionListenerAdded = false;
    }

    /**
     * Overrides the IDE advisor's choice, so menus and toolbars come from
     * ApplicationActionBarAdvisor, built fresh for each configurer passed in.
     */
    public ActionBarAdvisor createActionBarAdvisor(
            IActionBarConfigurer configurer) {
        return new ApplicationActionBarAdvisor(configurer);
    }

    /**
     * Runs before the window's controls exist, so these settings shape the first display: a 1350
     * by 950 window with cool bar, status line and progress indicator but no perspective bar.
     */
    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setInitialSize(new Point(1350, 950));
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setShowProgressIndicator(true);
        configurer.setShowPerspectiveBar(false);
        configurer.setShowProgressIndicator(true);
        configurer.setTitle("GalroTo GitEye");
        // The editor area accepts dropped editor inputs, workspace resources, operating-system
        // files and markers; the drop adapter registered below handles them for this window.
        configurer.addEditorAreaTransfer(EditorInputTransfer.getInstance());
        configurer.addEditorAreaTransfer(ResourceTransfer.getInstance());
        configurer.addEditorAreaTransfer(FileTransfer.getInstance());
        configurer.addEditorAreaTransfer(MarkerTransfer.getInstance());
        configurer
                .configureEditorAreaDropListener(new EditorAreaDropAdapter(
                        configurer.getWindow()));

        // Seeding here, before postWindowOpen, means views and listeners created later read the
        // first-run values rather than plain defaults.
        initializePreferences();
    }

    public void postWindowOpen() {
        // Assumes an active window with an active page at this point; the same page is used later
        // to show the Dashboard.
        IWorkbenchPage activePage = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage();

        // Of the listener callbacks only partOpened does work; every other one is left empty.
        activePage.addPartListener(new IPartListener2() {
            public void partVisible(IWorkbenchPartReference partRef) {
            }

            // partOpened fires for every part. Only the first one is used to reach the window's
            // selection service, and later parts rely on the listener added then. (A part site's own
            // service would drop the listener when that part closes.)
            public void partOpened(IWorkbenchPartReference partRef) {
                if (!selectionListenerAdded) {
                    selectionListenerAdded = true;
                    ISelectionService selectionService = partRef.getPage()
                            .getWorkbenchWindow().getSelectionService();
                    // A post-selection listener fires only once a selection settles, so stepping
                    // quickly through the repositories tree with the keyboard does not act on
                    // every node passed over.
                    selectionService
                            .addPostSelectionListener(new ISelectionListener() {
                                @Override
                                public void selectionChanged(IWorkbenchPart part,
                                        ISelection selection) {
                                    // Selections from any other part are ignored; the cast below
                                    // relies on the repositories view posting StructuredSelection
                                    // instances.
                                    if (part instanceof RepositoriesView) {
                                        StructuredSelection ssel = (StructuredSelection) selection;
                                        Object firstElement = ssel
                                                .getFirstElement();
                                        // Only the first selected element counts; an empty
                                        // selection yields null, which fails this test, so no
                                        // project is created.
                                        if (firstElement instanceof RepositoryTreeNode) {
                                            Repository repository = ((RepositoryTreeNode<?>) firstElement)
                                                    .getRepository();
                                            // If repository not in project
                                            // explorer or navigator
                                            // create it
                                            ProjectUtilities
                                                    .createProjectIfNecessary(
                                                            repository,
                                                            "Create Project for "
                                                                    + FilesView
                                                                            .getRepositoryName(repository),
                                                            true);
                                        }
                                    }
                                }
                            });
                }
                // Runs for every opened part, including the first: opening the repositories view
                // refreshes it, and opening the generic history view seeds it from the
                // repositories view's selection.
                if (partRef.getId().equals(RepositoriesView.VIEW_ID)) {
                    ((RepositoriesView) partRef.getPart(false)).refresh();
                } else if (partRef.getId().equals(
                               "org.eclipse.team.ui.GenericHistoryView")) {
                    // force the history view to show the history
                    // for what is currently selected in the
                    // repositories view
                    IWorkbenchPage page = Workbench.getInstance()
                            .getActiveWorkbenchWindow().getActivePage();
                    // findView gives null when the repositories view is not open on that page, and
                    // then the history view is left alone.
                    RepositoriesView repositoriesView = (RepositoriesView) page
                            .findView(RepositoriesView.VIEW_ID);
                    if (repositoriesView != null) {
                        ISelection repositorySelection = repositoriesView
                                .getCommonViewer().getSelection();
                        if (repositorySelection instanceof IStructuredSelection) {
                            Object selectedItem = ((IStructuredSelection) repositorySelection)
                                    .getFirstElement();
                            // With nothing selected in the repositories view the history view is
                            // left untouched.
                            if (selectedItem != null) {
                                IHistoryView view = (IHistoryView) partRef
                                        .getPart(false);
                                // Passing true shows the history even when the history view is
                                // pinned. The view ignores input until it is visible, which it
                                // is not yet while it opens.
                                PlatformUI.getWorkbench().getDisplay().asyncExec(
                                        () -> view.showHistoryFor(selectedItem, true));
                            }
                        }
                    }
                }
            }

            public void partInputChanged(IWorkbenchPartReference partRef) {
            }

            public void partHidden(IWorkbenchPartReference partRef) {
            }

            public void partDeactivated(IWorkbenchPartReference partRef) {
            }

            public void partClosed(IWorkbenchPartReference partRef) {
            }

            public void partBroughtToTop(IWorkbenchPartReference partRef) {
            }

            public void partActivated(IWorkbenchPartReference partRef) {
            }
        });
        
        // When credentials are validated successfully,
        // show the site view
        com.galroto.desktop.Activator
                .addCredentialsValidationListener(new ICredentialsValidationListener() {
                    public void credentialsValidated(
                            final IGalroToSite site, final boolean successful) {
                        if (successful) {
                            // Only the two site types checked here trigger
                            // RegistrationUtility.notify; every successful validation, whatever
                            // the site type, opens the site view, and a failed one does nothing.
                            if ((site instanceof SourceForgeSite)
                                    || (site instanceof CodesionSite)) {
                                RegistrationUtility.notify(site);
                            }
                            try {
                                // showView opens the view or brings an existing one forward, on
                                // whichever page is active when validation finishes.
                                PlatformUI
                                        .getWorkbench()
                                        .getActiveWorkbenchWindow()
                                        .getActivePage()
                                        .showView("com.galroto.desktop.views.SiteView");
                            } catch (PartInitException e) {
                                // Shouldn't happen
                            }
                        }
                    }
                });
        // Reset the Files view's commit message when a task is activated
        TasksUi.getTaskActivityManager().addActivationListener(
                new CommitTextTaskActivationListener());
        // Activate the galroto context for its keybindings
        IContextService contextService = PlatformUI
                .getWorkbench().getService(IContextService.class);
        // Activating the context makes key bindings declared for it live; the returned activation
        // is not kept, so nothing shown here deactivates it.
        contextService.activateContext("galroto");

        // The Dashboard opens on the first start only
        if (Activator.getDefault().showDashboard()) {
            try {
                activePage.showView(Dashboard.ID);
            } catch (PartInitException e) {
                // A failure to open the Dashboard goes to the plug-in's error handler instead of
                // propagating out of postWindowOpen.
                Activator.handleError(e);
            }
        }
    }

    /**
     * Not calling the superclass means no intro part is opened; the method instead edits the
     * window model.
     */
    public void openIntro() {
        // Override in order to prevent an intro from being created

        // override to remove the search field in the Eclipse 4 trim

        MWindow mWindow = ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getModel();
        // The model service comes from the window's Eclipse context; this cast and the one below
        // assume an Eclipse 4 workbench window that is a trimmed window.
        EModelService modelService = mWindow.getContext().get(EModelService.class);
        // Looks up the element with id SearchField anywhere under the window; when none exists
        // nothing is changed.
        MToolControl searchField = (MToolControl) modelService.find("SearchField", mWindow);
        if (searchField != null) {
            // Only the top trim bar is checked; if it is absent the model is left as it is.
            MTrimBar trimBar = modelService.getTrim((MTrimmedWindow) mWindow, SideValue.TOP);
            if (trimBar != null) {
              // Removing the model element is paired with disposing its widget, which is null when
              // the field was never rendered, and then only the model entry goes.
              trimBar.getChildren().remove(searchField);
              Control control = (Control) searchField.getWidget();
              if (control != null) {
                control.dispose();
              }
            }
        }
    }

    /**
     * The "preferencesInitialized" flag in this plugin's store gates every value below but the Gerrit
     * open-with default. They are written once per workspace, so a user's later changes survive
     * restarts.
     */
    private void initializePreferences() {

        // getBoolean yields false for a key that was never stored, so a new workspace takes the
        // seeding branch below.
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        boolean preferencesInitialized = store
                .getBoolean("preferencesInitialized");
        // Only a default: any value the user stores for this key takes precedence. Defaults are
        // not stored, so it is set on every start.
        com.galroto.gerrit.Activator.getDefault().getPreferenceStore().setDefault(
                        "gerrit_open_with",
                        "Repository Browser");
        if (!preferencesInitialized) {
            // setValue stores a real user value here, unlike the default above.
            com.galroto.gerrit.Activator
                    .getDefault()
                    .getPreferenceStore()
                    .setValue(
                            "gerrit_connector",
                            "com.galroto.gerrit.connector.GalroToGerritConnector");

            // Override the default web browser choice
            WebBrowserPreference.setBrowserChoice(WebBrowserPreference.EXTERNAL);

            // Mark the TF credentials as cleared
            com.galroto.ee.Activator
                    .getDefault()
                    .getPreferenceStore()
                    .setValue(
                            "tfCredentialsCleared",
                            "true");

            // putValue stores the flag without firing a property change event, unlike setValue;
            // once it is set, the whole block is skipped on later starts.
            Activator.getDefault().getPreferenceStore()
                    .putValue("preferencesInitialized", "true");

            // Asks the IDE to refresh the workspace from disk at each start, so files changed
            // outside the application show up.
            IDEWorkbenchPlugin.getDefault().getPreferenceStore()
                    .setValue("REFRESH_WORKSPACE_ON_STARTUP", true);

            // Enables the resources plug-in's lightweight auto-refresh through its older
            // Preferences API.
            ResourcesPlugin.getPlugin().getPluginPreferences()
                    .setValue("refresh.lightweight.enabled", true);

            // EGit UI settings, keyed by EGit's own preference names: additional refs in resource
            // history and the home drive warning are turned off, and the always-use-staging-view
            // option is cleared.
            org.eclipse.egit.ui.Activator.getDefault().getPreferenceStore()
                    .setValue("resourcehistory_show_additionalrefs", false);

            org.eclipse.egit.ui.Activator.getDefault().getPreferenceStore()
                    .setValue("show_home_drive_warning", false);

            org.eclipse.egit.ui.Activator.getDefault().getPreferenceStore()
                    .setValue("always_use_staging_view", false);

            // Don't auto share new projects
            ScopedPreferenceStore prefs = new ScopedPreferenceStore(
                    InstanceScope.INSTANCE,
                    org.eclipse.egit.core.Activator.getPluginId());
            // Written to EGit core's instance scope, so EGit's own preference lookups see it
            // rather than this plug-in's store.
            prefs.setValue(
                    "core_autoShareProjects",
                    false);

            // Turn on line number ruler and quick diff for editors
            EditorsUI.getPreferenceStore().putValue(
                    "lineNumberRuler", "true");
            // Like the line number setting above, these editor values are written with putValue
            // and so fire no property change events.
            EditorsUI
                    .getPreferenceStore()
                    .putValue(
                            "useQuickDiffPrefPage",
                            "true");
            EditorsUI
                    .getPreferenceStore()
                    .putValue(
                            "useAnnotationsPrefPage",
                            "true");
            EditorsUI.getPreferenceStore().putValue(
                    "quickdiff.quickDiff",
                    "true");
            EditorsUI
                    .getPreferenceStore()
                    .putValue(
                            "revisionRulerShowAuthor",
                            "true");
            // Makes Git the default quick diff reference, so changed lines in editors are compared
            // against the repository version.
            EditorsUI
                    .getPreferenceStore()
                    .putValue(
                            "quickdiff.defaultProvider",
                            "org.eclipse.egit.ui.internal.decorators.GitQuickDiffProvider");

            // Mylyn fills the placeholders from the active task when it builds a commit message: a
            // task with key 42 and description Fix login gives [42] : Fix login.
            FocusedTeamUiPlugin.getDefault().getPreferenceStore()
                    .putValue("org.eclipse.mylyn.team.commit.template",
                            "[${task.key}] : ${task.description}");

            TeamUIPlugin.getPlugin().getPreferenceStore()
                    .setValue("pref_generichistory_view_linking", true);

            // Add a configured repository
            ProvisioningUI provisioningUI = ProvisioningUI.getDefaultUI();
            RepositoryTracker repositoryTracker = provisioningUI
                    .getRepositoryTracker();
            // The update site location comes from the galroto.update.url system property when set,
            // otherwise from the built-in default, and it is registered with the provisioning
            // session under a fixed nickname.
            repositoryTracker
                    .addRepository(repositoryTracker
                            .locationFromString(System.getProperty("galroto.update.url", "https://updates.example/release/")),
                            "GitEye", provisioningUI.getSession());

            // Switch off automatic building of the workspace
            IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
            // getDescription returns a copy, so the change takes effect only once it is written
            // back with setDescription.
            try {
                description.setAutoBuilding(false);
                ResourcesPlugin.getWorkspace().setDescription(description);
            } catch (CoreException e) {
            }

            // Set the default desktop environment
            PluginContext pluginContext = com.galroto.rcp.git.shell.Activator.getPluginContext();

            PreferenceModel preferenceModel = pluginContext.getPreferenceModel();
            // The detected desktop environment supplies the defaults for the custom environment
            // container.
            DesktopEnvironment desktopEnvironment = DesktopEnvironmentAutoDetecter.findDesktopEnvironment();

            CustomDesktopEnvironmentContainer customDesktopEnvironmentContainer = new CustomDesktopEnvironmentContainer();
            customDesktopEnvironmentContainer.initializeFromDefaults(desktopEnvironment);
            // The container is attached to the model before storeValues, so it is part of what
            // gets written to the shell plug-in's store.
            preferenceModel.setCustomDesktopEnvironmentContainer(customDesktopEnvironmentContainer);
            preferenceModel.storeValues(com.galroto.rcp.git.shell.Activator.getDefault().getPreferenceStore());

        }
    }
}
