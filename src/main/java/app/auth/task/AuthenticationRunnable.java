/*
 * Runnable that first posts a logout event on the main-thread bus and then starts a new sign-in
 * through the authentication manager singleton.
 */
package app.auth.task;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AuthLogoutEvent;
import app.auth.AuthenticationManager;

import com.orange.monreseau.authentication.ui.AuthenticationFragment;

public class AuthenticationRunnable implements Runnable {

	public AuthenticationRunnable(AuthenticationFragment fragment) {
	}

	@Override
	public void run() {
		MainThreadBus.getInstance().post(new AuthLogoutEvent());
		AuthenticationManager.getInstance().signIn();
	}
}
