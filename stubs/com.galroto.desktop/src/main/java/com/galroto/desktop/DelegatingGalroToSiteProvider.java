// Stand-in for GalroTo desktop's provider proxy: creates the declared provider class on first use.
package com.galroto.desktop;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class DelegatingGalroToSiteProvider implements IGalroToSiteProvider {
	private final IConfigurationElement element;
	private IGalroToSiteProvider delegate;

	public DelegatingGalroToSiteProvider(IConfigurationElement element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id");
	}

	public synchronized IGalroToSiteProvider getDelegate() {
		if (delegate == null) {
			try {
				delegate = (IGalroToSiteProvider) element.createExecutableExtension("class");
			} catch (CoreException e) {
				Activator.handleError(e);
			}
		}
		return delegate;
	}

	public IGalroToSite[] getSites() {
		IGalroToSiteProvider d = getDelegate();
		return d == null ? new IGalroToSite[0] : d.getSites();
	}
}
