// Stand-in for the GalroTo shell plug-in's desktop detection from os.name and XDG_CURRENT_DESKTOP / DESKTOP_SESSION.
package com.galroto.rcp.git.shell.crossplatform;

import java.util.Locale;

public class DesktopEnvironmentAutoDetecter {

	public static DesktopEnvironment findDesktopEnvironment() {
		String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		if (os.startsWith("windows")) {
			return DesktopEnvironment.WINDOWS;
		}
		if (os.startsWith("mac")) {
			return DesktopEnvironment.MAC_OS_X;
		}
		String desktop = System.getenv("XDG_CURRENT_DESKTOP");
		if (desktop == null || desktop.isEmpty()) {
			desktop = System.getenv("DESKTOP_SESSION");
		}
		desktop = desktop == null ? "" : desktop.toLowerCase(Locale.ROOT);
		if (desktop.contains("kde") || desktop.contains("plasma")) {
			return DesktopEnvironment.KDE;
		}
		if (desktop.contains("xfce")) {
			return DesktopEnvironment.XFCE;
		}
		if (desktop.contains("gnome") || desktop.contains("unity") || desktop.contains("cinnamon")) {
			return DesktopEnvironment.GNOME;
		}
		return DesktopEnvironment.LINUX_GENERIC;
	}
}
