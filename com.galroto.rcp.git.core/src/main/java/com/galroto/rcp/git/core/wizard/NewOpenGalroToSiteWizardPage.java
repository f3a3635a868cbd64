/*
 * Collects the openGalroTo user name, password and default project list (mine, all or favorite)
 * and returns them as Properties for the wizard to merge on finish. createControl builds the
 * widgets and wires the listeners: editing either text field recomputes this page's completion,
 * and a radio selection records the list choice, sets the linked projects page's completion and
 * refreshes the wizard buttons. setProjectsPage must be called before any radio is clicked, since
 * the listener uses that page. The getters read the widgets directly, so they work only after
 * createControl has run.
 */
package com.galroto.rcp.git.core.wizard;

import com.galroto.desktop.Activator;
import com.galroto.ee.Messages;
import com.galroto.ee.wizard.NewGalroToSiteWizardProjectsPage;
import com.galroto.ee.wizard.NewGalroToSiteWizardSfeePage;

import java.net.URL;
import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The credential and favorite project list page for connecting to openGalroTo.
 */
public class NewOpenGalroToSiteWizardPage extends NewGalroToSiteWizardSfeePage {

	private Text userText;
	private Text passwordText;
	private Button allProjectsButton;
	private Button myProjectsButton;
	private Button favoriteProjectsButton;
	/**
	 * Only the radio listener writes this field, so it stays 0 (PROJECTS_MY), matching the
	 * preselected My Projects button, until the user clicks a radio.
	 */
	private int defaultProjectList;
	private Button accountButton;
	private NewGalroToSiteWizardProjectsPage projectsPage;

	public static final int PROJECTS_MY = 0;
	public static final int PROJECTS_ALL = 1;
	public static final int PROJECTS_FAVORITE = 2;

	private static final String accountUrl = "https://forge.example/sf/sfmain/do/createUser"; //$NON-NLS-1$

	public NewOpenGalroToSiteWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		// The page starts incomplete, so Finish stays disabled until canFinish finds both a user
		// name and a password.
		setPageComplete(false);
	}

	public NewOpenGalroToSiteWizardPage(String pageName) {
		super(pageName);
		setPageComplete(false);
	}

	public Properties getProperties() {
		Properties properties = new Properties();

		// Values are trimmed, so " bob " is stored as "bob".
		properties.setProperty("user", userText.getText() //$NON-NLS-1$
				.trim());
		properties.setProperty("password", passwordText //$NON-NLS-1$
				.getText().trim());
		// These entries are fixed and never depend on what the user enters.
		properties.setProperty(
				"keystoreUseClientCertificate", Boolean //$NON-NLS-1$
						.toString(false));
		properties.setProperty("keystoreType", "pkcs12"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.setProperty("timezone", "US/Pacific"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.setProperty("hidden", Boolean //$NON-NLS-1$
				.toString(false));
		// SWT radio buttons that share a parent are mutually exclusive, so at most one branch sets
		// showProjects; the key is absent only if no radio is selected.
		if (myProjectsButton.getSelection()) {
			properties.setProperty("showProjects", //$NON-NLS-1$
					"mine"); //$NON-NLS-1$
		} else if (allProjectsButton.getSelection()) {
			properties.setProperty("showProjects", //$NON-NLS-1$
					"all"); //$NON-NLS-1$
		} else if (favoriteProjectsButton.getSelection()) {
			properties.setProperty("showProjects", //$NON-NLS-1$
					"favorite"); //$NON-NLS-1$

		}
		return properties;
	}

	public void createControl(Composite parent) {
		Composite outerContainer = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		outerContainer.setLayout(layout);
		outerContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Group userGroup = new Group(outerContainer, SWT.NONE);
		userGroup.setText("openGalroTo credentials:"); //$NON-NLS-1$
		GridLayout userLayout = new GridLayout();
		userLayout.numColumns = 2;
		userGroup.setLayout(userLayout);
		userGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label userLabel = new Label(userGroup, SWT.NONE);
		userLabel.setText(Messages.NewGalroToSiteWizardSfeePage_UserName_label);
		userText = new Text(userGroup, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 300;
		userText.setLayoutData(gd);

		Label passwordLabel = new Label(userGroup, SWT.NONE);
		passwordLabel.setText(Messages.NewGalroToSiteWizardSfeePage_Password_label);
		passwordText = new Text(userGroup, SWT.BORDER
				| SWT.PASSWORD);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 300;
		passwordText.setLayoutData(gd);

		Group projectsGroup = new Group(outerContainer, SWT.NONE);
		projectsGroup.setText("Default project list:"); //$NON-NLS-1$
		GridLayout projectsLayout = new GridLayout();
		projectsLayout.numColumns = 1;
		projectsGroup.setLayout(projectsLayout);
		projectsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		allProjectsButton = new Button(projectsGroup, SWT.RADIO);
		allProjectsButton.setText(Messages.NewGalroToSiteWizardSfeePage_7);

		myProjectsButton = new Button(projectsGroup, SWT.RADIO);
		myProjectsButton.setText(Messages.NewGalroToSiteWizardSfeePage_8);
		// Preselecting this button keeps the UI consistent with the default value 0 of
		// defaultProjectList.
		myProjectsButton.setSelection(true);

		favoriteProjectsButton = new Button(projectsGroup, SWT.RADIO);
		favoriteProjectsButton.setText(Messages.NewGalroToSiteWizardSfeePage_9);

		SelectionListener projectsListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT fires this listener for both the deselected and the newly selected radio;
				// each run reads all current button states, so both runs reach the same result.
				if (favoriteProjectsButton.getSelection()) {
					defaultProjectList = NewOpenGalroToSiteWizardPage.PROJECTS_FAVORITE;
				} else if (allProjectsButton.getSelection()) {
					defaultProjectList = NewOpenGalroToSiteWizardPage.PROJECTS_ALL;
				} else {
					defaultProjectList = NewOpenGalroToSiteWizardPage.PROJECTS_MY;
				}
				// With favorites, the projects page is complete only if it can already finish; for
				// the other lists it is marked complete, so a page the wizard skips cannot block
				// Finish.
				if (defaultProjectList == NewOpenGalroToSiteWizardPage.PROJECTS_FAVORITE) {
					projectsPage.setPageComplete(projectsPage.canFinish());
				}
				else {
					projectsPage.setPageComplete(true);
				}
				
				// Makes the container query canFinish and getNextPage again, so Next and Finish
				// reflect the new choice.
				getWizard().getContainer().updateButtons();
			}
		};
		myProjectsButton.addSelectionListener(projectsListener);
		allProjectsButton.addSelectionListener(projectsListener);
		favoriteProjectsButton.addSelectionListener(projectsListener);

		accountButton = new Button(outerContainer, SWT.PUSH);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		accountButton.setLayoutData(gd);
		accountButton.setText(Messages.NewGalroToSiteWizardSfeePage_newAccount);
		// The button is created hidden, so its listener runs only if something makes the button
		// visible.
		accountButton.setVisible(false);
		accountButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					PlatformUI
							.getWorkbench()
							.getBrowserSupport()
							.getExternalBrowser()
							.openURL(new URL(accountUrl));
				} catch (Exception e1) {
					// Any failure, such as a malformed URL or a browser that cannot be opened,
					// goes to Activator.handleError and is not propagated.
					Activator.handleError(e1);
				}
			}
		});

		ModifyListener modifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Each keystroke in either field recomputes completion from the trimmed text.
				setPageComplete(canFinish());
			}
		};
		userText.addModifyListener(modifyListener);
		passwordText.addModifyListener(modifyListener);

		userText.setFocus();

		setMessage("Specify the user name and password to use to access your openGalroTo account."); //$NON-NLS-1$
		setControl(outerContainer);
	}
	
	/**
	 * Returns the defaultProjectList. Values are either PROJECTS_MY, PROJECTS_ALL, 
	 * or PROJECTS_FAVORITE.
	 */
	public int getDefaultProjectList() {	
		// This returns the value recorded at the last radio click, whereas isFavoriteProjects
		// reads the button's current selection.
		return defaultProjectList;
	}

	private boolean canFinish() {
		// A missing or disposed widget yields null, which canFinish treats as empty, so the page
		// reads as incomplete.
		String userName = ((userText != null && !userText.isDisposed()) ? userText
				.getText().trim()
				: null);
		String password = ((passwordText != null && !passwordText.isDisposed()) ? passwordText
				.getText().trim()
				: null);

		boolean passwordOK = password != null && password.length() > 0;
		if (userName != null) {
			// For example, user "bob" with password "   " trims to an empty password and returns
			// false, while user "bob" with password "x" returns true.
			if (userName.length() > 0 && passwordOK) {
				return true;
			}
		}
		return false;
	}
	
	public void setProjectsPage(NewGalroToSiteWizardProjectsPage projectsPage) {
		this.projectsPage = projectsPage;
	}
	
	public String getUser() {
		// Both getters trim the text in the same way as getProperties, so they return the same
		// values that go into the properties.
		return userText.getText().trim();
	}
	
	public String getPassword() {
		return passwordText.getText().trim();
	}
	
	public boolean isFavoriteProjects() {
		return favoriteProjectsButton.getSelection();
	}

	public boolean isUseClientCertificate() {
		return false;
	}
	
	public void setVisible(boolean visible) {
		getControl().setVisible(visible);
	}
}
