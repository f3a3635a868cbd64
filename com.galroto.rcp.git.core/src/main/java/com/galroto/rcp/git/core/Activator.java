/*
 * Plugin lifecycle object for the Git client: it stores the shared instance in start. When the
 * track-usage preference is on, it posts a Google Analytics pageview at start and a timing hit at
 * stop. It owns UI resources (a lazily built italic font, a colour and a table of icon
 * descriptors), and stop disposes the font and colour. Icon names listed in initializeImages are
 * fetched through getImageDescriptor, which initializeImageRegistry uses to fill the registry that
 * getImage reads. The static helpers check for a complete CodesionSite login, fetch and trim a
 * JSON feed, and log through getDefault(), so they need start to have run first.
 */
package com.galroto.rcp.git.core;

import com.galroto.codesion.CodesionSite;
import com.galroto.codesion.CodesionSiteProvider;
import com.galroto.desktop.IGalroToSite;
import com.galroto.rcp.git.core.googleanalytics.GoogleAnalyticsClient;
import com.galroto.rcp.git.core.googleanalytics.Parameter;
import com.galroto.rcp.git.core.googleanalytics.PayloadData;
import com.galroto.rcp.git.core.util.FeedUtility;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plugin life cycle
 */
public class Activator extends AbstractUIPlugin {
	// The plug-in ID
	public static final String PLUGIN_ID = "com.galroto.rcp.git.core"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * Preference key for the usage-tracking switch; start reads it once, so changing it takes
	 * effect only on the next start.
	 */
	public static final String PREFERENCES_TRACK_USAGE = "prefs_track_usage"; //$NON-NLS-1$

	private static final String GOOGLE_ANALYTICS_ACCOUNT_ID = "UA-XXXXXXXX-X"; //$NON-NLS-1$
	/**
	 * Preference key under which the analytics client id is kept between calls.
	 */
	public static final String PREFERENCES_CID = "prefs_cid";

	/**
	 * Returns the analytics client id, generating a random UUID the first time and putting it in
	 * the preference store so later calls send the same id.
	 */
	public String getGoogleAnalyticsCid() {
		String cid = getPreferenceStore().getString(PREFERENCES_CID);

		// An unset string preference reads back as empty, so the empty check is what detects the
		// first call; null is handled the same way.
		if (cid == null || cid.length() == 0) {
			cid = UUID.randomUUID().toString();
			getPreferenceStore().putValue(PREFERENCES_CID, cid);
		}

		return cid;
	}

	/**
	 * The constructor
	 */
	public Activator() {

	}

	/**
	 * Captured in start and reused in stop, so the timing hit is sent only when the pageview was
	 * attempted, even if the preference changes meanwhile.
	 */
	private boolean trackingUsage;
	/**
	 * Milliseconds since the epoch, set only when tracking is on; stop subtracts it from its own
	 * clock reading.
	 */
	private long startTime;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set before the tracking block so that handleError in the catch below can reach the log
		// through getDefault().
		plugin = this;
		trackingUsage = getPreferenceStore().getBoolean(PREFERENCES_TRACK_USAGE);
		if (trackingUsage) {
			GoogleAnalyticsClient client = GoogleAnalyticsClient.getInstance();
			try {
				// Taken before the payload is built, so the session length is measured even if
				// posting the pageview fails.
				startTime = new Date().getTime();
				PayloadData payloadData = new PayloadData(GOOGLE_ANALYTICS_ACCOUNT_ID, getGoogleAnalyticsCid(), "pageview");
				payloadData.addParameter(new Parameter("dp", "/GitClient"));
				payloadData.addParameter(new Parameter("dt", "Git Client"));
				client.post(payloadData);			
			} catch (Exception e) {
				// Any other failure is logged, but start still completes normally.
				if (!(e instanceof UnknownHostException)) {  // ignore exception when working offline
					handleError(e);
				}
			}
		}
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared first, so getDefault() returns null for the rest of shutdown.
		plugin = null;
		// The italic font exists only if getItalicFont was ever called, hence the null check.
		if (this.italicFont != null && !italicFont.isDisposed()) {
			this.italicFont.dispose();
		}
		this.registrationRequiredColor.dispose();
		if (trackingUsage) {
			GoogleAnalyticsClient client = GoogleAnalyticsClient.getInstance();
			try {
				long endTime = new Date().getTime();
				// Example: started at 1000 ms and stopped at 61000 ms gives 60000, sent as the
				// string "60000".
				long totalTime = endTime - startTime;
				PayloadData payloadData = new PayloadData(GOOGLE_ANALYTICS_ACCOUNT_ID, getGoogleAnalyticsCid(), "timing");
				payloadData.addParameter(new Parameter("utc", "open"));
				payloadData.addParameter(new Parameter("utv", "open"));
				payloadData.addParameter(new Parameter("utl", "Time Open"));
				payloadData.addParameter(new Parameter("utt", Long.toString(totalTime)));
				// Failures here are swallowed without logging.
				client.post(payloadData);			
			} catch (Exception e) {
			}
		}
		// Called last so the preference store and resources used above are still available.
		super.stop(context);
	}

	/**
	 * Built on first request by getItalicFont and reused until stop disposes it.
	 */
	private Font italicFont;

	/*******************************************************************************************************
	 * Creates italic version of the default font
	 * 
	 * @return the italic font
	 ****************************************************************************************************/
	public Font getItalicFont() {
		// Created only once; later calls return the same Font object.
		if (this.italicFont == null) {
			Font defaultFont = JFaceResources.getDefaultFont();
			FontData[] data = defaultFont.getFontData();
			for (int i = 0; i < data.length; i++) {
				// Each FontData entry of the default font gets the italic style, so every variant
				// in the array becomes italic.
				data[i].setStyle(SWT.ITALIC);
			}
			this.italicFont = new Font(Display.getDefault(), data);
		}
		return this.italicFont;
	}

	/**
	 * Dialog-settings key that records whether the dashboard has already been shown.
	 */
	public static final String DASHBOARD_SHOWN_ONCE = "dashboard_shown_once";

	/**
	 * Maps an icon file name, relative to the icon folder, to its descriptor.
	 */
	private Hashtable imageDescriptors;

	/**
	 * Rebuilds the whole table on every call before the lookup; a name not listed in
	 * initializeImages returns null.
	 */
	public ImageDescriptor getImageDescriptor(final String name) {
		this.initializeImages();
		return (ImageDescriptor) this.imageDescriptors.get(name);
	}

	/**
	 * A name listed here is reachable through getImage only if initializeImageRegistry also adds
	 * it.
	 */
	private void initializeImages() {
		this.imageDescriptors = new Hashtable();
		this.createImageDescriptor("folder-item.gif"); //$NON-NLS-1$
		this.createImageDescriptor("files-view.gif"); //$NON-NLS-1$
		
		this.createImageDescriptor("show_ignored.gif"); //$NON-NLS-1$
		this.createImageDescriptor("show_staged.gif"); //$NON-NLS-1$
		this.createImageDescriptor("show_subdirectories.gif"); //$NON-NLS-1$
		this.createImageDescriptor("show_unchanged.gif"); //$NON-NLS-1$
		this.createImageDescriptor("show_unversioned.gif"); //$NON-NLS-1$
		
		
		this.createImageDescriptor("find.png"); //$NON-NLS-1$
		this.createImageDescriptor("twitter.png"); //$NON-NLS-1$

		this.createImageDescriptor("videos.png"); //$NON-NLS-1$

		this.createImageDescriptor("branding/giteye-logo-16.png"); //$NON-NLS-1$
		this.createImageDescriptor("branding/GitEye-icon-26x26.png"); //$NON-NLS-1$
		this.createImageDescriptor("branding/GalroTo-GitEye-206x25.png"); //$NON-NLS-1$

		this.createImageDescriptor("galroto16.png"); //$NON-NLS-1$

		this.createImageDescriptor("dashboard.png"); //$NON-NLS-1$

		this.createImageDescriptor("EGerrit.png"); //$NON-NLS-1$

		this.createImageDescriptor("cloneGit.gif"); //$NON-NLS-1$
		this.createImageDescriptor("newconnect_wiz.gif"); //$NON-NLS-1$
		this.createImageDescriptor("newlocation_wiz.gif"); //$NON-NLS-1$
		this.createImageDescriptor("configure_git.gif"); //$NON-NLS-1$
		this.createImageDescriptor("configure_ssh.gif"); //$NON-NLS-1$
		this.createImageDescriptor("logo.png"); //$NON-NLS-1$

		this.createImageDescriptor("cloudforge_logo.png"); //$NON-NLS-1$

		this.createImageDescriptor("add_issue_tracker_repository.gif"); //$NON-NLS-1$

		this.createImageDescriptor("repo_rep.gif"); //$NON-NLS-1$
		this.createImageDescriptor("history.gif"); //$NON-NLS-1$
		this.createImageDescriptor("synch_participants.gif"); //$NON-NLS-1$
		this.createImageDescriptor("staging.png");
		this.createImageDescriptor("reflog.gif");
		this.createImageDescriptor("review.gif");
		this.createImageDescriptor("gitrepository.gif");
		this.createImageDescriptor("rebase_interactive.gif");

		this.createImageDescriptor("gerrit.png");
		this.createImageDescriptor("repositories.gif");
		this.createImageDescriptor("task-list.gif");
		
		this.createImageDescriptor("build-view.png");
		this.createImageDescriptor("properties.gif");
		this.createImageDescriptor("pview.gif");
		this.createImageDescriptor("error_log.gif");
				
		this.createImageDescriptor("copy_edit.gif");
		this.createImageDescriptor("fldr_obj.gif");
		this.createImageDescriptor("easyshell.gif");
		this.createImageDescriptor("run_exc.gif");
		this.createImageDescriptor("collapseall.gif");
		this.createImageDescriptor("expandall.gif");
		this.createImageDescriptor("refresh.gif");
		this.createImageDescriptor("flatLayout.gif");
		this.createImageDescriptor("treeLayout.gif");	
		this.createImageDescriptor("compressedLayout.gif");
		
		this.createImageDescriptor("branding/about.png"); //$NON-NLS-1$
		this.createImageDescriptor("git_lock.png"); //$NON-NLS-1$
		this.createImageDescriptor("ignore.png"); //$NON-NLS-1$
		this.createImageDescriptor("goto_input.png"); //$NON-NLS-1$

	}

	private void createImageDescriptor(final String imgName) {
		// The key is the bare file name, while the lookup path has UIConstants.ICON_PATH
		// prepended. Hashtable rejects null values, so a listed file that
		// imageDescriptorFromPlugin cannot find makes this throw NullPointerException.
		this.imageDescriptors.put(imgName, Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, UIConstants.ICON_PATH + imgName)); //$NON-NLS-1$
	}

	public static final String DASHBOARD_BANNER_FILE = "/dashboard_banner.html"; //$NON-NLS-1$

	/**
	 * Static and public; nothing shown here assigns it.
	 */
	public static String dashboardBanner;

	public Color getRegistrationRequiredColor() {
		return this.registrationRequiredColor ;
	}

	/**
	 * Created by the first getRssFeed call and shared by all later calls.
	 */
	public static FeedUtility feedUtility;

	/**
	 * RGB 39, 93, 166. It is created when the plugin object is constructed, which needs the
	 * default Display, and stop disposes it.
	 */
	private Color registrationRequiredColor = new Color(Display.getDefault(), 39, 93, 166);

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		// Null before start and after stop.
		return plugin;
	}

	/**
	 * True only if some CodesionSite has a non-empty user, organization and password. Sites of
	 * other types are skipped, and a site missing any field does not count.
	 */
	public static boolean hasCloudForgeConnection() {
		final CodesionSiteProvider siteProvider = new CodesionSiteProvider();
		final IGalroToSite[] sites = siteProvider.getSites();
		for (final IGalroToSite site : sites) {
			if (site instanceof CodesionSite) {
				final CodesionSite cloudForgeSite = (CodesionSite) site;
				if (cloudForgeSite.getUser() != null && cloudForgeSite.getUser().length() > 0) {
					if (cloudForgeSite.getOrganization() != null && cloudForgeSite.getOrganization().length() > 0) {
						if (cloudForgeSite.getPassword() != null && cloudForgeSite.getPassword().length() > 0) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static final String GALROTO_BLOGS_FEED_URL = "http://blogs.vendor.example/feed/json"; //$NON-NLS-1$

	public static JSONArray getRssFeed() throws Exception {
		if (feedUtility == null) {
			// The galroto.feed.url system property overrides the default URL, but only on the
			// first call, since the utility is then kept.
			feedUtility = new FeedUtility(System.getProperty("galroto.feed.url", GALROTO_BLOGS_FEED_URL)); //$NON-NLS-1$
		}
		final String feed = feedUtility.getFeed();
		final JSONParser parser = new JSONParser();
		// The feed must be a top-level JSON array. Any other shape fails the cast, and parse
		// errors propagate to the caller.
		final JSONArray jsonArray = (JSONArray) parser.parse(feed);

		// Keeps the first entries only. For example, with 25 entries, subList(10, 25).clear()
		// leaves entries 0 to 9.
		if (jsonArray.size() > FEED_ENTRIES_TO_GET) {
			jsonArray.subList(FEED_ENTRIES_TO_GET, jsonArray.size()).clear();
		}

		return jsonArray;
	}

	public static final int FEED_ENTRIES_TO_GET = 10;

	public static void handleError(final Exception ex) {
		handleError(null, ex);
	}

	/**
	 * With no custom message, the exception's own message is logged. Both branches go through
	 * getDefault(), so they need a started plugin.
	 */
	public static void handleError(final String customMessage, final Exception ex) {
		if (customMessage == null) {
			getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, ex.getMessage(), ex));
		} else {
			getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, customMessage, ex));
		}
	}

	/**
	 * Returns true only the first time it is called, because the flag is written to the dialog
	 * settings at the same moment.
	 */
	public boolean showDashboard() {
		boolean showDashboard = false;

		final boolean shownOnce = getDialogSettings().getBoolean(DASHBOARD_SHOWN_ONCE);

		if (!shownOnce) {
			showDashboard = true;
			getDialogSettings().put(DASHBOARD_SHOWN_ONCE, true);
		}

		return showDashboard;
	}

	@Override
	protected void initializeImageRegistry(final ImageRegistry reg) {
		// AbstractUIPlugin calls this on the first getImageRegistry(). Each key matches its
		// descriptor's file name, so getImage takes the same names as getImageDescriptor.
		super.initializeImageRegistry(reg);
		reg.put("folder-item.gif", this.getImageDescriptor("folder-item.gif"));
		reg.put("files-view.gif", this.getImageDescriptor("files-view.gif"));
		
		reg.put("show_ignored.gif", this.getImageDescriptor("show_ignored.gif"));
		reg.put("show_staged.gif", this.getImageDescriptor("show_staged.gif"));
		reg.put("show_subdirectories.gif", this.getImageDescriptor("show_subdirectories.gif"));
		reg.put("show_unchanged.gif", this.getImageDescriptor("show_unchanged.gif"));
		reg.put("show_unversioned.gif", this.getImageDescriptor("show_unversioned.gif"));
		reg.put("find.png", this.getImageDescriptor("find.png"));
		
		reg.put("twitter.png", this.getImageDescriptor("twitter.png"));
		reg.put("videos.png", this.getImageDescriptor("videos.png"));

		reg.put("branding/GitEye-icon-26x26.png", this.getImageDescriptor("branding/GitEye-icon-26x26.png"));
		reg.put("branding/giteye-logo-16.png", this.getImageDescriptor("branding/giteye-logo-16.png"));
		reg.put("branding/GalroTo-GitEye-206x25.png", this.getImageDescriptor("branding/GalroTo-GitEye-206x25.png"));

		reg.put("galroto16.png", this.getImageDescriptor("galroto16.png"));

		reg.put("dashboard.png", this.getImageDescriptor("dashboard.png"));

		reg.put("EGerrit.png", this.getImageDescriptor("EGerrit.png"));

		reg.put("cloneGit.gif", this.getImageDescriptor("cloneGit.gif"));
		reg.put("newconnect_wiz.gif", this.getImageDescriptor("newconnect_wiz.gif"));
		reg.put("newlocation_wiz.gif", this.getImageDescriptor("newlocation_wiz.gif"));
		reg.put("configure_git.gif", this.getImageDescriptor("configure_git.gif"));
		reg.put("configure_ssh.gif", this.getImageDescriptor("configure_ssh.gif"));
		reg.put("logo.png", this.getImageDescriptor("logo.png"));
		reg.put("cloudforge_logo.png", this.getImageDescriptor("cloudforge_logo.png"));
		reg.put("add_issue_tracker_repository.gif", this.getImageDescriptor("add_issue_tracker_repository.gif"));
		reg.put("repo_rep.gif", this.getImageDescriptor("repo_rep.gif"));
		reg.put("history.gif", this.getImageDescriptor("history.gif"));
		reg.put("synch_participants.gif", this.getImageDescriptor("synch_participants.gif"));

		reg.put("staging.png", this.getImageDescriptor("staging.png"));
		reg.put("reflog.gif", this.getImageDescriptor("reflog.gif"));

		reg.put("review.gif", this.getImageDescriptor("review.gif"));
		reg.put("gitrepository.gif", this.getImageDescriptor("gitrepository.gif"));

		reg.put("rebase_interactive.gif", this.getImageDescriptor("rebase_interactive.gif"));

		reg.put("gerrit.png", this.getImageDescriptor("gerrit.png"));

		reg.put("repositories.gif", this.getImageDescriptor("repositories.gif"));
		reg.put("task-list.gif", this.getImageDescriptor("task-list.gif"));
		reg.put("build-view.png", this.getImageDescriptor("build-view.png"));
		reg.put("properties.gif", this.getImageDescriptor("properties.gif"));
		reg.put("pview.gif", this.getImageDescriptor("pview.gif"));
		
		reg.put("error_log.gif", this.getImageDescriptor("error_log.gif"));
		
		reg.put("copy_edit.gif", this.getImageDescriptor("copy_edit.gif"));
		reg.put("fldr_obj.gif", this.getImageDescriptor("fldr_obj.gif"));
		reg.put("easyshell.gif", this.getImageDescriptor("easyshell.gif"));
		reg.put("run_exc.gif", this.getImageDescriptor("run_exc.gif"));
		reg.put("collapseall.gif", this.getImageDescriptor("collapseall.gif"));
		reg.put("expandall.gif", this.getImageDescriptor("expandall.gif"));
		reg.put("refresh.gif", this.getImageDescriptor("refresh.gif"));
		reg.put("flatLayout.gif", this.getImageDescriptor("flatLayout.gif"));
		reg.put("treeLayout.gif", this.getImageDescriptor("treeLayout.gif"));
		reg.put("compressedLayout.gif", this.getImageDescriptor("compressedLayout.gif"));

		
		reg.put("branding/about.png", this.getImageDescriptor("branding/about.png"));
		reg.put("git_lock.png", this.getImageDescriptor("git_lock.png"));
		reg.put("ignore.png", this.getImageDescriptor("ignore.png"));
		reg.put("goto_input.png", this.getImageDescriptor("goto_input.png"));

	}

	/**
	 * Returns null for a name that was not registered above.
	 */
	public static Image getImage(final String imageName) {
		return getDefault().getImageRegistry().get(imageName);
	}
}
