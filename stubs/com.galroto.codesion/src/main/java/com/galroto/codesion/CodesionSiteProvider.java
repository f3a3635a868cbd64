// Stand-in for the CloudForge site provider: the CloudForge sites, kept in this plug-in's instance preferences.
package com.galroto.codesion;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import com.galroto.desktop.Activator;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.IGalroToSiteProvider2;

public class CodesionSiteProvider implements IGalroToSiteProvider2 {
	public static final String PLUGIN_ID = "com.galroto.codesion";

	/** Shared by every provider instance, loaded once from the preferences. */
	private static List<CodesionSite> sites;

	static Preferences sitesNode() {
		IEclipsePreferences root = InstanceScope.INSTANCE.getNode(PLUGIN_ID);
		return root.node("sites");
	}

	static void flush() {
		try {
			InstanceScope.INSTANCE.getNode(PLUGIN_ID).flush();
		} catch (BackingStoreException e) {
			Activator.handleError(e);
		}
	}

	static synchronized List<CodesionSite> allSites() {
		if (sites == null) {
			sites = new ArrayList<>();
			try {
				Preferences node = sitesNode();
				for (String name : node.childrenNames()) {
					sites.add(new CodesionSite(node.node(name)));
				}
			} catch (BackingStoreException e) {
				Activator.handleError(e);
			}
		}
		return sites;
	}

	public IGalroToSite[] getSites() {
		return allSites().toArray(new IGalroToSite[0]);
	}

	public IGalroToSite createSite2(Properties properties) {
		return new CodesionSite(properties.getProperty("url", ""), properties.getProperty("user", ""),
				properties.getProperty("password", ""), properties.getProperty("organization", ""));
	}

	public synchronized IGalroToSite addSite2(Properties properties) {
		List<CodesionSite> list = allSites();
		Preferences node = sitesNode();
		int n = 0;
		try {
			while (node.nodeExists(String.valueOf(n))) {
				n++;
			}
		} catch (BackingStoreException e) {
			Activator.handleError(e);
		}
		Preferences siteNode = node.node(String.valueOf(n));
		for (String key : new String[] { "url", "user", "password", "organization" }) {
			siteNode.put(key, properties.getProperty(key, ""));
		}
		flush();
		CodesionSite site = new CodesionSite(siteNode);
		list.add(site);
		return site;
	}
}
