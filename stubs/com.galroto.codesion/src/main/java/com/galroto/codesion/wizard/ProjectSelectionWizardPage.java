// Stand-in for CloudForge's project selection page: lists the projects of every CloudForge site.
package com.galroto.codesion.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.galroto.codesion.CodesionProjectSite;
import com.galroto.codesion.CodesionSite;
import com.galroto.desktop.IGalroToSite;

public class ProjectSelectionWizardPage extends WizardPage {
	private List<CodesionProjectSite> projects;
	private org.eclipse.swt.widgets.List projectList;

	public ProjectSelectionWizardPage() {
		super("projectSelection", "Select Project", null);
		setDescription("Choose a CloudForge project.");
	}

	static List<CodesionProjectSite> allProjects() {
		List<CodesionProjectSite> result = new ArrayList<>();
		for (CodesionSite site : NewProjectWizard.cloudForgeSites()) {
			for (IGalroToSite child : site.getChildren()) {
				result.add((CodesionProjectSite) child);
			}
		}
		return result;
	}

	static String label(CodesionProjectSite p) {
		return p.getProject().getName() + " - " + p.getCodesionSite().getLabel();
	}

	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(1, false));
		new Label(c, SWT.NONE).setText("Projects:");
		projectList = new org.eclipse.swt.widgets.List(c, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		projectList.setLayoutData(new GridData(GridData.FILL_BOTH));
		projects = allProjects();
		for (CodesionProjectSite p : projects) {
			projectList.add(label(p));
		}
		if (projects.isEmpty()) {
			setErrorMessage("No CloudForge project: create one first.");
		} else {
			projectList.select(0);
		}
		setPageComplete(!projects.isEmpty());
		projectList.addListener(SWT.Selection, e -> setPageComplete(projectList.getSelectionIndex() >= 0));
		setControl(c);
	}

	/** The picked project, or null. */
	public CodesionProjectSite getProjectSite() {
		int i = projectList == null ? -1 : projectList.getSelectionIndex();
		return i < 0 ? null : projects.get(i);
	}
}
