// Stand-in for a CloudForge project: its id (from the name) and name.
package com.galroto.codesion;

import java.util.Locale;

public class CodesionProject {
	private final String id, name;

	CodesionProject(String id, String name) {
		this.id = id;
		this.name = name;
	}

	static String toId(String name) {
		return name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
