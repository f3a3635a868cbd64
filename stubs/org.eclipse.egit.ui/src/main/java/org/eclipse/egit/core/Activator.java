// Stand-in for EGit core's plug-in class: only the plug-in id the client reads preferences under.
package org.eclipse.egit.core;

public class Activator {

	public static String getPluginId() {
		return "org.eclipse.egit.core";
	}
}
