/*
 * Shared string constants: image file names, a directory prefix for them, the widget data key used
 * by SWTBot, and English message texts. Fields of an interface are implicitly public, static and
 * final, and the nls suppression keeps the non-externalized literals from being flagged.
 */
package com.galroto.rcp.git.core;

/**
 * Various constants related to the UI
 * 
 */
@SuppressWarnings("nls")
public interface UIConstants {

    /**
     * Prefix text for the image names below: concatenated with IMG_REFRESH it gives
     * icons/refresh.gif, and names such as IMG_ABOUT add their own branding/ subfolder.
     */
    String ICON_PATH = "icons/";
    String IMG_FOLDER = "folder-item.gif";
    String IMG_FILES_VIEW = "files-view.gif";
    String IMG_SHOW_IGNORED = "show_ignored.gif";
    String IMG_SHOW_STAGED = "show_staged.gif";
    String IMG_SHOW_SUBDIRECTORIES = "show_subdirectories.gif";
    String IMG_SHOW_UNCHANGED = "show_unchanged.gif";
    String IMG_SHOW_UNVERSIONED = "show_unversioned.gif";
    String IMG_GITEYE_26_26 = "branding/GitEye-icon-26x26.png";
    String IMG_GITEYE_16 = "branding/giteye-logo-16.png";
    String IMG_GITEYE_206_25 = "branding/GalroTo-GitEye-206x25.png";
    String IMG_GALROTO_16 = "galroto16.png";
    String IMG_DASHBOARD = "dashboard.png";
	String IMG_CLONE_GIT = "cloneGit.gif"; 
    String IMG_NEW_CONNECT_WIZ = "newconnect_wiz.gif";
    String IMG_NEW_LOCATION_WIZ = "newlocation_wiz.gif";
    String IMG_CONFIGURE_GIT = "configure_git.gif"; 
    String IMG_CONFIGURE_SSH = "configure_ssh.gif";
    String IMG_ADD_ISSUE_TRACKER_REPOSITORY = "add_issue_tracker_repository.gif";
    String IMG_LOGO = "logo.png";
    String IMG_CLOUDFORGE_LOGO = "cloudforge_logo.png";
    String IMG_TWITTER = "twitter.png";
    String IMG_VIDEOS = "videos.png";
    String IMG_VIEW_GIT_REPOSITORIES = "repo_rep.gif";
    String IMG_VIEW_HISTORY = "history.gif";
    String IMG_VIEW_SYNCHRONIZE = "synch_participants.gif";
    String IMG_VIEW_GIT_STAGING = "staging.png";
    String IMG_VIEW_GIT_REFLOG = "reflog.gif";
    String IMG_VIEW_REVIEW = "review.gif";
    String IMG_VIEW_GIT_TREE_COMPARE = "gitrepository.gif";
    String IMG_VIEW_GIT_INTERACTIVE_REBASE = "rebase_interactive.gif";
    String IMG_VIEW_GERRIT_DASHBOARD = "gerrit.png";
    String IMG_VIEW_EGERRIT_DASHBOARD = "EGerrit.png";
    String IMG_VIEW_TASK_REPOSITORIES = "repositories.gif";
    String IMG_VIEW_TASK_LIST = "task-list.gif"; 
    String IMG_VIEW_BUILDS = "build-view.png";
    String IMG_VIEW_PROPERTIES = "properties.gif";
    String IMG_VIEW_PROGRESS = "pview.gif";
    String IMG_VIEW_ERROR_LOG = "error_log.gif";
    String IMG_FIND = "find.png";
    String IMG_EASY_SHELL_OPEN = "easyshell.gif";
    String IMG_EASY_SHELL_RUN = "run_exc.gif";
    String IMG_EASY_SHELL_EXPLORE = "fldr_obj.gif";
    String IMG_EASY_SHELL_COPY_PATH = "copy_edit.gif";
    String IMG_COLLAPSE_ALL = "collapseall.gif";
    String IMG_EXPAND_ALL = "expandall.gif";
    String IMG_FLAT_LAYOUT = "flatLayout.gif";
    String IMG_TREE_LAYOUT = "treeLayout.gif";
    String IMG_COMPRESSED_LAYOUT = "compressedLayout.gif";
    String IMG_ABOUT = "branding/about.png";
    String IMG_GIT_LOCK = "git_lock.png";
    String IMG_REFRESH = "refresh.gif";
    String IMG_IGNORE = "ignore.png";
    String IMG_GOTO_INPUT = "goto_input.png";
    
    /**
     * SWTBot's default key for widget ids: a widget whose data under this key holds an id can be
     * found by that id in UI tests.
     */
    String SWTBOT_WIDGET_KEY = "org.eclipse.swtbot.widget.key";

    /**
     * Unlike the names above, these values are user-facing English text written inline rather than
     * loaded from a message bundle.
     */
    public String CommitAction_MergeHeadErrorTitle = "Inconsistent Merge State";
    public String CommitAction_ErrorReadingMergeMsg = "Error reading from file .git/MERGE_MSG";
    public String StagingViewContentProvider_SubmoduleError = "Unhandled exception while analyzing submodules";    

}
