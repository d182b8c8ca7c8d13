package com.orange.authentication.manager.ui.fragment;

import static com.orange.authentication.AuthTestServer.idents;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcessListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.ui.WassupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.auth.AuthenticationManager;

/** J2b: accounts signed in to stay are listed by the sign-in hub; tapping one signs it in again with its token. */
@RunWith(RobolectricTestRunner.class)
public class SsoAccountListFragmentTest {
    @Rule public AuthTestServer srv = new AuthTestServer();
    final String[] got = new String[1];

    /** A stay-signed-in password login of jean@orange.fr, then the hub as the app opens it; got[0] receives the result. */
    static WassupActivity openHubWithStoredAccount(AuthTestServer srv, String[] got) throws Exception {
        srv.replies.add(idents("uit", "2", "cooses", "C1", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        AuthTestServer.storeAccount("jean@orange.fr", "pw", false);
        AuthenticationManager.getInstance().client.signInWithUI(new ClientAuthenticationApiListener() {
            public void OnAuthenticationSuccess(String login) { got[0] = "ok " + login; }
            public void OnAuthenticationError(String errorMessage) { got[0] = "error " + errorMessage; }
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WassupActivity activity = Robolectric.buildActivity(WassupActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Fragment shown(WassupActivity a) {
        return a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static RecyclerView list(WassupActivity a) {
        RecyclerView list = shown(a).getView().findViewById(R.id.was_sso_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    static boolean shows(android.view.View v, String text) {
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        v.findViewsWithText(out, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !out.isEmpty();
    }

    @Test
    public void tappingStoredAccountSignsItInWithItsCookie() throws Exception {
        WassupActivity hub = openHubWithStoredAccount(srv, got);
        assertTrue(String.valueOf(shown(hub)), shown(hub) instanceof SsoAccountListFragment);
        RecyclerView list = list(hub);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(list.getChildAt(0), "jean@orange.fr"));
        srv.replies.add(idents("uit", "2", "cooses", "C2", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        list.getChildAt(0).performClick();
        AuthTestServer.await(() -> got[0] != null);
        assertEquals("ok jean@orange.fr", got[0]);
        String req = srv.requests.get(1);
        // the shared SSO store holds the account's token, not its password
        assertFalse(req, req.contains("wt-pwd"));
        assertTrue(req, req.contains("tokenSDK=tok1"));
        assertTrue(hub.isFinishing());
    }

    /** The caller's extra process runs after the sign-in, behind its waiting message; the app hears of the sign-in only once it succeeds. */
    @Test
    public void callersExtraProcessRunsBeforeTheAppIsTold() throws Exception {
        WassupActivity hub = openHubWithStoredAccount(srv, got);
        ClientAuthenticationApiExtraProcessListener[] step = new ClientAuthenticationApiExtraProcessListener[1];
        ClientAuthenticationApiImplTwoScreen.getConfiguration().setExtraProcess(new ClientAuthenticationApiExtraProcess() {
            public String getMessageForProgresssBar() { return "Chargement du profil"; }
            public void setMessageForProgresssBar(String message) { }
            public void runExtraProcessOnAuthenticationSuccess(ClientAuthenticationApiExtraProcessListener l) { step[0] = l; }
            public void runExtraProcessOnAccountRemovedFromSso(String accountName, String accountId) { }
        });
        srv.replies.add(idents("uit", "2", "cooses", "C2", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        for (boolean succeed : new boolean[]{false, true}) {
            step[0] = null;
            list(hub).getChildAt(0).performClick();
            AuthTestServer.await(() -> step[0] != null);
            assertTrue(shows(((androidx.fragment.app.DialogFragment) hub.getSupportFragmentManager().findFragmentByTag(
                    com.orange.authentication.manager.ui.v.LoginDialogHelper.processTagKey)).getDialog().getWindow().getDecorView(), "Chargement du profil"));
            assertNull(got[0]);
            if (succeed) {
                step[0].onExtraProcessSuccess();
                AuthTestServer.await(() -> got[0] != null);
            } else {
                step[0].onExtraProcessFail("Profil indisponible");
                ShadowLooper.idleMainLooper();
                assertTrue(shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Profil indisponible"));
                assertNull(got[0]);
            }
        }
        assertEquals("ok jean@orange.fr", got[0]);
        assertTrue(hub.isFinishing());
    }

    /** Row action: a long press on a signed-in account turns its row into a delete row; a tap then asks to disconnect it. */
    @Test
    public void longPressThenTapDisconnectsTheAccount() throws Exception {
        WassupActivity hub = openHubWithStoredAccount(srv, got);
        list(hub).getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.VISIBLE, list(hub).getChildAt(0).findViewById(R.id.was_sdk_trash).getVisibility());
        list(hub).getChildAt(0).performClick();
        ManageFragmentTest.confirm();
        // listed still, no longer "remembered"
        assertNotEquals(android.view.View.VISIBLE, list(hub).getChildAt(0).findViewById(R.id.was_sdk_sso_state).getVisibility());
        assertNull(AuthenticationManager.getInstance().client.getLastStoredIdentity());
        assertNull(got[0]);
        assertEquals(1, srv.requests.size());
    }
}
