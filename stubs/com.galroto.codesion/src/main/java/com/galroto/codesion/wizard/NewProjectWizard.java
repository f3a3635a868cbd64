// Stand-in for CloudForge's New Project wizard: creates a project (kept locally) under a CloudForge site.
package com.galroto.codesion.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.galroto.codesion.CodesionSite;
import com.galroto.codesion.CodesionSiteProvider;
import com.galroto.desktop.IGalroToSite;

public class NewProjectWizard extends Wizard {
	private CodesionSite site;
	private Page page;

	/** site null: the user picks one of the CloudForge sites. The flag is not used by this stand-in. */
	public NewProjectWizard(CodesionSite site, boolean unused) {
		this.site = site;
		setWindowTitle("New CloudForge Project");
	}

	public void addPages() {
		page = new Page();
		addPage(page);
	}

	public boolean performFinish() {
		CodesionSite target = page.getSite();
		String name = page.nameText.getText().trim();
		if (target == null || name.isEmpty()) {
			page.setErrorMessage("Choose a CloudForge site and enter a project name.");
			return false;
		}
		if (target.addProject(name) == null) {
			page.setErrorMessage("A project named \"" + name + "\" already exists on this site.");
			return false;
		}
		site = target;
		return true;
	}

	/** The site the project was (or is to be) created under. */
	public CodesionSite getCloudForgeSite() {
		return site;
	}

	static List<CodesionSite> cloudForgeSites() {
		List<CodesionSite> result = new ArrayList<>();
		for (IGalroToSite s : new CodesionSiteProvider().getSites()) {
			result.add((CodesionSite) s);
		}
		return result;
	}

	private class Page extends WizardPage {
		private Combo siteCombo;
		private List<CodesionSite> sites;
		Text nameText;

		Page() {
			super("newProject", "New CloudForge Project", null);
			setDescription("Enter the name of the new project.");
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			Composite c = new Composite(parent, SWT.NONE);
			c.setLayout(new GridLayout(2, false));
			if (site == null) {
				sites = cloudForgeSites();
				new Label(c, SWT.NONE).setText("CloudForge site:");
				siteCombo = new Combo(c, SWT.READ_ONLY);
				for (CodesionSite s : sites) {
					siteCombo.add(s.getLabel());
				}
				siteCombo.select(0);
				if (sites.isEmpty()) {
					setErrorMessage("No CloudForge site: add one first.");
				}
			}
			new Label(c, SWT.NONE).setText("Project name:");
			nameText = new Text(c, SWT.BORDER);
			nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			nameText.addListener(SWT.Modify, e -> setPageComplete(getSite() != null && !nameText.getText().trim().isEmpty()));
			setControl(c);
		}

		CodesionSite getSite() {
			if (site != null) {
				return site;
			}
			int i = siteCombo.getSelectionIndex();
			return i < 0 ? null : sites.get(i);
		}
	}
}
