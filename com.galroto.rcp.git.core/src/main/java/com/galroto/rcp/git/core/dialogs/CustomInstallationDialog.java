package com.galroto.rcp.git.core.dialogs;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.about.InstallationDialog;

/**
 * The platform's installation details dialog, opened from the Dashboard's license link.
 */
@SuppressWarnings("restriction")
public class CustomInstallationDialog extends InstallationDialog {

	public CustomInstallationDialog(Shell parentShell, IWorkbenchWindow window) {
		super(parentShell, window);
	}
}
