/*
 * Builds a two-page wizard that registers a new openGalroTo site with the provider that is looked
 * up by id when the wizard is created. addPages adds a credentials page and a favorite projects
 * page, then links them so that the first page can set the second page's completion. getNextPage
 * shows the projects page only when the favorite list is chosen. performFinish merges a fixed url
 * and description with the properties of each page and passes the result to addSite2, which
 * decides success.
 */
package com.galroto.rcp.git.core.wizard;

import com.galroto.desktop.Activator;
import com.galroto.desktop.DelegatingGalroToSiteProvider;
import com.galroto.desktop.IGalroToSiteProvider;
import com.galroto.desktop.IGalroToSiteProvider2;
import com.galroto.desktop.wizards.NewGalroToSiteWizard;
import com.galroto.desktop.wizards.NewGalroToSiteWizardPage;
import com.galroto.ee.wizard.NewGalroToSiteWizardProjectsPage;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * A wizard for adding a new connection to openGalroTo and specifying a default favorite projects list.
 */
public class NewOpenGalroToSiteWizard extends NewGalroToSiteWizard {

	private IGalroToSiteProvider siteProvider = Activator
			.getSiteProvider("com.galroto.ee.SfeeSiteProvider"); //$NON-NLS-1$
	private NewOpenGalroToSiteWizardPage credentialsPage;
	private NewGalroToSiteWizardProjectsPage projectsPage;

	public NewOpenGalroToSiteWizard() {
		// Unwrap to the delegate, which performFinish casts to IGalroToSiteProvider2.
		if (siteProvider instanceof DelegatingGalroToSiteProvider) {
			siteProvider = ((DelegatingGalroToSiteProvider) siteProvider).getDelegate();
		}
	}

	public boolean performFinish() {
		Properties allProperties = new Properties();
		// These defaults are set first, so a page property with the same key, put later in the
		// loop, overrides them.
		allProperties.setProperty("url", "https://forge.example");
		allProperties.setProperty("description", "GalroTo TeamForge Community");
		
		final IWizardPage[] providerPages = getPages();
		for (int i = 0; i < providerPages.length; i++) {
			// Every page added in addPages must be a NewGalroToSiteWizardPage for this cast.
			NewGalroToSiteWizardPage page = (NewGalroToSiteWizardPage) providerPages[i];
			Properties properties = page.getProperties();
			// A page that returns null properties adds nothing and is skipped.
			if (properties == null)
				continue;

			Enumeration it = properties.keys();
			while (it.hasMoreElements()) {
				String key = (String) it.nextElement();
				String value = properties.getProperty(key);
				// Pages are visited in the order addPages added them, so on a key clash the
				// projects page's value replaces the credentials page's value.
				allProperties.put(key, value);
			}
		}

		IGalroToSiteProvider2 provider2 = (IGalroToSiteProvider2) siteProvider;
		// Finish succeeds only when addSite2 returns a non-null result; otherwise the wizard stays
		// open.
		if (provider2.addSite2(allProperties) != null)
			return true;
		else
			return false;
	}

	public void addPages() {
		setWindowTitle("Add openGalroTo Site");

		credentialsPage = new NewOpenGalroToSiteWizardPage(
				"sfee",
				"Enter user name and password", null);
		addPage(credentialsPage);
		
		projectsPage = new NewGalroToSiteWizardProjectsPage(
				"projects",
				"Favorite Projects", null);
		addPage(projectsPage);
		
		// This must run after both pages exist, because the credentials page's radio listener
		// calls setPageComplete on this projects page.
		credentialsPage.setProjectsPage(projectsPage);
	}

	public boolean canFinish() {
		// Finish needs both pages complete, even when the projects page is skipped; the
		// credentials page's radio listener marks it complete for the non-favorite choices.
		if (credentialsPage.isPageComplete()) {
			if (projectsPage.isPageComplete()) {
				return true;
			}
		}
		return false;
	}

	public IWizardPage getNextPage(IWizardPage page) {
		// Any other page, including the projects page itself, returns null, so the wizard has at
		// most two steps.
		if (page == credentialsPage && credentialsPage.isFavoriteProjects()) {
			return projectsPage;
		}
		else {
			return null;
		}
	}

	/**
	 * This is the same address that performFinish stores under the url key.
	 */
	public String getUrl() {
		return "https://forge.example"; //$NON-NLS-1$
	}
}
