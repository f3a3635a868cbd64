// Stand-in for the GalroTo shell plug-in's desktops and their default commands ({0} is the path).
package com.galroto.rcp.git.shell.crossplatform;

public enum DesktopEnvironment {
	WINDOWS("Windows", "cmd.exe /C start cmd.exe /K \"cd /d {0}\"", "cmd.exe /C \"{0}\"", "explorer.exe /select,\"{0}\"", "{0}"),
	MAC_OS_X("Mac OS X", "open -a Terminal \"{0}\"", "open \"{0}\"", "open -R \"{0}\"", "{0}"),
	GNOME("GNOME", "gnome-terminal --working-directory=\"{0}\"", "xdg-open \"{0}\"", "nautilus \"{0}\"", "{0}"),
	KDE("KDE", "konsole --workdir \"{0}\"", "xdg-open \"{0}\"", "dolphin --select \"{0}\"", "{0}"),
	XFCE("Xfce", "xfce4-terminal --working-directory=\"{0}\"", "xdg-open \"{0}\"", "thunar \"{0}\"", "{0}"),
	LINUX_GENERIC("Linux", "x-terminal-emulator", "xdg-open \"{0}\"", "xdg-open \"{0}\"", "{0}");

	private final String label, openShellCommand, runCommand, exploreCommand, copyPathCommand;

	DesktopEnvironment(String label, String openShell, String run, String explore, String copyPath) {
		this.label = label;
		this.openShellCommand = openShell;
		this.runCommand = run;
		this.exploreCommand = explore;
		this.copyPathCommand = copyPath;
	}

	public String getLabel() {
		return label;
	}

	public String getOpenShellCommand() {
		return openShellCommand;
	}

	public String getRunCommand() {
		return runCommand;
	}

	public String getExploreCommand() {
		return exploreCommand;
	}

	public String getCopyPathCommand() {
		return copyPathCommand;
	}
}
