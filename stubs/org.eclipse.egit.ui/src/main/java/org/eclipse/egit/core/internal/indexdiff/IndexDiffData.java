// Stand-in for EGit's IndexDiffData: the file sets of a computed JGit IndexDiff.
package org.eclipse.egit.core.internal.indexdiff;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.lib.IndexDiff;

public class IndexDiffData {

	private final Set<String> added, changed, removed, missing, modified, untracked, conflicting, ignored;

	public IndexDiffData(IndexDiff diff) {
		added = copy(diff.getAdded());
		changed = copy(diff.getChanged());
		removed = copy(diff.getRemoved());
		missing = copy(diff.getMissing());
		modified = copy(diff.getModified());
		untracked = copy(diff.getUntracked());
		conflicting = copy(diff.getConflicting());
		ignored = copy(diff.getIgnoredNotInIndex());
	}

	private static Set<String> copy(Set<String> s) {
		return Collections.unmodifiableSet(new HashSet<>(s));
	}

	public Set<String> getAdded() {
		return added;
	}

	public Set<String> getChanged() {
		return changed;
	}

	public Set<String> getRemoved() {
		return removed;
	}

	public Set<String> getMissing() {
		return missing;
	}

	public Set<String> getModified() {
		return modified;
	}

	public Set<String> getUntracked() {
		return untracked;
	}

	public Set<String> getConflicting() {
		return conflicting;
	}

	public Set<String> getIgnoredNotInIndex() {
		return ignored;
	}
}
