// Stand-in for the TeamForge favorite projects page: the user names the favorite projects, comma separated.
package com.galroto.ee.wizard;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.galroto.desktop.wizards.NewGalroToSiteWizardPage;

public class NewGalroToSiteWizardProjectsPage extends NewGalroToSiteWizardPage {
	private Text projectsText;

	public NewGalroToSiteWizardProjectsPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		setDescription("Name your favorite projects, separated by commas.");
	}

	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText("Favorite projects:");
		projectsText = new Text(c, SWT.BORDER);
		projectsText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectsText.addListener(SWT.Modify, e -> setPageComplete(canFinish()));
		setControl(c);
	}

	public List<String> getFavoriteProjects() {
		List<String> result = new ArrayList<>();
		if (projectsText != null && !projectsText.isDisposed()) {
			for (String s : projectsText.getText().split(",")) {
				if (!s.trim().isEmpty()) {
					result.add(s.trim());
				}
			}
		}
		return result;
	}

	/** True when at least one favorite project is named. */
	public boolean canFinish() {
		return !getFavoriteProjects().isEmpty();
	}

	public Properties getProperties() {
		Properties p = new Properties();
		List<String> favorites = getFavoriteProjects();
		if (!favorites.isEmpty()) {
			p.setProperty("favoriteProjects", String.join(",", favorites));
		}
		return p;
	}
}
