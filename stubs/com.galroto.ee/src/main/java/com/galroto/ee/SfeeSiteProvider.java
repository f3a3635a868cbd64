// Stand-in for the TeamForge site provider: the TeamForge sites, kept in this plug-in's instance preferences.
package com.galroto.ee;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.IGalroToSiteProvider2;

public class SfeeSiteProvider implements IGalroToSiteProvider2 {
	/** Shared by every provider instance, loaded once from the preferences. */
	private static List<SourceForgeSite> sites;

	private static Preferences sitesNode() {
		return InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID).node("sites");
	}

	private static synchronized List<SourceForgeSite> allSites() {
		if (sites == null) {
			sites = new ArrayList<>();
			try {
				Preferences node = sitesNode();
				for (String name : node.childrenNames()) {
					Preferences siteNode = node.node(name);
					Properties p = new Properties();
					for (String key : siteNode.keys()) {
						p.setProperty(key, siteNode.get(key, ""));
					}
					sites.add(new SourceForgeSite(p));
				}
			} catch (BackingStoreException e) {
				com.galroto.desktop.Activator.handleError(e);
			}
		}
		return sites;
	}

	public IGalroToSite[] getSites() {
		return allSites().toArray(new IGalroToSite[0]);
	}

	public IGalroToSite createSite2(Properties properties) {
		Properties copy = new Properties();
		copy.putAll(properties);
		return new SourceForgeSite(copy);
	}

	public synchronized IGalroToSite addSite2(Properties properties) {
		SourceForgeSite site = (SourceForgeSite) createSite2(properties);
		List<SourceForgeSite> list = allSites();
		try {
			Preferences node = sitesNode();
			int n = 0;
			while (node.nodeExists(String.valueOf(n))) {
				n++;
			}
			Preferences siteNode = node.node(String.valueOf(n));
			for (String key : site.getProperties().stringPropertyNames()) {
				siteNode.put(key, site.getProperties().getProperty(key));
			}
			InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID).flush();
		} catch (BackingStoreException e) {
			com.galroto.desktop.Activator.handleError(e);
		}
		list.add(site);
		return site;
	}
}
