/*
 * Builds the panel from labels, push buttons and a read-only styled text whose link-styled words
 * open external pages. Every constructor funnels into the four-argument one, which stores the
 * wizard and toolkit before createControls reads them. One selection listener serves both push
 * buttons and branches on the event source. The connect path opens a site wizard, updates the site
 * view and only then checks registration state. After all controls exist, the parent's background
 * is copied down the whole widget tree.
 */
package com.galroto.rcp.git.core.dialogs;

import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.views.GalroToSiteView;
import com.galroto.desktop.wizards.ClosableWizardDialog;
import com.galroto.desktop.wizards.NewGalroToSiteWizard;
import com.galroto.rcp.git.core.Activator;
import com.galroto.rcp.git.core.util.RegistrationUtility;

import java.net.URL;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Two-step registration panel: a sign-up section and a connect section. With a wizard, a
 * successful registration closes the wizard's shell. Without one, a proxy hyperlink is built from
 * the toolkit, when there is one.
 */
public class RegistrationComposite extends Composite {

	/**
	 * Hosting wizard, or null; when set, a confirmed registration closes its container's shell and
	 * the proxy link is not built.
	 */
	private IWizard wizard;
	/**
	 * Used only to create and adapt the proxy hyperlink; null means no link is built.
	 */
	private FormToolkit toolkit;
	/**
	 * Both buttons are kept as fields so the shared listener can tell them apart by event source,
	 * and so the connect button can take its width from the sign-up button.
	 */
	private Button addConnectionButton;
	private Button signupButton;
	
	/**
	 * Pages opened by the styled-text click handler; which one depends on the link word that was
	 * clicked.
	 */
	private static final String TEAMFORGE_URL = "http://www.vendor.example/products/teamforge";
	private static final String CLOUDFORGE_URL = "http://www.cloudforge.com";
	
	/**
	 * For a wizard page: there is no toolkit, so no proxy link.
	 */
	public RegistrationComposite(Composite parent, IWizard wizard) {
		this(parent, SWT.NONE, wizard, null);
	}

	/**
	 * For use outside a wizard: the toolkit makes the proxy link possible.
	 */
	public RegistrationComposite(Composite parent, FormToolkit toolkit) {
		this(parent, SWT.NONE, null, toolkit);
	}

	/**
	 * Neither wizard nor toolkit: there is no proxy link, and a successful registration closes
	 * nothing.
	 */
	public RegistrationComposite(Composite parent, int style) {
		this(parent, style, null, null);
	}

	/**
	 * When wizard is null, createControls builds the proxy link with toolkit; without a toolkit there
	 * is no proxy link.
	 */
	public RegistrationComposite(Composite parent, int style, IWizard wizard, FormToolkit toolkit) {
		super(parent, style);
		this.wizard = wizard;
		this.toolkit = toolkit;
		// Layout and layout data are set before children are created, so both sections stack in
		// one column that fills the parent.
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));
		// Must come after the field assignments, because it reads wizard and toolkit to decide on
		// the proxy link and on closing.
		createControls();
	}

	private void createControls() {
		
		//*** Step 1.  Signup for a Free CloudForge Account.

		Composite signupComposite = new Composite(this, SWT.NONE);
		
		GridLayout signupLayout = new GridLayout();
		// Two columns: the image and the header share the first row, and each later row starts
		// with an empty padding label so text and button line up under the header.
		signupLayout.numColumns = 2;
		signupComposite.setLayout(signupLayout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Leaves a 30-pixel gap above the first section.
		data.verticalIndent = 30;
		signupComposite.setLayoutData(data);
		
		Label signupImageLabel = new Label(signupComposite, SWT.NONE);
		signupImageLabel.setImage(Activator.getImage("cloudForgeSignup.png"));

		Label signupHeaderLabel = new Label(signupComposite, SWT.NONE);
		signupHeaderLabel.setText("Step 1.  Signup for Free CloudForge Account");
		signupHeaderLabel.setFont(JFaceResources.getHeaderFont());
		
		new Label(signupComposite, SWT.NONE);	//Padding
		
		Label signupInfoLabel = new Label(signupComposite, SWT.WRAP);
		signupInfoLabel.setText("CloudForge provides a secure and private place for you to host your Git repositories.  " +
			"With unlimited users, repositories and projects plus other development tools, including TeamForge and SVN, " +
			"you can start hosting you next project in minutes for free.  Sign up and connect to CloudForge and continue " +
			"to use GitEye for FREE forever.");
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 500;	//Set the initial width to something larger than the default.
        signupInfoLabel.setLayoutData(data);
        
        new Label(signupComposite, SWT.NONE);	//Padding
        
		Label alreadySignedUpLabel = new Label(signupComposite, SWT.NONE);
		alreadySignedUpLabel.setText("If you already have access to a CloudForge or TeamForge Account, go to step 2 now.");

		new Label(signupComposite, SWT.NONE);	//Padding
		
        // Stored in a field rather than a local so the shared listener can match it and its
        // preferred width can size the connect button.
        signupButton = new Button(signupComposite, SWT.PUSH);
        signupButton.setText("Sign-up for CloudForge");
        
        
        //*** Step 2.  Connect to an Account.
        
        Composite existingComposite = new Composite(this, SWT.NONE);
		
		GridLayout existingLayout = new GridLayout();
		existingLayout.numColumns = 2;
		existingComposite.setLayout(existingLayout);
		existingComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label existingImageLabel = new Label(existingComposite, SWT.NONE);
		existingImageLabel.setImage(Activator.getImage("existingUser.png"));

		Label existingHeaderLabel = new Label(existingComposite, SWT.NONE);
		existingHeaderLabel.setText("Step 2.  Connect to Your Account");
		existingHeaderLabel.setFont(JFaceResources.getHeaderFont());
		
		new Label(existingComposite, SWT.NONE);	//Padding

		//Underline the product names and open their pages when clicked.
		final StyledText existingInfoLabel = new StyledText(existingComposite, SWT.WRAP | SWT.READ_ONLY);
		final String existingInfo = "If you already have access to a TeamForge account or have signed up for CloudForge, " +
			"registration is simple.  Just connect GitEye to your TeamForge or CloudForge server and your client will be " +
			"automatically registered.  There is nothing more to do!";
		existingInfoLabel.setText(existingInfo);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 500;	//Set the initial width to something larger than the default.
        existingInfoLabel.setLayoutData(data);
        
        StyleRange style = new StyleRange();
        style.underline = true;
        style.underlineStyle = SWT.UNDERLINE_LINK;
        // Start and length pairs for the first occurrence of each name, with lengths equal to the
        // names' character counts (9 and 10). For this text the pairs are {32, 9, 72, 10}. They
        // are ascending because the shorter name comes first; later repeats of the names stay
        // plain.
        final int[] ranges = { existingInfo.indexOf("TeamForge"),   9, existingInfo.indexOf("CloudForge"),  10};
        // The same StyleRange instance serves both ranges, so both words get identical link
        // underlining.
        final StyleRange[] styles = { style, style };
        existingInfoLabel.setStyleRanges(ranges, styles);
        
		// Turns a mouse press into a link click: it finds the character offset under the pointer
		// and acts only if that character carries the link underline.
		existingInfoLabel.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				int offset;
				try {
					offset = existingInfoLabel.getOffsetAtLocation(new Point(event.x, event.y));
				} catch (IllegalArgumentException e) {
					return;	//No character under the mouse.
				}
			    StyleRange style = existingInfoLabel.getStyleRangeAtOffset(offset);
			    if (style != null && style.underline && style.underlineStyle == SWT.UNDERLINE_LINK) {
			    	String url;
			    	// Only two ranges are styled, so any styled offset at or after the second
			    	// name's start (72) opens the second page; a click at offset 35 falls in the
			    	// first range and opens the first.
			    	if (offset >= existingInfoLabel.getText().indexOf("CloudForge")) {
			    		url = CLOUDFORGE_URL;
			    	} else {
			    		url = TEAMFORGE_URL;
			    	}
		            try {
		                IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
		                support.getExternalBrowser().openURL(new URL(url));
		            } catch (Exception e) {
		            	// A bad URL or a browser failure is shown in an error dialog titled with
		            	// the URL instead of escaping the event loop.
		            	MessageDialog.openError(Display.getDefault().getActiveShell(), url, e.getMessage());
		            }
			    }
			}
		});
        
		new Label(existingComposite, SWT.NONE);	//Padding

		// Nested row with two equal-width columns and no margins, holding the connect button and,
		// when built, the proxy link beside it.
		Composite existingButtonComposite = new Composite(existingComposite, SWT.NONE);
		GridLayout existingButtonLayout = new GridLayout();
		existingButtonLayout.numColumns = 2;
		existingButtonLayout.marginHeight = 0;
		existingButtonLayout.marginWidth = 0;
		existingButtonLayout.makeColumnsEqualWidth = true;
		existingButtonComposite.setLayout(existingButtonLayout);
		existingButtonComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		addConnectionButton = new Button(existingButtonComposite, SWT.PUSH);
		addConnectionButton.setText("Add Connection");
  
        // One listener for both buttons, dispatching on the event source; a selection from any
        // other source does nothing.
        SelectionListener selectionListener = new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		if (e.getSource() == addConnectionButton) {
    				NewGalroToSiteWizard newSiteWizard = new NewGalroToSiteWizard();
    				WizardDialog dialog = new ClosableWizardDialog(
    						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
    						newSiteWizard);
    				// Only an OK close acts; cancel changes nothing. The site view is touched only
    				// when it is open: a returned site is added as a root, otherwise the view is
    				// refreshed.
    				if (dialog.open() == Window.OK) {
    					IGalroToSite newSite = newSiteWizard.getNewSite();
    					GalroToSiteView galroToSiteView = GalroToSiteView.getView();
    					if (galroToSiteView != null) {
    						if (newSite != null) {
    							galroToSiteView.addRootSite(newSite);
    						} else {
    							galroToSiteView.refresh();
    						}
    					}
    					// Registration is checked after the site wizard rather than inferred from
    					// OK, so a connection that did not register shows an error and leaves this
    					// panel open.
    					if (RegistrationUtility.isRegistered()) {
    						if (wizard != null) {
    							// Closes the hosting wizard's shell; without a wizard,
    							// registration succeeds silently.
    							wizard.getContainer().getShell().close();
    						}
    					} else {
    						MessageDialog.openError(Display.getDefault().getActiveShell(), "GitEye Registration", 
    								"To automatically register GitEye, you must add a connection using valid credentials.");
    					}
    				}
        		} else if (e.getSource() == signupButton) {
                    try {
                    	//Open the free sign-up page.
                        IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
                        // Errors from the browser support or from building the URL are caught and
                        // shown in an error dialog.
                        support.getExternalBrowser().openURL(
                        		new URL("https://app.cloudforge.com/subscriptions/new/?product=Free&source=giteye"));
                    } catch (Exception e1) {
                    	MessageDialog.openError(Display.getDefault().getActiveShell(), "Sign-up for CloudForge", e1.getMessage());
                    }
                }
        	}
        };

        addConnectionButton.addSelectionListener(selectionListener);
        // Both buttons share the listener, which is why it compares sources.
        signupButton.addSelectionListener(selectionListener);
        
        data = new GridData();
        // The hint copies the sign-up button's preferred width so both section buttons match; it
        // relies on the sign-up text already being set when the size is computed.
        data.widthHint = signupButton.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
        addConnectionButton.setLayoutData(data);
		
    	// Only shown outside a wizard, and only with a toolkit to build it.
    	if (wizard == null && toolkit != null) {
			Hyperlink proxyLink = toolkit.createHyperlink(
					existingButtonComposite, "Click here to configure a proxy server.", SWT.NONE);
			proxyLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			// Lets the toolkit track focus and keyboard for the link, as for its other form
			// controls.
			toolkit.adapt(proxyLink, true, true);
			proxyLink.addHyperlinkListener(new HyperlinkAdapter(){
				@Override
				public void linkActivated(HyperlinkEvent e) {
					// Opens the workbench network preference page on the active shell; the dialog
					// opens only if one was created.
					PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(
							Display.getDefault().getActiveShell(), 
							"org.eclipse.ui.net.NetPreferences", null, null);
					if(pref != null){
						pref.open();
					}
				}
			});

		}
		
		// Runs last so every child created above, including the optional link, takes the parent's
		// background.
		setBackgroundRecursively(this, this.getParent().getBackground());
	}
	
	/**
	 * Depth-first: sets the colour on the control, then recurses into the children of any
	 * Composite, so nested composites and their contents all match.
	 */
	private void setBackgroundRecursively(Control control, Color color) {
		control.setBackground(color);
		if (control instanceof Composite) {
			Control children[] = ((Composite) control).getChildren();
			for (Control child : children) {
				setBackgroundRecursively(child, color);
			}
		}
	}

}
