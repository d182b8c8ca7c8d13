/*
 * Looks up, lists and deletes stored authentication identities through Android content providers:
 * one table at WasUris.baseUri, whose columns are copied into a
 * LowLevelAuthenticationIdentityImpl, and an SSO store whose URI comes from SsoUtils.getSsoUri.
 * Lookups run a first selection and fall back to a second one only when the first finds nothing.
 * Deletes first read the matching row's state column, then delete the rows, and only when at least
 * one row went do they remove a record keyed by that state with "e" appended. A null cursor from
 * the SSO provider leads to SsoUtils.refreshSsoUri, so later calls can use a fresh URI.
 */
package auth.mobileconnect

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.common.text.util.StringUtils
import app.sso.util.SsoUtils
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.lowLevelApi.impl.HierarchicalLevel
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationIdentityImpl
import java.util.StringTokenizer

/**
 * Holds no state of its own; every method works through the Context it is given, so the methods
 * can be called in any order.
 */
object IdentityQueries {

    // Read identity from the SSO store table.
    fun getSsoIdentity(givenTelOrEmail: String, ctx: Context, ussoUri: String): LowLevelAuthenticationIdentity? {
        // One argument array serves both selections, so the value is matched first against column
        // b and, only when that lookup returns null, against column c.
        val key = arrayOf(givenTelOrEmail)
        val identity = queryIdentityByUri("b=?", key, ctx, ussoUri)
        return identity ?: queryIdentityByUri("c=?", key, ctx, ussoUri)
    }

    // Read identity from WAS table only.
    fun readIdentityFromProvider(
        selection: String,
        selectionArgs: Array<String>,
        context: Context
    ): LowLevelAuthenticationIdentityImpl? {
        // Stays null unless a row is found and every read below completes; an exception anywhere
        // in the reads also leaves it null.
        var found: LowLevelAuthenticationIdentityImpl? = null

        val cursor = context.contentResolver.query(WasUris.baseUri, null, selection, selectionArgs, null)

        if (null != cursor) {
            try {
                if (cursor.count > 0) {
                    // Only the first matching row is read; any further rows for the same selection
                    // are ignored.
                    cursor.moveToFirst()
                    /*
                     * Information.
                     */
                    val columnIndex = cursor.getColumnIndex("mm")
                    val clientId = cursor.getString(columnIndex)
                    val identity = LowLevelAuthenticationIdentityImpl(clientId)
                    identity.setIntType(cursor.getInt(cursor.getColumnIndex("yy")))
                    identity.setAuthenticationOrigin(cursor.getString(cursor.getColumnIndex("xx")))
                    identity.userGivenLogin = cursor.getString(cursor.getColumnIndex("ww"))
                    identity.msisdn = cursor.getString(cursor.getColumnIndex("uu"))
                    identity.email = cursor.getString(cursor.getColumnIndex("tt"))
                    val extras = cursor.extras
                    // The cookie value comes from the cursor's extras Bundle under key ss, while
                    // the other cookie fields come from columns of the row.
                    identity.cookieValue = extras.getString("ss")
                    identity.cookieName = cursor.getString(cursor.getColumnIndex("rr"))
                    identity.cookieDomain = cursor.getString(cursor.getColumnIndex("qq"))
                    identity.cookiePath = cursor.getString(cursor.getColumnIndex("pp"))
                    // Only the exact string "true" gives true; null, "TRUE" or any other value
                    // gives false.
                    identity.cookieSecure = "true" == cursor.getString(cursor.getColumnIndex("oo"))
                    identity.cookieExpiryDate = cursor.getString(cursor.getColumnIndex("nn"))
                    identity.setMss(cursor.getString(cursor.getColumnIndex("ee")))

                    // Wassup fields.
                    val columnIndex2 = cursor.getColumnIndex("ll")
                    val wassupFields = cursor.getString(columnIndex2)
                    if (null != wassupFields) {
                        // StringTokenizer treats each '|' character as a delimiter, so single and
                        // double pipes both split and empty tokens are skipped; for example
                        // "a:1||b" yields the tokens "a:1" and "b".
                        val fields = StringTokenizer(wassupFields, "||")
                        while (fields.hasMoreTokens()) {
                            val field = fields.nextToken()
                            // Trailing empty parts are dropped, so "b" and "b:" both give one part
                            // and are stored with a null value, "a:1" stores a=1, and a token with
                            // two colons such as "a:b:c" gives three parts and is skipped.
                            val t = field.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (t.size == 1) {
                                identity.putRawWassupField(t[0], null)
                            } else if (t.size == 2) {
                                identity.putRawWassupField(t[0], t[1])
                            }
                        }
                    }

                    /*
                     * Hierarchical level.
                     */
                    val columnIndex3 = cursor.getColumnIndex("kk")
                    val hValue = cursor.getString(columnIndex3)
                    identity.hierarchicalLevel = HierarchicalLevel(hValue)

                    // Read but not used.
                    val columnIndex6 = cursor.getColumnIndex("hh")
                    cursor.getInt(columnIndex6)

                    /*
                     * Client ID.
                     */
                    val columnIndex7 = cursor.getColumnIndex("gg")
                    identity.clientId = cursor.getString(columnIndex7)

                    /*
                     * State.
                     */
                    val columnIndex9 = cursor.getColumnIndex("ff")
                    identity.state = cursor.getString(columnIndex9)
                    found = identity
                }
            } catch (e: Exception) {
                // Fail silently when exception reading.
                e.message
            } finally {
                // Closing in finally releases the cursor whether the reads succeed or throw.
                cursor.close()
            }
        }

        return found
    }

    // Read identity from store table.
    private fun queryIdentityByUri(
        selection: String,
        selectionArgs: Array<String>,
        context: Context,
        ussoUri: String
    ): LowLevelAuthenticationIdentityImpl? {
        // Stays null when getSsoUri gives null; in that case nothing is queried and no refresh is
        // attempted.
        var found: LowLevelAuthenticationIdentityImpl? = null
        val ssoUri = SsoUtils.getSsoUri(context)
        if (ssoUri != null) {
            val cursor = context.contentResolver.query(SsoUtils.getSsoUri(context)!!, null,
                selection, selectionArgs, null)
            if (cursor != null) {
                try {
                    // A row is read only when the cursor also carries a non-null extras Bundle,
                    // since the request URL is taken from it below.
                    if (cursor.count > 0 && cursor.extras != null) {
                        cursor.moveToFirst()
                        // The identity is constructed with the caller's ussoUri argument, not with
                        // a value from the row.
                        val identity = LowLevelAuthenticationIdentityImpl(ussoUri)
                        var columnIndex = cursor.getColumnIndex("b")
                        // Falls back to column c when b is empty.
                        var mdpOrEmail: String? = cursor.getString(columnIndex)
                        if (TextUtils.isEmpty(mdpOrEmail)) {
                            columnIndex = cursor.getColumnIndex("c")
                            mdpOrEmail = cursor.getString(columnIndex)
                        }
                        columnIndex = cursor.getColumnIndex("o")
                        // getColumnIndex returns -1 for an absent column, so a store without
                        // column o yields a null origin instead of a failed read.
                        var origin: String? = if (-1 == columnIndex) {
                            null
                        } else {
                            cursor.getString(columnIndex)
                        }
                        // An absent column, a null value and an empty value all end up as the
                        // default origin.
                        if (-1 == columnIndex || TextUtils.isEmpty(origin)) {
                            // Default origin.
                            origin = "login_password"
                        }
                        identity.setAuthenticationOrigin(origin)
                        identity.setMss(cursor.getString(cursor.getColumnIndex("h")))

                        // When both b and c are empty the identity is discarded and null is
                        // returned, even though origin and mss were already set on it.
                        if (!TextUtils.isEmpty(mdpOrEmail)) {
                            val extras = cursor.extras
                            identity.requestUrl = extras.getString("e")
                            identity.state = cursor.getString(cursor.getColumnIndex("f"))
                            identity.setIntType(cursor.getInt(cursor.getColumnIndex("g")))
                            found = identity
                        }
                    }
                } catch (e: Exception) {
                    //Fail silently when exception reading.
                    e.message
                } finally {
                    cursor.close()
                }
            } else {
                // A null cursor makes SsoUtils refresh its SSO URI; this call still returns null.
                SsoUtils.refreshSsoUri(context)
            }
        }
        return found
    }

    /*
     * Find identity using MSISDN as input.
     */
    fun getStoredIdentity(givenTelOrEmail: String,
        ctx: Context,
        countryCode: String): LowLevelAuthenticationIdentity? {
        var identity: LowLevelAuthenticationIdentityImpl? = null
        // An empty input returns null without any query.
        if (!TextUtils.isEmpty(givenTelOrEmail)) {
            // The formatted value is used for both selections, the uu lookup and the tt fallback.
            val msisdnInternational = LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(
                givenTelOrEmail, countryCode)

            // Try first to query by MSISDN.
            val selection = "uu=?"
            val args = arrayOf(msisdnInternational)
            identity = readIdentityFromProvider(selection, args, ctx)
            // The tt selection runs only when the uu selection found no readable row.
            if (identity == null) {
                val selection2 = "tt=?"
                // Try then to query by email.
                identity = readIdentityFromProvider(selection2, args, ctx)
            }
        }
        return identity
    }

    // Delete identity from WAS table only.
    fun deleteIdentityFromProvider(context: Context, selection: String, selectionArgs: Array<String>): Boolean {
        val contentResolver = context.contentResolver
        // Only the state column is projected, since the state is all this method needs before
        // deleting.
        val projection = arrayOf("ff")
        val cursor = contentResolver.query(WasUris.baseUri, projection, selection, selectionArgs, null)
        // Stays null when no row matches or reading fails; the delete below still runs in that
        // case.
        var stateValue: String? = null

        if (null != cursor) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    /*
                     * State.
                     */
                    val columnIndex9 = cursor.getColumnIndex("ff")
                    stateValue = cursor.getString(columnIndex9)
                }
            } catch (e: Exception) {
                // Fail silently when exception reading.
                e.message
            } finally {
                cursor.close()
            }
        }

        // The delete uses the same selection as the query above, and its count alone decides the
        // return value.
        val deletedCount = contentResolver.delete(WasUris.baseUri, selection, selectionArgs)
        // Also clean state storage, if any.
        if (deletedCount >= 1) {
            if (stateValue != null) {
                // The parameter-store key is the state with "e" appended, so state "abc" removes
                // the row whose cc equals "abce".
                val stateKeyForRIE = StringUtils.concat(stateValue, "e")
                val dataStore = WasUris.wasParameterUri
                val selection2 = "cc=?"
                val selectionArgs2 = arrayOf(stateKeyForRIE)
                context.contentResolver.delete(dataStore, selection2, selectionArgs2)
            }
            // Returns true once any row was deleted, even when there was no state to clean up.
            return true
        }

        return false
    }

    // This is a dedicated destroy of information on identity.
    fun deleteIdentityByMsisdn(
            givenTelOrEmail: String,
            ctx: Context,
            countryCode: String): Boolean {
        // An empty input returns false without touching the provider.
        return if (!TextUtils.isEmpty(givenTelOrEmail)) {
            val msisdnInternational = LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(
                    givenTelOrEmail, countryCode)
            var deleted: Boolean
            // Try first to delete by MSISDN
            val selection = "uu=?"
            val args = arrayOf(msisdnInternational)
            deleted = deleteIdentityFromProvider(ctx, selection, args)
            // The tt selection is tried only when deleting by uu removed no row; the same
            // formatted value is used for both.
            if (!deleted) {
                val selection2 = "tt=?"
                // Try then to delete by email
                deleted = deleteIdentityFromProvider(ctx, selection2, args)
            }
            deleted
        } else {
            false
        }
    }

    /**
     * Deletes identity rows from the SSO store and the secret stored for their state.
     *
     * @return true if at least one row was deleted
     */
    fun deleteSsoIdentity(ccontext: Context?,
        selection: String?, selectionArgs: Array<String>?): Boolean {
        // Precondition: ccontext must be non-null, since the !! throws NullPointerException
        // otherwise.
        val ssoUri = SsoUtils.getSsoUri(ccontext!!)
        if (ssoUri != null) {
            val contentResolver = ccontext.contentResolver
            val projection = arrayOf("f")
            val cursor = contentResolver.query(
                SsoUtils.getSsoUri(ccontext)!!, projection,
                selection, selectionArgs, null)

            /*
             * State.
             */
            var state: String? = null
            if (cursor != null) {
                try {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        /*
                         * State.
                         */
                        val columnIndex9 = cursor.getColumnIndex("f")
                        state = cursor.getString(columnIndex9)
                    }
                } catch (e: Exception) { // Fail silently when exception reading.
                    e.message
                } finally {
                    cursor.close()
                }
            } else {
                // After a null cursor the state stays null, so no secret is deleted, but the row
                // delete below still runs.
                SsoUtils.refreshSsoUri(ccontext)
            }

            // Do delete.
            val uri = SsoUtils.getSsoUri(ccontext)!!
            val numberDeleted = contentResolver.delete(uri, selection, selectionArgs)
            if (numberDeleted >= 1) {
                if (state != null) {
                    // The secret key uses the same "e" suffix as the parameter-store key in
                    // deleteIdentityFromProvider.
                    SsoUtils.deleteSecret(ccontext, "${state}e")
                }
                return true
            }
        }

        return false
    }

    /**
     * Collects the distinct non-empty identity keys from every row of uri in sortOrder, optionally
     * limited by configuration.filterTypes, and returns null rather than an empty array when none
     * qualify.
     */
    fun queryIdentityKeys(
        projection: Array<String>,
        sortOrder: String,
        uri: Uri,
        intColumn: String,
        mssColumn: String,
        context: Context,
        configuration: LowLevelAuthenticationConfiguration): Array<String>? {
        var identityKeys: Array<String>? = null
        val vals: MutableList<String> = mutableListOf<String>()
        val cursor = context.contentResolver.query(uri, projection, null, null, sortOrder)
        if (null != cursor) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()

                    do {
                        // A new identity is built for each row only so that its filterType can be
                        // checked after its int type and mss are set.
                        val identity = LowLevelAuthenticationIdentityImpl(configuration.lowLevelAuthenticationPlatform
                                .name)
                        val columnIndex = cursor.getColumnIndex(intColumn)
                        val intType = cursor.getString(columnIndex)
                        // parseInt throws on a null or non-numeric value; the catch below then
                        // ends the scan, and keys collected from earlier rows are still returned.
                        identity.setIntType(Integer.parseInt(intType))
                        val columnIndex2 = cursor.getColumnIndex(mssColumn)
                        identity.setMss(cursor.getString(columnIndex2))

                        var idValue: String?
                        if (uri == WasUris.baseUri) {
                            val columnIndex3 = cursor.getColumnIndex("ww")
                            idValue = cursor.getString(columnIndex3)
                        } else {
                            var columnIndex3 = cursor.getColumnIndex("b")
                            // Falls back to column c when b is empty.
                            idValue = cursor.getString(columnIndex3)
                            if (TextUtils.isEmpty(idValue)) {
                                columnIndex3 = cursor.getColumnIndex("c")
                                idValue = cursor.getString(columnIndex3)
                            }
                        }

                        if (!TextUtils.isEmpty(idValue)) {
                            // Duplicates are skipped, so two rows with the same key give one
                            // entry, kept at the position of its first row.
                            if (!vals.contains(idValue)) {
                                // Keep only the configured filter types, if any.
                                if (null == configuration.filterTypes || configuration.filterTypes!!.isEmpty()) {
                                    vals.add(idValue!!)
                                } else if (configuration.filterTypes!!.contains(identity.filterType)) {
                                    vals.add(idValue!!)
                                }
                            }
                        }
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                // Fail silently when exception reading.
                e.message
            } finally {
                cursor.close()
            }
        } else if (uri == SsoUtils.getSsoUri(context)) {
            SsoUtils.refreshSsoUri(context)
        }
        if (vals.isNotEmpty()) {
            identityKeys = vals.toTypedArray<String>()
        }

        return identityKeys
    }
}
