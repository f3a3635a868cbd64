// Stand-in for EGit's Git preference page: the user name and e-mail of the global Git configuration.
package org.eclipse.egit.ui.internal.preferences;

import java.io.File;

import org.eclipse.egit.ui.Activator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Unlike EGit's Git preference page, which holds general options such as the default repository
 * folder, this one edits only user.name and user.email of the .gitconfig in the home folder.
 */
public class GitPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private FileBasedConfig config;
	private Text name, email;

	@Override
	public void init(IWorkbench workbench) {
		config = new FileBasedConfig(new File(FS.DETECTED.userHome(), ".gitconfig"), FS.DETECTED);
		try {
			config.load();
		} catch (Exception e) {
			Activator.error("Could not read " + config.getFile(), e);
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		name = field(c, "User name:", config.getString("user", null, "name"));
		email = field(c, "E-mail:", config.getString("user", null, "email"));
		return c;
	}

	private static Text field(Composite c, String label, String value) {
		new Label(c, SWT.NONE).setText(label);
		Text t = new Text(c, SWT.BORDER);
		t.setText(value == null ? "" : value);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(t);
		return t;
	}

	@Override
	public boolean performOk() {
		set("name", name.getText().trim());
		set("email", email.getText().trim());
		try {
			config.save();
		} catch (Exception e) {
			Activator.error("Could not write " + config.getFile(), e);
			return false;
		}
		return true;
	}

	private void set(String key, String value) {
		if (value.isEmpty())
			config.unset("user", null, key);
		else
			config.setString("user", null, key, value);
	}
}
