// Stand-in for EGit's UIIcons: the one icon the client uses (a blank placeholder).
package org.eclipse.egit.ui.internal;

import org.eclipse.egit.ui.Activator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;

public class UIIcons {

	public static final ImageDescriptor ELCL16_REFRESH = ResourceLocator
			.imageDescriptorFromBundle(Activator.PLUGIN_ID, "icons/elcl16/refresh.png")
			.orElse(ImageDescriptor.getMissingImageDescriptor());
}
