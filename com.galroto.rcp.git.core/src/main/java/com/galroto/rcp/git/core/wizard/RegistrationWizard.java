/*
 * Wizard holding one registration page; finishing always returns true and does no work of its own.
 */
package com.galroto.rcp.git.core.wizard;

import org.eclipse.jface.wizard.Wizard;

public class RegistrationWizard extends Wizard {

	private RegistrationWizardMainPage mainPage;
	
	@Override
	public void addPages() {
		super.addPages();		
		mainPage = new RegistrationWizardMainPage();
		addPage(mainPage);
		setWindowTitle("GitEye Registration");
	}
	
	@Override
	public boolean performFinish() {
		return true;
	}
}
