// Stand-in for GalroTo desktop's base page of site wizards: each page gives its values as properties.
package com.galroto.desktop.wizards;

import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;

public abstract class NewGalroToSiteWizardPage extends WizardPage {

	public NewGalroToSiteWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public NewGalroToSiteWizardPage(String pageName) {
		super(pageName);
	}

	/** The page's values (e.g. url, user, password), or null when it has none. */
	public abstract Properties getProperties();
}
