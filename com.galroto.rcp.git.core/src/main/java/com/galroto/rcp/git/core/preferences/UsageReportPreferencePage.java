/*
 * Preference page with a single checkbox that edits the usage-tracking flag in the plugin's
 * preference store. init binds the page to that store, and createContents builds a two-column row
 * from a checkbox and a wrapping link label, with the checkbox seeded from the stored value. The
 * store is written only in performOk. performDefaults only resets the checkbox, so Cancel after
 * Restore Defaults leaves the stored value unchanged.
 */
package com.galroto.rcp.git.core.preferences;

import com.galroto.rcp.git.core.Activator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class UsageReportPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private Button allowReportingButton;
	
	public UsageReportPreferencePage() {
		super();
	}
	
	public UsageReportPreferencePage(String title) {
		super(title);
	}
	
	public UsageReportPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}
	
	/**
	 * The checkbox's initial state and the value written in performOk both come from this store.
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gridData);
		GridLayout layout = new GridLayout();
		// With two columns, the checkbox and the link label sit on one row. Clicking the label
		// does not toggle the box.
		layout.numColumns = 2;
		composite.setLayout(layout);
		
		allowReportingButton = new Button(composite, SWT.CHECK);
		allowReportingButton.setSelection(getPreferenceStore().getBoolean(Activator.PREFERENCES_TRACK_USAGE));
		Link link = new Link(composite, SWT.WRAP);
		link.setFont(parent.getFont());
		link.setText(getCheckBoxlabel());
		link.addSelectionListener(new SelectionAdapter() {					
				@Override
				public void widgetSelected(SelectionEvent e) {
				}
			});
		return composite;
	}
	
	private String getCheckBoxlabel() {		
		return "Allow the GitEye team to receive anonymous usage statistics for this GitEye installation."; //$NON-NLS-1$
	}
	
	@Override
	protected void performDefaults() {
		// Matches the default registered by GitClientPreferenceInitializer. Nothing reaches the
		// store until performOk runs.
		allowReportingButton.setSelection(true);
		super.performDefaults();
	}
	
	@Override
	public boolean performOk() {
		getPreferenceStore().setValue(Activator.PREFERENCES_TRACK_USAGE, allowReportingButton.getSelection());
		return super.performOk();
	}
	
}
