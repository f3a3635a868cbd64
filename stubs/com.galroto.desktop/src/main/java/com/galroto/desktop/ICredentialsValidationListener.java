// Stand-in for GalroTo desktop's listener told the outcome of every site sign-in.
package com.galroto.desktop;

public interface ICredentialsValidationListener {
	void credentialsValidated(IGalroToSite site, boolean successful);
}
