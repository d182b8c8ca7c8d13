package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.orange.authentication.manager.highLevelApi.client.impl.ListenerRegistry;
import com.orange.authentication.manager.ui.WassupActivity;
import com.squareup.otto.Subscribe;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AuthSuccessEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationManagerTest {
    private int successes;

    public class Listener {
        @Subscribe public void on(AuthSuccessEvent e) { successes++; }
    }

    /** signIn opens the SDK's sign-in screen for this process; its success is relayed on the bus. */
    @Test
    public void signInOpensSdkScreenAndRelaysSuccess() {
        AuthenticationManager.instance = null;
        AuthenticationManager manager = AuthenticationManager.getInstance();
        manager.signIn();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WassupActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Process.myPid(), started.getIntExtra("CALLER_PID", -1));
        assertSame(manager, ListenerRegistry.get(Process.myPid()));

        MainThreadBus.getInstance().register(new Listener());
        ListenerRegistry.get(Process.myPid()).OnAuthenticationSuccess("ok");
        assertEquals(1, successes);
    }
}
