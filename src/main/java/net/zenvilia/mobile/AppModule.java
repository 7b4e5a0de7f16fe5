/*
 * Provides one Object for AuthenticatorActivity injection; every provideObject call returns the
 * same dummy instance.
 */
package net.zenvilia.mobile;

import dagger.Provides;

import net.zenvilia.mobile.authenticator.ui.AuthenticatorActivity;

@dagger.Module(injects = AuthenticatorActivity.class)
public class AppModule {
	Object dummy = new Object();

	@Provides
	Object provideObject() {
		return dummy;
	}
}
