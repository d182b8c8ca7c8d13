package com.orange.authentication.lowLevelApi.impl;

import static com.orange.authentication.AuthTestServer.idents;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orange.authentication.AuthTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import auth.mobileconnect.IdentityQueries;

/** J10: the shared SSO store that apps signed alike read holds the account, its token and its fingerprint password encrypted at rest. */
@RunWith(RobolectricTestRunner.class)
public class SsoContentProviderTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    @Test
    public void sharedStoreKeepsTokenAndPasswordEncrypted() throws Exception {
        srv.replies.add(idents("uit", "2", "cooses", "C1", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        AuthTestServer.storeAccount("jean@orange.fr", "s3cret", true);

        Context cx = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(cx.getDatabasePath("ssodb").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor id = db.rawQuery("select b, e, f from Identities", null); Cursor fp = db.rawQuery("select l, m from FingerPrints", null)) {
            assertTrue(id.moveToFirst());
            assertEquals("jean@orange.fr", id.getString(0));
            assertEquals("h1", id.getString(2));
            assertFalse(id.getString(1), id.getString(1).isEmpty() || id.getString(1).contains("tok1"));
            assertTrue(fp.moveToFirst());
            assertEquals("jean@orange.fr", fp.getString(0));
            assertFalse(fp.getString(1), fp.getString(1).contains("s3cret"));
        }
        // read back in clear through the provider
        LowLevelAuthenticationIdentityImpl shared = (LowLevelAuthenticationIdentityImpl) IdentityQueries.INSTANCE.getSsoIdentity("jean@orange.fr", cx, "PROD_FREE_NATIONAL_FR");
        assertEquals("tok1", shared.requestUrl);
        assertEquals("s3cret", app.sso.util.SsoUtils.getFingerprint("jean@orange.fr", cx, "33"));
    }
}
