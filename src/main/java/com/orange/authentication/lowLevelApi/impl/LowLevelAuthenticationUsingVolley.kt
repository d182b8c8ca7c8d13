/*
 * Implements the low-level authentication API over one shared Volley request queue and two content
 * providers: a local one at WasUris.baseUri that holds stored identities, and an SSO provider
 * whose URI SsoUtils resolves at run time. Each login entry point builds an identity and an
 * origin, then hands them to startAuthentication, which builds AuthorizationParams, installs
 * certificate pinning and enqueues a UserInfoRequest tagged with the caller's requestId.
 * storeIdentity writes identities to both providers, and the 'hh' flag it sets marks the row that
 * getLastStoredIdentity reads back. Mobile connect runs as an availability request, then an
 * authentication request, then delayed polls that fire only while mobileConnectSession is set. The
 * public lookups of stored identities pass through isLocallyDisconnected, which deletes any stored
 * row whose login no longer has an SSO identity.
 */
package com.orange.authentication.lowLevelApi.impl

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApi
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationCPListener
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import auth.mobileconnect.AuthErrorListener
import auth.mobileconnect.AuthRequest
import auth.mobileconnect.AuthStartCallback
import auth.mobileconnect.AuthUtils
import auth.mobileconnect.AvailabilityRequest
import auth.mobileconnect.CertPinningTrustManager
import auth.mobileconnect.IdentityQueries
import auth.mobileconnect.AuthorizationParams
import auth.mobileconnect.MobileConnectErrorData
import auth.mobileconnect.MobileConnectPollingData
import auth.mobileconnect.MobileConnectRequestParams
import auth.mobileconnect.MsisdnCallback
import auth.mobileconnect.RequestConfig
import auth.mobileconnect.RequestParams
import auth.mobileconnect.SignedJsonRequest
import auth.mobileconnect.UserInfoRequest
import auth.mobileconnect.WasUris
import app.sso.util.SsoUtils
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

/**
 * Implementation de l'API Low Level Authentication.
 *
 * Remarques:
 * (1) L'api retourne un parameter (String) request id pour les fonctions asynchrones de manière à identifier la réponse.
 * (2) Les requetes passent par la volley request queue partagee.
 */
class LowLevelAuthenticationUsingVolley : LowLevelAuthenticationApi {
    //Low level authentication configuration
    @JvmField
    var configuration: LowLevelAuthenticationConfiguration
    //Android context
    @JvmField
    var context: Context
    //Current authenticated identity
    @JvmField
    var currentIdentity: LowLevelAuthenticationIdentityImpl? = null
    //Handler for pending mobile connect calls
    @JvmField
    var handler: Handler? = null
    //Listeners to the result of authentication requests
    @JvmField
    var listeners = ArrayList<LowLevelAuthenticationListener>()
    //Listeners to the result of mobile connect requests
    @JvmField
    var mobileConnectAvailableListeners =
        ArrayList<LowLevelMobileConnectAvailableListener>()
    //Stored pinning certificate listener
    @JvmField
    var certificatePinningListener: LowLevelAuthenticationCPListener? = null
    //Pending mobile connect polling session
    @JvmField
    var mobileConnectSession: MobileConnectPollingData? = null
    /**
     * Constructeur
     */

    constructor(context: Context, configuration: LowLevelAuthenticationConfiguration) : super() {
        // The context is kept as given. Only the request queue below is built from the application
        // context, because the queue lives in the companion object and outlives any single
        // instance.
        this.context = context
        this.configuration = configuration
        // The lock is the class object, so two instances constructed on different threads cannot
        // both see a null queue and create two. The first one creates it and every later instance
        // reuses it.
        synchronized(LowLevelAuthenticationUsingVolley::class.java) {
            if (requestQueue == null) {
                requestQueue = SsoUtils.createVolleyQueue(context.getApplicationContext()!!)
            }
        }
    }

    /**
     * Tente une authentification implicite avec la collective Livebox. Disponible uniquement en wifi.
     *
     * @param requestId Un id pour identifier ce request
     * @param setNewCookie
     */
    override fun authenticateImplicitlyWithLiveBoxCollective(requestId: String, setNewCookie: Boolean) {
        //Implicit authentication is only allowed on wifi
        val connManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connManager != null && connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo()!!.type == ConnectivityManager.TYPE_WIFI) {
            // A fresh identity that carries only the platform name; the implicit flow has no login
            // or password to seed it with.
            val identity = LowLevelAuthenticationIdentityImpl(
                configuration.lowLevelAuthenticationPlatform.name
            )
            // Origin 'collective_implicit' marks this flow. Transparent, pin and update are all
            // false and enforcement is none, so setNewCookie reaches the request parameters
            // unchanged.
            startAuthentication(
                requestId,
                AuthenticationOrigin(
                    "collective_implicit"
                ),
                false,
                setNewCookie, null, null, null, null, identity, false, false, LowLevelEnforcementType.none
            )
        } else {
            // This branch is taken when there is no ConnectivityManager, no active network, or an
            // active network other than wifi. The current identity is dropped before listeners are
            // told, so a listener that calls getCurrentIdentity gets null.
            val error = LowLevelAuthenticationApiErrorData.NOTREACHABLE
            error._message = "implicit livebox authentication only available on wifi network"
            shutdownAndReleaseCurrentAuthenticationSession()
            notifyAuthenticationFailure(requestId, error)
        }
    }

    /**
     * Looks up the fingerprint stored for an email and, when there is one, replays it as the
     * password of a credential login with pin set, so startAuthentication also forwards it to
     * ResponseHandler. It fails with NOLOCALUSERSTORAGE when no SSO provider is resolved, and with
     * NOAUTHENTICATEDUSER when the email has no fingerprint.
     */
    override fun authenticateWithEmailAndFingerPrint(
        requestId: String,
        setNewCookie: Boolean,
        email: String,
        enforce: LowLevelEnforcementType
    ) {
        var error: LowLevelAuthenticationApiErrorData? = null
        //Verification presence d'un service sso valide
        val ssoUri = SsoUtils.getSsoUri(context)
        if (ssoUri == null) {
            error = LowLevelAuthenticationApiErrorData.NOLOCALUSERSTORAGE
            error._message = "no sso provider with fingerprint for this account"
        } else {
            val userMsisdn =
                SsoUtils.getFingerprint(email, context, configuration.countryCode)
            // A null result means no fingerprint is recorded for this login in the SSO provider.
            if (userMsisdn != null) {
                // isUsingEmail true makes authenticateWithCredentials put the login in the email
                // field. The return skips the shared failure path below.
                authenticateWithCredentials(
                    requestId,
                    setNewCookie,
                    email,
                    true,
                    userMsisdn,
                    true,
                    enforce
                )
                return
            } else {
                error = LowLevelAuthenticationApiErrorData.NOAUTHENTICATEDUSER
                error._message = "no fingerprint registred for this account"
            }
        }
        //Echec: pas de service sso valide ou pas de fingerprint pour ce compte
        shutdownAndReleaseCurrentAuthenticationSession()
        // Reached with error set by one of the two branches above. Both end the current session
        // before notifying.
        notifyAuthenticationFailure(requestId, error)
    }

    /**
     * Declenche une auth transparente du dernier user authentifie.
     *
     * @param requestId L'id pour identifier ce call. Il sera transmis aux listeners dans la réponse
     */
    override fun authenticateWithLastStoredIdentity(requestId: String) {
        //
        // Recupere le dernier user authentifie
        val identity = this.getLastStoredIdentity() as LowLevelAuthenticationIdentityImpl?
        if (identity != null) {
            //
            // We have a user
            // Relance une auth transparente pour lui
            startAuthentication(
                requestId, AuthenticationOrigin(identity.getOrigin()), true, true, null, null, null, null, identity, false, false, LowLevelEnforcementType.none
            )
        } else {
            //
            // We dont have an authenticated user
            val error = LowLevelAuthenticationApiErrorData.USERNOTFOUNDINSHAREDSTORAGE
            // getLastStoredIdentity returns null both when no row carries the 'hh' flag and when
            // the flagged login has lost its SSO identity, in which case that stored row has just
            // been deleted. Either case ends here with USERNOTFOUNDINSHAREDSTORAGE.
            error._message = "Unable to authenticate with last stored identity, no stored identity available"
            shutdownAndReleaseCurrentAuthenticationSession()
            notifyAuthenticationFailure(requestId, error)
        }
    }

    /**
     * Same flow as the email variant, but the login is treated as a msisdn, so
     * authenticateWithCredentials strips its spaces and puts it in the msisdn field. The
     * fingerprint found for it again stands in as the password, with pin set.
     */
    override fun authenticateWithMsisdnAndFingerPrint(
        requestId: String,
        setNewCookie: Boolean,
        msisdn: String,
        enforce: LowLevelEnforcementType
    ) {
        var error: LowLevelAuthenticationApiErrorData? = null
        //Verification presence d'un service sso valide
        val ssoUri = SsoUtils.getSsoUri(context)
        if (ssoUri == null) {
            error = LowLevelAuthenticationApiErrorData.NOLOCALUSERSTORAGE
            error._message = "no sso provider with fingerprint for this account"
        } else {
            val userEmail =
                SsoUtils.getFingerprint(msisdn, context, configuration.countryCode)
            if (userEmail != null) {
                authenticateWithCredentials(
                    requestId,
                    setNewCookie,
                    msisdn,
                    false,
                    userEmail,
                    true,
                    enforce
                )
                return
            } else {
                error = LowLevelAuthenticationApiErrorData.NOAUTHENTICATEDUSER
                error._message = "no fingerprint registred for this account"
            }
        }
        //Echec: pas de service sso valide ou pas de fingerprint pour ce compte
        shutdownAndReleaseCurrentAuthenticationSession()
        notifyAuthenticationFailure(requestId, error)
    }

    /**
     * Declenche une auth transparente de l'identity recuperee depuis le service sso.
     *
     * @param telOrEmail Le tel ou email de l'utilisateur
     * @param requestId Un id pour identifier ce request
     */
    override fun authenticateWithSsoIdentity(telOrEmail: String, requestId: String) {
        //Get identity from sso service
        val userIdentity = IdentityQueries
            .getSsoIdentity(
                telOrEmail,
                context,
                configuration.lowLevelAuthenticationPlatform.name
            ) as LowLevelAuthenticationIdentityImpl?
        if (userIdentity != null) {
            //We have an identity
            //Now initiate authentication with that identity
            startAuthentication(
                requestId, AuthenticationOrigin(userIdentity.getOrigin()), true, true, telOrEmail, null, null, null, userIdentity, false, false, LowLevelEnforcementType.none
            )
        } else {
            //
            // We dont have an authenticated user
            val error = LowLevelAuthenticationApiErrorData.USERNOTFOUNDINSHAREDSTORAGE
            // getSsoIdentity found no SSO account for telOrEmail on this platform. On success the
            // flow is transparent with setNewCookie true and passes telOrEmail as the search
            // client. The stored-identity variants pass null there, which leaves the search client
            // null.
            error._message = "Unable to authenticate with sso identity, identity not found"
            shutdownAndReleaseCurrentAuthenticationSession()
            notifyAuthenticationFailure(requestId, error)
        }
    }

    /**
     * Declenche une auth transparente de l'identity stockee pour ce tel ou email.
     *
     * @param telOrEmail Le tel ou email de l'utilisateur
     * @param requestId L'id pour identifier ce call. Il sera transmis aux listeners dans la réponse
     */
    override fun authenticateWithStoredIdentity(telOrEmail: String, requestId: String) {
        //
        // Recupere l'identity stockee
        val identity = this.getStoredIdentity(telOrEmail) as LowLevelAuthenticationIdentityImpl?
        if (identity != null) {
            //
            // We have a user
            // Relance une auth transparente pour lui
            startAuthentication(
                requestId, AuthenticationOrigin(identity.getOrigin()), true, true, null, null, null, null, identity, false, false, LowLevelEnforcementType.none
            )
        } else {
            //
            // We dont have an authenticated user
            val error = LowLevelAuthenticationApiErrorData.USERNOTFOUNDINSHAREDSTORAGE
            // getStoredIdentity returns null when nothing is stored for telOrEmail, and also when
            // isLocallyDisconnected removed the entry because it has no SSO identity.
            error._message = "Unable to authenticate with stored identity, identity not found"
            shutdownAndReleaseCurrentAuthenticationSession()
            notifyAuthenticationFailure(requestId, error)
        }
    }

    /**
     * Essaie de persister cette identity dans la BD locale.
     *
     * @param userIdentity L'identity a persister
     */
    fun storeIdentity(userIdentity: LowLevelAuthenticationIdentityImpl) {
        //Reset identity data before storing
        userIdentity.reset()
        //Set timeStamp
        userIdentity.setStartTimer()
        //1) Unmark the previous last authenticated identities
        val resolver = context.contentResolver
        // Step 1 clears the 'hh' flag on every local row that has it, so after step 3 only the
        // rows of the identity being stored are flagged. getLastStoredIdentity and
        // signOutAndRemoveLastStoredIdentity both select on hh='true'. The reset() and
        // setStartTimer() calls above have already changed the caller's identity object.
        val sArgs = arrayOf("true")
        val sCols = arrayOf("zz", "ff")
        // Two columns are requested, but only 'zz', the row id, is read. Each row is then updated
        // through its own id URI.
        var c = resolver.query(WasUris.baseUri, sCols, "hh=?", sArgs, null)
        if (c != null) {
            try {
                if (c!!.getCount() > 0) {
                    val values = ContentValues()
                    values.put("hh", java.lang.Boolean.FALSE.toString())
                    c!!.moveToFirst()
                    do {
                        val rowId = c!!.getLong(c!!.getColumnIndex("zz"))
                        val uri = ContentUris.withAppendedId(
                            WasUris.baseUri, rowId
                        )
                        // The values hold only 'hh', so the other columns of these rows stay as
                        // they were.
                        resolver.update(uri, values, null, null)
                    } while (c!!.moveToNext())
                }
            } catch (e: Exception) {
                e.message
            } finally {
                // The cursor is closed whether the loop ends normally or throws. An exception
                // stops the remaining updates and is otherwise ignored.
                c!!.close()
            }
        }
        // These are filled from the existing SSO row, if any, so the fingerprints recorded under
        // its previous logins can be deleted before the row is replaced.
        var oldMsisdn: String? = null
        var oldEmail: String? = null
        val config = configuration
        val valuesWhat = ContentValues()
        //2) insert SSO
        val ssoContentValues = ContentValues()
        val ssoUri = SsoUtils.getSsoUri(context)
        // The SSO row is written only when a provider is resolved and the identity has both a
        // non-empty requestUrl and a non-empty state. The state is the key used to find the row
        // again.
        if (ssoUri != null) {
            //We have sso
            val requestUrl = userIdentity.requestUrl
            if (requestUrl != null && !requestUrl.isEmpty()) {
                //The requestUrl is specified
                val state = userIdentity.state
                if (state != null && !state.isEmpty()) {
                    //The state must be specified
                    val selArgs = arrayOf(state)
                    val ssoProjs = arrayOf("a", "c", "b")
                    // The user-given login goes into both 'b' and 'c'. removeSsoIdentity later
                    // matches a login against 'b' first and then 'c'.
                    ssoContentValues.put("b", userIdentity.getUserGivenLogin())
                    ssoContentValues.put("c", userIdentity.getUserGivenLogin())
                    var cursor: Cursor? = null
                    try {
                        // This full-projection query only tests whether the provider has a column
                        // 'o', so 'o' is written only to providers that have it. An
                        // SQLiteException from the query just leaves 'o' out.
                        cursor = resolver.query(SsoUtils.getSsoUri(context)!!, null,
                            null, null, null)
                        if (cursor != null && cursor.getColumnIndex("o") != -1) {
                            //This field is injected only if present in the content provider
                            ssoContentValues.put("o", userIdentity.getOrigin())
                        }
                    } catch (e: SQLiteException) {
                    } finally {
                        cursor?.close()
                    }
                    ssoContentValues.put("d", config.serviceId)
                    ssoContentValues.put("e", userIdentity.requestUrl)
                    ssoContentValues.put("f", userIdentity.state)
                    ssoContentValues.put("g", userIdentity.getIntType().toString())
                    // A null getMss() puts null into 'h'.
                    ssoContentValues.put("h", userIdentity.getMss()?.toString())
                    //Must read the sso content provider to get old email and msisdn
                    var found = false
                    // c is reused to look up any SSO row already keyed by this state and to read
                    // its 'b' and 'c' logins.
                    c = resolver.query(SsoUtils.getSsoUri(context)!!, ssoProjs, "f=?", selArgs, null)
                    if (c != null) {
                        try {
                            if (c!!.getCount() > 0) {
                                //
                                // Some.
                                c!!.moveToFirst()
                                found = true
                                oldEmail = c!!.getString(c!!.getColumnIndex("b"))
                                oldMsisdn = c!!.getString(c!!.getColumnIndex("c"))
                            }
                        } catch (e: Exception) {
                            e.message
                        } finally {
                            c!!.close()
                        }
                    } else {
                        //Provider error, refresh the sso provider
                        SsoUtils.refreshSsoUri(context)
                    }
                    // When a row already exists, it is deleted along with the fingerprints of its
                    // old logins, so the insert below replaces it instead of adding a second row.
                    // A null cursor instead refreshes the provider URI and leaves found false.
                    if (found) {
                        //Delete contentprovider entry
                        IdentityQueries.deleteSsoIdentity(context, "f=?", selArgs)
                        //Delete Localstorage entry for fingerprint
                        if (!TextUtils.isEmpty(oldEmail)) {
                            SsoUtils.deleteFingerprint(oldEmail, context, config.countryCode)
                        }
                        if (!TextUtils.isEmpty(oldMsisdn)) {
                            SsoUtils.deleteFingerprint(oldMsisdn, context, config.countryCode)
                        }
                    }

                    // getSsoUri is read again here, so the URI reflects any refresh made above.
                    resolver.insert(SsoUtils.getSsoUri(context)!!, ssoContentValues)
                }
            }
        }

        //3) Insert WAS

        valuesWhat.put("yy", userIdentity.getIntType().toString())
        // Step 3 maps the identity onto the local columns. The type and booleans are stored as
        // strings, and 'hh' is set to "true" to mark this as the last stored identity.
        valuesWhat.put("xx", userIdentity.getOrigin())
        valuesWhat.put("ww", userIdentity.getUserGivenLogin())
        valuesWhat.put("uu", userIdentity.getMsisdn())
        valuesWhat.put("tt", userIdentity.getEmail())
        valuesWhat.put("ss", userIdentity.getCookieValue())
        valuesWhat.put("rr", userIdentity.getCookieName())
        valuesWhat.put("qq", userIdentity.getCookieDomain())
        valuesWhat.put("pp", userIdentity.getCookiePath())
        valuesWhat.put("oo", userIdentity.isCookieSecure().toString())
        valuesWhat.put("nn", userIdentity.getCookieExpiryDate())
        valuesWhat.put("mm", userIdentity.getUssoUri())
        var wassupHeaderFields: String? = null
        val rawFields = userIdentity.getRawWassupFields()
        // Raw header fields are flattened into one string, with entries joined by '||' and each
        // written as key:value. For keys a and b with values 1 and 2 the result is a:1||b:2. A
        // null or empty map leaves 'll' null.
        if (rawFields != null && rawFields.keys.size > 0) {
            val sb = StringBuilder()
            var first = true
            for (key in rawFields.keys) {
                if (first) {
                    first = false
                } else {
                    sb.append("||")
                }
                sb.append(key).append(":").append(userIdentity.getRawWassupValue(key as String))
            }
            wassupHeaderFields = sb.toString()
        }
        valuesWhat.put("ll", wassupHeaderFields)
        valuesWhat.put("kk", userIdentity.getHierarchicalLevel())
        valuesWhat.put("hh", java.lang.Boolean.TRUE.toString())
        valuesWhat.put("gg", userIdentity.clientId)
        valuesWhat.put("ff", userIdentity.state)
        valuesWhat.put("ee", userIdentity.getMss())
        val sel = "ff=?"
        val selArgs = arrayOf(userIdentity.state)
        val wasCols = arrayOf("zz")
        // Without a state the local row is neither updated nor inserted, because state is its only
        // lookup key. The flag cleared in step 1 then stays cleared on every row.
        if (!TextUtils.isEmpty(userIdentity.state)) {
            //Update the rows of this identity, or insert it
            c = resolver.query(WasUris.baseUri, wasCols, sel, selArgs, null)
            // Existing rows for this state are overwritten in full with valuesWhat; when there are
            // none, a single row is inserted. A null cursor also leads to an insert.
            if (c != null) {
                try {
                    if (c!!.getCount() > 0) {
                        //
                        // Some.
                        c!!.moveToFirst()
                        do {
                            val rowId = c!!.getLong(c!!.getColumnIndex("zz"))
                            val uri = ContentUris.withAppendedId(
                                WasUris.baseUri, rowId
                            )
                            resolver.update(uri, valuesWhat, null, null)
                        } while (c!!.moveToNext())
                    } else {
                        // None
                        resolver.insert(WasUris.baseUri, valuesWhat)
                    }
                } catch (e: Exception) {
                    e.message
                } finally {
                    c!!.close()
                }
            } else {
                resolver.insert(WasUris.baseUri, valuesWhat)
            }
        }
    }

    /**
     * Sends the error to each authentication listener. First, an INVALIDCREDENTIALS error whose
     * message holds a server XML reply is turned into a more specific error. The list is copied,
     * so a listener may add or remove listeners during its callback without disturbing the loop.
     * The enrichment is redone for every listener and gives the same result each time.
     */
    fun notifyAuthenticationFailure(
        requestId: String,
        error: LowLevelAuthenticationApiErrorData
    ) {
        //Notify listener (copy first);
        val listenersCopy = ArrayList<LowLevelAuthenticationListener>()
        listenersCopy.addAll(listeners)
        for (i in listenersCopy.indices) {
            val listener = listenersCopy.get(i)
            var enrichedError = error
            // Only INVALIDCREDENTIALS errors that have a message are parsed; every other error is
            // passed on unchanged.
            if (error.type!!.equals(LowLevelAuthenticationApiErrorData.INVALIDCREDENTIALS.type) && error._message != null) {
                //Enrichissement des erreurs
                val message = error._message
                // The XML is taken from the first '<WTResponse' in the message onwards, and any
                // text before it is ignored. A message without that marker leaves details null.
                val desiredStart = message!!.indexOf("<WTResponse")
                var details: Array<String?>? = null
                try {
                    if (desiredStart != -1) {
                        val xml = message.substring(desiredStart)
                        //Find "error" element
                        val factory = DocumentBuilderFactory.newInstance()
                        //Disable doctypes and entity expansion on the server response
                        try {
                            // A DOCTYPE declaration makes the parse fail. A parser that lacks this
                            // feature throws here, the exception is ignored, and only the
                            // entity-expansion switch below applies.
                            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
                        } catch (e: Exception) {
                        }
                        factory.isExpandEntityReferences = false
                        val builder = factory.newDocumentBuilder()
                        val xmldoc = builder.parse(InputSource(StringReader(xml)))
                        val root = xmldoc.getDocumentElement()
                        val errorNodes = root.getElementsByTagName("error")
                        // Exactly one 'error' element is required; zero or several leave the error
                        // as it is.
                        if (errorNodes != null && errorNodes.getLength() == 1) {
                            val errorNode = errorNodes.item(0)
                            if (errorNode != null) {
                                val children = errorNode.getChildNodes()
                                var errorCode: String? = null
                                var errorName: String? = null
                                var found = false
                                // Children are scanned in order, so a later 'code' or
                                // 'lostlocation' overwrites an earlier one. A code outside the
                                // four listed below leaves found false, and the error is not
                                // enriched.
                                for (j in 0 until children.getLength()) {
                                    val c = children.item(j)
                                    if ("lostlocation" == c.getNodeName()) {
                                        // getFirstChild() is read directly, so an element with no
                                        // child throws, and the outer catch turns that into no
                                        // enrichment.
                                        errorName = c.getFirstChild().getNodeValue()
                                    }
                                    if ("code" == c.getNodeName()) {
                                        val code = c.getFirstChild().getNodeValue()
                                        if ("1010" == code) {
                                            found = true
                                            errorCode = "TEMPORARY_PWD"
                                        } else {
                                            if ("1020" == code) {
                                                found = true
                                                errorCode = "TEMPORARY_PWD_EXPIRED"
                                            } else {
                                                if ("1030" == code) {
                                                    found = true
                                                    errorCode = "NOT_COMPLIANT"
                                                } else {
                                                    if ("221" == code) {
                                                        found = true
                                                        errorCode = "BLACK_LISTED"
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (found) {
                                    // details holds the mapped code and a display name. The
                                    // display name is the 'lostlocation' text or, when that is
                                    // absent, the code itself; a NOT_COMPLIANT code with
                                    // lostlocation X gives [NOT_COMPLIANT, X].
                                    details = arrayOfNulls(2)
                                    details[0] = errorCode
                                    details[1] = if (errorName != null) errorName else errorCode
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    //Parsing error do nothing to error data
                }
                // The mapped code chooses the error constant. Every case except the expired one
                // uses the display name as the message; the expired case uses the code string. The
                // last else covers TEMPORARY_PWD, the only other value details can hold.
                if (details != null) {
                    //Stop and alter error
                    val errorCode = details[0]
                    val errorName = details[1]
                    if (errorCode == "BLACK_LISTED") {
                        enrichedError = LowLevelAuthenticationApiErrorData.BLACKLISTED
                        enrichedError._message = errorName
                    } else {
                        if (errorCode == "TEMPORARY_PWD_EXPIRED") {
                            enrichedError =
                                LowLevelAuthenticationApiErrorData.EXPIREDTEMPORARYPASSWORD
                            enrichedError._message = errorCode
                        } else {
                            if (errorCode == "NOT_COMPLIANT") {
                                enrichedError =
                                    LowLevelAuthenticationApiErrorData.PASSWORDNOTCOMPLIANT
                                enrichedError._message = errorName
                            } else {
                                enrichedError =
                                    LowLevelAuthenticationApiErrorData.TEMPORARYPASSWORD
                                enrichedError._message = errorName
                            }
                        }
                    }
                }
            }
            listener!!.onAuthenticationFailure(requestId, enrichedError)
        }
    }

    /**
     * Cette fonction demarre un login en utilisant un email, un msisdn ou le cookie de l'identity.
     *
     * Si update est vrai ou si l'identity n'a pas de requestUrl mais un cookie valide, le cookie est envoye.
     *
     * @param requestId
     * @param origin
     * @param transparent
     * @param setNewCookieValue
     * @param telOrEmail
     * @param msisdn
     * @param email
     * @param pwd
     * @param identity
     * @param pin
     * @param update
     * @param enforce
     */
    fun startAuthentication(
        requestId: String,
        origin: AuthenticationOrigin,
        transparent: Boolean,
        setNewCookieValue: Boolean,
        telOrEmail: String?,
        msisdn: String?,
        email: String?,
        pwd: String?,
        identity: LowLevelAuthenticationIdentityImpl,
        pin: Boolean,
        update: Boolean,
        enforce: LowLevelEnforcementType
    ) {
        //Prepare cookie from identity
        var cookie: String? = null
        // With update, the cookie is only name=value. Otherwise a cookie is built only when the
        // identity has no requestUrl but has a cookie value and an expiry date: name n and value v
        // give n=v; Domain=d; Expires=x; Path=p. In every other case cookie stays null and no
        // cookie is sent.
        if (update) {
            cookie = StringBuffer().append(identity.getCookieName() + "=" + identity.getCookieValue()).toString()
        } else if (identity.requestUrl == null && identity.getCookieValue() != null && identity.getCookieExpiryDate() != null) {
            //Authentication via cookie
            val sb = StringBuffer()
            sb.append(identity.getCookieName() + "=" + identity.getCookieValue())
            sb.append(";")
            sb.append(" Domain=" + identity.getCookieDomain())
            sb.append(";")
            sb.append(" Expires=" + identity.getCookieExpiryDate())
            sb.append(";")
            sb.append(" Path=" + identity.getCookiePath())
            cookie = sb.toString()
        }
        //Enforced schemes never set a new cookie value
        val newCookieValue =
                if (enforce === LowLevelEnforcementType.enforcedwithcookie || enforce === LowLevelEnforcementType.enforcednocookie) false else setNewCookieValue
        //Intialize request params
        val params = AuthorizationParams(
            context, configuration, origin, transparent, newCookieValue, msisdn, email, pwd, cookie,
            if (update) null else identity.requestUrl, update, enforce
        )
        // The search client is telOrEmail if set, then msisdn, then email. For a password login
        // telOrEmail holds the raw login, so it is chosen. ResponseHandler below receives the
        // caller's setNewCookieValue, while the params receive the value after the enforcement
        // override.
        val searchClient = if (telOrEmail != null) telOrEmail else if (msisdn != null) msisdn else email
        // ResponseHandler receives the password only for pin logins, as the fingerprint flows
        // request; otherwise the password travels only in the request params.
        val pinPwd = if (pin) pwd else null
        //Compute the domain to get the right HttpClient to use
        val authUri = Uri.parse(params.authUrl)
        // The cookie domain given to ResponseHandler keeps the last two labels of the auth host.
        // auth.svc.tld gives svc.tld and a baseUrl of .svc.tld, while a host with two labels or
        // fewer is used whole.
        val host = authUri.host
        var hostname: String? = null
        if (host != null) {
            //1) get parts
            val splits = host.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            //get the last items
            if (splits.size > 2) {
                hostname = splits[splits.size - 2] + "." + splits[splits.size - 1]
            } else {
                hostname = authUri.host
            }
        }
        val baseUrl = "." + hostname
        //
        // Initialize listeners/ callback and launch request
        val successListener = ResponseHandler(this, requestId, configuration,
            origin, baseUrl, setNewCookieValue, searchClient, identity, pinPwd, enforce)
        val s = AuthErrorListener(this, requestId)
        val request = UserInfoRequest(params, successListener, s)
        // The requestId tag lets cancelOngoingAuthenticationRequest drop the request through
        // cancelAll. The default policy gives a 3000 ms timeout and no retry.
        request.setTag(requestId)
        request.setRetryPolicy(defaultRetryPolicy)
        //Pinning
        try {
            // Pinning is installed before every enqueue, using the listener set through
            // setCertificatePinningListener. If installation throws, the request is never enqueued
            // and listeners get CERTIFICATEISSUE with the exception message.
            CertPinningTrustManager.installPinning(context, certificatePinningListener, configuration)
        } catch (e: Exception) {
            //Could not load pinning certificates
            var error = LowLevelAuthenticationApiErrorData.CERTIFICATEISSUE
            error._message = e.message
            shutdownAndReleaseCurrentAuthenticationSession()
            notifyAuthenticationFailure(requestId, error)
            return
        }

        // The queue is non-null here because the constructor of every instance creates it if it is
        // missing.
        requestQueue!!.add(request)
    }

    /**
     * Re-authenticates the given identity in update mode: its cookie name=value is sent, its
     * requestUrl is not, and the flow is non-transparent. setNewCookieValue is true only when
     * getStoredIdentity still finds the login. That lookup deletes the stored row when the login
     * has no SSO identity.
     */
    override fun forceUpdate(requestId: String, identity: LowLevelAuthenticationIdentity?) {
        if (identity != null) {
            val preCheckIdentity = getStoredIdentity(identity.getUserGivenLogin())
            val verify = if (preCheckIdentity != null) true else false
            startAuthentication(
                requestId, AuthenticationOrigin(identity.getOrigin()), false, verify, identity.getUserGivenLogin(), null, null, null, identity as LowLevelAuthenticationIdentityImpl, false, true, LowLevelEnforcementType.none
            )
        } else {
            // A null identity fails with FORCEUPDATEFAILED after the current session is released.
            val error = LowLevelAuthenticationApiErrorData.FORCEUPDATEFAILED
            error._message = "Unable to update identity, no identity provided"
            shutdownAndReleaseCurrentAuthenticationSession()
            notifyAuthenticationFailure(requestId, error)
        }
    }

    /**
     * Recupere la liste des emails ou tels des comptes SSO s'il y en a
     * @return un tableau de string contenant les login (tél ou email) des comptes ou null
     */
    override fun getEmailsOrTelsOfSsoIdentities(): Array<String>? {
        // The columns and the 'a DESC' order go to IdentityQueries together with 'g' and 'h',
        // which storeIdentity fills from the identity type and mss.
        val columns = arrayOf("c", "b", "g", "a", "h")
        val ssoUri = SsoUtils.getSsoUri(context)
        if (ssoUri != null) {
            //Verification presence d'un service sso valide
            return IdentityQueries.queryIdentityKeys(
                columns, "a DESC", SsoUtils.getSsoUri(context), "g", "h", context, configuration
            )
        }
        // Without a resolved SSO provider there is nothing to list, so null is returned rather
        // than an empty array.
        return null
    }

    override fun getEmailsOrTelsOfStoredIdentities(): Array<String>? {
        // The same listing over the local provider, ordered by 'zz' row id descending. 'yy' and
        // 'ee' hold the type and mss as storeIdentity wrote them.
        val columns = arrayOf("ww", "yy", "zz", "ee")
        //Recupere les emails ou tels des utilisateurs
        val identities = IdentityQueries.queryIdentityKeys(
            columns, "zz DESC", WasUris.baseUri, "yy", "ee", context, configuration
        ) ?: return null
        // Filter identities that have local disconnection
        val availableIdentities = ArrayList<String>()
        // Each key is resolved back to its stored identity and kept only if its login still has an
        // SSO identity. isLocallyDisconnected deletes the stored rows of the others, so listing
        // also prunes them.
        for (next in identities) {
            val userIdentity = IdentityQueries.getStoredIdentity(next, context, configuration.countryCode)
            val login = userIdentity!!.getUserGivenLogin()
            if (!isLocallyDisconnected(login)) {
                availableIdentities.add(next)
            }
        }
        // An empty result is reported as null, the same as when the query finds nothing.
        return if (availableIdentities.isNotEmpty()) availableIdentities.toTypedArray() else null
    }

    /**
     * Get locally the last authenticated identity
     *
     * @return The last stored identity or null if none
     */
    override fun getLastStoredIdentity(): LowLevelAuthenticationIdentity? {
        //
        // Get the identity
        val storedIdentity = IdentityQueries.readIdentityFromProvider(
            "hh=?", arrayOf("true"),
            context
        )
        // The row flagged hh='true' by storeIdentity is returned unless its login has lost its SSO
        // identity; in that case the row is deleted and null is returned. A null read is returned
        // without the check.
        return if (storedIdentity == null ||
                isLocallyDisconnected(storedIdentity.getUserGivenLogin()) == false
        ) storedIdentity else null
    }

    /**
     * Upserts the password in the 'fingerprint' path of the SSO provider, keyed by column 'l' and
     * the login converted to an international msisdn. Existing rows for that msisdn are
     * overwritten; otherwise one row is inserted. An empty login or an unresolved provider writes
     * nothing.
     */
    fun saveFingerPrint(loginOrMsisdn: String, password: String) {
        val countryCode = configuration.countryCode
        if (!TextUtils.isEmpty(loginOrMsisdn)) {
            //1. Convertir le phone en international phone number
            val msisdn =
                LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(loginOrMsisdn, countryCode)
            val resolver = context.contentResolver
            var c: Cursor? = null
            val values = ContentValues()
            val msisdnArgs = arrayOf(msisdn)
            val cols = arrayOf("k")
            //Insert the fingerprint
            val ssoUri = SsoUtils.getSsoUri(context)
            if (ssoUri != null) {
                val uri = Uri.withAppendedPath(ssoUri, "fingerprint")
                values.put("l", msisdn)
                values.put("m", password)
                c = resolver.query(uri, cols, "l=?", msisdnArgs, null)
                // A null cursor is treated as a provider failure: the provider URI is refreshed,
                // and the values are inserted at the uri built above.
                if (c != null) {
                    try {
                        if (c!!.getCount() > 0) {
                            //
                            // Some.
                            c!!.moveToFirst()
                            do {
                                val rowId = c.getLong(c.getColumnIndex("k"))
                                val fingerPrintUri = ContentUris.withAppendedId(uri, rowId)
                                resolver.update(fingerPrintUri, values, null, null)
                            } while (c.moveToNext())
                        } else {
                            // None
                            resolver.insert(uri, values)
                        }
                    } catch (e: Exception) {
                        e.message
                    } finally {
                        c.close()
                    }
                } else {
                    //Provider error, refresh the sso provider
                    SsoUtils.refreshSsoUri(context)
                    resolver.insert(uri, values)
                }
            }
        }
    }

    /**
     * Returns true only when the fingerprint path holds at least one row for the converted msisdn.
     * An empty login, an unresolved provider, a null cursor (which refreshes the provider URI) or
     * an exception while reading the count all give false. The finally block closes the cursor
     * even when the method returns early.
     */
    override fun isFingerPrintAvailable(loginOrMsisdn: String): Boolean {
        val countryCode = configuration.countryCode
        if (!TextUtils.isEmpty(loginOrMsisdn)) {
            //1. Convertir le phone en international phone number
            val msisdn =
                LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(loginOrMsisdn, countryCode)
            //
            // Acces content provider
            val resolver = context.contentResolver
            var c: Cursor? = null
            val msisdnArgs = arrayOf(msisdn)
            val cols = arrayOf("k")
            val ssoUri = SsoUtils.getSsoUri(context)
            if (ssoUri != null && !TextUtils.isEmpty(msisdn)) {
                val uri = Uri.withAppendedPath(ssoUri, "fingerprint")
                c = resolver.query(uri, cols,
                    "l=?",
                    msisdnArgs, null)
                if (c != null) {
                    try {
                        if (c!!.getCount() > 0) {
                            return true
                        } else {
                            // None
                            return false
                        }
                    } catch (e: Exception) {
                        e.message
                    } finally {
                        c.close()
                    }
                } else {
                    //Provider error, refresh the sso provider
                    SsoUtils.refreshSsoUri(context)
                }
            }
        }
        return false
    }

    /**
     * MOBILE CONNECT
     */

    /**
     * MobileConnect step 2: this call will try to authenticate the current device msisdn
     */
    override fun mobileConnectAuhentication(
        acr: String,
        forceAuth: Boolean,
        loginHint: Boolean,
        requestId: String,
        enforce: LowLevelEnforcementType
    ) {
        // The fixed 'mobile_connect' origin is the same one the polls in scheduleMobileConnectPoll
        // use.
        val origin = AuthenticationOrigin("mobile_connect")

        var forceAuth = forceAuth
        // Under either enforced scheme forceAuth is dropped, just as startAuthentication drops
        // setNewCookieValue. For example, forceAuth true with enforcednocookie is sent as false.
        if (enforce === LowLevelEnforcementType.enforcedwithcookie || enforce === LowLevelEnforcementType.enforcednocookie) {
            //If we use enforced scheme force auth is not available
            forceAuth = false
        }

        //Intialize request params
        val params = MobileConnectRequestParams(
            context, configuration, origin, acr, if (loginHint) "email" else "msisdn", forceAuth, enforce
        )
        //
        // Send request
        //Initialize listeners/ callback and launch request
        val successAuthListener = AuthStartCallback(this, requestId, enforce)
        // AuthStartCallback is both the success and the error listener, so both outcomes for this
        // requestId reach one object that was created with the enforcement type.
        val request = AuthRequest(params, successAuthListener, successAuthListener)
        //
        // Enqueue the request
        request.setTag(requestId)
        // Mobile connect requests use their own policy object, which currently has the same 3000
        // ms timeout and no retry.
        request.setRetryPolicy(mobileConnectRetryPolicy)
        requestQueue!!.add(request)
    }

    /**
     * MobileConnect step 1: this call will try to detect the current device msisdn
     */
    override fun mobileConnectAvailable(
        acr: String,
        isEmail: Boolean?,
        requestId: String
    ) {
        //Intialize request params
        val params = RequestParams(
            context, configuration, acr, if (isEmail!!) "email" else "msisdn"
        )
        // isEmail is unwrapped with !!, so a null value throws before any request is built. true
        // sends the 'email' hint and false sends 'msisdn'. MsisdnCallback handles both outcomes of
        // the availability request.
        val successAvailableListener = MsisdnCallback(this, requestId)
        val msisdnRequest =
            AvailabilityRequest(params, successAvailableListener, successAvailableListener)
        //
        // Enqueue the request
        msisdnRequest.setTag(requestId)
        msisdnRequest.setRetryPolicy(mobileConnectRetryPolicy)
        requestQueue!!.add(msisdnRequest)
    }

    /**
     * Supprime l'identity stockee et le compte sso associes a ce tel ou email.
     *
     * @param telOrEmail Le tel ou email de l'utilisateur
     * @return true si une ligne sso a ete supprimee
     */
    override fun removeSsoIdentity(telOrEmail: String): Boolean {
        //1) On supprime l'identity stockee
        removeStoredIdentity(telOrEmail)
        // The stored identity is removed first, for any login including an empty one. Only the SSO
        // deletion needs telOrEmail to be non-empty.
        var success = false
        if (!TextUtils.isEmpty(telOrEmail)) {
            val msisdnOrEmailArgs = arrayOf(telOrEmail)
            //2) supprime la ligne par colonne b
            success = IdentityQueries.deleteSsoIdentity(
                context, "b=?", msisdnOrEmailArgs
            )
            //3) sinon supprime la ligne par colonne c
            if (!success) {
                // storeIdentity writes the login into both 'b' and 'c', and the 'c' match is tried
                // only when no row matched on 'b'.
                success = IdentityQueries.deleteSsoIdentity(
                    context, "c=?", msisdnOrEmailArgs
                )
            }
        }
        // True only when one of the SSO deletions reported success; an empty login always gives
        // false.
        return success
    }

    /**
     * Met a jour la valeur du cookie d'une identity
     *
     * @param identity L'identity pour laquelle on met a jour le cookie value
     * @param newCookie La nouvelle cookie value
     */
    override fun setNewCookieValueForIdentity(
        identity: LowLevelAuthenticationIdentity?,
        newCookie: String?
    ) {
        // Nothing happens unless both the cookie and the identity are non-null. Rows are found by
        // the identity's state in 'ff', and only their 'ss' column is rewritten. The in-memory
        // cookie is set afterwards even when no row matched or an update threw.
        if (newCookie != null && identity != null) {
            val identityImpl = identity as LowLevelAuthenticationIdentityImpl
            //Update identity in was Content Provider
            val state = identityImpl.state
            val resolver = context.contentResolver
            val sCols = arrayOf("zz")
            val sel = "ff=?"
            val selArgs = arrayOf(state)
            val cursor = resolver.query(WasUris.baseUri, sCols, sel, selArgs, null)
            if (cursor != null) {
                try {
                    if (cursor!!.getCount() > 0) {
                        //
                        // Some.
                        val values = ContentValues()
                        values.put("ss", newCookie)
                        cursor!!.moveToFirst()
                        do {
                            val rowId = cursor!!.getLong(cursor!!.getColumnIndex("zz"))
                            val uri = ContentUris.withAppendedId(
                                WasUris.baseUri, rowId
                            )
                            resolver.update(uri, values, null, null)
                        } while (cursor!!.moveToNext())
                    }
                } catch (e: Exception) {
                    e.message
                } finally {
                    cursor!!.close()
                }
            }
            //Update identity in memory
            identityImpl.cookieValue = newCookie
        }
    }

    /**
     * Deconnecte l'identity specifiee: supprime l'identity stockee et efface son token dans le service sso.
     *
     * @param emailOrMsisdn L'email ou le msisdn de l'identity a deconnecter
     */
    override fun setSsoDisconnected(emailOrMsisdn: String) {
        // The current identity is dropped when the argument equals its email or its msisdn,
        // comparing both msisdns after conversion to international form. A local-format number and
        // its international form therefore compare equal.
        currentIdentity?.let { currentIdent ->
            if (currentIdent.getEmail().equals(emailOrMsisdn) ||
                LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(
                        currentIdent.getMsisdn(), configuration.countryCode
                ).equals(LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(
                        emailOrMsisdn, configuration.countryCode
                ))
            ) {
                currentIdentity = null
            }
        }

        // The stored identity is deleted before the SSO lookup. The SSO identity itself is kept,
        // and its state is the key for clearing column 'e'.
        IdentityQueries.deleteIdentityByMsisdn(emailOrMsisdn, context, configuration.countryCode)

        val identity =
            IdentityQueries.getSsoIdentity(emailOrMsisdn, context, configuration.lowLevelAuthenticationPlatform.name) as LowLevelAuthenticationIdentityImpl?
        //
        // Clean Service Data
        val resolver = context.contentResolver
        val sArgs = arrayOf(identity?.state)
        val sCols = arrayOf("a", "f")
        val ssoUri = SsoUtils.getSsoUri(context)
        val c = if (ssoUri == null) null else resolver.query(ssoUri, sCols,
            "f=?", sArgs, null)
        if (c != null) {
            try {
                if (c!!.getCount() > 0) {
                    //
                    // Clear the stored token
                    val values = ContentValues()
                    // 'e' is the column storeIdentity fills with the identity's requestUrl. This
                    // empties that value on every SSO row for the state and leaves the rows in
                    // place.
                    values.put("e", "")
                    c!!.moveToFirst()
                    do {
                        val rowId =
                            c!!.getLong(c!!.getColumnIndex("a"))
                        val uri = ssoUri!!
                        val ssoUserUri =
                            ContentUris.withAppendedId(uri, rowId)
                        resolver.update(ssoUserUri, values, null, null)
                    } while (c!!.moveToNext())
                }
            } catch (e: Exception) {
                e.message
            } finally {
                c!!.close()
            }
        }
    }

    /**
     * Deconnecte et supprime la derniere identity authentifiee
     *
     * @return true
     */
    override fun signOutAndRemoveLastStoredIdentity(): Boolean {
        //
        // Remove the last authenticated WAS identity
        IdentityQueries.deleteIdentityFromProvider(context, "hh=?", arrayOf("true"))
        //Sign out
        currentIdentity = null
        // Always returns true. The local rows flagged hh='true' are deleted and the current
        // identity is forgotten, while SSO rows are left untouched.
        return true
    }

    /**
     * Planifie une requete de polling mobile connect apres delayInSec secondes
     */
    fun scheduleMobileConnectPoll(delayInSec: Int, requestId: String, enforce: LowLevelEnforcementType) {
        // The Handler is created on the first call and binds to the calling thread's Looper, so
        // that first call must come from a thread that has a Looper. Later calls reuse it from
        // whatever thread they are made on.
        if (handler == null) {
            handler = Handler()
        }
        // delayInSec is multiplied to milliseconds in Int arithmetic and then widened, so 5
        // seconds posts the runnable 5000 ms later.
        handler!!.postDelayed(object : Runnable {
            override fun run() {
                // mobileConnectSession is read when the poll fires, not when it is scheduled. If
                // mobileConnectCancel clears it in between, the poll sends nothing.
                if (mobileConnectSession != null) {
                    val origin = AuthenticationOrigin("mobile_connect")
                    val requestConfig = RequestConfig(
                        context, configuration, origin, mobileConnectSession!!.path
                    )
                    // host is unwrapped with !!, so the session path must produce a URL that has a
                    // host. The cookie domain is derived as in startAuthentication: a.b.c gives
                    // .b.c.
                    val uri = Uri.parse(requestConfig.url)
                    //Find the url root
                    val host = uri.host!!
                    //1) get parts
                    val splits = host.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val hostname: String?
                    //get the last items
                    if (splits.size > 2) {
                        hostname = splits[splits.size - 2] + "." + splits[splits.size - 1]
                    } else {
                        hostname = uri.host
                    }
                    val baseUrl = "." + hostname
                    // The handler gets the session's longCookie and login and is both the success
                    // and the error listener of the signed request.
                    val successResponseListener = AuthenticationResponseHandler(
                        this@LowLevelAuthenticationUsingVolley,
                        configuration,
                        origin,
                        baseUrl,
                        mobileConnectSession!!.longCookie,
                        null,
                        mobileConnectSession!!.login,
                        requestId,
                        enforce
                    )
                    val request = SignedJsonRequest(
                        requestConfig, successResponseListener, successResponseListener
                    )
                    //
                    // Enqueue the request
                    request.setTag(requestId)
                    request.setRetryPolicy(mobileConnectRetryPolicy)
                    // Each poll is tagged with the caller's requestId, so
                    // cancelOngoingAuthenticationRequest with that id also drops it.
                    requestQueue!!.add(request)
                }
            }
        }, (delayInSec * 1000).toLong())
    }

    /**
     * Ajoute un listener to this authentication API.
     *
     * @param listener
     */
    @Synchronized
    override fun addListener(listener: LowLevelAuthenticationListener?) {
        // Synchronized on this instance. Each listener is added only once, null is ignored, and
        // listeners are notified in the order they were added.
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    /**
     * Null and already registered mobile connect listeners are ignored, and the rest are notified
     * in the order they were added.
     */
    override fun addMobileConnectAvailableListener(listener: LowLevelMobileConnectAvailableListener?) {
        if (listener != null) {
            if (!mobileConnectAvailableListeners.contains(listener)) {
                mobileConnectAvailableListeners.add(listener)
            }
        }
    }

    /**
     * Authentifie un utilisateur avec un password:
     *
     * @param requestId L'id de la requete
     * @param setNewCookie
     * @param email l'email du compte
     * @param pwd le mdp du compte
     * @param pin
     * @param enforce
     */
    override fun authenticateWithEmailAndPassword(
        requestId: String,
        setNewCookie: Boolean,
        email: String,
        pwd: String,
        pin: Boolean,
        enforce: LowLevelEnforcementType
    ) {
        // Password login by email; pin decides whether ResponseHandler also receives the password.
        authenticateWithCredentials(
            requestId, setNewCookie, email, true, pwd, pin, enforce
        )
    }

    /**
     * Authentifie un utilisateur avec un password:
     *
     * @param requestId L'id de la requete
     * @param setNewCookie
     * @param msisdn Le numéro de telephone du compte
     * @param pwd le mdp du compte
     * @param pin
     * @param enforce
     */
    override fun authenticateWithMsisdnAndPassword(
        requestId: String,
        setNewCookie: Boolean,
        msisdn: String,
        pwd: String,
        pin: Boolean,
        enforce: LowLevelEnforcementType
    ) {
        // authenticateWithCredentials removes the spaces from the msisdn before it is sent.
        authenticateWithCredentials(
            requestId, setNewCookie, msisdn, false, pwd, pin, enforce
        )
    }

    /**
     * Cancel all request on this API associated with the request id
     *
     * @param requestId The request id used to launch the request
     */
    override fun cancelOngoingAuthenticationRequest(requestId: String) {
        //Try to cancel the request
        requestQueue!!.cancelAll(requestId)
    }

    /**
     * Notify success to all listeners of this api
     *
     * @param requestId L'id a l'origine de cette nouvelle identity
     * @param userIdentity L'identity authentifiee
     */
    fun notifyAuthenticationSuccess(
        requestId: String, userIdentity: LowLevelAuthenticationIdentityImpl
    ) {
        //remember as current identity
        currentIdentity = userIdentity
        //Notify listeners (copy first)
        val listenersCopy = ArrayList<LowLevelAuthenticationListener>()
        // currentIdentity is set before any listener runs, so getCurrentIdentity already returns
        // the new identity inside onAuthenticationSuccess. The copy keeps the loop stable if
        // listeners change the list.
        listenersCopy.addAll(listeners)
        for (i in listenersCopy.indices) {
            val listener = listenersCopy.get(i)
            listener.onAuthenticationSuccess(requestId)
        }
    }

    fun notifyMobileConnectAuthenticationError(requestId: String, errorData: MobileConnectErrorData) {
        //Notify listener (copy first)
        val listenersCopy = ArrayList<LowLevelMobileConnectAvailableListener>()
        // Mobile connect errors go only to the mobile connect listeners, iterated over a copy like
        // the other notifiers.
        listenersCopy.addAll(mobileConnectAvailableListeners)
        for (i in listenersCopy.indices) {
            val listener = listenersCopy.get(i)
            listener.onMobileConnectAuthentError(requestId, errorData)
        }
    }

    /**
     * Notify unavailability of mobile connect to all listeners of this api
     *
     * @param requestId L'id de la requete
     * @param acr
     * @param showLl
     */
    fun notifyMobileConnectUnavailable(requestId: String, acr: String, showLl: Boolean) {
        //Notify listener (copy first)
        val listenersCopy = ArrayList<LowLevelMobileConnectAvailableListener>()
        // showLl and acr are passed to each mobile connect listener unchanged.
        listenersCopy.addAll(mobileConnectAvailableListeners)
        for (i in listenersCopy.indices) {
            val listener = listenersCopy.get(i)
            listener.onMobileConnectUnAvailable(requestId, acr, showLl)
        }
    }

    override fun getCurrentIdentity(): LowLevelAuthenticationIdentity? {
        // Set by notifyAuthenticationSuccess. It is cleared by
        // shutdownAndReleaseCurrentAuthenticationSession, signOutAndRemoveLastStoredIdentity and a
        // matching setSsoDisconnected.
        return currentIdentity
    }

    override fun getLowLevelApiVersion(): String {
        return configuration.lowLevelApiVersion
    }

    /**
     * Get locally an authenticated identity for a login (msisdn or email)
     *
     * @param loginOrMsisdn The msisdn/email of the user
     * @return The stored identity, or null if none or locally disconnected
     */
    override fun getStoredIdentity(loginOrMsisdn: String): LowLevelAuthenticationIdentity? {
        //Recupere l'identity
        val storedIdentity =
            IdentityQueries.getStoredIdentity(loginOrMsisdn, context, configuration.countryCode)
        // An identity whose login has no SSO identity is deleted by isLocallyDisconnected and
        // reported as null; any other identity found is returned unchanged.
        return if (storedIdentity != null && isLocallyDisconnected(storedIdentity.getUserGivenLogin()) == true) null else storedIdentity
    }

    override fun getUserAgent(context: Context?): String {
        // A null context falls back to the context this API was built with.
        return AuthUtils.buildUserAgent(context ?: this.context)
    }

    /**
     * Shared by the password and fingerprint entry points. It builds a fresh identity for the
     * platform with origin 'login_password' and fills exactly one of email or msisdn. Spaces are
     * removed from a msisdn, so '12 34 56' is sent as '123456'. The unmodified login is still
     * passed as telOrEmail, so it becomes the search client.
     */
    fun authenticateWithCredentials(
        requestId: String,
        setNewCookieValue: Boolean,
        login: String,
        isUsingEmail: Boolean,
        pwd: String,
        pin: Boolean,
        enforce: LowLevelEnforcementType
    ) {
        val identity =
            LowLevelAuthenticationIdentityImpl(configuration.lowLevelAuthenticationPlatform.name)
        val origin = AuthenticationOrigin("login_password")
        var email: String?
        var msisdn: String?
        if (isUsingEmail) {
            msisdn = null
            email = login
        } else {
            msisdn = login.replace(" ", "")
            email = null
        }
        startAuthentication(
            requestId, origin, false, setNewCookieValue, login, msisdn, email, pwd, identity, pin, false, enforce
        )
    }

    /**
     * True when either an SSO identity or a stored identity exists for the login. It calls
     * IdentityQueries directly rather than getStoredIdentity, so nothing is deleted.
     */
    override fun isLocalyConnected(telOrEmail: String): Boolean {
        return if (IdentityQueries.getSsoIdentity(telOrEmail, context, configuration.lowLevelAuthenticationPlatform.name) == null &&
                IdentityQueries.getStoredIdentity(telOrEmail, context, configuration.countryCode) == null) false else true
    }

    /**
     * Has a side effect: when the login has no SSO identity, its stored identity is deleted and
     * true is returned. When an SSO identity exists nothing changes and false is returned. Every
     * lookup that filters through this method therefore also prunes local rows.
     */
    fun isLocallyDisconnected(loginOrMsisdn: String): Boolean {
        val identity =
            IdentityQueries.getSsoIdentity(loginOrMsisdn, context, configuration.lowLevelAuthenticationPlatform.name)
        if (identity != null) {
            //We dont delete
            return false
        } else {
            //Remove the stored identity
            IdentityQueries.deleteIdentityByMsisdn(loginOrMsisdn, context, configuration.countryCode)
            return true
        }
    }

    /**
     * MobileConnect cancel
     */
    override fun mobileConnectCancel() {
        //Forget the pending polling session
        mobileConnectSession = null
        //
        // Cancel the polling requests
        requestQueue!!.cancelAll("mcPollingId")
    }

    /**
     * Only the fingerprint is removed; the stored and SSO identities for the login stay.
     */
    override fun removeFingerPrintAccount(loginOrMsisdn: String) {
        //1. Remove MSISDN/Login from Local storage
        SsoUtils.deleteFingerprint(loginOrMsisdn, context, configuration.countryCode)
    }

    /**
     * Synchronized like addListener. Removing a listener that is not registered does nothing.
     */
    @Synchronized
    override fun removeListener(listener: LowLevelAuthenticationListener?) {
        if (listener != null && listeners.size > 0) {
            listeners.remove(listener)
        }
    }

    override fun removeMobileConnectAvailableListener(listener: LowLevelMobileConnectAvailableListener?) {
        if (listener != null && mobileConnectAvailableListeners.size > 0) {
            mobileConnectAvailableListeners.remove(listener)
        }
    }

    /**
     * Essaie de supprimer l'identity stockee
     *
     * @param loginOrMsisdn L'identifiant a supprimer
     */
    override fun removeStoredIdentity(loginOrMsisdn: String): Boolean {
        // Returns what IdentityQueries reports for the deletion, which is given the configured
        // country code along with the login.
        return IdentityQueries.deleteIdentityByMsisdn(loginOrMsisdn, context, configuration.countryCode)
    }

    /**
     *
     * Set the custom listener interface implementation to hook onto certificate pinning API call.
     * @param listener the listener
     */
    override fun setCertificatePinningListener(listener: LowLevelAuthenticationCPListener?) {
        // Takes effect from the next startAuthentication, which passes it to
        // CertPinningTrustManager.installPinning. A null listener is stored as given.
        certificatePinningListener = listener
    }

    /**
     * Oublie l'identity courante
     */
    override fun shutdownAndReleaseCurrentAuthenticationSession() {
        // Only the in-memory identity is forgotten; stored and SSO rows are kept. Every failure
        // path above calls this before notifying listeners.
        currentIdentity = null
    }

    /**
     * Companion state is shared by all instances: one request queue, created by the first
     * constructor call, and the retry policies. DefaultRetryPolicy(3000, 0, 2.0f) means a 3000 ms
     * initial timeout and zero retries, so the 2.0 backoff multiplier never comes into play.
     */
    companion object {
        //Volley request queue
        @JvmField
        var requestQueue: RequestQueue? = null
        //Retry policy for requests: 3000 ms timeout, no retry
        @JvmField
        var defaultRetryPolicy = DefaultRetryPolicy(3000, 0, 2.0f)
        /**
         * A separate object from defaultRetryPolicy with the same values, so either one can be
         * replaced without changing the other kind of request.
         */
        @JvmField
        var mobileConnectRetryPolicy = DefaultRetryPolicy(3000, 0, 2.0f)
    }
}
