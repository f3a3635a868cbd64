// Stand-in for Mylyn's TaskCompareDialog: lets the user pick the sort criterion of a task comparator.
package org.eclipse.mylyn.internal.tasks.ui.dialogs;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.mylyn.internal.tasks.ui.util.TaskComparator;
import org.eclipse.mylyn.internal.tasks.ui.util.TaskComparator.SortKey;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class TaskCompareDialog extends TrayDialog {

	private final TaskComparator comparator;
	private String title;
	private SortKey chosen;
	private Combo combo;

	public TaskCompareDialog(IShellProvider parentShell, TaskComparator comparator) {
		super(parentShell);
		this.comparator = comparator;
		this.chosen = comparator.getSortKey();
	}

	public void setTitle(String title) {
		this.title = title;
		if (getShell() != null) {
			getShell().setText(title);
		}
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		createContentArea(area);
		return area;
	}

	protected Control createContentArea(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText("Sort by:");
		// One criterion and no direction, where Mylyn's dialog offers several ordered sort
		// criteria, each ascending or descending.
		combo = new Combo(c, SWT.READ_ONLY);
		for (SortKey key : SortKey.values()) {
			combo.add(key.getLabel());
		}
		combo.select(chosen.ordinal());
		return c;
	}

	private SortKey selected() {
		if (combo != null && !combo.isDisposed() && combo.getSelectionIndex() >= 0) {
			chosen = SortKey.values()[combo.getSelectionIndex()];
		}
		return chosen;
	}

	public boolean isDirty() {
		return selected() != comparator.getSortKey();
	}

	@Override
	protected void okPressed() {
		comparator.setSortKey(selected());
		super.okPressed();
	}
}
