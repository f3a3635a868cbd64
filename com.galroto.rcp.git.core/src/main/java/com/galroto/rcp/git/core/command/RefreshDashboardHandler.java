/*
 * Command handler that calls the static Dashboard.refreshFeed() and returns null, since the
 * command yields no result.
 */
package com.galroto.rcp.git.core.command;

import com.galroto.rcp.git.core.views.Dashboard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler that refreshes the dashboard feed.
 */
public class RefreshDashboardHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Dashboard.refreshFeed();
		return null;
	}
}
