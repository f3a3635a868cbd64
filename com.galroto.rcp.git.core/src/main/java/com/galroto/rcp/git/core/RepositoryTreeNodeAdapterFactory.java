/*
 * Adapts Git repository tree nodes for a working directory, folder or file to workspace resources
 * by looking up the node's file system location in the workspace root. getAdapter answers the four
 * types that getAdapterList names. Every case returns the first match or null, and nodes of any
 * other type, or locations outside all workspace projects, get null.
 */
package com.galroto.rcp.git.core;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNodeType;

@SuppressWarnings({ "rawtypes" })
public class RepositoryTreeNodeAdapterFactory implements IAdapterFactory {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object,
     * java.lang.Class)
     */
    public Object getAdapter(Object adaptableObject, @SuppressWarnings({"rawtypes" }) Class adapterType) {
        // The cast assumes the factory is registered for RepositoryTreeNode objects only.
        RepositoryTreeNode node = (RepositoryTreeNode) adaptableObject;
        if (node.getType().equals(RepositoryTreeNodeType.WORKINGDIR)
                || node.getType().equals(RepositoryTreeNodeType.FILE)
                || node.getType().equals(RepositoryTreeNodeType.FOLDER)) {
            IPath path = node.getPath();
            // For IResource the kind is chosen on disk: a directory looks up containers, and
            // anything else, including a path that no longer exists, looks up files.
            if (adapterType.equals(IResource.class)) {
                if (path.toFile().isDirectory()) {
                    IContainer[] containers = ResourcesPlugin.getWorkspace()
                            .getRoot()
                            .findContainersForLocationURI(
                                    path.toFile().toURI());
                    if (containers != null && containers.length > 0) {
                        // A location can belong to several resources, for example through nested
                        // projects or links; the first one returned wins.
                        return containers[0];
                    }
                } else {
                    IFile[] files = ResourcesPlugin.getWorkspace().getRoot()
                            .findFilesForLocationURI(
                                    path.toFile().toURI());
                    if (files != null && files.length > 0) {
                        return files[0];
                    }
                }
            } else if (adapterType.equals(IFile.class)) {
                // IFile is answered for FILE nodes only; a folder or working directory node gets
                // null.
                if (node.getType().equals(RepositoryTreeNodeType.FILE)) {
                    IFile[] files = ResourcesPlugin.getWorkspace().getRoot()
                            .findFilesForLocationURI(
                                    path.toFile().toURI());
                    if (files != null && files.length > 0) {
                        return files[0];
                    }
                }
            } else if (adapterType.equals(IContainer.class)) {
                if (node.getType().equals(RepositoryTreeNodeType.WORKINGDIR)
                        || node.getType().equals(
                                RepositoryTreeNodeType.FOLDER)) {
                    IContainer[] containers = ResourcesPlugin.getWorkspace()
                            .getRoot()
                            .findContainersForLocationURI(
                                    path.toFile().toURI());
                    if (containers != null && containers.length > 0) {
                        return containers[0];
                    }
                }
            } else if (adapterType.equals(IFolder.class)) {
                if (node.getType().equals(RepositoryTreeNodeType.WORKINGDIR)
                        || node.getType().equals(
                                RepositoryTreeNodeType.FOLDER)) {
                    IContainer[] containers = ResourcesPlugin.getWorkspace()
                            .getRoot()
                            .findContainersForLocationURI(
                                    path.toFile().toURI());
                    // Unlike the IContainer case, the match must be a folder: a working directory
                    // that maps to a project root yields an IProject first and so gets null here.
                    if (containers != null
                            && containers.length > 0
                            && containers[0] instanceof IFolder) {
                        return containers[0];
                    }
                }
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
     */
    @SuppressWarnings({ "rawtypes" })
    public Class[] getAdapterList() {
        // Declares every type that getAdapter can answer.
        return new Class[] { IResource.class, IFile.class,
                IFolder.class, IContainer.class };
    }
}
