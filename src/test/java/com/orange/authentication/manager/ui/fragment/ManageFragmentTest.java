package com.orange.authentication.manager.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.R;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationIdentityImpl;
import auth.mobileconnect.IdentityQueries;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.ui.LoginState;
import com.orange.authentication.manager.ui.WassupActivity;
import com.orange.authentication.manager.ui.accounts.ManageAccountsAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.auth.AuthenticationManager;

/** J2c + J7: the picker's "manage" menu lists the accounts; disconnect forgets the session, delete removes the account. */
@RunWith(RobolectricTestRunner.class)
public class ManageFragmentTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    static void confirm() {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void disconnectThenDeleteAccount() throws Exception {
        WassupActivity hub = SsoAccountListFragmentTest.openHubWithStoredAccount(srv, new String[1]);
        ClientAuthenticationApi client = AuthenticationManager.getInstance().client;
        // the caller's hook hears of each account removed from the shared store
        java.util.List<String> removed = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen.getConfiguration().setExtraProcess(
                new com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess() {
            public String getMessageForProgresssBar() { return ""; }
            public void setMessageForProgresssBar(String message) { }
            public void runExtraProcessOnAuthenticationSuccess(com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcessListener l) { }
            public void runExtraProcessOnAccountRemovedFromSso(String accountName, String accountId) { removed.add(accountName); }
        });
        shadowOf(hub).clickMenuItem(R.id.was_action_manage);
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(SsoAccountListFragmentTest.shown(hub)), SsoAccountListFragmentTest.shown(hub) instanceof ManageFragment);
        RecyclerView list = SsoAccountListFragmentTest.list(hub);
        ManageAccountsAdapter adapter = (ManageAccountsAdapter) list.getAdapter();
        LoginState account = adapter.getCurrentList().get(0);
        assertEquals("jean@orange.fr", account.getLogin());
        assertTrue(account.isRemembered());

        list.getChildAt(0).findViewById(R.id.was_sdk_login_button_disconnect).performClick();
        confirm();
        assertFalse(account.isRemembered());
        assertNotEquals(View.VISIBLE, SsoAccountListFragmentTest.list(hub).getChildAt(0).findViewById(R.id.was_sdk_manage_state).getVisibility());
        // still shared, but signed out: the local session is gone and the SSO token is cleared
        assertArrayEquals(new String[]{"jean@orange.fr"}, client.getEmailsOrTelsOfSsoIdentities());
        assertNull(client.getLastStoredIdentity());
        LowLevelAuthenticationIdentityImpl sso = (LowLevelAuthenticationIdentityImpl) IdentityQueries.INSTANCE.getSsoIdentity("jean@orange.fr", hub, "PROD_FREE_NATIONAL_FR");
        assertNotEquals("tok1", sso.requestUrl);

        list = SsoAccountListFragmentTest.list(hub);
        list.getChildAt(0).findViewById(R.id.was_sdk_login_button_delete).performClick();
        confirm();
        assertEquals(0, client.getEmailsOrTelsOfSsoIdentities() == null ? 0 : client.getEmailsOrTelsOfSsoIdentities().length);
        assertEquals(0, adapter.getItemCount());
        AuthTestServer.await(() -> !removed.isEmpty());
        assertEquals(java.util.Arrays.asList("jean@orange.fr"), removed);
    }
}
