package com.galroto.rcp.git.core.util;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class MylynUtilities {

	/**
	 * Maps a Git remote URL to a task repository by host name. Returns null for a null URL or for
	 * one that URIish cannot parse.
	 */
	public static TaskRepository getTaskRepositoryByGitRepoURL(String repoUrl) {
		if (repoUrl == null) {
			return null;
		}

		try {
			URIish uri = new URIish(repoUrl);

			return getTaskRepositoryByHost(uri.getHost());
		} catch (Exception e) {
			// catch it and return null
		}

		return null;
	}

	public static String getRepoUrl(Repository repo) {
		StoredConfig storedConfig = repo.getConfig();
		// Only the remote named origin is used. The result is null when it has no url entry.
		return storedConfig.getString("remote", "origin", "url");
	}

	
	private static TaskRepository getTaskRepositoryByHost(String host) {
		TaskRepositoryManager mgr = TasksUiPlugin.getRepositoryManager();
		List<TaskRepository> repos = mgr.getAllRepositories();

		if (repos != null && !repos.isEmpty()) {
			// A single configured repository is returned whatever its host or offline state.
			if (repos.size() == 1) {
				return repos.iterator().next();
			}
			for (TaskRepository taskRepo : repos) {
				// check host name
				if (!taskRepo.isOffline()) {
					try {
						URL url = new URL(taskRepo.getRepositoryUrl());
						// The first online repository whose URL host matches wins, and later
						// matches are never looked at.
						if (isSameHosts(host, url.getHost())) {
							return taskRepo;
						} else {
							continue;
						}
					} catch (MalformedURLException e) {
						// ignore repositories with malformed URLs
					}
				}
			}

		}

		return null;
	}

	/**
	 * Null and blank names count as the local host, so "" and "localhost" always compare equal.
	 * The comparison is case-sensitive, and the only name it resolves is the local machine's.
	 */
	private static boolean isSameHosts(String name1, String name2) {
		// First handle null hosts, empty host names, as well as a few special cases
		// of the local machine
		String localHost = "localhost", equivLocalHost, hostName1, hostName2; //$NON-NLS-1$

		hostName1 = name1 == null ? "" : name1.trim(); //$NON-NLS-1$
		hostName2 = name2 == null ? "" : name2.trim(); //$NON-NLS-1$

		if (hostName1.equals(hostName2)) {
			return true;
		} else {
			String resolvedHostName;
			try {
				// This lookup only happens when the trimmed names differ.
				InetAddress localAddr = InetAddress.getLocalHost();
				resolvedHostName = localAddr.getHostName();
			} catch (UnknownHostException e) {
				resolvedHostName = localHost;
			}
			equivLocalHost = resolvedHostName;

			// Provide null hosts and blank host names with the locally resolved
			// host name, allows null, blank, or the locally resolved name to
			// be treated as equivalent
			if (hostName1.length() == 0) {
				hostName1 = equivLocalHost;
			}
			if (hostName2.length() == 0) {
				hostName2 = equivLocalHost;
			}

			if (hostName1.equals(hostName2)) {
				return true;
			} else if (hostName1.equals(localHost) && hostName2.equals(equivLocalHost)) {
				return true;
			} else if (hostName1.equals(equivLocalHost) && hostName2.equals(localHost)) {
				return true;
			}
		}
		return false;
	}

}
