// Stand-in for Mylyn's NewRepositoryWizard: one page asking the repository's URL and label.
package org.eclipse.mylyn.internal.tasks.ui.wizards;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewRepositoryWizard extends Wizard {

	private Text urlText;
	private Text labelText;

	public NewRepositoryWizard() {
		setWindowTitle("Add Task Repository");
	}

	@Override
	public void addPages() {
		// One page with URL and label only, while Mylyn's wizard first asks for a connector and
		// its settings page adds credentials and validation.
		addPage(new WizardPage("repository", "Task Repository Settings", null) {
			public void createControl(Composite parent) {
				Composite c = new Composite(parent, SWT.NONE);
				c.setLayout(new GridLayout(2, false));
				new Label(c, SWT.NONE).setText("Server:");
				urlText = new Text(c, SWT.BORDER);
				urlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				new Label(c, SWT.NONE).setText("Label:");
				labelText = new Text(c, SWT.BORDER);
				labelText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				urlText.addModifyListener(e -> setPageComplete(!urlText.getText().trim().isEmpty()));
				setPageComplete(false);
				setControl(c);
			}
		});
	}

	@Override
	public boolean performFinish() {
		TasksUiPlugin.getRepositoryManager()
				.addRepository(new TaskRepository(urlText.getText().trim(), labelText.getText().trim()));
		return true;
	}
}
