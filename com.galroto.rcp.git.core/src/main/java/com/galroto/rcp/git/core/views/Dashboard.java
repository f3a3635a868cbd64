/*
 * Builds an Eclipse view that shows a tabbed start page whose buttons and links open EGit
 * commands, preference pages, Mylyn and site wizards, or the external browser. Every button goes
 * through one shared selection listener and most links through one hyperlink listener; both pick
 * their action by comparing the event source with widget fields. createPartControl builds the
 * form, creates the tabs in a fixed order, restores the last selected tab from dialog settings and
 * adds a toolbar refresh action; refresh() disposes everything and rebuilds it in place. The News
 * tab is filled asynchronously: refreshNewsFeed schedules a job that reads the feed off the UI
 * thread and hands the result to a UI runnable, while it temporarily forces the workbench
 * RUN_IN_BACKGROUND preference. The static instance and parent fields let the static helpers reach
 * the most recently built view to show it, refresh it or switch its tab.
 */
package com.galroto.rcp.git.core.views;

import com.galroto.codesion.CodesionProjectSite;
import com.galroto.codesion.CodesionSite;
import com.galroto.codesion.CodesionSiteProvider;
import com.galroto.codesion.wizard.AddServiceWizard;
import com.galroto.codesion.wizard.NewProjectWizard;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.dialogs.ExceptionDetailsErrorDialog;
import com.galroto.desktop.views.GalroToSiteView;
import com.galroto.desktop.wizards.ClosableWizardDialog;
import com.galroto.desktop.wizards.NewGalroToSiteWizard;
import com.galroto.rcp.git.core.Activator;
import com.galroto.rcp.git.core.dialogs.CustomInstallationDialog;
import com.galroto.rcp.git.core.wizard.CloudForgeProjectSelectionWizard;

import java.net.URL;
import java.net.UnknownHostException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.ui.internal.UIIcons;
import org.eclipse.egit.ui.internal.repository.tree.command.AddCommand;
import org.eclipse.egit.ui.internal.repository.tree.command.CloneCommand;
import org.eclipse.egit.ui.internal.repository.tree.command.CreateRepositoryCommand;
import org.eclipse.equinox.internal.p2.ui.sdk.UpdateHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.repositories.ui.RepositoryUi;
import org.eclipse.mylyn.internal.tasks.ui.wizards.NewRepositoryWizard;
import org.eclipse.mylyn.tasks.ui.wizards.TaskRepositoryWizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.part.ViewPart;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Widgets are kept in fields so the shared listeners can match an event source by identity. Each
 * build in createPartControl assigns them again, so they always point at the newest widgets.
 */
public class Dashboard extends ViewPart {

	/**
	 * Taken from managedForm on every build. The feed runnable reads this field when it runs, so a
	 * feed that arrives after a rebuild is drawn with the current toolkit.
	 */
	private FormToolkit toolkit;
	/**
	 * Owns toolkit and its colors; disposed when the part is rebuilt or closed.
	 */
	private ManagedForm managedForm;

	/**
	 * Static, so it is shared by every instance and overwritten on each build. The static helpers
	 * treat a non-null, undisposed parent together with a non-null instance as a live view.
	 */
	private static Composite parent;
	/**
	 * The feed runnable checks whether this is disposed to tell that the view has been closed
	 * before the feed result arrived.
	 */
	private CTabFolder tabFolder;

	/**
	 * Created again on each build and added to every button; it dispatches by comparing the event
	 * source with the button fields.
	 */
	private SelectionListener selectionListener;
	/**
	 * Added to every hyperlink except the banner. It opens the URL held in the link's tooltip
	 * text, or the installation dialog for licenseLink.
	 */
	private HyperlinkAdapter linkListener;

	private Button existingButton;
	private Button cloneButton;
	private Button createButton;
	private Button configureSshButton;
	private Button configureGitButton;
	private Button addTrackerButton;
	private Button signupButton;
	private Button addSiteButton;
	private Button addBuildMonitorButton;
	private Button supportButton;
	private Button servicesButton;
	private Button checkNowButton;
	private Button settingsButton;
	private Button followGitEyeButton;
	private Button followGalroToButton;
	private Button videosButton;
	private Button learnMoreButton;
	private Button newProjectButton;
	private Button addServiceButton;
	private Button inviteUsersButton;
	/**
	 * The user's own RUN_IN_BACKGROUND value, saved by the first of any overlapping
	 * refreshNewsFeed calls and written back by the last feed runnable.
	 */
	private boolean runInBackground;
	/**
	 * Feed jobs whose UI runnable has not run yet; changed on the UI thread only.
	 */
	private int pendingFeedJobs;

	/**
	 * Created without a control; the feed runnable later sets its control to scrolledComposite.
	 */
	private CTabItem newsItem;
	/**
	 * Assigned only by createCloudForgeTab, which createTabs calls only when Activator reports a
	 * CloudForge connection.
	 */
	private CTabItem cloudForgeItem;

	/**
	 * Built by the first feed runnable inside the current tabFolder, and built again when the
	 * earlier one was disposed by a rebuild.
	 */
	private ScrolledComposite scrolledComposite;
	/**
	 * A run that finds this composite alive disposes its children and reuses it instead of
	 * building a new one.
	 */
	private Composite feedComposite;
	/**
	 * Set by the feed runnable when feedComposite already existed, so the refreshed content gets
	 * an explicit layout and redraw.
	 */
	private boolean needsRedraw;

	// this must be outside of the scope of the Job created in refreshNewsFeed
	private JSONArray feeds;
	/**
	 * Holds the result of the latest feed read. The Details link listener reads it when clicked,
	 * not when the link is created.
	 */
	private Exception feedException;

	/**
	 * Queried again on every call to getCloudForgeSite, so sites added later are seen.
	 */
	private CodesionSiteProvider cloudForgeSiteProvider = new CodesionSiteProvider();
	/**
	 * A field rather than a local because the anonymous Runnable in getCloudForgeProjectSite must
	 * assign it.
	 */
	private CodesionProjectSite projectSite;

	private Label localLabel;
	/**
	 * The link listener checks for this link by identity, because it has no URL tooltip to open.
	 */
	private Hyperlink licenseLink;

	/**
	 * The most recently built view; the static helpers reach it through this field.
	 */
	private static Dashboard instance;

	/**
	 * View id that showIfNecessary passes to showView.
	 */
	public static final String ID = "com.galroto.rcp.git.core.part.dashboard";

	/**
	 * Opened by signupButton and by the banner image link, which also shows it as its tooltip.
	 */
	public static final String SIGNUP_URL = "http://www.hosting.example/pricing/";
	public static final String SUPPORT_URL = "http://www.vendor.example/support?cid=giteye";
	public static final String SERVICES_URL = "http://www.vendor.example/services?cid=giteye";

	/**
	 * These page constants become tooltips of the More Information links, which the link listener
	 * then opens.
	 */
	public static final String RELEASE_NOTES_URL = "https://forge.vendor.example/sf/wiki/do/viewPage/projects.giteye/wiki/ReleaseNotes";
	public static final String DISCUSSION_FORUM_URL = "https://forge.vendor.example/sf/discussion/do/listTopics/projects.giteye/discussion.general";
	public static final String BUG_TRACKING_URL = "https://forge.vendor.example/sf/tracker/do/listArtifacts/projects.giteye/tracker.user_requests";
	public static final String FAQ_URL = "https://forge.vendor.example/sf/wiki/do/viewPage/projects.giteye/wiki/FAQ";
	public static final String VIDEOS_URL = "http://www.youtube.com/user/giteye";

	/**
	 * Not read anywhere in this class; the feed is fetched through Activator.getRssFeed.
	 */
	public static final String RSS_FEED_URL = "http://blogs.vendor.example/feed";
	/**
	 * Dialog-settings key for the selected tab index. It is written on every tab selection and
	 * read when the part is built.
	 */
	public static final String LAST_TAB = "DashboardEditor.lastTab";


	/**
	 * Runs once when the workbench creates the part and again from refresh(). Each call publishes
	 * this view through the static fields, builds new listeners, a new ManagedForm and all
	 * widgets, schedules a feed job through createNewsTab, and adds the toolbar action only the
	 * first time.
	 */
	@Override
	public void createPartControl(Composite parent) {
		instance = this;
		Dashboard.parent = parent;

		// Each branch compares the source with one button field; a source that matches none does
		// nothing. EGit and p2 handlers run here with an empty ExecutionEvent.
		this.selectionListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					if (e.getSource() == existingButton) {
						new AddCommand().execute(new ExecutionEvent());
					} else if (e.getSource() == cloneButton) {
						new CloneCommand().execute(new ExecutionEvent());
					} else if (e.getSource() == createButton) {
						new CreateRepositoryCommand().execute(new ExecutionEvent());
					} else if (e.getSource() == configureSshButton) {
						// The SSH preference page opens only when the utility returned a dialog;
						// the Git and update settings branches follow the same pattern.
						PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(Display.getDefault()
								.getActiveShell(), "org.eclipse.jsch.ui.SSHPreferences", null, null);
						if (pref != null) {
							pref.open();
						}
					} else if (e.getSource() == configureGitButton) {
						PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(Display.getDefault()
								.getActiveShell(), "org.eclipse.egit.ui.GitPreferences", null, null);
						if (pref != null) {
							pref.open();
						}
					} else if (e.getSource() == addTrackerButton) {
						// The dialog is created, then opened as a blocking dialog. Only when the
						// user finishes with OK is the Mylyn task repositories view brought
						// forward, and a failure to show it is ignored.
						NewRepositoryWizard repositoryWizard = new NewRepositoryWizard();
						WizardDialog dialog = new TaskRepositoryWizardDialog(Display.getDefault().getActiveShell(),
								repositoryWizard);
						dialog.create();

						dialog.setBlockOnOpen(true);
						if (dialog.open() == Window.OK) {
							try {
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
										showView("org.eclipse.mylyn.tasks.ui.views.repositories");
							} catch (PartInitException e1) {
								// ignore
							}
						}
					} else if (e.getSource() == signupButton) {
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
								.openURL(new URL(SIGNUP_URL));
					} else if (e.getSource() == addSiteButton) {
						// After OK, a site view that is already open either gets the new site as a
						// root or, when the wizard returned no site, is refreshed. The site view
						// is then shown in either case.
						NewGalroToSiteWizard wizard = new NewGalroToSiteWizard();
						WizardDialog dialog = new ClosableWizardDialog(PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getShell(), wizard);
						if (dialog.open() == Window.OK) {
							// After a new site has been created, open the
							// view
							// if necessary and add the site
							final IGalroToSite newSite = wizard.getNewSite();
							GalroToSiteView galroToSiteView = GalroToSiteView.getView();
							if (galroToSiteView != null) {
								if (newSite != null) {
									galroToSiteView.addRootSite(newSite);
								} else {
									GalroToSiteView.getView().refresh();
								}
							}
							try {
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow()
										.getActivePage()
										.showView("com.galroto.desktop.views.SiteView");
							} catch (PartInitException e1) {
								// ignore
							}
						}
					} else if (e.getSource() == addBuildMonitorButton) {
						// Opens the Mylyn new-repository dialog filtered to the builds category;
						// only OK leads to showing the builds navigator.
						final IWorkbenchWindow window = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow();
						if (RepositoryUi.openNewRepositoryDialog(window,
								"org.eclipse.mylyn.builds.ui.category.Builds") == Window.OK) {
							try {
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow()
										.getActivePage()
										.showView("org.eclipse.mylyn.builds.navigator.builds");
							} catch (PartInitException e1) {
								// ignore
							}
						}
					} else if (e.getSource() == supportButton) {
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
								.openURL(new URL(SUPPORT_URL));
					} else if (e.getSource() == servicesButton) {
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
								.openURL(new URL(SERVICES_URL));
					} else if (e.getSource() == checkNowButton) {
						// Runs the p2 update check directly, outside the command framework.
						UpdateHandler handler = new UpdateHandler();
						handler.execute(new ExecutionEvent());
					} else if (e.getSource() == settingsButton) {
						PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(Display.getDefault()
								.getActiveShell(), "org.eclipse.equinox.internal.p2.ui.sdk.scheduler.AutomaticUpdatesPreferencePage", null, null);
						if (pref != null) {
							pref.open();
						}
					} else if (e.getSource() == followGitEyeButton) {
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
								.openURL(new URL("https://twitter.com/giteye"));
					} else if (e.getSource() == followGalroToButton) {
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
								.openURL(new URL("https://twitter.com/galroto"));
					} else if (e.getSource() == videosButton) {
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
								.openURL(new URL(VIDEOS_URL));
					} else if (e.getSource() == newProjectButton) {
						// Null when there are no CloudForge sites or more than one; it is handed
						// to the wizard either way.
						CodesionSite cloudForgeSite = getCloudForgeSite();
						NewProjectWizard wizard = new NewProjectWizard(
								cloudForgeSite,
								false);
						WizardDialog wizardDialog = new ClosableWizardDialog(Display.getDefault().getActiveShell(), wizard);
						// On OK both the wizard's site and its node in the open site view are
						// refreshed; when no site view is open, nothing is refreshed.
						if (wizardDialog.open() == Window.OK) {
							final GalroToSiteView view = GalroToSiteView.getView();
							if (view != null) {
								wizard.getCloudForgeSite().refresh();
								view.refresh(wizard.getCloudForgeSite());
							}
						}
					} else if (e.getSource() == addServiceButton) {
						// This local hides the projectSite field. It is null when the single site
						// has no projects or several, or when there is no single site.
						CodesionProjectSite projectSite = getCloudForgeProjectSite();
						AddServiceWizard wizard = new AddServiceWizard(
							projectSite,
							false);
						WizardDialog wizardDialog = new ClosableWizardDialog(Display.getDefault().getActiveShell(), wizard);
						wizardDialog.open();
						
						// Checked whatever the dialog returned, so a service added before a cancel
						// still refreshes the site view.
						if (wizard.isServiceAdded()) {
							final GalroToSiteView view = GalroToSiteView.getView();
							if (view != null && projectSite != null) {
								projectSite.refresh();
								view.refresh(projectSite);
							} else if (view != null) {
								// no single project: the user picked it in the wizard
								view.refresh();
							}
						}
					} else if (e.getSource() == inviteUsersButton) {
						// With no single project, the selection wizard asks for one. If it still
						// yields null, for example after a cancel, no page is opened.
						CodesionProjectSite projectSite = getCloudForgeProjectSite();
						if (projectSite == null) {
							CloudForgeProjectSelectionWizard wizard = new CloudForgeProjectSelectionWizard(
									"Add Users");
							WizardDialog wizardDialog = new ClosableWizardDialog(Display
									.getDefault().getActiveShell(), wizard);
							wizardDialog.open();
							projectSite = wizard.getProjectSite();
						}

						if (projectSite != null) {
							// The project's users page address is built from the chosen project's
							// id.
							PlatformUI.getWorkbench().getBrowserSupport()
									.getExternalBrowser()
									.openURL(new URL("https://app.hosting.example/projects/"
											+ projectSite.getProject().getId()
											+ "/users"));
						}
					}
				} catch (Exception ex) {
					// Any failure from any action is printed and shown, and the dashboard stays usable.
					ex.printStackTrace();
					// Every control this listener is added to is a Button, so the cast holds, and
					// the button's label becomes the error dialog's title.
					ExceptionDetailsErrorDialog.openError(Display.getDefault().getActiveShell(),
							((Button) e.getSource()).getText(), null,
							new Status(IStatus.ERROR, Activator.PLUGIN_ID, ex.getLocalizedMessage(), ex));
				}
			}
		};

		this.linkListener = new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// The license link carries no tooltip, so it is matched by identity before the
				// generic branch reads tooltip text.
				if (e.getSource() == licenseLink) {
					CustomInstallationDialog dialog = new CustomInstallationDialog(Display
							.getDefault().getActiveShell(), PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow());
					dialog.open();
				} else {
					try {
						// Any hyperlink given this listener must carry its target URL as its
						// tooltip. A missing or malformed URL, or a browser failure, is silently
						// ignored.
						Hyperlink link = (Hyperlink) e.getSource();
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
								.openURL(new URL(link.getToolTipText()));
					} catch (Exception ex) {
						// ignore
					}
				}
			}
		};

		// The form fills the part's parent, and its toolkit paints every form widget created
		// below.
		managedForm = new ManagedForm(parent);
		ScrolledForm form = managedForm.getForm();

		toolkit = managedForm.getToolkit();

		// A single column stacks the banner row, the tab folder and the credit lines from top to
		// bottom.
		final GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.verticalSpacing = 10;
		form.getBody().setLayout(layout);

		// Two columns: the empty trialComposite grabs the extra width, which pushes the banner
		// image into the right-hand cell.
		Composite bannerComposite = toolkit.createComposite(form.getBody(), SWT.NONE);
		bannerComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridLayout bannerLayout = new GridLayout();
		bannerLayout.numColumns = 2;
		bannerLayout.marginHeight = 0;
		bannerLayout.marginWidth = 0;
		bannerComposite.setLayout(bannerLayout);
		bannerComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite trialComposite = toolkit.createComposite(bannerComposite, SWT.NONE);
		trialComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridLayout trialLayout = new GridLayout();
		trialLayout.numColumns = 2;
		trialLayout.marginHeight = 0;
		trialLayout.marginWidth = 0;
		trialComposite.setLayout(trialLayout);
		trialComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Unlike linkListener, this opens SIGNUP_URL whatever the tooltip says; it is used only by
		// the banner.
		IHyperlinkListener hyperlinkListener = new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				try {
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
					.openURL(new URL(SIGNUP_URL));
				} catch (Exception ex) {
					// ignore
				}
			}
		};

		ImageHyperlink banner = new ImageHyperlink(bannerComposite, SWT.NULL);
		banner.setImage(Activator.getImage("branding/GalroTo-GitEye-206x25.png"));
		banner.setToolTipText(SIGNUP_URL);
		banner.addHyperlinkListener(hyperlinkListener);
		banner.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END));
		banner.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		tabFolder = new CTabFolder(form.getBody(), SWT.FLAT | SWT.TOP);
		// Every user tab switch stores the new index under LAST_TAB, so the next build reopens the
		// same tab.
		tabFolder.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Activator.getDefault().getDialogSettings().put(LAST_TAB, tabFolder.getSelectionIndex());
				if (learnMoreButton != null && !learnMoreButton.isDisposed()) {
					learnMoreButton.setEnabled(tabFolder.getSelectionIndex() != tabFolder
							.indexOf(cloudForgeItem));
				}
			}
		});
		// FILL_BOTH lets the tab folder take the vertical space the banner and the credits leave
		// free.
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		toolkit.adapt(tabFolder, true, true);

		// create tabs
		createTabs(toolkit);

		// getInt throws when the key has never been stored, which leaves the first tab selected.
		int lastTab = 0;
		try {
			lastTab = Activator.getDefault().getDialogSettings().getInt(LAST_TAB);
		} catch (Exception e) {
			// ignore
		}
		// An index saved while the CloudForge tab existed can point past the tabs built now. For
		// example, a saved 4 with only 4 tabs (indices 0 to 3) falls back to 0, and 0 is stored.
		if (lastTab >= tabFolder.getItemCount()) {
			lastTab = 0;
			Activator.getDefault().getDialogSettings().put(LAST_TAB, lastTab);
		}
		tabFolder.setSelection(lastTab);
		if (learnMoreButton != null && !learnMoreButton.isDisposed()) {
			learnMoreButton.setEnabled(tabFolder.getSelectionIndex() != tabFolder
					.indexOf(cloudForgeItem));
		}

		// The credit lines sit below the tab folder, each in its own zero-margin grid so label and
		// link cells run together like one sentence.
		Composite creditComposite = new Composite(form.getBody(), SWT.NONE);
		GridLayout creditLayout = new GridLayout();
		creditLayout.numColumns = 1;
		creditLayout.marginWidth = 0;
		creditLayout.marginHeight = 0;
		creditLayout.verticalSpacing = 0;
		creditComposite.setLayout(creditLayout);
		creditComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		Composite creditComposite1 = new Composite(creditComposite, SWT.NONE);
		GridLayout creditLayout1 = new GridLayout();
		// The seven columns match the seven cells added below: four labels alternating with three
		// links.
		creditLayout1.numColumns = 7;
		creditLayout1.horizontalSpacing = 0;
		creditLayout1.marginWidth = 0;
		creditLayout1.marginHeight = 0;
		creditComposite1.setLayout(creditLayout1);
		creditComposite1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		toolkit.createLabel(creditComposite1, "\u00a9 GalroTo, Inc. 2018.  GitEye is built on top of the ",
				SWT.NONE);
		Hyperlink eclipseLink = toolkit.createHyperlink(creditComposite1, "Eclipse", SWT.NONE);
		eclipseLink.setToolTipText("http://www.eclipse.org");
		eclipseLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(eclipseLink, true, true);
		toolkit.createLabel(creditComposite1, " rich-client platform, the Eclipse ", SWT.NONE);
		Hyperlink egitLink = toolkit.createHyperlink(creditComposite1, "EGit", SWT.NONE);
		egitLink.setToolTipText("http://www.eclipse.org/egit");
		egitLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(egitLink, true, true);
		toolkit.createLabel(creditComposite1, " client and ", SWT.NONE);
		Hyperlink jgitLink = toolkit.createHyperlink(creditComposite1, "JGit", SWT.NONE);
		jgitLink.setToolTipText("http://www.eclipse.org/jgit");
		jgitLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(jgitLink, true, true);
		toolkit.createLabel(creditComposite1, " library.", SWT.NONE);

		Composite creditComposite2 = new Composite(creditComposite, SWT.NONE);
		GridLayout creditLayout2 = new GridLayout();
		// Six cells: three labels, two links, and the license link indented by 20 pixels.
		creditLayout2.numColumns = 6;
		creditLayout2.horizontalSpacing = 0;
		creditLayout2.marginWidth = 0;
		creditLayout2.marginHeight = 0;
		creditComposite2.setLayout(creditLayout2);
		creditComposite2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		toolkit.createLabel(creditComposite2, "ALM features provided by the ", SWT.NONE);
		Hyperlink galroToLink = toolkit
				.createHyperlink(creditComposite2, "GalroTo Desktop", SWT.NONE);
		galroToLink.setToolTipText("http://desktop.vendor.example/");
		galroToLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(galroToLink, true, true);
		toolkit.createLabel(creditComposite2, " and Eclipse ", SWT.NONE);
		Hyperlink mylynLink = toolkit.createHyperlink(creditComposite2, "Mylyn", SWT.NONE);
		mylynLink.setToolTipText("http://www.eclipse.org/mylyn");
		mylynLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(mylynLink, true, true);
		toolkit.createLabel(creditComposite2, ".", SWT.NONE);

		// Created without a tooltip; the link listener recognises it by identity.
		licenseLink = toolkit.createHyperlink(creditComposite2, "License information", SWT.NONE);
		licenseLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(licenseLink, true, true);
		GridData data = new GridData();
		data.horizontalIndent = 20;
		licenseLink.setLayoutData(data);

		// add listeners
		eclipseLink.addHyperlinkListener(linkListener);
		egitLink.addHyperlinkListener(linkListener);
		jgitLink.addHyperlinkListener(linkListener);
		galroToLink.addHyperlinkListener(linkListener);
		mylynLink.addHyperlinkListener(linkListener);
		licenseLink.addHyperlinkListener(linkListener);
	
		// Runs after every build, but adds the action only when the toolbar is still empty.
		updateToolbar();

		// Draws the toolkit's flat borders around text and similar controls in the tab folder.
		toolkit.paintBordersFor(tabFolder);
	}

	/**
	 * Adds a single refresh action that reloads the feed through refreshNewsFeed.
	 */
	private void updateToolbar() {
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolbar = actionBars.getToolBarManager();
		// refresh() builds the part again: the action added by the first build is kept.
		if (!toolbar.isEmpty()) {
			return;
		}
		
		// refresh news
		Action refreshFeedAction = new Action() {

			@Override
			public void run() {
				refreshNewsFeed();
			}
		};
		refreshFeedAction.setImageDescriptor(UIIcons.ELCL16_REFRESH);

		toolbar.add(refreshFeedAction);
	}

	/**
	 * The creation order fixes the tab indices stored under LAST_TAB: 0 Git Actions, 1 Tools, 2
	 * News, 3 Resources, and 4 CloudForge only when a connection exists.
	 */
	private void createTabs(FormToolkit toolkit) {
		createGitActionsTab(toolkit);
		createAlmActionsTab(toolkit);
		createNewsTab(toolkit);
		createResourcesTab(toolkit);

		if (Activator.hasCloudForgeConnection()) {
			createCloudForgeTab(toolkit);
		}
	}

	/**
	 * Sections fill the two-column grid row by row, left cell first. The blank label is cell 7,
	 * which puts More Information in the right column of the fourth row.
	 */
	private void createGitActionsTab(FormToolkit toolkit) {
		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText("Git Actions");

		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		layout.marginTop = 5;
		composite.setLayout(layout);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// FIRST ROW - LEFT COLUMN

		Section localSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		localSection.setText("Add Local Git Repositories");
		localSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

		Composite localSectionClient = toolkit.createComposite(localSection);
		GridLayout localSectionLayout = new GridLayout();
		localSectionLayout.numColumns = 1;
		localSectionClient.setLayout(localSectionLayout);

		// Kept as a field, though no other method reads it.
		this.localLabel = toolkit
				.createLabel(
						localSectionClient,
						"Do you already have Git repositories on your local drive?  Take this option to " +
								"add those to your client now and you can begin working with them right away.",
						SWT.WRAP);
		// Without a width hint a wrapping label asks for its full text on one line; 375 pixels
		// keeps the description wrapped, and every section uses the same width.
		GridData data = new GridData();
		data.widthHint = 375;
		localLabel.setLayoutData(data);

		existingButton = toolkit.createButton(localSectionClient, "Add Repository", SWT.PUSH | SWT.FLAT);
		existingButton.addSelectionListener(selectionListener);
		existingButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		localSection.setClient(localSectionClient);

		// FIRST ROW - RIGHT COLUMN

		Section gitSettingsSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		gitSettingsSection.setText("Git Client Settings");
		gitSettingsSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

		Composite gitSettingsSectionClient = toolkit.createComposite(gitSettingsSection);
		GridLayout gitSettingsSectionLayout = new GridLayout();
		gitSettingsSectionLayout.numColumns = 1;
		gitSettingsSectionClient.setLayout(gitSettingsSectionLayout);

		Label gitSettingsLabel = toolkit
				.createLabel(
						gitSettingsSectionClient,
						"Configure the user name and email address you want to use for your Git " +
								"commits, as well as a number of settings that control client behavior.",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		gitSettingsLabel.setLayoutData(data);

		configureGitButton = toolkit.createButton(gitSettingsSectionClient, "Git Settings",
				SWT.PUSH | SWT.FLAT);
		configureGitButton.addSelectionListener(selectionListener);
		configureGitButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		gitSettingsSection.setClient(gitSettingsSectionClient);

		// SECOND ROW - LEFT COLUMN

		Section cloneSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		cloneSection.setText("Clone Remote Git Repositories");
		cloneSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

		Composite cloneSectionClient = toolkit.createComposite(cloneSection);
		GridLayout cloneSectionLayout = new GridLayout();
		cloneSectionLayout.numColumns = 1;
		cloneSectionClient.setLayout(cloneSectionLayout);

		Label cloneLabel = toolkit
				.createLabel(
						cloneSectionClient,
						"Do you want to clone a Git repository from CloudForge, GitHub or some other Git " +
								"server?  Take this option now to begin the Clone Git Repository wizard.",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		cloneLabel.setLayoutData(data);

		cloneButton = toolkit.createButton(cloneSectionClient, "Clone Repository", SWT.PUSH | SWT.FLAT);
		cloneButton.addSelectionListener(selectionListener);
		cloneButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		cloneSection.setClient(cloneSectionClient);

		// SECOND ROW - RIGHT COLUMN

		Section sshSettingsSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		sshSettingsSection.setText("SSH Client Settings");
		sshSettingsSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

		Composite sshSettingsSectionClient = toolkit.createComposite(sshSettingsSection);
		GridLayout sshSettingsSectionLayout = new GridLayout();
		sshSettingsSectionLayout.numColumns = 1;
		sshSettingsSectionClient.setLayout(sshSettingsSectionLayout);

		Label sshSettingsLabel = toolkit
				.createLabel(sshSettingsSectionClient,
						"Create/manage your SSH key pair or point the client at existing keys.",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		sshSettingsLabel.setLayoutData(data);

		configureSshButton = toolkit.createButton(sshSettingsSectionClient, "SSH Settings",
				SWT.PUSH | SWT.FLAT);
		configureSshButton.addSelectionListener(selectionListener);
		configureSshButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		sshSettingsSection.setClient(sshSettingsSectionClient);

		// THIRD ROW - LEFT COLUMN

		Section newRepositorySection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		newRepositorySection.setText("Create New Repository");
		newRepositorySection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_BEGINNING));

		Composite newRepositorySectionClient = toolkit.createComposite(newRepositorySection);
		GridLayout newRepositorySectionLayout = new GridLayout();
		newRepositorySectionLayout.numColumns = 1;
		newRepositorySectionClient.setLayout(newRepositorySectionLayout);

		Label newRepositoryLabel = toolkit
				.createLabel(
						newRepositorySectionClient,
						"Are you starting a new project and want to create and initialize a new local " +
								"repository?  Take this option now to create a new Git repository on your " +
								"local drive.",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		newRepositoryLabel.setLayoutData(data);

		createButton = toolkit.createButton(newRepositorySectionClient, "Create Repository",
				SWT.PUSH | SWT.FLAT);
		createButton.addSelectionListener(selectionListener);
		createButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		newRepositorySection.setClient(newRepositorySectionClient);

		// THIRD ROW - RIGHT COLUMN

		Section maintenanceSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		maintenanceSection.setText("Maintenance");
		maintenanceSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

		Composite maintenanceSectionClient = toolkit.createComposite(maintenanceSection);
		GridLayout maintenanceSectionLayout = new GridLayout();
		maintenanceSectionLayout.numColumns = 1;
		maintenanceSectionClient.setLayout(maintenanceSectionLayout);

		Label maintenanceLabel = toolkit.createLabel(maintenanceSectionClient,
				"If you are connected to the Internet, you can check for and install updates automatically.",
				SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		maintenanceLabel.setLayoutData(data);

		// The two maintenance buttons share a right-aligned grid of two equal columns.
		Composite maintenanceSectionButtonComposite = toolkit.createComposite(maintenanceSectionClient);
		GridLayout maintenanceSectionButtonLayout = new GridLayout();
		maintenanceSectionButtonLayout.numColumns = 2;
		maintenanceSectionButtonLayout.marginHeight = 0;
		maintenanceSectionButtonLayout.marginWidth = 0;
		maintenanceSectionButtonLayout.makeColumnsEqualWidth = true;
		maintenanceSectionButtonComposite.setLayout(maintenanceSectionButtonLayout);
		maintenanceSectionButtonComposite
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		checkNowButton = toolkit.createButton(maintenanceSectionButtonComposite, "Check Now",
				SWT.PUSH | SWT.FLAT);
		checkNowButton.addSelectionListener(selectionListener);
		settingsButton = toolkit.createButton(maintenanceSectionButtonComposite, "Settings",
				SWT.PUSH | SWT.FLAT);
		settingsButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		settingsButton.addSelectionListener(selectionListener);

		maintenanceSection.setClient(maintenanceSectionClient);

		// empty cell
		toolkit.createLabel(composite, "", SWT.NONE);

		// FOURTH ROW - RIGHT COLUMN

		Section moreInfoSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		moreInfoSection.setText("More Information");
		moreInfoSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

		Composite moreInfoSectionClient = toolkit.createComposite(moreInfoSection);
		GridLayout moreInfoSectionLayout = new GridLayout();
		// Four columns put the four links on one row. The filler and the button row below each
		// span all four.
		moreInfoSectionLayout.numColumns = 4;
		moreInfoSectionClient.setLayout(moreInfoSectionLayout);
		moreInfoSectionClient.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Hyperlink releaseNotesLink = toolkit.createHyperlink(moreInfoSectionClient,
				"Release Notes", SWT.NONE);
		releaseNotesLink.setToolTipText(RELEASE_NOTES_URL);
		releaseNotesLink.addHyperlinkListener(linkListener);

		Hyperlink discussionLink = toolkit.createHyperlink(moreInfoSectionClient,
				"Discussion Forum", SWT.NONE);
		discussionLink.setToolTipText(DISCUSSION_FORUM_URL);
		discussionLink.addHyperlinkListener(linkListener);

		Hyperlink bugTrackingLink = toolkit.createHyperlink(moreInfoSectionClient,
				"Report a Bug/Feature", SWT.NONE);
		bugTrackingLink.setToolTipText(BUG_TRACKING_URL);
		bugTrackingLink.addHyperlinkListener(linkListener);

		Hyperlink faqLink = toolkit.createHyperlink(moreInfoSectionClient, "FAQ", SWT.NONE);
		faqLink.setToolTipText(FAQ_URL);
		faqLink.addHyperlinkListener(linkListener);

		// An invisible control still takes its cell in GridLayout, so this empty label gives the
		// section the same 375-pixel width as the other sections.
		Label fillerLabel = toolkit.createLabel(moreInfoSectionClient, "", SWT.WRAP);
		data = new GridData();
		data.horizontalSpan = 4;
		data.widthHint = 375;
		fillerLabel.setLayoutData(data);
		fillerLabel.setVisible(false);

		// Three equal columns keep the two social buttons and the video button the same width,
		// right-aligned under the links.
		Composite moreInfoSectionButtonComposite = toolkit.createComposite(moreInfoSectionClient);
		GridLayout moreInfoSectionButtonLayout = new GridLayout();
		moreInfoSectionButtonLayout.numColumns = 3;
		moreInfoSectionButtonLayout.marginWidth = 0;
		moreInfoSectionButtonLayout.makeColumnsEqualWidth = true;
		moreInfoSectionButtonComposite.setLayout(moreInfoSectionButtonLayout);
		data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.horizontalSpan = 4;
		moreInfoSectionButtonComposite.setLayoutData(data);

		followGitEyeButton = toolkit.createButton(moreInfoSectionButtonComposite,
				"Follow @giteye", SWT.PUSH | SWT.FLAT);
		followGitEyeButton.setImage(Activator.getImage("twitter.png"));
		followGitEyeButton.setToolTipText("Follow @giteye on Twitter");
		followGitEyeButton.addSelectionListener(selectionListener);
		followGitEyeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		followGalroToButton = toolkit.createButton(moreInfoSectionButtonComposite,
				"Follow @galroto", SWT.PUSH | SWT.FLAT);
		followGalroToButton.setImage(Activator.getImage("twitter.png"));
		followGalroToButton.setToolTipText("Follow @galroto on Twitter");
		followGalroToButton.addSelectionListener(selectionListener);

		videosButton = toolkit.createButton(moreInfoSectionButtonComposite, "YouTube Channel",
				SWT.PUSH | SWT.FLAT);
		videosButton.setImage(Activator.getImage("videos.png"));
		videosButton.setToolTipText(VIDEOS_URL);
		videosButton.addSelectionListener(selectionListener);

		moreInfoSection.setClient(moreInfoSectionClient);

		item.setControl(composite);
	}

	/**
	 * Four sections fill a two-column grid in two rows: hosting and tracker first, then existing
	 * site and build monitor.
	 */
	private void createAlmActionsTab(FormToolkit toolkit) {
		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText("Tools");

		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		layout.marginTop = 5;
		composite.setLayout(layout);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// ROW 1

		Section cloudHostingSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		cloudHostingSection.setText("Cloud Hosting");
		cloudHostingSection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite cloudHostingSectionClient = toolkit.createComposite(cloudHostingSection);
		GridLayout cloudHostingSectionLayout = new GridLayout();
		cloudHostingSectionLayout.numColumns = 1;
		cloudHostingSectionClient.setLayout(cloudHostingSectionLayout);

		Label cloudHostingLabel = toolkit
				.createLabel(
						cloudHostingSectionClient,
						"Sign up for a free trial CloudForge account and start hosting your next " +
								"project in the Cloud.  Start in minutes with Git, SVN, TeamForge " +
								"and other leading dev tools.",
						SWT.WRAP);
		GridData data = new GridData();
		data.widthHint = 375;
		cloudHostingLabel.setLayoutData(data);

		signupButton = toolkit.createButton(cloudHostingSectionClient, "Sign-up for CloudForge",
				SWT.PUSH | SWT.FLAT);
		signupButton.addSelectionListener(selectionListener);
		signupButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		cloudHostingSection.setClient(cloudHostingSectionClient);

		Section addTrackerSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		addTrackerSection.setText("Add Issue Tracker");
		addTrackerSection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite addTrackerSectionClient = toolkit.createComposite(addTrackerSection);
		GridLayout addTrackerSectionLayout = new GridLayout();
		addTrackerSectionLayout.numColumns = 1;
		addTrackerSectionClient.setLayout(addTrackerSectionLayout);

		Label addTrackerLabel = toolkit
				.createLabel(
						addTrackerSectionClient,
						"Already using GitHub or another Issue Tracker?  Extend the client by " +
								"installing support for your issue tracker provided by the Eclipse Mylyn project.",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		addTrackerLabel.setLayoutData(data);

		addTrackerButton = toolkit.createButton(addTrackerSectionClient, "Add Repository",
				SWT.PUSH | SWT.FLAT);
		addTrackerButton.addSelectionListener(selectionListener);
		addTrackerButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		addTrackerSection.setClient(addTrackerSectionClient);

		// ROW 2

		Section galroToSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		galroToSection.setText("Existing Account");
		galroToSection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite galroToSectionClient = toolkit.createComposite(galroToSection);
		GridLayout galroToSectionLayout = new GridLayout();
		galroToSectionLayout.numColumns = 1;
		galroToSectionClient.setLayout(galroToSectionLayout);

		Label galroToLabel = toolkit
				.createLabel(
						galroToSectionClient,
						"Already have an existing CloudForge or TeamForge account?  Click here to add " +
								"the site and your credentials and gain immediate access to the repositories " +
								"and tools provided by your projects.",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		galroToLabel.setLayoutData(data);

		addSiteButton = toolkit.createButton(galroToSectionClient, "Add GalroTo Site",
				SWT.PUSH | SWT.FLAT);
		addSiteButton.addSelectionListener(selectionListener);
		addSiteButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		galroToSection.setClient(galroToSectionClient);

		Section addBuildMonitorSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		addBuildMonitorSection.setText("Monitor Hudson/Jenkins Builds");
		addBuildMonitorSection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite addBuildMonitorSectionClient = toolkit.createComposite(addBuildMonitorSection);
		GridLayout addBuildMonitorSectionLayout = new GridLayout();
		addBuildMonitorSectionLayout.numColumns = 1;
		addBuildMonitorSectionClient.setLayout(addBuildMonitorSectionLayout);

		Label addBuildMonitorLabel = toolkit
				.createLabel(
						addBuildMonitorSectionClient,
						"Are you using a Hudson or Jenkins Continuous Integration server?  You can " +
								"monitor and explore build results directly from your desktop client.",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		addBuildMonitorLabel.setLayoutData(data);

		addBuildMonitorButton = toolkit.createButton(addBuildMonitorSectionClient,
				"Add Build Monitor", SWT.PUSH | SWT.FLAT);
		addBuildMonitorButton.addSelectionListener(selectionListener);
		addBuildMonitorButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		addBuildMonitorSection.setClient(addBuildMonitorSectionClient);

		item.setControl(composite);
	}

	/**
	 * The tab has no control yet; the feed runnable attaches one later on the UI thread. Each
	 * build of the part therefore schedules one feed job from here.
	 */
	private void createNewsTab(FormToolkit toolkit) {
		newsItem = new CTabItem(tabFolder, SWT.NONE);
		newsItem.setText("News");

		refreshNewsFeed();
	}

	/**
	 * Two columns: the left composite stacks the Support and Services sections, the right one
	 * holds Community Links.
	 */
	private void createResourcesTab(FormToolkit toolkit) {
		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText("Resources");

		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		Composite buttonComposite = new Composite(composite, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 1;
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		Section supportSection = toolkit.createSection(buttonComposite, ExpandableComposite.TITLE_BAR);
		supportSection.setText("Support");
		supportSection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite supportSectionClient = toolkit.createComposite(supportSection);
		GridLayout supportSectionLayout = new GridLayout();
		supportSectionLayout.numColumns = 1;
		supportSectionClient.setLayout(supportSectionLayout);

		Label supportLabel = toolkit
				.createLabel(
						supportSectionClient,
						"GalroTo offers a variety of support plans to meet your need for " +
								"Git, Subversion or ALM support in your organization.",
						SWT.WRAP);
		GridData data = new GridData();
		data.widthHint = 375;
		supportLabel.setLayoutData(data);

		supportButton = toolkit.createButton(supportSectionClient,
				"Support Plans",
				SWT.PUSH | SWT.FLAT);
		supportButton.addSelectionListener(selectionListener);
		supportButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		supportSection.setClient(supportSectionClient);

		Section servicesSection = toolkit.createSection(buttonComposite, ExpandableComposite.TITLE_BAR);
		servicesSection.setText("Services");
		servicesSection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite servicesSectionClient = toolkit.createComposite(servicesSection);
		GridLayout servicesSectionLayout = new GridLayout();
		servicesSectionLayout.numColumns = 1;
		servicesSectionClient.setLayout(servicesSectionLayout);

		Label servicesLabel = toolkit
				.createLabel(
						servicesSectionClient,
						"Are you looking for Git or Agile training?  GalroTo offers services for " +
								"training, consulting and implementation assistance.",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		servicesLabel.setLayoutData(data);

		servicesButton = toolkit.createButton(servicesSectionClient,
				"Available Services",
				SWT.PUSH | SWT.FLAT);
		servicesButton.addSelectionListener(selectionListener);
		servicesButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		servicesSection.setClient(servicesSectionClient);

		Composite communityComposite = new Composite(composite, SWT.NONE);
		GridLayout communityLayout = new GridLayout();
		communityLayout.numColumns = 1;
		communityComposite.setLayout(communityLayout);
		communityComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		communityComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Section communitySection = toolkit.createSection(communityComposite, ExpandableComposite.TITLE_BAR);
		communitySection.setText("Community Links");
		communitySection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite communitySectionClient = toolkit.createComposite(communitySection);
		GridLayout communitySectionLayout = new GridLayout();
		communitySectionLayout.numColumns = 1;
		communitySectionClient.setLayout(communitySectionLayout);

		Label communityLabel = toolkit
				.createLabel(
						communitySectionClient,
						"Git is very popular and has a thriving community that provides " +
								"information and helps in using the tool to its fullest potential.  Here are " +
								"some links you may find interesting:",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		communityLabel.setLayoutData(data);

		// A label then a link per row; each link's tooltip repeats its text because the link
		// listener opens the tooltip URL.
		Composite linkComposite = toolkit.createComposite(communitySectionClient);
		GridLayout linkLayout = new GridLayout();
		linkLayout.numColumns = 2;
		linkComposite.setLayout(linkLayout);

		toolkit.createLabel(linkComposite, "ProGit book:");
		Hyperlink proGitLink = toolkit.createHyperlink(linkComposite, "http://git-scm.com/book",
				SWT.NONE);
		proGitLink.setToolTipText("http://git-scm.com/book");
		proGitLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(proGitLink, true, true);
		proGitLink.addHyperlinkListener(linkListener);

		toolkit.createLabel(linkComposite, "Git Command Reference:");
		Hyperlink commandReferenceLink = toolkit.createHyperlink(linkComposite,
				"http://git-scm.com/documentation", SWT.NONE);
		commandReferenceLink.setToolTipText("http://git-scm.com/documentation");
		commandReferenceLink.setBackground(Display.getCurrent()
				.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(commandReferenceLink, true, true);
		commandReferenceLink.addHyperlinkListener(linkListener);

		toolkit.createLabel(linkComposite, "Git Cheatsheet:");
		Hyperlink cheatsheetLink = toolkit.createHyperlink(linkComposite,
				"http://ndpsoftware.com/git-cheatsheet.html", SWT.NONE);
		cheatsheetLink.setToolTipText("http://ndpsoftware.com/git-cheatsheet.html");
		cheatsheetLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(cheatsheetLink, true, true);
		cheatsheetLink.addHyperlinkListener(linkListener);

		toolkit.createLabel(linkComposite, "GitHub Resources:");
		Hyperlink gitHubLink = toolkit.createHyperlink(linkComposite,
				"http://training.github.com/resources/videos/", SWT.NONE);
		gitHubLink.setToolTipText("http://training.github.com/resources/videos/");
		gitHubLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		toolkit.adapt(gitHubLink, true, true);
		gitHubLink.addHyperlinkListener(linkListener);

		communitySection.setClient(communitySectionClient);

		item.setControl(composite);
	}

	/**
	 * The tab's composite holds one nested grid that createCloudForgeControls builds.
	 */
	private void createCloudForgeTab(FormToolkit toolkit) {
		cloudForgeItem = new CTabItem(tabFolder, SWT.NONE);

		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cloudForgeItem.setText("CloudForge");

		createCloudForgeControls(composite);
		cloudForgeItem.setControl(composite);
	}

	/**
	 * Uses the toolkit field rather than a parameter. The three sections fill a two-column grid,
	 * so Add Users starts the second row on the left.
	 */
	private void createCloudForgeControls(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		layout.marginTop = 5;
		composite.setLayout(layout);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		Section newProjectSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		newProjectSection.setText("New Project");
		newProjectSection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite newProjectSectionClient = toolkit.createComposite(newProjectSection);
		GridLayout newProjectSectionLayout = new GridLayout();
		newProjectSectionLayout.numColumns = 1;
		newProjectSectionClient.setLayout(newProjectSectionLayout);

		Label newProjectLabel = toolkit
				.createLabel(
						newProjectSectionClient,
						"Create a new CloudForge project.  Start in minutes with Git, SVN, TeamForge " +
								"and other leading dev tools.",
						SWT.WRAP);
		GridData data = new GridData();
		data.widthHint = 375;
		newProjectLabel.setLayoutData(data);

		newProjectButton = toolkit.createButton(newProjectSectionClient, "New Project", SWT.PUSH | SWT.FLAT);
		newProjectButton.addSelectionListener(selectionListener);
		newProjectButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		newProjectSection.setClient(newProjectSectionClient);

		Section addServiceSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		addServiceSection.setText("Add Services");
		addServiceSection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite addServiceSectionClient = toolkit.createComposite(addServiceSection);
		GridLayout addServiceSectionLayout = new GridLayout();
		addServiceSectionLayout.numColumns = 1;
		addServiceSectionClient.setLayout(addServiceSectionLayout);

		Label addServiceLabel = toolkit
				.createLabel(
						addServiceSectionClient,
						"Add Git, SVN, TeamForge and other leading dev tools to your existing " +
								"CloudForge project.",
						SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		addServiceLabel.setLayoutData(data);

		addServiceButton = toolkit.createButton(addServiceSectionClient, "Add Service", SWT.PUSH | SWT.FLAT);
		addServiceButton.addSelectionListener(selectionListener);
		addServiceButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		addServiceSection.setClient(addServiceSectionClient);

		Section inviteUsersSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR);
		inviteUsersSection.setText("Add Users");
		inviteUsersSection.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Composite inviteUsersSectionClient = toolkit.createComposite(inviteUsersSection);
		GridLayout inviteUsersSectionLayout = new GridLayout();
		inviteUsersSectionLayout.numColumns = 1;
		inviteUsersSectionClient.setLayout(inviteUsersSectionLayout);

		Label inviteUsersLabel = toolkit.createLabel(inviteUsersSectionClient,
				"Add more users to your CloudForge project.", SWT.WRAP);
		data = new GridData();
		data.widthHint = 375;
		inviteUsersLabel.setLayoutData(data);

		inviteUsersButton = toolkit.createButton(inviteUsersSectionClient, "Add Users", SWT.PUSH | SWT.FLAT);
		inviteUsersButton.addSelectionListener(selectionListener);
		inviteUsersButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		inviteUsersSection.setClient(inviteUsersSectionClient);
	}

	/**
	 * Refreshes the News tab in a user job. The workbench "RUN_IN_BACKGROUND" preference is forced
	 * to true before scheduling so the job is not shown in a modal progress dialog. The user's own
	 * value is kept in runInBackground and put back on the UI thread by the last pending job.
	 */
	public void refreshNewsFeed() {
		// run the job in the background, restoring the previous setting afterwards. While an earlier
		// job is pending the value is already forced, so only the first job reads the user's own.
		if (pendingFeedJobs++ == 0) {
			// Worked case: two calls before any runnable runs. The first moves the count from 0 to
			// 1 and saves the user's false; the second moves it from 1 to 2 and skips the read,
			// which would only see the forced true. Runnables then take the count from 2 to 1 with
			// no restore, and from 1 to 0 with false written back.
			runInBackground = WorkbenchPlugin.getDefault().getPreferenceStore()
					.getBoolean("RUN_IN_BACKGROUND");
		}
		// putValue stores the value without firing property-change events, so listeners on the
		// workbench store never see this temporary switch. The matching restore at the start of
		// the UI runnable uses putValue too.
		WorkbenchPlugin.getDefault().getPreferenceStore().putValue("RUN_IN_BACKGROUND", "true");

		// The job never reports failure: a read error is carried to the UI runnable and shown in
		// the News tab instead.
		Job readFeedJob = new Job("Read GalroTo News Feed") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// read RSS feed; each job keeps its own result until its UI runnable takes it
				JSONArray jobFeeds = null;
				Exception jobException = null;
				try {
					jobFeeds = Activator.getRssFeed();
				} catch (Exception e) {
					jobException = e;
				}
				// Final copies, because the anonymous runnable can only capture final locals.
				final JSONArray readFeeds = jobFeeds;
				final Exception readException = jobException;

				// Each job queues exactly one runnable, and the pendingFeedJobs bookkeeping relies
				// on that one-to-one pairing.
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						// these changes must happen in the UI thread
						// The last pending job puts back the user's value, even when the view is
						// already closed. Only a previous false needs restoring, because the value was
						// already forced to true. If the UI runnable never runs, the preference stays
						// true.
						if (--pendingFeedJobs == 0 && !runInBackground) {
							WorkbenchPlugin.getDefault().getPreferenceStore()
									.putValue("RUN_IN_BACKGROUND", "false");
						}
						// A closed view has nothing left to show the feed in.
						if (tabFolder.isDisposed()) {
							return;
						}
						// Copied into fields here so that the Details link created below reads the
						// latest error when it is clicked.
						feeds = readFeeds;
						feedException = readException;
						// False on the very first fill, when the composite is about to be built.
						// After a rebuild the old composite is disposed but not null, so this is
						// true and a new pair is built in the current tabFolder.
						needsRedraw = feedComposite != null;
						if (feedComposite != null && !feedComposite.isDisposed()) {
							// delete any children
							for (Control control : feedComposite.getChildren()) {
								control.dispose();
							}
						} else {
							scrolledComposite = new ScrolledComposite(tabFolder, SWT.H_SCROLL | SWT.V_SCROLL);
							scrolledComposite.setLayout(new FillLayout());
							scrolledComposite.setBackground(Display.getCurrent()
									.getSystemColor(SWT.COLOR_LIST_BACKGROUND));

							feedComposite = new Composite(scrolledComposite, SWT.NONE);
							GridLayout layout = new GridLayout();
							layout.numColumns = 2;
							layout.marginTop = 5;
							layout.verticalSpacing = 0;
							feedComposite.setLayout(layout);
							feedComposite.setBackground(Display.getCurrent().getSystemColor(
									SWT.COLOR_LIST_BACKGROUND));

							scrolledComposite.setContent(feedComposite);
						}

						// Start with section label - aka title - then everything for each feed.
						Label headerLabel = toolkit.createLabel(feedComposite,
								"Git, Agile and ALM News Feed from GalroTo -");
						headerLabel.setFont(JFaceResources.getHeaderFont());

						Hyperlink blogLink = toolkit
								.createHyperlink(feedComposite, "http://blogs.vendor.example/", SWT.NONE);
						blogLink.setFont(JFaceResources.getHeaderFont());
						blogLink.setToolTipText("http://blogs.vendor.example/");
						blogLink.addHyperlinkListener(linkListener);

						if (feedException == null) {
							// Each entry must be a JSONObject holding title, permalink and
							// excerpt, since toString is called on each; author goes through
							// string concatenation instead. An empty array leaves only the header
							// row.
							for (Object feed : feeds) {
								JSONObject jFeed = (JSONObject) feed;

								Hyperlink link = toolkit.createHyperlink(feedComposite, jFeed.get(
										"title").toString(), SWT.NONE);
								// The permalink goes into the tooltip because linkListener opens
								// whatever URL the tooltip holds.
								link.setToolTipText(jFeed.get("permalink").toString());
								link.addHyperlinkListener(linkListener);
								link.setFont(JFaceResources.getBannerFont());
								GridData gd = new GridData();
								gd.verticalIndent = 5;
								// Spanning both columns gives each title, author and excerpt a
								// full row of its own.
								gd.horizontalSpan = 2;
								link.setLayoutData(gd);
								toolkit.adapt(link, true, true);

								Label authorLabel = toolkit.createLabel(feedComposite,
										"by " + jFeed.get("author"), SWT.NONE);
								authorLabel.setFont(Activator.getDefault().getItalicFont());
								gd = new GridData();
								gd.horizontalSpan = 2;
								authorLabel.setLayoutData(gd);

								Label contentSnippet = toolkit.createLabel(feedComposite,
										jFeed.get("excerpt").toString(), SWT.NONE);
								gd = new GridData();
								gd.verticalIndent = 5;
								gd.horizontalSpan = 2;
								contentSnippet.setLayoutData(gd);
							}
						} else {
							// The error row spans both columns and pairs the message with a
							// Details link.
							Composite errorComposite = new Composite(feedComposite, SWT.NONE);
							GridLayout layout = new GridLayout();
							layout.numColumns = 2;
							layout.marginHeight = 0;
							layout.marginWidth = 0;
							errorComposite.setLayout(layout);
							errorComposite.setBackground(Display.getCurrent().getSystemColor(
									SWT.COLOR_LIST_BACKGROUND));
							GridData data = new GridData(GridData.FILL_HORIZONTAL);
							data.horizontalSpan = 2;
							errorComposite.setLayoutData(data);

							Label errorLabel = toolkit.createLabel(errorComposite,
									"Unable to load GalroTo News Feed at this time.");
							errorLabel.setFont(JFaceResources.getHeaderFont());

							ImageHyperlink exceptionDetailsLink = toolkit.createImageHyperlink(
									errorComposite, SWT.NONE);
							exceptionDetailsLink.setText("Details");
							exceptionDetailsLink
									.setImage(com.galroto.desktop.Activator.getImage("error.gif"));
							exceptionDetailsLink.setFont(JFaceResources.getHeaderFont());
							exceptionDetailsLink.textSpacing = 0;
							exceptionDetailsLink.addHyperlinkListener(new HyperlinkAdapter() {

								@Override
								public void linkActivated(HyperlinkEvent e) {
									// An UnknownHostException gets a network hint; any other
									// failure shows its own message. Both read the feedException
									// field at click time.
									String message = null;
									if (feedException instanceof UnknownHostException) {
										message = "Unable to load GalroTo News Feed.  Check your computer's network connection.";
									} else {
										message = feedException.getMessage();
									}
									ExceptionDetailsErrorDialog.openError(Display.getDefault()
											.getActiveShell(), "Load GalroTo News Feed", message,
											new Status(IStatus.ERROR, Activator.PLUGIN_ID,
													feedException.getLocalizedMessage(),
													feedException));
								}
							});
						}

						// Controls added to a composite that has already been laid out need an
						// explicit layout before they show.
						if (needsRedraw) {
							feedComposite.layout(true);
							feedComposite.redraw();
						}

						// update scrollbars on the fly
						scrolledComposite.setMinSize(feedComposite.computeSize(SWT.DEFAULT,
								SWT.DEFAULT));
						// Together with the minimum size, this stretches content to fill the
						// viewport and shows scrollbars only when the viewport is smaller.
						scrolledComposite.setExpandHorizontal(true);
						scrolledComposite.setExpandVertical(true);

						// Set on every run, so a scrolled composite built after a rebuild becomes
						// the News tab's content.
						newsItem.setControl(scrolledComposite);
					}
				});

				return Status.OK_STATUS;
			}
		};
		// A user job would normally open a progress dialog; the forced RUN_IN_BACKGROUND value
		// keeps it in the background.
		readFeedJob.setUser(true);
		readFeedJob.schedule();
	}

	@Override
	public void setFocus() {
		// Gives the focus to the tab folder.
		tabFolder.setFocus();
	}

	/**
	 * Releases the managed form, its toolkit and colors, with the view.
	 */
	@Override
	public void dispose() {
		if (managedForm != null) {
			managedForm.dispose();
		}
		super.dispose();
	}

	/**
	 * Disposes every widget under the shared parent and the managed form, then rebuilds through
	 * createPartControl. The rebuild resets the listeners and fields and schedules a new feed job;
	 * the toolbar keeps its action.
	 */
	public void refresh() {
		for (Control child : parent.getChildren()) {
			child.dispose();
		}
		managedForm.dispose();
		createPartControl(parent);
		parent.layout(true);
		parent.redraw();
	}
	
	/**
	 * Relies on cloudForgeItem having been created by createCloudForgeTab.
	 */
	public void showCloudForgeTab() {
		tabFolder.setSelection(tabFolder.indexOf(cloudForgeItem));
	}
	
	/**
	 * Returns the one CodesionSite among the provider's sites, or null when there is none or more
	 * than one. For example, with sites A (CodesionSite), X and B (CodesionSite), A is kept, X is
	 * skipped, and B resets the result to null and stops the loop.
	 */
	private CodesionSite getCloudForgeSite() {
		CodesionSite cloudForgeSite = null;
		for (IGalroToSite site : cloudForgeSiteProvider.getSites()) {
			if (site instanceof CodesionSite) {
				// there should only be one
				if (cloudForgeSite != null) {
					cloudForgeSite = null;
					break;
				} else {
					cloudForgeSite = (CodesionSite) site;
				}
			}
		}
		return cloudForgeSite;
	}
	
	private CodesionProjectSite getCloudForgeProjectSite() {
		// Reset first so that a value from an earlier call cannot be returned when no single site
		// exists.
		projectSite = null;

		final CodesionSite cloudForgeSite = getCloudForgeSite();
		if (cloudForgeSite != null) {
			// showWhile runs the runnable on the calling thread with a busy cursor, so projectSite
			// is final by the time it returns. The one-only rule matches getCloudForgeSite,
			// applied to the site's children.
			BusyIndicator.showWhile(Display.getDefault(), new Runnable() {

				@Override
				public void run() {
					for (IGalroToSite site : cloudForgeSite.getChildren()) {
						if (site instanceof CodesionProjectSite) {
							if (projectSite != null) {
								// there should only be one
								projectSite = null;
								break;
							} else {
								projectSite = (CodesionProjectSite) site;
							}
						}
					}
				}
			});
		}

		return projectSite;
	}
	
	/**
	 * Returns true when no live view exists and opening one was attempted, even if showView
	 * failed, and false when a live view is already present.
	 */
	public static boolean showIfNecessary() {
		if (instance == null || parent == null || parent.isDisposed()) {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
					showView(ID);
			} catch (PartInitException e) {
				// ignore
			}
			return true;
		}
		return false;
	}

	/**
	 * Does nothing when no live view exists; otherwise selects the CloudForge tab.
	 */
	public static void openToCloudForge() {
		if (instance != null && parent != null && !parent.isDisposed()) {
			instance.showCloudForgeTab();
		}
	}
	
	/**
	 * Rebuilds the live view; does nothing when none exists.
	 */
	public static void refreshDashboard() {
		if (instance != null && parent != null && !parent.isDisposed()) {
			instance.refresh();
		}
	}
	
	/**
	 * Reloads the live view's news feed; does nothing when none exists.
	 */
	public static void refreshFeed() {
		if (instance != null && parent != null && !parent.isDisposed()) {
			instance.refreshNewsFeed();
		}
	}
}
