// Stand-in for GalroTo desktop's new-site page: site type (CloudForge/TeamForge), URL, user, password, organization.
package com.galroto.desktop.wizards;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SiteDetailsPage extends NewGalroToSiteWizardPage {
	public static final String CLOUDFORGE = "CloudForge";
	public static final String TEAMFORGE = "TeamForge";
	static final String[] TYPES = { CLOUDFORGE, TEAMFORGE };
	static final String[] PROVIDERS = { "com.galroto.codesion.CodesionSiteProvider", "com.galroto.ee.SfeeSiteProvider" };
	private static final String[] DEFAULT_URLS = { "https://app.hosting.example", "https://forge.example" };

	private Combo typeCombo;
	private Text urlText, userText, passwordText, organizationText;

	public SiteDetailsPage() {
		super("siteDetails", "GalroTo Site", null);
		setDescription("Choose the site type and enter the URL and your credentials.");
	}

	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText("Site type:");
		typeCombo = new Combo(c, SWT.READ_ONLY);
		typeCombo.setItems(TYPES);
		typeCombo.select(0);
		urlText = text(c, "URL:", SWT.BORDER);
		urlText.setText(DEFAULT_URLS[0]);
		userText = text(c, "User:", SWT.BORDER);
		passwordText = text(c, "Password:", SWT.BORDER | SWT.PASSWORD);
		organizationText = text(c, "Organization:", SWT.BORDER);
		typeCombo.addListener(SWT.Selection, e -> {
			urlText.setText(DEFAULT_URLS[Math.max(0, typeCombo.getSelectionIndex())]);
			organizationText.setEnabled(isCloudForge());
		});
		urlText.addListener(SWT.Modify, e -> setPageComplete(!urlText.getText().trim().isEmpty()));
		setControl(c);
	}

	private Text text(Composite c, String label, int style) {
		new Label(c, SWT.NONE).setText(label);
		Text t = new Text(c, style);
		t.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return t;
	}

	public boolean isCloudForge() {
		return typeCombo.getSelectionIndex() <= 0;
	}

	public String getProviderId() {
		return PROVIDERS[isCloudForge() ? 0 : 1];
	}

	public Properties getProperties() {
		Properties p = new Properties();
		p.setProperty("type", TYPES[isCloudForge() ? 0 : 1]);
		p.setProperty("url", urlText.getText().trim());
		p.setProperty("user", userText.getText().trim());
		p.setProperty("password", passwordText.getText().trim());
		if (isCloudForge()) {
			p.setProperty("organization", organizationText.getText().trim());
		}
		return p;
	}
}
