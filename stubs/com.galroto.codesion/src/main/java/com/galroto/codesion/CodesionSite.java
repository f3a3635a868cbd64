// Stand-in for a CloudForge site (organization account): its projects are kept locally under its preference node.
package com.galroto.codesion;

import java.util.ArrayList;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import com.galroto.desktop.Activator;
import com.galroto.desktop.IGalroToSite;

public class CodesionSite implements IGalroToSite {
	private final String url, user, password, organization;
	private final Preferences node;
	private List<CodesionProjectSite> children;

	CodesionSite(String url, String user, String password, String organization) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.organization = organization;
		this.node = null;
	}

	CodesionSite(Preferences node) {
		this.node = node;
		url = node.get("url", "");
		user = node.get("user", "");
		password = node.get("password", "");
		organization = node.get("organization", "");
	}

	public String getSiteUrl() {
		return url;
	}

	public String getLabel() {
		return "CloudForge " + (organization.isEmpty() ? url : organization) + " (" + user + ")";
	}

	public String getUser() {
		return user;
	}

	public String getOrganization() {
		return organization;
	}

	public String getPassword() {
		return password;
	}

	public synchronized IGalroToSite[] getChildren() {
		if (children == null) {
			refresh();
		}
		return children.toArray(new IGalroToSite[0]);
	}

	public synchronized void refresh() {
		children = new ArrayList<>();
		if (node == null) {
			return;
		}
		try {
			Preferences projects = node.node("projects");
			for (String id : projects.childrenNames()) {
				children.add(new CodesionProjectSite(this, projects.node(id)));
			}
		} catch (BackingStoreException e) {
			Activator.handleError(e);
		}
	}

	/** Creates a project with the given name; returns null when the site already has one with that id. */
	public synchronized CodesionProjectSite addProject(String name) {
		String id = CodesionProject.toId(name);
		try {
			Preferences projects = node.node("projects");
			if (id.isEmpty() || projects.nodeExists(id)) {
				return null;
			}
			Preferences p = projects.node(id);
			p.put("name", name);
			p.put("services", "");
			CodesionSiteProvider.flush();
		} catch (BackingStoreException e) {
			Activator.handleError(e);
			return null;
		}
		refresh();
		for (CodesionProjectSite s : children) {
			if (s.getProject().getId().equals(id)) {
				return s;
			}
		}
		return null;
	}

	public String toString() {
		return getLabel();
	}
}
