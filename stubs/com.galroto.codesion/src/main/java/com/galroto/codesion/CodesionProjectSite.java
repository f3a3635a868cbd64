// Stand-in for a CloudForge project node under a site: the project and its services (Git, SVN), kept locally.
package com.galroto.codesion;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.osgi.service.prefs.Preferences;

import com.galroto.desktop.IGalroToSite;

public class CodesionProjectSite implements IGalroToSite {
	private final CodesionSite site;
	private final Preferences node;
	private final CodesionProject project;
	private List<String> services;

	CodesionProjectSite(CodesionSite site, Preferences node) {
		this.site = site;
		this.node = node;
		this.project = new CodesionProject(node.name(), node.get("name", node.name()));
		refresh();
	}

	public CodesionProject getProject() {
		return project;
	}

	public CodesionSite getCodesionSite() {
		return site;
	}

	public String getSiteUrl() {
		return site.getSiteUrl() + "/projects/" + project.getId();
	}

	public String getLabel() {
		return project.getName();
	}

	public synchronized void refresh() {
		services = new ArrayList<>();
		for (String s : node.get("services", "").split(",")) {
			if (!s.isEmpty()) {
				services.add(s);
			}
		}
	}

	/** Adds a service (e.g. "Git"); false when the project already has it. */
	public synchronized boolean addService(String service) {
		if (services.contains(service)) {
			return false;
		}
		services.add(service);
		node.put("services", String.join(",", services));
		CodesionSiteProvider.flush();
		return true;
	}

	public synchronized IGalroToSite[] getChildren() {
		List<IGalroToSite> result = new ArrayList<>();
		for (String s : services) {
			result.add(new ServiceSite(this, s));
		}
		return result.toArray(new IGalroToSite[0]);
	}

	public boolean equals(Object o) {
		return o instanceof CodesionProjectSite && ((CodesionProjectSite) o).site == site
				&& ((CodesionProjectSite) o).project.getId().equals(project.getId());
	}

	public int hashCode() {
		return Objects.hash(System.identityHashCode(site), project.getId());
	}

	public String toString() {
		return getLabel();
	}

	/** A service of the project, shown as a leaf in the Sites view. */
	static class ServiceSite implements IGalroToSite {
		private final CodesionProjectSite parent;
		private final String service;

		ServiceSite(CodesionProjectSite parent, String service) {
			this.parent = parent;
			this.service = service;
		}

		public String getSiteUrl() {
			return parent.getSiteUrl() + "/" + service.toLowerCase();
		}

		public String getLabel() {
			return service;
		}

		public boolean equals(Object o) {
			return o instanceof ServiceSite && ((ServiceSite) o).parent.equals(parent) && ((ServiceSite) o).service.equals(service);
		}

		public int hashCode() {
			return Objects.hash(parent, service);
		}
	}
}
