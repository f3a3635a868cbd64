package com.galroto.rcp.git.core.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that asks the user to confirm the creation of a new ".project" file in
 * the root of a user's Git repositories and also indicate whether the created
 * file should be added to the .gitignore file if it is not already ignored.
 */
public class ConfirmProjectCreationDialog extends Dialog {

	private String directory;
	private String title;
	private Button addToIgnoreButton;
	/**
	 * Copied from the check box in okPressed because the widget is disposed once the dialog
	 * closes. Stays false when the dialog is cancelled.
	 */
	private boolean addToIgnore;

	public ConfirmProjectCreationDialog(Shell parentShell, String directory,
			String title) {
		super(parentShell);
		this.directory = directory;
		this.title = title;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(title);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// Create the body of the dialog
		String bodyText;
		bodyText = "The underlying Git framework used by GitEye requires that we identify a \"project\" for your repository.  To do this, we need to create a file named "
				+ ".project"
				+ " in the root of your repository working directory.  Click OK to confirm.";
		Label confirmLabel = new Label(composite, SWT.WRAP);
		confirmLabel.setText(bodyText);
		GridData data = new GridData();
		// Fixes the wrap width at 500 pixels so the long label wraps instead of stretching the
		// dialog.
		data.widthHint = 500;
		confirmLabel.setLayoutData(data);

		addToIgnoreButton = new Button(composite, SWT.CHECK);
		addToIgnoreButton
				.setText("Add this file to .gitignore if it is not already ignored");
		// Checked by default, so pressing OK without changes asks to add the file to .gitignore.
		addToIgnoreButton.setSelection(true);

		return composite;
	}

	@Override
	protected void okPressed() {
		addToIgnore = addToIgnoreButton.getSelection();
		super.okPressed();
	}

	/**
	 * Meaningful only after OK; false otherwise.
	 */
	public boolean isAddToIgnore() {
		return addToIgnore;
	}
}
