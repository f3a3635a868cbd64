/*
 * Wizard page that hosts the registration panel and shows a trial-status message. The page is
 * complete from construction. createControl builds a one-column container, embeds the panel bound
 * to the owning wizard, then picks the message from the registration state.
 */
package com.galroto.rcp.git.core.wizard;

import com.galroto.rcp.git.core.Activator;
import com.galroto.rcp.git.core.dialogs.RegistrationComposite;
import com.galroto.rcp.git.core.util.RegistrationUtility;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class RegistrationWizardMainPage extends WizardPage {

	private Button addConnectionButton;
	private Button signupButton;
	private Button registerButton;
	
	public static final String VIRTUAL_SERVER_APPLIANCE_URL = "http://www.vendor.example/downloads/teamforge";
	public static final String OCN_SIGNUP_URL = "http://open.vendor.example/servlets/Join";
	
	public RegistrationWizardMainPage() {
		super("mainPage", "Register GitEye", Activator.getDefault().getImageDescriptor("registration_wizard.png"));
		// Marked complete at once, so Finish is enabled without any input; the panel's buttons
		// carry out the actual registration steps.
		setPageComplete(true);
	}

	public void createControl(Composite parent) {

		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Passing the wizard lets a confirmed registration close the wizard's shell, and means the
		// panel builds no proxy link.
		new RegistrationComposite(composite, getWizard());
		
		String message;
		// With 12 days left, the first sentence ends "(12 remaining)."; in both branches the
		// shared two-line text is appended after two spaces.
		if (RegistrationUtility.isExpired()) {			
			message = "Your GitEye trial period has expired.";
		} else {
			message = "GitEye is free to use for 30-days (" +
				RegistrationUtility.getDaysUntilExpiration() + " remaining).";
		}
		message += "  Registration is free and easy to do.\nJust follow these simple steps.";
		setMessage(message);
		
		setControl(composite);
	}
	
}
