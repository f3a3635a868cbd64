// Stand-in for GalroTo desktop's provider that adds sites from properties (url, user, password, ...).
package com.galroto.desktop;

import java.util.Properties;

public interface IGalroToSiteProvider2 extends IGalroToSiteProvider {
	/** Builds a site from the properties, keeps it (persistently) and returns it. */
	IGalroToSite addSite2(Properties properties);

	/** Builds a site from the properties without keeping it. */
	IGalroToSite createSite2(Properties properties);
}
