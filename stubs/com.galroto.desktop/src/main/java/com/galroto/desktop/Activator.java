// Stand-in for GalroTo desktop's plug-in class: site providers, sign-in listeners, images, error log.
package com.galroto.desktop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.galroto.desktop";
	public static final String SITE_PROVIDERS = PLUGIN_ID + ".siteProviders";

	private static Activator plugin;
	private static final List<ICredentialsValidationListener> listeners = new ArrayList<>();
	private static Map<String, DelegatingGalroToSiteProvider> providers;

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

	/** All providers declared in the siteProviders extension point, by id, in declaration order. */
	public static synchronized Map<String, DelegatingGalroToSiteProvider> getSiteProviders() {
		if (providers == null) {
			providers = new LinkedHashMap<>();
			for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(SITE_PROVIDERS)) {
				providers.put(e.getAttribute("id"), new DelegatingGalroToSiteProvider(e));
			}
		}
		return providers;
	}

	public static IGalroToSiteProvider getSiteProvider(String id) {
		return getSiteProviders().get(id);
	}

	public static void addCredentialsValidationListener(ICredentialsValidationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public static void fireCredentialsValidated(IGalroToSite site, boolean successful) {
		ICredentialsValidationListener[] all;
		synchronized (listeners) {
			all = listeners.toArray(new ICredentialsValidationListener[0]);
		}
		for (ICredentialsValidationListener l : all) {
			try {
				l.credentialsValidated(site, successful);
			} catch (RuntimeException e) {
				handleError(e);
			}
		}
	}

	public static void handleError(Exception e) {
		Status status = new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e);
		if (plugin != null) {
			plugin.getLog().log(status);
		} else {
			e.printStackTrace();
		}
	}

	/** An image from this plug-in's icons/ folder, e.g. "error.gif". */
	public static Image getImage(String name) {
		Image image = plugin.getImageRegistry().get(name);
		if (image == null) {
			ImageDescriptor d = imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + name);
			plugin.getImageRegistry().put(name, d != null ? d : ImageDescriptor.getMissingImageDescriptor());
			image = plugin.getImageRegistry().get(name);
		}
		return image;
	}
}
