// Stand-in for Mylyn's stored state: rows of tab-separated fields kept in instance-scope preferences.
package org.eclipse.mylyn.internal.tasks.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class Prefs {

	public static List<String[]> read(String qualifier, String key) {
		List<String[]> rows = new ArrayList<>();
		for (String line : InstanceScope.INSTANCE.getNode(qualifier).get(key, "").split("\n")) {
			if (!line.isEmpty()) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	public static void write(String qualifier, String key, List<String[]> rows) {
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows) {
			sb.append(String.join("\t", row)).append('\n');
		}
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(qualifier);
		node.put(key, sb.toString());
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
