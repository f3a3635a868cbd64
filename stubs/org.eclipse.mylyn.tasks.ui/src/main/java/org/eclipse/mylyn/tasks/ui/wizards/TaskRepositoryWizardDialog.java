// Stand-in for Mylyn's TaskRepositoryWizardDialog: the dialog the new repository wizard runs in.
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class TaskRepositoryWizardDialog extends WizardDialog {

	public TaskRepositoryWizardDialog(Shell parentShell, IWizard wizard) {
		super(parentShell, wizard);
	}
}
