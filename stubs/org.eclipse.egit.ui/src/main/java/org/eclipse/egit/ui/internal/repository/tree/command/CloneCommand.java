// Stand-in for EGit's Clone Repository command: clones with JGit and registers the clone.
package org.eclipse.egit.ui.internal.repository.tree.command;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.RepositoryUtil;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CloneCommand extends AbstractHandler {

	static final String TITLE = "Clone Git Repository";

	static Shell shell() {
		Shell s = Display.getDefault().getActiveShell();
		if (s == null && PlatformUI.isWorkbenchRunning()
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
			s = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		return s;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// This stub asks only for a URI and a destination in a plain dialog, unlike EGit, which
		// opens its clone wizard.
		CloneDialog dlg = new CloneDialog(shell());
		if (dlg.open() != Window.OK)
			return null;
		Exception[] error = new Exception[1];
		File[] gitDir = new File[1];
		BusyIndicator.showWhile(Display.getDefault(), () -> {
			try (Git git = Git.cloneRepository().setURI(dlg.uri).setDirectory(new File(dlg.dest).getAbsoluteFile())
					.call()) {
				gitDir[0] = git.getRepository().getDirectory();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			MessageDialog.openError(shell(), TITLE, "Could not clone " + dlg.uri + ": " + error[0].getMessage());
		else
			RepositoryUtil.addAndShow(gitDir[0]);
		return null;
	}

	private static class CloneDialog extends Dialog {

		private Text uriText, destText;
		String uri, dest;

		CloneDialog(Shell parent) {
			super(parent);
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(TITLE);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayout(new GridLayout(2, false));
			new Label(area, SWT.NONE).setText("URI:");
			uriText = new Text(area, SWT.BORDER);
			GridDataFactory.fillDefaults().grab(true, false).hint(350, SWT.DEFAULT).applyTo(uriText);
			new Label(area, SWT.NONE).setText("Destination:");
			destText = new Text(area, SWT.BORDER);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(destText);
			return area;
		}

		@Override
		protected void okPressed() {
			uri = uriText.getText().trim();
			dest = destText.getText().trim();
			if (uri.isEmpty() || dest.isEmpty()) {
				MessageDialog.openError(getShell(), TITLE, "Enter both a URI and a destination folder.");
				return;
			}
			super.okPressed();
		}
	}
}
