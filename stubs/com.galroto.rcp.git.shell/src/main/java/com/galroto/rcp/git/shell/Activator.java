// Stand-in for the GalroTo shell plug-in class: its preference store and plug-in context.
package com.galroto.rcp.git.shell;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.galroto.rcp.git.shell";
	private static Activator plugin;
	private static final PluginContext pluginContext = new PluginContext();

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static PluginContext getPluginContext() {
		return pluginContext;
	}
}
