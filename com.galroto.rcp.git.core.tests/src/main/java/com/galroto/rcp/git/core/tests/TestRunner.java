package com.galroto.rcp.git.core.tests;

import com.galroto.rcp.git.core.ApplicationWorkbenchAdvisor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the workbench with the client's own advisor and, once its window is open, runs this bundle's
 * test classes off the UI thread: classes named *SecondStartTest when galroto.tests.phase is 2 (a second
 * start of the same workspace), the other *Test classes otherwise (only those matching the pattern in
 * galroto.tests.only when it is set). Prints each failure, then
 * "N passed, N failed", closes the workbench and exits non-zero on any failure.
 */
public class TestRunner implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		final boolean secondStart = "2".equals(System.getProperty("galroto.tests.phase"));
		final Display display = PlatformUI.createDisplay();
		final Result[] result = new Result[1];
		ApplicationWorkbenchAdvisor advisor = new ApplicationWorkbenchAdvisor() {
			@Override
			public void postStartup() {
				super.postStartup();
				Thread tests = new Thread(() -> {
					try {
						result[0] = new JUnitCore().run(testClasses(secondStart));
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						display.asyncExec(() -> PlatformUI.getWorkbench().close());
					}
				}, "tests");
				tests.start();
			}
		};
		try {
			PlatformUI.createAndRunWorkbench(display, advisor);
		} finally {
			display.dispose();
		}
		int failed = result[0] == null ? 1 : result[0].getFailureCount();
		int passed = result[0] == null ? 0 : result[0].getRunCount() - failed;
		if (result[0] != null) {
			for (Failure failure : result[0].getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
			}
		}
		System.out.println(passed + " passed, " + failed + " failed");
		return failed == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	private static Class<?>[] testClasses(boolean secondStart) throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(TestRunner.class);
		List<String> names = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("com/galroto/rcp/git/core/tests", "*Test.class", false);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".class".length());
			if (name.endsWith("SecondStartTest") == secondStart && name.matches(System.getProperty("galroto.tests.only", ".*"))) {
				names.add(name);
			}
		}
		Collections.sort(names);
		List<Class<?>> classes = new ArrayList<>();
		for (String name : names) {
			classes.add(bundle.loadClass("com.galroto.rcp.git.core.tests." + name));
		}
		return classes.toArray(new Class<?>[0]);
	}

	public void stop() {
	}
}
