// Stand-in for GalroTo desktop's error dialog whose Details area shows the exception's stack trace.
package com.galroto.desktop.dialogs;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

public class ExceptionDetailsErrorDialog extends ErrorDialog {

	public ExceptionDetailsErrorDialog(Shell parent, String title, String message, IStatus status) {
		super(parent, title, message, withStackTrace(status), IStatus.OK | IStatus.INFO | IStatus.WARNING | IStatus.ERROR);
	}

	public static int openError(Shell parent, String title, String message, IStatus status) {
		return new ExceptionDetailsErrorDialog(parent, title, message, status).open();
	}

	/** One child status per stack trace line, so the Details list shows the trace. */
	private static IStatus withStackTrace(IStatus status) {
		Throwable e = status.getException();
		if (e == null) {
			return status;
		}
		MultiStatus multi = new MultiStatus(status.getPlugin(), status.getCode(), String.valueOf(status.getMessage()), e);
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		for (String line : w.toString().split("\\R")) {
			multi.add(new Status(status.getSeverity(), status.getPlugin(), line.replace("\t", "    ")));
		}
		return multi;
	}
}
