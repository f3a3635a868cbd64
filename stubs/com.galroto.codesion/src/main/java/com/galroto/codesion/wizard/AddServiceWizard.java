// Stand-in for CloudForge's Add Service wizard: adds a service (Git, SVN) to a project, kept locally.
package com.galroto.codesion.wizard;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.galroto.codesion.CodesionProjectSite;

public class AddServiceWizard extends Wizard {
	public static final String[] SERVICES = { "Git", "SVN" };

	private final CodesionProjectSite projectSite;
	private boolean serviceAdded;
	private Page page;

	/** projectSite null: the user picks one of the CloudForge projects. The flag is not used by this stand-in. */
	public AddServiceWizard(CodesionProjectSite projectSite, boolean unused) {
		this.projectSite = projectSite;
		setWindowTitle("Add CloudForge Service");
	}

	public void addPages() {
		page = new Page();
		addPage(page);
	}

	public boolean performFinish() {
		CodesionProjectSite target = page.getProjectSite();
		if (target == null) {
			page.setErrorMessage("Choose a project.");
			return false;
		}
		String service = SERVICES[Math.max(0, page.serviceCombo.getSelectionIndex())];
		if (!target.addService(service)) {
			page.setErrorMessage("The project already has the " + service + " service.");
			return false;
		}
		serviceAdded = true;
		return true;
	}

	public boolean isServiceAdded() {
		return serviceAdded;
	}

	private class Page extends WizardPage {
		private Combo projectCombo;
		private List<CodesionProjectSite> projects;
		Combo serviceCombo;

		Page() {
			super("addService", "Add Service", null);
			setDescription(projectSite != null ? "Add a service to the project " + projectSite.getLabel() + "."
					: "Choose a project and the service to add.");
		}

		public void createControl(Composite parent) {
			Composite c = new Composite(parent, SWT.NONE);
			c.setLayout(new GridLayout(2, false));
			if (projectSite == null) {
				projects = ProjectSelectionWizardPage.allProjects();
				new Label(c, SWT.NONE).setText("Project:");
				projectCombo = new Combo(c, SWT.READ_ONLY);
				for (CodesionProjectSite p : projects) {
					projectCombo.add(ProjectSelectionWizardPage.label(p));
				}
				projectCombo.select(0);
				if (projects.isEmpty()) {
					setErrorMessage("No CloudForge project: create one first.");
					setPageComplete(false);
				}
			}
			new Label(c, SWT.NONE).setText("Service:");
			serviceCombo = new Combo(c, SWT.READ_ONLY);
			serviceCombo.setItems(SERVICES);
			serviceCombo.select(0);
			setControl(c);
		}

		CodesionProjectSite getProjectSite() {
			if (projectSite != null) {
				return projectSite;
			}
			int i = projectCombo.getSelectionIndex();
			return i < 0 ? null : projects.get(i);
		}
	}
}
