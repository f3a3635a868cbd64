// Stand-in for the TeamForge credentials page of the site wizards: URL, user name and password.
package com.galroto.ee.wizard;

import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.galroto.desktop.wizards.NewGalroToSiteWizardPage;
import com.galroto.ee.Messages;

public class NewGalroToSiteWizardSfeePage extends NewGalroToSiteWizardPage {
	private Text urlText, userText, passwordText;

	public NewGalroToSiteWizardSfeePage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public NewGalroToSiteWizardSfeePage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		urlText = text(c, Messages.NewGalroToSiteWizardSfeePage_URL_label, SWT.BORDER);
		userText = text(c, Messages.NewGalroToSiteWizardSfeePage_UserName_label, SWT.BORDER);
		passwordText = text(c, Messages.NewGalroToSiteWizardSfeePage_Password_label, SWT.BORDER | SWT.PASSWORD);
		setPageComplete(false);
		setControl(c);
	}

	private Text text(Composite c, String label, int style) {
		new Label(c, SWT.NONE).setText(label);
		Text t = new Text(c, style);
		t.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		t.addListener(SWT.Modify, e -> setPageComplete(!urlText.getText().trim().isEmpty()
				&& !userText.getText().trim().isEmpty() && !passwordText.getText().trim().isEmpty()));
		return t;
	}

	public Properties getProperties() {
		Properties p = new Properties();
		p.setProperty("url", urlText.getText().trim());
		p.setProperty("user", userText.getText().trim());
		p.setProperty("password", passwordText.getText().trim());
		return p;
	}
}
