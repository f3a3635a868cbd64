// Stand-in for GalroTo desktop's Sites view: a tree of every declared provider's sites and their children.
package com.galroto.desktop.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import com.galroto.desktop.Activator;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.IGalroToSiteProvider;

public class GalroToSiteView extends ViewPart {
	public static final String ID = "com.galroto.desktop.views.SiteView";

	private static GalroToSiteView instance;
	private TreeViewer viewer;

	/** The open Sites view, or null. */
	public static GalroToSiteView getView() {
		return instance;
	}

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				List<IGalroToSite> sites = new ArrayList<>();
				for (IGalroToSiteProvider p : Activator.getSiteProviders().values()) {
					for (IGalroToSite s : p.getSites()) {
						sites.add(s);
					}
				}
				return sites.toArray();
			}

			public Object[] getChildren(Object element) {
				return ((IGalroToSite) element).getChildren();
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return getChildren(element).length > 0;
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((IGalroToSite) element).getLabel();
			}
		});
		viewer.setInput(this);
		getSite().setSelectionProvider(viewer);
		instance = this;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	/** The site is already kept by its provider: reload the roots and select it. */
	public void addRootSite(IGalroToSite site) {
		refresh();
		viewer.setSelection(new StructuredSelection(site), true);
	}

	public void refresh() {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
	}

	public void refresh(Object site) {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh(site);
		}
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		if (instance == this) {
			instance = null;
		}
		super.dispose();
	}
}
