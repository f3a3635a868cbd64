// Stand-in for EGit's history page: the commits of a repository (JGit log) in a table.
package org.eclipse.egit.ui.internal.history;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.egit.ui.Activator;
import org.eclipse.egit.ui.internal.repository.RepositoryUtil;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.NoHeadException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.team.ui.history.HistoryPage;

public class GitHistoryPage extends HistoryPage {

	private TableViewer viewer;
	private Repository repository;

	static Repository repositoryOf(Object o) {
		if (o instanceof RepositoryTreeNode)
			return ((RepositoryTreeNode<?>) o).getRepository();
		IResource res = Adapters.adapt(o, IResource.class);
		if (res != null && res.getLocation() != null)
			return RepositoryUtil.findRepository(res.getLocation().toFile());
		return null;
	}

	@Override
	public void createControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		String[] titles = { "Id", "Author", "Date", "Message" };
		int[] widths = { 80, 150, 130, 400 };
		for (int i = 0; i < titles.length; i++) {
			TableColumn col = new TableColumn(viewer.getTable(), SWT.NONE);
			col.setText(titles[i]);
			col.setWidth(widths[i]);
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new CommitLabels());
	}

	@Override
	public Control getControl() {
		return viewer.getTable();
	}

	@Override
	public void setFocus() {
		viewer.getTable().setFocus();
	}

	@Override
	public boolean inputSet() {
		repository = repositoryOf(getInput());
		if (repository == null)
			return false;
		List<RevCommit> commits = new ArrayList<>();
		try {
			// The commits go into a plain four-column table, unlike EGit's history page, which
			// also draws the commit graph and shows the details of the selected commit.
			for (RevCommit c : Git.wrap(repository).log().call())
				commits.add(c);
		} catch (NoHeadException e) {
			// no commits yet
		} catch (Exception e) {
			Activator.error("Could not read the history of " + repository.getDirectory(), e);
		}
		if (viewer != null && !viewer.getTable().isDisposed())
			viewer.setInput(commits);
		firePropertyChange(this, P_NAME, null, getName());
		return true;
	}

	@Override
	public boolean isValidInput(Object object) {
		return repositoryOf(object) != null;
	}

	@Override
	public void refresh() {
		inputSet();
	}

	@Override
	public String getName() {
		if (repository == null)
			return "";
		return repository.isBare() ? repository.getDirectory().getName() : repository.getWorkTree().getName();
	}

	@Override
	public String getDescription() {
		return getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	private static class CommitLabels extends LabelProvider implements ITableLabelProvider {

		private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		@Override
		public Image getColumnImage(Object element, int column) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int column) {
			RevCommit c = (RevCommit) element;
			switch (column) {
			case 0:
				return c.getId().abbreviate(7).name();
			case 1:
				return c.getAuthorIdent().getName();
			case 2:
				return format.format(c.getAuthorIdent().getWhen());
			default:
				return c.getShortMessage();
			}
		}
	}
}
