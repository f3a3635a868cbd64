// Stand-in for the TeamForge plug-in's message strings read by the credentials page.
package com.galroto.ee;

public class Messages {
	public static String NewGalroToSiteWizardSfeePage_UserName_label = "User name:";
	public static String NewGalroToSiteWizardSfeePage_Password_label = "Password:";
	public static String NewGalroToSiteWizardSfeePage_URL_label = "URL:";
	public static String NewGalroToSiteWizardSfeePage_7 = "All projects";
	public static String NewGalroToSiteWizardSfeePage_8 = "My projects";
	public static String NewGalroToSiteWizardSfeePage_9 = "Favorite projects";
	public static String NewGalroToSiteWizardSfeePage_newAccount = "Create account...";
}
