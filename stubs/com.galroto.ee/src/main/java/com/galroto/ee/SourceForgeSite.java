// Stand-in for a TeamForge site connection: the properties it was added with (url, user, password, ...).
package com.galroto.ee;

import java.util.Properties;

import com.galroto.desktop.IGalroToSite;

public class SourceForgeSite implements IGalroToSite {
	private final Properties properties;

	public SourceForgeSite(Properties properties) {
		this.properties = properties;
	}

	public Properties getProperties() {
		return properties;
	}

	public String getSiteUrl() {
		return properties.getProperty("url", "");
	}

	public String getUser() {
		return properties.getProperty("user", "");
	}

	public String getPassword() {
		return properties.getProperty("password", "");
	}

	public String getLabel() {
		String d = properties.getProperty("description", "");
		return "TeamForge " + (d.isEmpty() ? getSiteUrl() : d) + " (" + getUser() + ")";
	}

	public String toString() {
		return getLabel();
	}
}
