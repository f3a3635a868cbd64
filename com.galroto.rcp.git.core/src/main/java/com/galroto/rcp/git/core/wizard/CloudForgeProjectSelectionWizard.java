/*
 * Wraps a single ProjectSelectionWizardPage in a JFace wizard. addPages creates the page and
 * applies the title given to the constructor. performFinish copies the page's chosen project site
 * into a field, and callers read that field through getProjectSite once the wizard closes.
 */
package com.galroto.rcp.git.core.wizard;

import com.galroto.codesion.CodesionProjectSite;
import com.galroto.codesion.wizard.ProjectSelectionWizardPage;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard to select a single CloudForge project to connect with.
 */
public class CloudForgeProjectSelectionWizard extends Wizard {

	private String windowTitle;
	private ProjectSelectionWizardPage selectionPage;
	private CodesionProjectSite projectSite;

	public CloudForgeProjectSelectionWizard(String windowTitle) {
		this.windowTitle = windowTitle;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		super.addPages();

		selectionPage = new ProjectSelectionWizardPage();
		addPage(selectionPage);

		setWindowTitle(windowTitle);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		// The field is set only here, so if the user cancels, getProjectSite returns null.
		projectSite = selectionPage.getProjectSite();
		return true;
	}

	public CodesionProjectSite getProjectSite() {
		return projectSite;
	}
}
