// Stand-in for the GalroTo shell plug-in's user desktop settings: a desktop and its four commands.
package com.galroto.rcp.git.shell.crossplatform;

public class CustomDesktopEnvironmentContainer {
	private DesktopEnvironment desktopEnvironment;
	private String openShellCommand, runCommand, exploreCommand, copyPathCommand;

	public void initializeFromDefaults(DesktopEnvironment environment) {
		desktopEnvironment = environment;
		openShellCommand = environment.getOpenShellCommand();
		runCommand = environment.getRunCommand();
		exploreCommand = environment.getExploreCommand();
		copyPathCommand = environment.getCopyPathCommand();
	}

	public DesktopEnvironment getDesktopEnvironment() {
		return desktopEnvironment;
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
