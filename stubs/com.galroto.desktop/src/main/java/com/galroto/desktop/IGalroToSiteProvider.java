// Stand-in for GalroTo desktop's site provider interface: gives the sites of one kind.
package com.galroto.desktop;

public interface IGalroToSiteProvider {
	IGalroToSite[] getSites();
}
