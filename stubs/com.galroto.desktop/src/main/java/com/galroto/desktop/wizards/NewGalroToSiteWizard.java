// Stand-in for GalroTo desktop's Add GalroTo Site wizard: local sign-in check, listeners told, site kept by its provider.
package com.galroto.desktop.wizards;

import java.util.Properties;

import org.eclipse.jface.wizard.Wizard;

import com.galroto.desktop.Activator;
import com.galroto.desktop.DelegatingGalroToSiteProvider;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.IGalroToSiteProvider;
import com.galroto.desktop.IGalroToSiteProvider2;

public class NewGalroToSiteWizard extends Wizard {
	private SiteDetailsPage page;
	private IGalroToSite newSite;

	public NewGalroToSiteWizard() {
		setWindowTitle("Add GalroTo Site");
	}

	public void addPages() {
		page = new SiteDetailsPage();
		addPage(page);
	}

	public boolean performFinish() {
		Properties p = page.getProperties();
		IGalroToSiteProvider provider = Activator.getSiteProvider(page.getProviderId());
		if (provider instanceof DelegatingGalroToSiteProvider) {
			provider = ((DelegatingGalroToSiteProvider) provider).getDelegate();
		}
		if (!(provider instanceof IGalroToSiteProvider2)) {
			page.setErrorMessage("No provider for " + p.getProperty("type") + " sites.");
			return false;
		}
		IGalroToSiteProvider2 provider2 = (IGalroToSiteProvider2) provider;
		// Plain sign-in stand-in: a non-empty user and password pass.
		boolean ok = !p.getProperty("user").isEmpty() && !p.getProperty("password").isEmpty();
		IGalroToSite site = ok ? provider2.addSite2(p) : provider2.createSite2(p);
		if (ok) {
			newSite = site;
		}
		Activator.fireCredentialsValidated(site, ok);
		if (!ok) {
			page.setErrorMessage("Sign-in failed: check the user name and password.");
		}
		return ok;
	}

	/** The site added by the last successful Finish, or null. */
	public IGalroToSite getNewSite() {
		return newSite;
	}
}
