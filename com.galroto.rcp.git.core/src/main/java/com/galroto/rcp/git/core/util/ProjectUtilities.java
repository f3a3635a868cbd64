/*
 * Links a Git repository's working tree to a workspace project and to a Mylyn task repository.
 * getProjectForRepository finds the project whose location matches the work tree.
 * getTaskRepository and getCommitTemplate build on that lookup and fall back to the origin remote
 * URL, or to preference and built-in templates, when nothing is found. createProjectIfNecessary
 * decides whether a project is missing and, only when prompting is allowed, calls
 * createNewProject. That method confirms with a dialog, creates the project at the work tree,
 * connects it to the Git provider and optionally ignores the new .project file.
 */
package com.galroto.rcp.git.core.util;

import com.galroto.rcp.git.core.Activator;
import com.galroto.rcp.git.core.dialogs.ConfirmProjectCreationDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.egit.core.op.ConnectProviderOperation;
import org.eclipse.egit.ui.internal.operations.IgnoreOperationUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.team.ui.FocusedTeamUiPlugin;
import org.eclipse.mylyn.internal.team.ui.properties.TeamPropertiesLinkProvider;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.undo.CreateProjectOperation;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;
import org.eclipse.ui.internal.wizards.newresource.ResourceMessages;

public class ProjectUtilities {	
	public static IProject getProjectForRepository(Repository repository) {

		File directory = repository.getWorkTree();
		// A null work tree means no project can match, so the method returns null.
		if (directory != null) {
			IContainer[] containers = ResourcesPlugin.getWorkspace().getRoot()
					.findContainersForLocationURI(directory.toURI());
			if (containers != null && containers.length > 0) {
				// Only the first container is checked. If the work tree maps to a folder inside
				// another project rather than to a project, the result is null.
				if (containers[0] instanceof IProject) {
					return (IProject) containers[0];
				}
			}
		}

		return null;
	}

	public static TaskRepository getTaskRepository(Repository repository) {
		TaskRepository taskRepository = null;

		if (repository != null) {
			// The project's own Mylyn mapping takes precedence. The origin remote's host is tried
			// only when there is no project or the project has no mapping.
			IProject project = getProjectForRepository(repository);
			if (project != null) {
				taskRepository = TasksUiPlugin.getDefault()
						.getRepositoryForResource(project);
			}

			if (taskRepository == null) {
				String repoUrl = MylynUtilities.getRepoUrl(repository);
				taskRepository = MylynUtilities
						.getTaskRepositoryByGitRepoURL(repoUrl);
			}
		}

		return taskRepository;
	}

	public static String getCommitTemplate(Repository repository) {
		String template = null;

		if (repository != null) {
			IProject proj = getProjectForRepository(repository);

			if (proj != null) {
				TeamPropertiesLinkProvider provider = new TeamPropertiesLinkProvider();
				template = provider.getCommitCommentTemplate(proj);
			}
		}

		// Empty strings are treated like null, so the sources are tried in turn: the project's
		// team property, then the Mylyn team preference, then the built-in template.
		if (template == null || template.length() == 0) {
			template = FocusedTeamUiPlugin.getDefault().getPreferenceStore()
					.getString("org.eclipse.mylyn.team.commit.template");
		}

		if (template == null || template.length() == 0) {
			template = "[${task.key}] : ${task.description}";
		}

		return template;
	}

	public static boolean createProjectIfNecessary(Repository repository, String title, boolean prompt) {
		boolean createProjectForRepository = false;
		boolean projectFileExists = false;
		
		File directory = repository.getWorkTree();
		if (directory != null) {
			IContainer[] containers = ResourcesPlugin.getWorkspace().getRoot()
			.findContainersForLocationURI(directory.toURI());
			// A project counts as missing when the work tree matches no container, or only a
			// non-project one. An existing .project file on disk is recorded so that the dialog
			// can be skipped.
			if (containers == null || containers.length == 0 || !(containers[0] instanceof IProject)) {
				File projectFile = new File(directory, ".project");
				projectFileExists = projectFile.exists();
				createProjectForRepository = true;
			}
		}

		// Returns true when the project already exists or was created. Returns false when one is
		// needed but prompt is false, the user cancels, or an exception is logged.
		if (createProjectForRepository) {
			if (prompt) {
				try {
					if (createNewProject(directory, title, projectFileExists)) return true;
				}
				catch (Exception e) {
					Activator.handleError("Unexpected error occurred trying to create Eclipse project.",e);
				}
			}

			return false;
		}

		return true;
	}

	public static boolean createNewProject(File directory, String title, boolean projectFileExists) throws URISyntaxException,
			ExecutionException, CoreException, InvocationTargetException,
			InterruptedException {

		final ConfirmProjectCreationDialog dlg = new ConfirmProjectCreationDialog(Display.getDefault().getActiveShell(), directory.getAbsolutePath(), title);

		
		// When .project already exists, the dialog is never opened, so the project is imported
		// without asking and isAddToIgnore is not consulted.
		if (!projectFileExists && dlg.open() != Dialog.OK) {
			return false;
		}

		// The project name is the last segment of the work tree path; for example, /home/u/src/app
		// becomes app.
		IProject proj = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(directory.getName());

		IWorkspace workspace = ResourcesPlugin.getWorkspace();  
		IProjectDescription description = workspace.newProjectDescription(proj.getName());        
		// Setting the location keeps the project's files in the repository's work tree instead of
		// the default workspace folder.
		description.setLocationURI(directory.toURI());
		IProgressMonitor monitor = new NullProgressMonitor();

		CreateProjectOperation cpo = new CreateProjectOperation(
				description, ResourceMessages.NewProject_windowTitle);
		cpo.execute(monitor, WorkspaceUndoUtil.getUIInfoAdapter(Display
				.getDefault().getActiveShell()));

		// Sharing and ignoring run inside a WorkspaceModifyOperation scoped to the workspace root,
		// so these resource changes run as one workspace operation.
		WorkspaceModifyOperation operation = new WorkspaceModifyOperation(
				workspace.getRoot()) {

			@Override
			protected void execute(IProgressMonitor monitor)
					throws CoreException, InvocationTargetException,
					InterruptedException {

				// A failure to connect the Git provider is swallowed because the project already
				// exists by this point.
				try {

					ConnectProviderOperation cpo = new ConnectProviderOperation(
							ResourcesPlugin
									.getWorkspace()
									.getRoot()
									.getProject(directory.getName()));

					cpo.execute(monitor);
				} catch (Exception e) {
					// problem converting to shared project, but project created,
					// let's continue
				}

				// The ignore entry is added only for a newly created .project, and only when the
				// user chose that option in the dialog.
				if (!projectFileExists && dlg.isAddToIgnore()) {
					File projectFile = new File(directory, ".project");
					List<IPath> paths = new ArrayList<IPath>();
					paths.add(new Path(projectFile.getAbsolutePath()));

					IgnoreOperationUI ops = new IgnoreOperationUI(paths);
					ops.run();
					// refresh project so ignore appears
					IProject project = ResourcesPlugin.getWorkspace().getRoot()
							.getProject(directory.getName());
					// Refreshing from the project root picks up the changed ignore state.
					project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				}

			}

		};

		// No progress is shown. Any exception here, except the swallowed connect failure,
		// propagates to the caller.
		operation.run(monitor);
		return true;
	}


}
