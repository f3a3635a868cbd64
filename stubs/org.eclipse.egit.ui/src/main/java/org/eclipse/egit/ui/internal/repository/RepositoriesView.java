// Stand-in for EGit's Git Repositories view: the registered repositories, each with its working
// directory and the folders and files under it.
package org.eclipse.egit.ui.internal.repository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNodeType;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.ViewPart;

public class RepositoriesView extends ViewPart {

	public static final String VIEW_ID = "org.eclipse.egit.ui.RepositoriesView";

	private CommonViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new CommonViewer(VIEW_ID, parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setComparator(null);
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new Labels());
		viewer.setInput(RepositoryUtil.class);
		getSite().setSelectionProvider(viewer);
		MenuManager menu = new MenuManager("#PopupMenu");
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(VIEW_ID, menu, viewer);
	}

	public CommonViewer getCommonViewer() {
		return viewer;
	}

	public void refresh() {
		if (viewer != null && !viewer.getControl().isDisposed())
			viewer.refresh();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	private static class ContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object input) {
			List<Object> nodes = new ArrayList<>();
			for (File dir : RepositoryUtil.getGitDirs()) {
				Repository repo = RepositoryUtil.getRepository(dir);
				if (repo != null)
					nodes.add(new RepositoryNode(null, repo));
			}
			return nodes.toArray();
		}

		@Override
		public Object[] getChildren(Object element) {
			RepositoryTreeNode<?> node = (RepositoryTreeNode<?>) element;
			Repository repo = node.getRepository();
			if (node.getType() == RepositoryTreeNodeType.REPO) {
				if (repo.isBare())
					return new Object[0];
				// A repository node gets only a working-directory child here, and a bare one gets
				// none. EGit's view also lists groups such as branches, tags and remotes under
				// each repository.
				return new Object[] { new RepositoryTreeNode<File>(node, RepositoryTreeNodeType.WORKINGDIR, repo,
						repo.getWorkTree(), repo.getWorkTree()) };
			}
			File[] files = node.getPath().toFile().listFiles();
			if (node.getType() == RepositoryTreeNodeType.FILE || files == null)
				return new Object[0];
			Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
			List<Object> children = new ArrayList<>();
			for (File f : files)
				if (!f.getName().equals(".git"))
					children.add(new RepositoryTreeNode<File>(node,
							f.isDirectory() ? RepositoryTreeNodeType.FOLDER : RepositoryTreeNodeType.FILE, repo, f, f));
			return children.toArray();
		}

		@Override
		public Object getParent(Object element) {
			return ((RepositoryTreeNode<?>) element).getParent();
		}

		@Override
		public boolean hasChildren(Object element) {
			RepositoryTreeNode<?> node = (RepositoryTreeNode<?>) element;
			if (node.getType() == RepositoryTreeNodeType.REPO)
				return !node.getRepository().isBare();
			return node.getType() != RepositoryTreeNodeType.FILE && getChildren(element).length > 0;
		}
	}

	private static class Labels extends LabelProvider {

		@Override
		public String getText(Object element) {
			RepositoryTreeNode<?> node = (RepositoryTreeNode<?>) element;
			switch (node.getType()) {
			case REPO:
				Repository repo = node.getRepository();
				String branch = "";
				try {
					branch = " [" + repo.getBranch() + "]";
				} catch (IOException e) {
					// no branch shown
				}
				return node.getPath().lastSegment() + branch + " - " + repo.getDirectory().getAbsolutePath();
			case WORKINGDIR:
				return "Working Directory - " + node.getPath().toOSString();
			default:
				return node.getPath().lastSegment();
			}
		}

		@Override
		public Image getImage(Object element) {
			ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
			switch (((RepositoryTreeNode<?>) element).getType()) {
			case REPO:
				return images.getImage(IDE.SharedImages.IMG_OBJ_PROJECT);
			case FILE:
				return images.getImage(ISharedImages.IMG_OBJ_FILE);
			default:
				return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
			}
		}
	}
}
