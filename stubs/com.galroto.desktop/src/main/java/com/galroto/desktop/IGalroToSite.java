// Stand-in for GalroTo desktop's site interface: a connection to a CloudForge/TeamForge site or a node below it.
package com.galroto.desktop;

public interface IGalroToSite {
	String getSiteUrl();

	String getLabel();

	default IGalroToSite[] getChildren() {
		return new IGalroToSite[0];
	}

	default void refresh() {
	}
}
