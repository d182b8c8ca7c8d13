/*
 * Gathers static helpers for several separate jobs: finding a content provider signed like this
 * app, caching its Uri, and using it with an Android Keystore AES key to encrypt, decrypt and
 * store field values and their IVs; opening system settings and broadcasting diagnostic events;
 * sending a test SMS; parsing Volley cache headers and charsets; inflating property animators from
 * XML; and decoding protobuf wire data. getSsoUri caches the provider Uri in s_ssoUri and
 * refreshSsoUri replaces it, and every IV kept with the SSO parameters is read and written through
 * that Uri. encryptValues names each IV after a fingerprint column value plus the field key, and
 * decryptValues finds the IV again only under that same name. parseAnimatorSet walks the XML and
 * calls parseAnimator and getPVH for each tag, while the varint readers return the next offset and
 * leave decoded values in their zzgm argument.
 */
package app.sso.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.net.ConnectivityManager;
import android.net.LocalServerSocket;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;
import android.view.animation.AnimationUtils;

import com.google.android.gms.internal.gtm.zzps;
import com.google.android.gms.internal.gtm.zzto;
import com.google.android.gms.internal.measurement.zzdz;
import com.google.android.gms.internal.measurement.zzgm;
import com.google.android.gms.internal.measurement.zzgr;
import com.google.android.gms.internal.measurement.zzia;
import com.google.android.gms.internal.measurement.zzic;
import com.google.android.gms.internal.measurement.zzih;
import com.google.android.gms.internal.measurement.zzii;
import com.google.android.gms.internal.measurement.zzjl;
import com.google.android.gms.internal.measurement.zzjz;
import com.google.android.gms.internal.measurement.zzkq;
import com.google.android.gms.internal.measurement.zzku;
import com.google.android.gms.internal.measurement.zzla;
import com.google.android.gms.measurement.internal.zzx;
import com.orange.authentication.lowLevelApi.api.LowLevelUtils;

import app.diag.internet.ConnectionMonitor;
import app.diag.internet.ProblemResolver;
import app.diag.ota.CapabilityResult;
import app.diag.ota.DiagEventHub;
import com.squareup.otto.Bus;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import app.events.EventSender;
import androidx.core.content.res.TypedArrayUtils;
import androidx.core.graphics.PathParser;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import android.animation.TypeEvaluator;
import app.resources.SdkConfig;
import app.resources.SettingsOpener;
import app.resources.StringIds;
import auth.mobileconnect.WasUris;
import model.NameValue;
import model.TitleValue;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Utility class to manipulate SSO data
public class SsoUtils
{
    /**
     * Minimum content version a provider must report through getProviderVersion for
     * resolveProviderUri to keep it; a provider that cannot be queried reports -1 and is rejected
     * as well.
     */
    private static final int SSO_PROVIDER_CONTENT_VERSION = 25;

    /**
     * Cache filled lazily by getSsoUri and overwritten by refreshSsoUri. A null result is stored
     * as null, so every getSsoUri call made while no provider is known runs the full search again.
     */
    public static Uri s_ssoUri;
    /**
     * Bounds the nesting of retries in resolveProviderUri: each retry increments it before
     * recursing, and the recursion stops once it reaches 3. Every call resets it to 0 before
     * returning, so the next top-level lookup starts with a fresh budget.
     */
    public static int s_iProviderRetryCount = 0;
    public static zzx m_mLogger;
    /**
     * Replaced by a new object on each failed retry in resolveProviderUri, and no code in this
     * class notifies it, so its wait(50) ends on the timeout and serves as a 50 ms pause.
     */
    public static Object m_retryLock;

    /**
     * Alias of the single AES key that every cipher from getCipher uses. The failure path of
     * getCipher deletes this entry, which makes every value encrypted under the old key
     * unreadable, not only the value being handled.
     */
    private static final String ANDROID_KEYSTORE_ALIAS = "Sso_key";

    /**
     * Returns false both when there is no active network at all (getActiveNetworkInfo returns
     * null) and when the active one is not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * make sure a charSquence is null or not
     *
     * @param str charSequence
     * @return true if charSequence is null or empty, false otherwise
     */
    public static boolean isEmpty(final CharSequence str)
    {
        return str == null || str.length() == 0;
    }

    /**
     * Opens the settings screen for a problem and, if that worked, marks the problem as waiting
     * for an outside resolution and has ConnectionMonitor watch the matching service. The Boolean
     * from openSettingsForProblem is returned unchanged, so null and false both mean no screen was
     * opened and nothing else was done. problemId must be non-null because equals and startsWith
     * are called on it.
     */
    public static Boolean refreshServiceState(Context context, String problemId, String serviceName,
                                              int timeout) {
        SettingsOpener settingsOpener = SettingsOpener.getInstance(context);
        Boolean isOpened = settingsOpener.openSettingsForProblem(problemId, serviceName);

        if (isOpened != null && isOpened) {
            ProblemResolver resManager = ProblemResolver.getInstance(SettingsOpener.getInstance(context).context);
            // clearExternalResolution is called on every path where settings opened. When it
            // returns the same id as problemId, neither the resolution flag nor any monitoring is
            // set up.
            if (!problemId.equals(resManager.clearExternalResolution())) {
                resManager.setExternalResolutionFlag(problemId, timeout);
                // The prefix of the id picks the service: TEL_ enables telephony, INTERNET_
                // internet and MMS_ the SMS monitor. Each delay field is set to 60000 ms before
                // its enable call. An id with any other prefix gets only the resolution flag with
                // the given timeout.
                if (problemId.startsWith("TEL_")) {
                    // Request telephony service
                    ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance(resManager.context);
                    connectionMonitor.telephonyDelay = 60000;
                    connectionMonitor.enableTelephony();
                } else if (problemId.startsWith("INTERNET_")) {
                    // Request internet service
                    ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance(resManager.context);
                    connectionMonitor.internetDelay = 60000;
                    connectionMonitor.enableInternet();
                } else if (problemId.startsWith("MMS_")) {
                    ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance(resManager.context);
                    connectionMonitor.smsDelay = 60000;
                    connectionMonitor.enableSms();
                }
            }
        }

        return isOpened;
    }



    /**
     * Builds an Animator from the attributes of the current XML tag
     */
    public static ValueAnimator parseAnimator(Context context, Resources res, Resources.Theme theme, AttributeSet attrs,
                                      ValueAnimator anim, float pixelSize, XmlPullParser parser) throws Resources.NotFoundException {

        // Reads one animator or objectAnimator element. When anim is null, a plain ValueAnimator
        // is created. arrayObjectAnimator is obtained only for an ObjectAnimator, which the cast
        // below requires.
        TypedArray arrayAnimator = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_ANIMATOR);
        TypedArray arrayObjectAnimator = (anim instanceof ObjectAnimator)
                ? TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_PROPERTY_ANIMATOR) : null;

        ValueAnimator valueAnimator;

        if (anim == null) {
            valueAnimator = new ValueAnimator();
        } else {
            valueAnimator = anim;
        }

        // Indices 1, 2 and 7 point into STYLEABLE_ANIMATOR (duration, startOffset, valueType). The
        // defaults give 300 ms, no start delay and valueType 4, which this code treats as a type
        // still to be inferred from the values.
        long duration = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "duration", 1, 300);
        long startDelay = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "startOffset", 2, 0);
        int valueType = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "valueType", 7, 4);
        // Values are read from this tag only when it has both valueFrom and valueTo. Otherwise the
        // animator keeps the values it already has, for example those that parseAnimatorSet later
        // adds from propertyValuesHolder tags.
        if (TypedArrayUtils.hasAttribute(parser, "valueFrom") && TypedArrayUtils.hasAttribute(parser, "valueTo")) {
            // Type 4 is resolved here. If either end is a literal color the type becomes 3, which
            // getPVH pairs with ArgbEvaluator; otherwise it becomes 0, floats. getPVH applies the
            // same rule itself, so the result does not change if it is given type 4.
            if (valueType == 4) {
                // Check whether it's color. If it is, let's change the effect
                TypedValue tvFrom = arrayAnimator.peekValue(5);
                boolean hasFrom = (tvFrom != null);
                int fromType = hasFrom ? tvFrom.type : 0;
                TypedValue tvTo = arrayAnimator.peekValue(6);
                boolean hasTo = (tvTo != null);
                int toType = hasTo ? tvTo.type : 0;
                if ((hasFrom && isColorType(fromType)) || (hasTo && isColorType(toType))) {
                    valueType = 3; // "színes"
                } else {
                    valueType = 0;
                }
            }
            // Indices 5 and 6 are valueFrom and valueTo in STYLEABLE_ANIMATOR. The holder gets an
            // empty property name; an ObjectAnimator receives its target through setPropertyName
            // or the path holders further down.
            PropertyValuesHolder pvh = getPVH(arrayAnimator, valueType, 5, 6, "");
            if (pvh != null) {
                valueAnimator.setValues(pvh);
            }
        }
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(startDelay);
        // repeatCount defaults to 0, so the animation plays once, and repeatMode defaults to 1,
        // ValueAnimator.RESTART.
        valueAnimator.setRepeatCount(TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatCount", 3, 0));
        valueAnimator.setRepeatMode(TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatMode", 4, 1));
        if (arrayObjectAnimator != null) {
            ObjectAnimator oa = (ObjectAnimator) valueAnimator;
            // Index 1 of STYLEABLE_PROPERTY_ANIMATOR is pathData, and indices 2 and 3 below are
            // propertyXName and propertyYName. When pathData is present, the holders built from
            // the sampled path replace any values set from valueFrom and valueTo above.
            String pathData = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "pathData", 1);
            if (pathData != null) {
                // This is an animation defined through a path, so we're parsing a "pathData" attribute
                String ptName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyXName", 2);
                String ptcName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyYName", 3);

                // At least one name is required, so past this check at most one of the holders x
                // and y below is null, and setValues never gets two nulls.
                if (ptName == null && ptcName == null) {
                    throw new InflateException(arrayObjectAnimator.getPositionDescription() +
                            " propertyXName or propertyYName is needed for PathData");
                } else {
                    Path path = PathParser.createPathFromPathData(pathData);
                    // Sampling tolerance in pixels. For example, pixelSize 2 gives error 1, so
                    // samples are spaced about one unit apart until the 100-point cap applies.
                    float error = 0.5f * pixelSize; // max half of a pixel
                    // Measure the length of every contour of the path
                    PathMeasure lengthMeasure = new PathMeasure(path, false);
                    ArrayList<Float> contourLengths = new ArrayList<>();
                    // contourLengths holds the cumulative start distance of each contour. For
                    // contours of length 10 and 5 it becomes [0, 10, 15], and totalLength is 15.
                    contourLengths.add(0f);
                    float totalLength = 0f;
                    do {
                        totalLength += lengthMeasure.getLength();
                        contourLengths.add(totalLength);
                    } while (lengthMeasure.nextContour());

                    // Sample the path into at most 100 points
                    PathMeasure pathMeasure = new PathMeasure(path, false);
                    // For example, pixelSize 1 and totalLength 20 give 20 / 0.5 + 1 = 41 points
                    // with step 0.5. totalLength 200 would give 401 points, capped at 100 with
                    // step 200 / 99. A zero-length path gives one point at distance 0: the 0 / 0
                    // step is added only after that point is taken, and the loop then ends.
                    int numPoints = Math.min(100, (int) (totalLength / error) + 1);
                    float[] mX = new float[numPoints];
                    float[] mY = new float[numPoints];
                    float[] position = new float[2];
                    float step = totalLength / (numPoints - 1);
                    int contourIndex = 0;
                    float distance = 0f;
                    for (int i = 0; i < numPoints; i++) {
                        // getPosTan expects a distance inside the current contour, so the start of
                        // that contour is subtracted. With contour starts [0, 10, 15] and an
                        // overall distance of 12, the point is 2 units into the second contour.
                        pathMeasure.getPosTan(distance - contourLengths.get(contourIndex), position, null);
                        mX[i] = position[0];
                        mY[i] = position[1];
                        distance += step;
                        // When the overall distance passes the end of the current contour, the
                        // measure moves on to the next contour, so the following sample is taken
                        // from it.
                        if (contourIndex + 1 < contourLengths.size()
                                && distance > contourLengths.get(contourIndex + 1)) {
                            pathMeasure.nextContour();
                            contourIndex++;
                        }
                    }

                    PropertyValuesHolder x = null;
                    PropertyValuesHolder y = null;
                    if (ptName != null) {
                        x = PropertyValuesHolder.ofFloat(ptName, mX);
                    }
                    if (ptcName != null) {
                        y = PropertyValuesHolder.ofFloat(ptcName, mY);
                    }
                    // Only the holders for the names that were given are passed, so a path with
                    // only propertyYName animates Y alone.
                    if (x == null) {
                        oa.setValues(y);
                    } else if (y == null) {
                        oa.setValues(x);
                    } else {
                        oa.setValues(x, y);
                    }
                }
            } else {
                // Not a path animation, set the property name
                oa.setPropertyName(TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyName", 0));
            }
        }
        // Index 0 of STYLEABLE_ANIMATOR is interpolator. A resource id of 0 means none was set,
        // and the animator keeps its default interpolator.
        int resID = TypedArrayUtils.getNamedResourceId(arrayAnimator, parser, "interpolator", 0, 0);
        if (resID > 0) {
            valueAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, resID));
        }

        arrayAnimator.recycle();
        if (arrayObjectAnimator != null) {
            arrayObjectAnimator.recycle();
        }
        return valueAnimator;
    }

    /**
     * Loads the native library with the given name
     * @param context
     * @param libraryName
     */
    public static void loadNativeLibrary(Context context, String libraryName) {
        // Only passes the library name to send on a new EventSender, with null for the two
        // remaining arguments. This method does not load anything itself; what happens next is up
        // to EventSender.
        EventSender libraryLoader = new EventSender();
        libraryLoader.send(context, libraryName, null, null);
    }

    /**
     * Builds the queue with a disk cache in the "volley" cache subdirectory, then starts its cache
     * and network dispatcher threads.
     */
    public static RequestQueue createVolleyQueue(Context context){
        BasicNetwork network = new BasicNetwork(new HurlStack());
        File dir = new File(context.getCacheDir(),"volley");
        DiskBasedCache cache = new DiskBasedCache(dir);
        RequestQueue queue  = new RequestQueue(cache, network);
        queue.start();
        return queue;
    }

    /**
     * Throws IllegalArgumentException rather than NullPointerException. The message is the given
     * name followed by " may not be null", for example "context may not be null".
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new IllegalArgumentException(message + " may not be null");
        return obj;
    }

    /**
     * Sends the same intent two ways: as a broadcast limited by setPackage to receivers in this
     * app, and directly through dispatchBroadcastIntent, which posts a TitleValue carrying
     * problemId to the event hub.
     */
    public static void broadcastResolutionOk(Context context, String problemId) {
        Intent intent = new Intent("diagmobile.sdk.intent.action.RESOLUTION_SETTINGS_OK");
        intent.putExtra("problem_id", problemId);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        SsoUtils.dispatchBroadcastIntent(context, intent);
    }

    /**
     * Both actions are restricted to this app's package, and both are also forwarded to the event
     * hub as a NameValue that carries the action name.
     */
    public static void broadcastServicePartState(Context context, boolean enable) {
        Intent intent;
        // ConnectionMonitor.refreshState passes false while the network is ok (the service part
        // runs) and true once a data problem cancels the operator problems.
        if (enable) {
            intent = new Intent("diagmobile.sdk.intent.action.SERVICE_PART_DISABLED");
        } else {
            intent = new Intent("diagmobile.sdk.intent.action.SERVICE_PART_ENABLED");
        }

        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        SsoUtils.dispatchBroadcastIntent(context, intent);
    }

    /**
     * Returns true once some settings activity has started. The first attempt uses the action
     * alone. If that throws, for example because no activity handles the action, only the
     * data-roaming and network-operator actions get a second try against explicit activities in
     * com.android.phone. Any other action, or a second try that also throws, returns false.
     */
    public static boolean startSettingsActivity(Context context, String settingsAction) {
        boolean ret = false;
        Intent settingsIntent = new Intent(settingsAction);
        try {
            if (settingsAction.equals(Settings.ACTION_APN_SETTINGS)) {
                // Only the APN settings intent carries the sub_id extra, set to 1.
                settingsIntent.putExtra("sub_id", 1);
            }
            context.startActivity(settingsIntent);

            ret = true;
        } catch (Exception e) {

            try {
                if (settingsAction.equals(Settings.ACTION_DATA_ROAMING_SETTINGS)) {
                    settingsIntent.setClassName("com.android.phone","com.android.phone.Settings");
                    context.startActivity(settingsIntent);
                    ret = true;
                } else if (settingsAction.equals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS)) {
                    settingsIntent.setClassName("com.android.phone","com.android.phone.NetworkSetting");
                    context.startActivity(settingsIntent);
                    ret = true;
                }
            } catch (Exception ex) {
            }
        }
        return ret;
    }

    /**
     * Extracts a cache entry from a network response.
     *
     * @param response The network response to parse headers from
     * @return a cache entry for the given response, or null if the response is not cacheable.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // ttl and softTtl are absolute times in ms based on the local clock now. The server Date
        // is used only to measure how far ahead Expires lies.
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;

        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            String[] tokens = headerValue.split(",");
            for (int index = 0; index < tokens.length; index++) {
                String token = tokens[index].trim();
                // Either directive anywhere in the list makes the response uncacheable, and null
                // is returned even if other directives were already read.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    // The numbers after max-age= (8 characters) and stale-while-revalidate= (23
                    // characters) are seconds. A value that does not parse keeps the previous
                    // setting, which is 0 by default.
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception ex) {
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception ex) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        // Cache-Control takes precedence over an Expires header, even if both exist and Expires
        // is more restrictive.
        if (hasCacheControl) {
            // When Cache-Control is present, max-age sets the hard expiry even if it is absent, so
            // "Cache-Control: private" alone gives maxAge 0 and an entry that expires immediately.
            // With must-revalidate the two times are equal; for example, max-age=60 at now = 1000
            // ms gives ttl = softTtl = 61000.
            finalExpire = now + maxAge * 1000;
            softExpire = mustRevalidate ? finalExpire : finalExpire + staleWhileRevalidate * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            finalExpire = now + (serverExpires - serverDate);
            softExpire = finalExpire;
        }

        // An entry is returned for every response without no-cache or no-store, even when both
        // expiry times are still 0. The header map is stored as the same object, not copied here.
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.ttl = finalExpire;
        entry.softTtl = softExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;
        entry.allResponseHeaders = response.allHeaders;
        return entry;


    }


    /**
     * Retrieves the Charset parameter from the Content-Type header.
     *
     * @param headers             HTTP Response Headers
     * @param defaultCharset      Return value for fallback
     * @return                    the parsed character encoding or the defaultCharset
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        // The scan starts at index 1 to skip the media type, so "text/html; charset=ISO-8859-1"
        // returns "ISO-8859-1". The name must be exactly the lower-case "charset", and a part that
        // splits into more than two pieces on '=' is ignored. In those cases, and when there is no
        // Content-Type header, defaultCharset is returned.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int index = 1; index < params.length; index++) {
                String[] pair = params[index].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }

        return defaultCharset;
    }

    /**
     * Accepts only the RFC 1123 layout (weekday, day, month name, year, time, zone), with English
     * names from Locale.US and GMT as the parse time zone. Returns ms since the epoch, or 0 on a
     * parse failure, which parseCacheHeaders cannot tell apart from a missing header. Each call
     * makes its own formatter, so no SimpleDateFormat instance is shared between callers.
     */
    public static long parseDateAsEpoch(String dateStr) {
        try {

            // Parse date in RFC1123 format if this header contains one
            SimpleDateFormat formatter =
                    new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            return formatter.parse(dateStr).getTime();
        } catch (ParseException ex) {
            // Date in invalid format, fallback to 0
            VolleyLog.e("Unable to parse dateStr: %s, falling back to 0", dateStr);
            return 0;
        }
    }

    /**
     * Forwards a broadcast intent as an event to the event hub.
     *
     * @param intent Intent to be forwarded
     */
    public static void dispatchBroadcastIntent(Context context, Intent intent) {

        // Only the resolution action becomes a TitleValue carrying the problem_id extra. Every
        // other action, including both service-part actions, becomes a NameValue holding the
        // action name. If the hub has no bus, nothing is posted. For the resolution action the
        // intent must carry extras, because getExtras is used without a null check.
        if (intent.getAction().equals("diagmobile.sdk.intent.action.RESOLUTION_SETTINGS_OK") == true) {
            DiagEventHub diagEventHub = DiagEventHub.getInstance(context);
            // Retrieve the problem ID
            Bundle bundle = intent.getExtras();
            String anomalyID = bundle.getString("problem_id");

            TitleValue event = new TitleValue(anomalyID);
            Bus eventBus = diagEventHub.bus;
            if (eventBus != null) {
                eventBus.post(event);
            }
        } else {
            DiagEventHub diagEventHub = DiagEventHub.getInstance(context);
            String actionName = intent.getAction();
            NameValue global = new NameValue(actionName);
            Bus eventBus = diagEventHub.bus;
            if (eventBus != null) {
                eventBus.post(global);
            }
        }
    }


    public static boolean sendTestSms(Context context, boolean useOperatorSmsc, boolean isRetryMsg)
    {
        String strLog = "sendTextMessage(SMSC Example = %b, retry = %b)";
        strLog = String.format(strLog,
                Boolean.valueOf(useOperatorSmsc),
                Boolean.valueOf(isRetryMsg));

        // Returns false before any PendingIntent is built when the configured destination number
        // or the test text is null or empty.
        SdkConfig config = SdkConfig.getInstance(context);
        String smsDestination = config.smsPlatformNumber;
        String smsText = context.getString(StringIds.dgm_sdk_sms_test_body);

        if (isEmpty(smsDestination) || isEmpty(smsText)) {
            return false;
        }

        // A null SMSC makes SmsManager use the default service centre. The SMSCORANGE extra below
        // records whether an explicit SMSC number was passed.
        String smscNumber = useOperatorSmsc ? SdkConfig.getInstance(context).smscNumber : null;
        long uniquePart = System.currentTimeMillis();
        // A random prefix from 1 to 100 and the current millisecond form a suffix such as
        // "57.1234567", which gives each send its own data Uri. PendingIntents with request code 0
        // are matched by action and data, not by extras, so without a distinct Uri a new send
        // could reuse an earlier pending intent with stale extras.
        String suffix = (new Random().nextInt(100) + 1) + "." + uniquePart;

        Intent sentIntent = new Intent("com.orange.labs.diagmobile.sdk.SMS_SENT", Uri.parse("content://togetunikintent/sms" + suffix));
        sentIntent.putExtra("com.orange.labs.diagmobile.sdk.SMS_SMSCORANGE", smscNumber != null);
        sentIntent.putExtra("com.orange.labs.diagmobile.sdk.SMS_RETRY", isRetryMsg);
        // FLAG_ONE_SHOT lets each PendingIntent fire once, and FLAG_IMMUTABLE prevents the extras
        // set above from being changed when the intent is sent.
        PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0 , sentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent deliveredIntent = new Intent("com.orange.labs.diagmobile.sdk.SMS_DELIVERED" , Uri.parse("content://togetunikintent/sms" + suffix));
        PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(context, 0 , deliveredIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        try {
            SmsManager manager = SmsManager.getDefault();
            // Without the SEND_SMS permission the method returns false and sends nothing. With the
            // permission, true only means the message was handed to SmsManager; the outcome
            // arrives later through the SMS_SENT and SMS_DELIVERED broadcasts.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.SEND_SMS") ==
                    PackageManager.PERMISSION_GRANTED) {
                manager.sendTextMessage(smsDestination, smscNumber, smsText,
                        sentPendingIntent, deliveredPendingIntent);
            } else {
                return false;
            }
        } catch (IllegalArgumentException iae) {
            // sendTextMessage throws IllegalArgumentException for an empty destination or text,
            // and that case returns false. Other exceptions are not caught here.
            strLog = "sendTextMessage(...) : exception = " + iae;
            return false;
        }
        return true;
    }

    /**
     * The long multiplication keeps only the low 32 bits, so the result equals hashObject applied
     * to an object whose hashCode is this value. hashObject uses the same two constants written in
     * signed decimal.
     */
    public static int mixHashCode(int hashCode)
    {
        return Integer.rotateLeft((int) (hashCode * 0xcc9e2d51L), 15) * 0x1b873593;
    }

    /**
     * Skips one protobuf field whose tag has already been read and returns the offset just past
     * its value. The low 3 bits of tag are the wire type and the rest is the field number, which
     * may not be 0. Wire types 4, 6 and 7 are rejected. Decoded lengths and values are left in
     * registers along the way.
     */
    public static int skipField(int tag, byte[] data, int offset, int limit, zzgm registers) throws zzih
    {
        int i;

        int fieldNumber = tag >>> 3;
        if (fieldNumber == 0) throw zzih.zzd();
        int wireType = tag & 7;
        // Wire type 0 is a varint, skipped by decoding it into registers.zzb. Types 1 and 5 are
        // fixed 8 and 4 bytes. Type 2 is a length varint followed by that many bytes, so its end
        // is the offset after the length plus the length left in registers.zza.
        if (wireType == 0) return readVarint64(data, offset, registers);
        else if (wireType == 1)
        {
            return offset + 8;
        }
        else if (wireType == 2) return readVarint32(data, offset, registers) + registers.zza;
        else if (wireType == 3)
        {
            // A group ends at the end-group tag of the same field, which is the tag with wire type
            // 4. For example, start tag 27 (field 3, type 3) ends at 28. Fields inside the group,
            // including nested groups, are skipped recursively until that tag appears.
            i = (tag & -8) | 4;
            int j = 0;
            while (offset < limit)
            {
                offset = readVarint32(data, offset, registers);
                j = registers.zza;
                if (j == i) break;
                offset = skipField(j, data, offset, limit, registers);
            }
            // Running out of input before the end-group tag, or reading past limit, throws
            // zzih.zzg().
            if ((offset <= limit) && (j == i)) return offset;
            throw zzih.zzg();
        }
        else if (wireType == 5)
        {
            return offset + 4;
        }
        throw zzih.zzd();
    }

    /**
     * Reads a run of repeated varint fields with the same tag; the first tag has already been
     * read. Each value goes into the list, which must be a zzia. The returned offset points at the
     * first non-matching tag, because that tag's end offset i is dropped. For example, bytes 08 01
     * 08 02 10 05 starting at offset 1 add 1 and 2, then stop at tag 16 and return 4.
     */
    public static int readRepeatedVarint(int tag, byte[] data, int offset, int limit, zzii<?> list, zzgm registers)
    {
        zzia intList = (zzia) list;
        offset = readVarint32(data, offset, registers);
        intList.zzd(registers.zza);
        while (offset < limit)
        {
            int i = readVarint32(data, offset, registers);
            if (tag != registers.zza) break;
            offset = readVarint32(data, i, registers);
            intList.zzd(registers.zza);
        }
        return offset;
    }

    /**
     * Uses the same wire-type dispatch as skipField, but passes each value with its tag to
     * unknownFields.a instead of discarding it. A group is collected into a new zzku, which is
     * passed on only after its end-group tag has been found.
     */
    public static int readUnknownField(int tag, byte[] data, int offset, int limit, zzku unknownFields, zzgm registers) throws zzih
    {
        int i;
        int fieldNumber = tag >>> 3;
        if (fieldNumber == 0) throw zzih.zzd();
        int wireType = tag & 7;
        if (wireType == 0)
        {
            offset = readVarint64(data, offset, registers);
            unknownFields.a(tag, registers.zzb);
            return offset;
        }
        if (wireType == 1)
        {
            unknownFields.a(tag, readLittleEndianLong(data, offset));
            return offset + 8;
        }
        else if (wireType == 2)
        {
            offset = readVarint32(data, offset, registers);
            i = registers.zza;
            // A negative length, which happens when the varint does not fit in 31 bits, throws
            // zzih.zzb(). A length larger than the bytes left in data throws zzih.zza(). The check
            // is against data.length, not against limit.
            if (i < 0) throw zzih.zzb();
            if (i > data.length - offset) throw zzih.zza();
            if (i == 0) unknownFields.a(tag, zzgr.zza);
            else unknownFields.a(tag, zzgr.zza(data, offset, i));
            return offset + i;
        }
        else if (wireType == 3)
        {
            zzku groupFields = new zzku();
            i = (tag & -8) | 4;
            int j = 0;
            while (offset < limit)
            {
                offset = readVarint32(data, offset, registers);
                j = registers.zza;
                if (j == i) break;
                offset = readUnknownField(j, data, offset, limit, groupFields, registers);
            }
            if ((offset <= limit) && (j == i))
            {
                unknownFields.a(tag, groupFields);
                return offset;
            }
            throw zzih.zzg();
        }
        else if (wireType == 5)
        {
            unknownFields.a(tag, readLittleEndianInt(data, offset));
            return offset + 4;
        }
        throw zzih.zzd();
    }

    /**
     * Continues a varint whose first byte k already had its top bit set; offset points to the
     * second byte. Each further byte adds 7 bits until one with the top bit clear, then the value
     * is stored in registers.zza and the offset after that byte is returned. For example, bytes AC
     * 02 give 44 from k and 44 | 2 << 7 = 300. After five bytes, any remaining continuation bytes
     * (a negative int takes ten in all) are skipped, and only the low 32 bits are kept.
     */
    public static int decodeVarint32(int k, byte[] data, int offset, zzgm registers)
    {
        int i = k & 127;
        int offset1 = offset + 1;
        byte b = data[offset];
        if (b >= 0)
        {
            // b is non-negative here, so it is shifted without masking; its top bit is already
            // clear.
            registers.zza = i | (b << 7);
            return offset1;
        }
        else
        {
            i |= (b & 127) << 7;
            offset = offset1 + 1;
            b = data[offset1];
            if (b >= 0)
            {
                registers.zza = (i | b << 14);
                return offset;
            }
            else
            {
                i |= (b & 127) << 14;
                offset1 = offset + 1;
                b = data[offset];
                if (b >= 0)
                {
                    registers.zza = (i | b << 21);
                    return offset1;
                }
                else
                {
                    i |= (b & 127) << 21;
                    offset = offset1 + 1;
                    b = data[offset1];
                    if (b >= 0)
                    {
                        registers.zza = (i | b << 28);
                        return offset;
                    }
                    else
                    {
                        i |= (b & 127) << 28;
                        offset1 = offset;
                        while (true)
                        {
                            offset = offset1 + 1;
                            if (data[offset1] >= 0)
                            {
                                registers.zza = i;
                                return offset;
                            }
                            offset1 = offset;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same run logic as readRepeatedVarint, but for length-prefixed messages parsed with
     * schema. Each parsed object is taken from registers.zzc and added to the list, which must
     * implement List.
     */
    public static int readRepeatedMessage(zzjz<?> schema, int tag, byte[] data, int offset, int limit, zzii<?> list, zzgm registers) throws IOException
    {
        offset = readMessage(schema, data, offset, limit, registers);
        ((List) list).add(registers.zzc);
        while (offset < limit)
        {
            int i = readVarint32(data, offset, registers);
            if (tag != registers.zza) break;
            offset = readMessage(schema, data, i, limit, registers);
            ((List) list).add(registers.zzc);
        }
        return offset;
    }

    /**
     * Creates an instance with messageSchema.zza(), parses the group into it with messageSchema.a,
     * passing tag along, and calls messageSchema.zzc on it. The object is then left in
     * registers.zzc, and the offset after the group is returned.
     */
    public static int readGroup(zzjz schema, byte[] data, int offset, int limit, int tag, zzgm registers) throws IOException
    {
        zzjl messageSchema = (zzjl) schema;
        Object object = messageSchema.zza();
        offset = messageSchema.a(object, data, offset, limit, tag, registers);
        messageSchema.zzc(object);
        registers.zzc = object;
        return offset;
    }

    /**
     * The first byte is the message length when it is non-negative; otherwise decodeVarint32 reads
     * the rest of the length. The length must fit between the end of the prefix and limit: a
     * length of 5 at offset1 = 10 needs limit ≥ 15, or zzih.zza() is thrown. The new object from
     * schema.zza() is filled from exactly that range, schema.zzc is called on it, and it is left
     * in registers.zzc.
     */
    public static int readMessage(zzjz schema, byte[] data, int offset, int limit, zzgm registers) throws IOException
    {
        int offset1 = offset + 1;
        int k = data[offset];
        if (k < 0)
        {
            offset1 = decodeVarint32(k, data, offset1, registers);
            k = registers.zza;
        }
        if (k >= 0 && k <= limit - offset1)
        {
            Object object = schema.zza();
            offset = k + offset1;
            schema.zza(object, data, offset1, offset, registers);
            schema.zzc(object);
            registers.zzc = object;
            return offset;
        }
        else
        {
            throw zzih.zza();
        }
    }

    /**
     * A null object hashes as 0 before mixing. The constants are 0xcc9e2d51 and 0x1b873593 read as
     * signed ints, so for the same hash this gives the same result as mixHashCode.
     */
    public static int hashObject(Object obj)
    {
        int i;
        if (obj == null) i = 0;
        else i = obj.hashCode();
        i *= -862048943;
        return Integer.rotateLeft(i, 15) * 461845907;
    }

    /**
     * Reads a slot of a table made by createHashTable. Byte and short slots are masked so they
     * read as unsigned; a stored byte of -1 reads as 255.
     */
    public static int getTableValue(Object obj, int i)
    {
        if (obj instanceof byte[]) return ((byte[]) obj)[i] & 0xff;
        else if (obj instanceof short[]) return ((short[]) obj)[i] & 0xffff;
        else return ((int[]) obj)[i];
    }

    /**
     * Unlinks from a chained hash table the entry whose key matches to and, when values is
     * non-null, whose value matches newValue; both are checked with zzdz.zza. oldValue is the
     * bucket table: a slot holds entry index + 1, and 0 means empty. next[i] holds the entry's
     * hash bits above mask together with the link to the following entry, also stored as index +
     * 1. Returns the removed index, or -1 when the bucket is empty or nothing matches. keys,
     * values and the removed next slot are left unchanged.
     */
    public static int removeFromHashTable(Object to, Object newValue, int mask, Object oldValue, int[] next, Object[] keys, Object[] values)
    {
        int bucket = hashObject(to) & mask;
        int entry = getTableValue(oldValue, bucket);
        if (entry == 0)
        {
            return -1;
        }
        // hash2 is ~mask. Only the hash bits above the mask are stored in next, so entries whose
        // stored bits differ are passed over before any key check. For example, mask 7 and hash
        // 0x2A select bucket 2 and compare against the high bits 0x28.
        int hash2 = mask ^ -1;
        int hash = hash2 & hashObject(to);
        int lastEntry = -1;
        while (true)
        {
            int index = entry - 1;
            int next4 = next[index];
            if ((next4 & hash2) == hash && zzdz.zza(to, keys[index]) && (values == null || zzdz.zza(newValue, values[index])))
            {
                int next2 = next4 & mask;
                // Removing the head writes its successor into the bucket slot. Otherwise only the
                // predecessor's link bits change, through mergeBits, and its stored hash bits are
                // kept.
                if (lastEntry == -1)
                {
                    setTableValue(oldValue, bucket, next2);
                }
                else
                {
                    next[lastEntry] = mergeBits(next[lastEntry], next2, mask);
                }
                return index;
            }
            int next3 = next4 & mask;
            if (next3 == 0)
            {
                return -1;
            }
            lastEntry = index;
            entry = next3;
        }
    }

    /**
     * Adds up the element hash codes, counting null as 0, which is the Set.hashCode formula, so
     * iteration order does not affect the result. Overflow wraps around.
     */
    public static int hashSet(Set<?> s)
    {
        Iterator i = s.iterator();
        int v = 0;
        while (i.hasNext())
        {
            Object o = i.next();
            v += (o != null ? o.hashCode() : 0);
            v = ~~v;
        }
        return v;
    }

    /**
     * Little-endian: bytes 01 02 03 04 give 0x04030201. Four bytes must exist from offset, or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static int readLittleEndianInt(byte[] data, int offset)
    {
        return (data[offset] & 255) | (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255) << 24;
    }

    /**
     * A byte from 0 to 127 is a complete varint and is stored directly. Otherwise the negative
     * byte and the next offset are passed to decodeVarint32. The return value is the offset after
     * the varint; the number itself is in registers.zza.
     */
    public static int readVarint32(byte[] data, int offset, zzgm registers)
    {
        int offset1 = offset + 1;
        byte b = data[offset];
        if (b >= 0)
        {
            registers.zza = b;
            return offset1;
        }
        return decodeVarint32(b, data, offset1, registers);
    }

    /**
     * Retrieve the cipher according to the usage required
     *
     * @param context Current context. Required to get details from store or content resolver
     * @param crypt Mode to encrypt or decrypt
     * @param fingerprint Name under which the IV of the cipher is stored
     * @param fromSecureStore true to keep the IV with the SSO parameters, false in the parameter table
     * @return Cipher properly initialized, or null on failure
     */
    public static Cipher getCipher(Context context, boolean crypt, String fingerprint, boolean fromSecureStore) {
        // Builds an AES/CBC cipher from the single keystore key and returns it, or returns null
        // after a failure has been cleaned up. Encrypt and decrypt calls for the same value must
        // use the same fingerprint and fromSecureStore, because the IV is saved and looked up by
        // that name in the store the flag selects.
        Cipher cipher = null;
        try {
            // Loading the AndroidKeyStore needs no stream or password. A missing key is generated
            // once, for CBC with PKCS7 padding, and since user authentication is not required it
            // can be used without the user being present.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Check key
            SecretKey key = (SecretKey) keyStore.getKey(ANDROID_KEYSTORE_ALIAS, null);
            if (key == null) {
                // Store cipher key
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGenerator.init(new KeyGenParameterSpec.Builder(
                        ANDROID_KEYSTORE_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(false)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                key = keyGenerator.generateKey();
            }
            // For encryption the cipher picks a random IV, which is saved before the cipher is
            // returned, either with the SSO parameters through storeSecret or in the parameter
            // table through storeCipherIv. For decryption the IV is read back from the store
            // chosen by the same flag.
            if (crypt) {
                // Create new cipher object
                Cipher enc = Cipher.getInstance("AES/CBC/PKCS7Padding");
                enc.init(Cipher.ENCRYPT_MODE, key);
                // Create new IV if encrypt. I have to store it
                if (fromSecureStore) {
                    storeSecret(context, fingerprint, enc.getIV());
                } else {
                    storeCipherIv(context, fingerprint, enc.getIV());
                }
                cipher = enc;
            } else {
                // Retrieve IV from decrypt datas in order to decrypt
                byte[] iv = null;
                if (fromSecureStore) {
                    iv = loadSecret(context, fingerprint);
                } else {
                    iv = loadCipherIv(context, fingerprint);
                }
                Cipher dec = Cipher.getInstance("AES/CBC/PKCS7Padding");
                // If no IV is stored, iv is null, so creating the IvParameterSpec throws and
                // control reaches the catch below like any other failure.
                dec.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                cipher = dec;
            }
        } catch (Exception e) {
            // Any failure deletes the keystore key and this fingerprint's IV, and null is
            // returned. The next call generates a new key, so values encrypted earlier under the
            // old key, for any fingerprint, can no longer be decrypted.
            e.getMessage();

            // Try to delete keystore and deleter ciphered data.
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                keyStore.deleteEntry(ANDROID_KEYSTORE_ALIAS);
            } catch (Exception e1) {
                e1.getMessage();
            }
            // Delete the stored IV
            if (fromSecureStore) {
                deleteSecret(context, fingerprint);
            } else { // Have to delete IV from provider
                // The parameter-table IV is removed by deleting the rows whose cc column equals
                // fingerprint, which is the column storeCipherIv writes.
                ContentResolver ctntResolver = context.getContentResolver();
                String whereVal[] = {fingerprint};
                ctntResolver.delete(WasUris.wasParameterUri, "cc=?", whereVal);
            }
        }
        return cipher;
    }

    /**
     * Reads a packed repeated varint field: a byte length, then varints until that many bytes have
     * been read. For example, length 3 followed by 01 96 01 adds 1 and 150. If the last varint
     * runs past the declared end, zzih.zza() is thrown. list must be a zzia.
     */
    public static int readPackedVarint(byte[] data, int offset, zzii<?> list, zzgm registers) throws IOException
    {
        zzia intList = (zzia) list;
        offset = readVarint32(data, offset, registers);
        int i = registers.zza + offset;
        while (offset < i)
        {
            offset = readVarint32(data, offset, registers);
            intList.zzd(registers.zza);
        }
        if (offset != i) throw zzih.zza();
        return offset;
    }

    /**
     * Allocates a hash table of the smallest array type able to hold the given size
     */
    public static Object createHashTable(int buckets)
    {
        // Accepts only powers of two from 2 to 2^30; 1 or 300 throw. The smallest array type that
        // covers the size is chosen: 256 gives byte[256], 512 gives short[512] and 131072 gives
        // int[131072]. Every slot starts at 0, which removeFromHashTable treats as an empty
        // bucket.
        if (buckets < 2 || buckets > 1073741824 || Integer.highestOneBit(buckets) != buckets)
        {
            throw new IllegalArgumentException(new StringBuilder(52)
                    .append("must be power of 2 between 2^1 and 2^30: ").append(buckets).toString());
        }
        if (buckets <= 256) return new byte[buckets];
        if (buckets <= 65536) return new short[buckets];
        return new int[buckets];
    }

    /**
     * Returns element unchanged. A null element raises NullPointerException naming the index, for
     * example "at index 3".
     */
    public static Object checkElementNotNull(Object element, int index)
    {
        if (element == null)
        {
            throw new NullPointerException(new StringBuilder(20).append("at index ").append(index).toString());
        }
        return element;
    }

    /**
     * The narrowing casts keep the low 8 or 16 bits, and getTableValue masks them back, so 200
     * stored in a byte table reads as 200.
     */
    public static void setTableValue(Object obj, int i, int i2)
    {
        if (obj instanceof byte[]) ((byte[]) obj)[i] = (byte) i2;
        else if (obj instanceof short[]) ((short[]) obj)[i] = (short) i2;
        else ((int[]) obj)[i] = i2;
    }

    /**
     * The null key is checked first. The messages read like "null key in entry: null=v" and "null
     * value in entry: k=null".
     */
    public static void checkEntry(Object key, Object value)
    {
        if (key == null)
        {
            String valueString = String.valueOf(value);
            throw new NullPointerException(new StringBuilder(24 + valueString.length()).append("null key in entry: null=").append(valueString).toString());
        }
        if (value == null)
        {
            String keyString = String.valueOf(key);
            throw new NullPointerException(new StringBuilder(26 + keyString.length()).append("null value in entry: ").append(keyString).append("=null").toString());
        }
    }

    /**
     * Builds a form-encoded query. URLEncoder turns a space into '+', so an app name "My App"
     * becomes appName=My+App. All three arguments are needed, since each is passed to encode.
     */
    public static String buildAppQuery(String param, String version, String tacCode) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        builder.append("appName=");
        builder.append(URLEncoder.encode(param, "UTF-8"));
        builder.append("&appVer=");
        builder.append(URLEncoder.encode(version, "UTF-8"));
        builder.append("&tacCode=");
        builder.append(URLEncoder.encode(tacCode, "UTF-8"));

        return builder.toString();
    }

    /**
     * Works like readVarint32 but keeps up to 64 bits in the long slot registers.zzb. For example,
     * 96 01 gives 0x16 | 1 << 7 = 150 and returns offset + 2. The return value is the next offset,
     * not the decoded number.
     */
    public static int readVarint64(byte[] data, int offset, zzgm registers)
    {
        int offset1 = offset + 1;
        long l = (long) data[offset];
        if (l >= 0)
        {
            registers.zzb = l;
            return offset1;
        }
        int offset2 = offset1 + 1;
        byte b = data[offset1];
        long result = (l & 127) | (long) (b & 127) << 7;
        int shift = 7;
        while (b < 0)
        {
            b = data[offset2];
            shift += 7;
            result |= (long) (b & 127) << shift;
            offset2++;
        }
        registers.zzb = result;
        return offset2;
    }





    /**
     * Look for a given service in OTA result and
     * return the CapabilityResult if it's the case
     * @param otaResultJSON
     * @return null is there is no model for this param or a CapabilityResult otherwise
     * @throws JSONException
     */
    public static CapabilityResult findCapability (JSONObject otaResultJSON,
                                                      String capability)
            throws JSONException {
        // The first entry whose service equals capability decides the result. A compatible entry
        // returns the root's modelId, an incompatible one returns an empty model id, and null
        // means no entry matched. Boolean.valueOf is true only for "true" in any letter case, so
        // any other text counts as incompatible. A missing otaCapabilities, service or
        // isCompatible, or a missing modelId on a compatible match, throws JSONException.
        int i;
        try {
            JSONArray arrayOfCapabilities = otaResultJSON.getJSONArray("otaCapabilities");
            for (i = 0; i < arrayOfCapabilities.length(); i++) {
                JSONObject aCapability = arrayOfCapabilities.getJSONObject(i);
                if (capability.equals(aCapability.getString("service"))) {
                    Boolean isCompatible = Boolean.valueOf(aCapability.getString("isCompatible"));
                    if (isCompatible) {
                        return new CapabilityResult(otaResultJSON.getString("modelId"), isCompatible);
                    } else {
                        return new CapabilityResult("", isCompatible);
                    }
                }

            }
        } catch (JSONException ex) {
            throw ex;
        }
        return null;
    }

    /**
     * Little-endian 64-bit read. Each byte is masked to 0..255 before shifting, so the sign bits
     * of a byte cannot spill into higher bytes. Eight bytes must exist from offset.
     */
    public static long readLittleEndianLong(byte[] data, int offset)
    {
        return ((long) data[offset] & 255L) | (((long) data[offset + 1] & 255L) << 8) | (((long) data[offset + 2] & 255L) << 16) | (((long) data[offset + 3] & 255L) << 24) | (((long) data[offset + 4] & 255L) << 32) | (((long) data[offset + 5] & 255L) << 40) | (((long) data[offset + 6] & 255L) << 48) | (((long) data[offset + 7] & 255L) << 56);
    }

    /**
     * Get the respstatus and message if there are present in jsonError.
     * @param jsonError
     * @return String value
     */
    public static String parseErrorStatus(String jsonError){
        // Returns "" for null or empty input, for text that is not a JSON object, and when
        // respstatus or message is missing. Otherwise {"respstatus":"401","message":"denied"}
        // gives "401 - denied".
        String errorStatus = "";
        if (!TextUtils.isEmpty(jsonError)) {
            try {
                JSONObject jsonResponse = new JSONObject(jsonError);
                errorStatus = jsonResponse.getString("respstatus")
                        + " - " + jsonResponse.getString("message");
            } catch (JSONException e) {
                String strLog = "getErrorRespStatus(...) : JSONException = " + e;
            }
        }
        return errorStatus;
    }

    /**
     * Takes the eight little-endian bytes from readLittleEndianLong as the IEEE 754 bit pattern of
     * the double, unchanged.
     */
    public static double readDouble(byte[] data, int offset)
    {
        return Double.longBitsToDouble(readLittleEndianLong(data, offset));
    }

    /**
     * Uses the same encoding as buildAppQuery. deviceType is "tablet" or "smartphone" according to
     * isTablet. modelId is appended only when it is non-empty, so a null or empty model id leaves
     * that key out of the query.
     */
    public static String buildSettingsQuery(String param, String version, String settingsType, boolean isTablet, String modelID) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        builder.append("appName=");
        builder.append(URLEncoder.encode(param, "UTF-8"));
        builder.append("&appVer=");
        builder.append(URLEncoder.encode(version, "UTF-8"));
        builder.append("&settingType=");
        builder.append(URLEncoder.encode(settingsType, "UTF-8"));
        builder.append("&deviceType=");
        builder.append(URLEncoder.encode(isTablet ? "tablet" : "smartphone", "UTF-8"));
        if (!TextUtils.isEmpty(modelID)) {
            builder.append("&modelId=");
            builder.append(URLEncoder.encode(modelID, "UTF-8"));
        }

        return builder.toString();
    }

    /**
     * Reads a length-prefixed string. A negative length throws zzih.zzb(), and a length of 0 gives
     * "" without decoding. Otherwise the bytes are decoded as a String with zzic.a and left in
     * registers.zzc. The return value is the offset after the string.
     */
    public static int readString(byte[] data, int offset, zzgm registers) throws zzih
    {
        int i = readVarint32(data, offset, registers);
        offset = registers.zza;
        if (offset < 0) throw zzih.zzb();
        if (offset == 0)
        {
            registers.zzc = "";
            return i;
        }
        registers.zzc = new String(data, i, offset, zzic.a);
        return i + offset;
    }

    public static float readFloat(byte[] data, int offset)
    { return Float.intBitsToFloat(readLittleEndianInt(data, offset)); }

    /**
     * Same as readString, except that the bytes are decoded by zzla.zza.c rather than a String
     * constructor; a length of 0 still gives "".
     */
    public static int readStringUtf8(byte[] data, int offset, zzgm registers) throws zzih
    {
        int i = readVarint32(data, offset, registers);
        offset = registers.zza;
        if (offset < 0) throw zzih.zzb();
        if (offset == 0)
        {
            registers.zzc = "";
            return i;
        }
        registers.zzc = zzla.zza.c(data, i, offset);
        return i + offset;
    }

    /**
     * Renders bytes as a C-style escaped string. The named control characters, both quotes and the
     * backslash get two-character escapes, printable ASCII from 32 to 126 stays as it is, and
     * every other byte becomes a backslash followed by three octal digits. For example, byte 1
     * gives \001 and byte -1 (0xFF) gives \377.
     */
    public static String escapeGtmBytes(zzps byteString)
    {
        zzto wrapper = new zzto(byteString);
        StringBuilder sb = new StringBuilder(wrapper.size());
        for (int i = 0; i < wrapper.size(); i++)
        {
            byte b = wrapper.zzak(i);
            switch (b)
            {
                case 7:
                    sb.append("\\a");
                    break;
                case 8:
                    sb.append("\\b");
                    break;
                case 9:
                    sb.append("\\t");
                    break;
                case 10:
                    sb.append("\\n");
                    break;
                case 11:
                    sb.append("\\v");
                    break;
                case 12:
                    sb.append("\\f");
                    break;
                case 13:
                    sb.append("\\r");
                    break;
                case 34:
                    sb.append("\\\"");
                    break;
                case 39:
                    sb.append("\\'");
                    break;
                case 92:
                    sb.append("\\\\");
                    break;
                default:
                    // b is a signed byte widened to int, so >>> brings in sign bits for negative
                    // bytes. Masking with 3 and 7 keeps only bits 6–7, 3–5 and 0–2 of the original
                    // byte, and adding 48 turns each group into an ASCII digit.
                    if ((b < 32) || (b > 126)) sb.append('\\').append((char) ((b >>> 6 & 0x3) + 48)).append((char) ((b >>> 3 & 0x7) + 48)).append((char) ((b & 0x7) + 48));
                    else sb.append((char) b);
                    break;
            }

        }
        return sb.toString();
    }

    /**
     * Like readString, but the length is checked against the bytes left in data (too long throws
     * zzih.zza()). registers.zzc receives zzgr.zza for a length of 0, and zzgr.zza(data, i,
     * offset) otherwise.
     */
    public static int readBytes(byte[] data, int offset, zzgm registers) throws zzih
    {
        int i = readVarint32(data, offset, registers);
        offset = registers.zza;
        if (offset < 0) throw zzih.zzb();
        if (offset > data.length - i) throw zzih.zza();
        if (offset == 0)
        {
            registers.zzc = zzgr.zza;
            return i;
        }
        registers.zzc = zzgr.zza(data, i, offset);
        return i + offset;
    }

    /**
     * Uses the same escaping as escapeGtmBytes over a zzgr wrapped in zzkq, with zzkq.zza() as the
     * count and zza(i) giving each byte.
     */
    public static String escapeMeasurementBytes(zzgr byteString)
    {
        zzkq wrapper = new zzkq(byteString);
        StringBuilder sb = new StringBuilder(wrapper.zza());
        for (int i = 0; i < wrapper.zza(); i++)
        {
            byte b = wrapper.zza(i);
            switch (b)
            {
                case 7:
                    sb.append("\\a");
                    break;
                case 8:
                    sb.append("\\b");
                    break;
                case 9:
                    sb.append("\\t");
                    break;
                case 10:
                    sb.append("\\n");
                    break;
                case 11:
                    sb.append("\\v");
                    break;
                case 12:
                    sb.append("\\f");
                    break;
                case 13:
                    sb.append("\\r");
                    break;
                case 34:
                    sb.append("\\\"");
                    break;
                case 39:
                    sb.append("\\'");
                    break;
                case 92:
                    sb.append("\\\\");
                    break;
                default:
                    if ((b < 32) || (b > 126)) sb.append('\\').append((char) ((b >>> 6 & 0x3) + 48)).append((char) ((b >>> 3 & 0x7) + 48)).append((char) ((b & 0x7) + 48));
                    else sb.append((char) b);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * str1 must be as long as str2 or exactly one character longer, otherwise
     * IllegalArgumentException is thrown. The characters alternate, starting with str1: "ace" and
     * "bd" give "abcde", and "ab" and "cd" give "acbd".
     */
    public static String interleaveStrings(String str1, String str2) {
        int lengthDiff = str1.length() - str2.length();
        if (lengthDiff < 0 || lengthDiff > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder buff = new StringBuilder(str1.length() + str2.length());
        for (int i = 0; i < str1.length(); i++) {
            buff.append(str1.charAt(i));
            if (str2.length() > i) {
                buff.append(str2.charAt(i));
            }
        }
        return buff.toString();
    }

    /**
     * Resolves the Uri of an SSO content provider signed like this app.
     *
     * @return Uri of the provider, null otherwise
     */
    public static Uri resolveProviderUri(Context context) {
        Uri uri = null;

        // The labeled block lets the loop leave the whole try as soon as a preferred provider is
        // found, which skips the uri = firstUri assignment.
        search:
        try {
            // A null process name asks for the providers of all processes; the flags value is
            // passed on as it is.
            List<ProviderInfo> list = context.getPackageManager().queryContentProviders(null, 0, 262144);
            Uri firstUri = null;
            if (list != null) {
                for (ProviderInfo provider : list) {
                    // Only providers whose authority starts with the SSO prefix and whose package
                    // is signed like this app are considered. The first match is kept as a
                    // fallback without checking its version. A later match is taken at once if it
                    // reports at least SSO_PROVIDER_CONTENT_VERSION. For example, matches A
                    // (version 20) and B (version 25) give B, while A alone gives A, which the
                    // version check below then rejects.
                    if (provider.authority.startsWith("com.orange.authentication.ssocontentprovider")) {
                        // Just take content provider with the same signature
                        if (context.getPackageManager().checkSignatures(
                            context.getPackageName(), provider.packageName) ==
                                PackageManager.SIGNATURE_MATCH) {
                            Uri providerUri = Uri.parse("content://" + provider.authority);
                            if (firstUri == null) {
                                firstUri = providerUri;
                            } else if (getProviderVersion(providerUri, context) >= SSO_PROVIDER_CONTENT_VERSION) {
                                // A further provider with a supported version is taken at once
                                uri = providerUri;
                                break search;
                            }
                        }
                    }
                }
            }
            uri = firstUri;
        } catch (Exception e) {
        	// If listing or signature checks throw, only this app's own provider, whose name is
        	// the prefix plus the package name, is looked up.
        	e.getMessage();

            // Something wrong. Fall back to the provider of this app
            final String ssoProviderName = "com.orange.authentication.ssocontentprovider." + context.getPackageName();
            // Check the provider
            ProviderInfo provider =
                    context.getPackageManager().resolveContentProvider(ssoProviderName, 0);
            if (provider != null) {
                uri = Uri.parse("content://" + provider.authority);
            }
        }

        // Whatever provider was chosen must report at least version 25. A provider whose version
        // cannot be read reports -1 and is dropped too.
        if (uri != null && getProviderVersion(uri,context) < SSO_PROVIDER_CONTENT_VERSION) {
            uri = null;
        }

        // When no usable provider remains, up to 3 nested retries try to enable this app's own
        // provider component and search again.
        if (uri == null && (s_iProviderRetryCount < 3)) {
            s_iProviderRetryCount++;

            try {
                // The named LocalServerSocket works as a lock across processes: binding throws
                // while another process holds the name. That sends control to the catch, which
                // waits 50 ms and searches again instead of enabling the component.
                LocalServerSocket ss = new LocalServerSocket("com.orange.authentication.ssocontentprovider");
                // SSO is only declared into the app. It can be enabled
                ComponentName provider = new ComponentName(context.getPackageName(), "com.orange.authentication.lowLevelApi.impl.SsoContentProvider");
                // DONT_KILL_APP keeps this process running while the component is enabled. The
                // socket is closed right afterwards, which frees the name for the next holder.
                context.getPackageManager().setComponentEnabledSetting(provider, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                ss.close();
                // Try to retrieve the Uri
                ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(
                        "com.orange.authentication.ssocontentprovider." + context.getPackageName(), 0);
                if (providerInfo != null) {
                    uri = Uri.parse("content://" + providerInfo.authority);
                }
                // If the app's own provider still cannot be resolved, the whole search runs again
                // recursively, bounded by s_iProviderRetryCount.
                if (null == uri)
                {
                    uri = resolveProviderUri(context);
                }
            } catch (Exception e) {
                Object lock = m_retryLock = new Object();
                try {
                    // Wait a little before retrying
                    synchronized (lock) {
                        lock.wait(50);
                    }
                } catch (Exception ie) {

                }
                uri = resolveProviderUri(context);
            }
        }

        // Reset on every return, including returns from nested calls, so each top-level lookup
        // gets three fresh retries.
        s_iProviderRetryCount = 0; 
        
        if (uri != null)
        {
            getProviderVersion(uri, context);
        }
        return uri;
    }


    /**
     *
     * @param context context to the content provider
     * @return Have to return null is the content provider is not enabled or available in the store
     */
    public static Uri getSsoUri(Context context) {
        if (s_ssoUri == null) {
            s_ssoUri = resolveProviderUri(context);
        }
        return s_ssoUri;
    }

    /**
     * @param context Context to the content provider
     * @return the Uri for SSO Parameter
     */
    public static Uri getSsoParameterUri(Context context) {
        // Appends ssoparameter to the cached provider Uri, so every SSO parameter read or write
        // depends on getSsoUri having found a provider.
        return Uri.withAppendedPath(getSsoUri(context), "ssoparameter");
    }



    /**
     * Gets the content_version from the content Provider.
     * @return the content_version if success, -1 otherwise
     * @param ssoProviderUri the contentProviderURI
     */
    public static int getProviderVersion(Uri ssoProviderUri, Context context)
    {
        // Queries the version path of the provider and reads column n of the first row. A null
        // cursor, no rows or any exception leave -1, and the cursor is closed in every case.
        int version = -1;
        Cursor crsr = null;
        try
        {
            // Query for version
            Uri sso_uri = Uri.withAppendedPath(ssoProviderUri, "version");
            crsr = context.getContentResolver().query(sso_uri, null, null, null, null);
            if (crsr != null) {
                if (crsr.getCount() > 0) {
                    crsr.moveToFirst();
                    version = crsr.getInt(crsr.getColumnIndex("n"));
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            if (crsr != null) crsr.close();
        }

        return version;
    }

    /**
     * Deletes the fingerprint in the sso providers with some predefined locator 
     * @param locator the locator of fingerprint
     * @param context Context to the sso provider
     * @param mcc country code used to format the locator
     */
    public static void deleteFingerprint(String locator,  Context context, String mcc)
    {
        // Does nothing for an empty locator or when no provider is known. The locator is first
        // normalized with mcc by formatToInternationalMsisdnIfPhoneNumber, the same step
        // getFingerprint applies before querying. An exception from the delete is swallowed.
        if (!TextUtils.isEmpty(locator)) {
            locator = LowLevelUtils.Companion.formatToInternationalMsisdnIfPhoneNumber(locator, mcc);
            // Query the content provider
            ContentResolver ctntResolver = context.getContentResolver();
            String whereVal[] = {locator};
            Uri sso_uri = getSsoUri(context);
            if (sso_uri != null) 
            {
                Uri sso_fgp_uri = Uri.withAppendedPath(sso_uri, "fingerprint");
                try {
                    ctntResolver.delete(sso_fgp_uri, "l=?", whereVal);
                } catch (Exception e) {
                    e.getMessage();

                }
            }	
        }
    }



    /**
     * Decrypt the values contained in the contentValues with the cypher
     *
     * @param context Context to the parameter content provider
     * @param decryptedValues Values to be decrypted
     * @return Decrypted values
     */
    public static ContentValues decryptValues(Context context, ContentValues decryptedValues) {
        // Returns only the encrypted columns, decrypted. e uses the IV named by column f's value
        // plus "e", and m uses l's value plus "m", both from the SSO parameters; ss uses ff's
        // value plus "ss" from the parameter table. For example, f = "abc" reads the IV stored as
        // "abce". Every other key, including f, l and ff, is left out, and an encrypted column
        // whose fingerprint column is missing is skipped.
        ContentValues values = new ContentValues();
        if (decryptedValues.size() > 0) {
            // fromSecureStore is assigned in every branch that leads to decryption, so neither its
            // initial value nor a value left from an earlier key affects the result.
            boolean fromSecureStore = true;
            for (String key : decryptedValues.keySet()) {
                String value = decryptedValues.getAsString(key);
                String fingerprint = null;
                if (key.equals("e")) {
                    fingerprint = decryptedValues.getAsString("f");
                    fromSecureStore = true;
                } else if (key.equals("m")) {
                    fingerprint = decryptedValues.getAsString("l");
                    fromSecureStore = true;
                } else if (key.equals("ss")) {
                    fingerprint = decryptedValues.getAsString("ff");
                    fromSecureStore = false;
                }

                if (fingerprint != null) {
                    Cipher cipher = getCipher(context, false, fingerprint + key, fromSecureStore);
                    // Let's decrypt the value
                    try {
                        // Reverses encryptValue: the Base64 text becomes bytes, is decrypted, and
                        // is read as UTF-8. Any failure, including a null cipher from getCipher,
                        // stores null under the key, so the key is present in the result without a
                        // value.
                        byte[] bytes = value.getBytes("UTF-8");
                        bytes = Base64.decode(bytes, Base64.DEFAULT);
                        bytes = cipher.doFinal(bytes, 0, bytes.length);
                        value = new String(bytes, "UTF-8");
                    } catch (Exception ex) {
                        // Cannot decrypt
                        ex.getMessage();
                        value = null;
                    }
                    values.put(key, value);
                }
            }
        }
        return values;
    }

    /**
     * Decrypt cursor extras from the content provider before returning a cursor
     *
     * @param context Context parameter to the Sso provider
     * @param cursor Cursor to be decrypted
     * @return Cursor with extras decrypted
     */
    public static Cursor decryptCursorExtras(Context context, Cursor cursor) {
        // Handles only a cursor with exactly one row; any other cursor is returned untouched. The
        // fingerprint columns are copied along with the encrypted ones because decryptValues needs
        // them to name the IVs. Extras are set only when at least one of e, m or ss exists, and
        // then hold only the decrypted columns. Exceptions are swallowed and the cursor is
        // returned as it is.
        try {
            if (cursor.getCount() == 1) {
                Bundle extras = new Bundle();
                // Retrieve cursor info from the first record to decrypt specific field
                cursor.moveToFirst();
                // Prepare values before being decrypted
                ContentValues values = new ContentValues();
                boolean needDecrypt = false;
                if (cursor.getColumnIndex("f") != -1) {
                    values.put("f",
                            cursor.getString(cursor.getColumnIndex("f")));
                }
                if (cursor.getColumnIndex("e") != -1) {
                    values.put("e",
                            cursor.getString(cursor.getColumnIndex("e")));
                    needDecrypt = true;
                }
                if (cursor.getColumnIndex("l") != -1) {
                    values.put("l",
                            cursor.getString(cursor.getColumnIndex("l")));
                }
                if (cursor.getColumnIndex("m") != -1) {
                    values.put("m",
                            cursor.getString(cursor.getColumnIndex("m")));
                    needDecrypt = true;
                }
                if (cursor.getColumnIndex("ff") != -1) {
                    values.put("ff",
                            cursor.getString(cursor.getColumnIndex("ff")));
                }
                if (cursor.getColumnIndex("ss") != -1) {
                    values.put("ss",
                            cursor.getString(cursor.getColumnIndex("ss")));
                    needDecrypt = true;
                }
                if (values.size() > 0 && needDecrypt) {
                    ContentValues decryptedValues = SsoUtils.decryptValues(context, values);
                    // Now perpare extras
                    for (String key : decryptedValues.keySet()) {
                        extras.putString(key, decryptedValues.getAsString(key));
                    }
                    cursor.setExtras(extras);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return cursor;
    }

    /**
     * Looks up the fingerprint row for locator, normalized with mcc as in deleteFingerprint, and
     * returns the value stored under m in the cursor's extras; the row's columns are not read.
     * Returns null for an empty locator, no provider, no rows or no extras. A null cursor from a
     * known provider triggers refreshSsoUri, so the next call searches again, but this call still
     * returns null.
     */
    public static String getFingerprint(String locator, Context context, String mcc) {
        String fingerprint = null;
        if (!TextUtils.isEmpty(locator)) {
            locator = LowLevelUtils.Companion.formatToInternationalMsisdnIfPhoneNumber(locator, mcc);
            // Query the content provider
            ContentResolver ctntResolver = context.getContentResolver();
            String whereVal[] = {locator};

            Uri sso_uri = getSsoUri(context);
            if (sso_uri != null) {
                Uri sso_fgp_uri = Uri.withAppendedPath(sso_uri, "fingerprint");

                Cursor fpCursor = ctntResolver.query(sso_fgp_uri, null, "l=?", whereVal, null);
                if (fpCursor != null) {
                    try {
                        if (fpCursor.getCount() > 0 && fpCursor.getExtras() != null) {
                            // We got the cursor; select the first of them.
                            fpCursor.moveToFirst();
                            fingerprint = fpCursor.getExtras().getString("m");
                        }
                    } catch (Exception e) {
                        e.getMessage();

                    } finally {
                        fpCursor.close();
                    }
                } else {
                    refreshSsoUri(context);
                }
            }
        }
        return fingerprint;
    }

    /**
     * Overwrites the cache even with null, so a provider that has gone away is forgotten and
     * getSsoUri searches again on its next call.
     */
    public static void refreshSsoUri(Context context) {
        s_ssoUri = resolveProviderUri(context);
    }

    /**
     * @param iv IV to be stored in the parameter table
     */
    public static void storeCipherIv(Context context, String cipherName, byte[] iv) {
        // Store cipher param for Sso
        ContentResolver cResolver = context.getContentResolver();
        // Inserts or updates the IV. Every row whose cc equals cipherName is updated through its
        // id column dd; a new row is inserted when none exists or the query returns null. The IV
        // is stored as Base64 text in bb, which loadCipherIv decodes. Exceptions raised while the
        // cursor is open are swallowed.
        ContentValues values = new ContentValues();
        String where[] = new String[]{cipherName};
        String fields[] = new String[]{
                "dd"
        };
        values.put("cc", cipherName);
        values.put("bb", new String(Base64.encode(iv, Base64.DEFAULT)));
        Cursor cursor = cResolver.query(WasUris.wasParameterUri, fields,
                "cc=?", where, null);
        if (cursor != null)
        {
            try
            {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Update the records
                    do {
                        Long id = cursor.getLong(cursor.getColumnIndex("dd"));
                        cResolver.update(ContentUris.withAppendedId(WasUris.wasParameterUri, id), values, null, null);
                    } while (cursor.moveToNext());
                } else {
                    // This not exist hence insert it
                    cResolver.insert(WasUris.wasParameterUri, values);
                }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                cursor.close();
            }
        } else {
            // This not exist hence insert it
            cResolver.insert(WasUris.wasParameterUri, values);
        }

    }

    /**
     * Encrypt values and return a new ContentValues object
     *
     * @param context Context of the sso provider
     * @param values Values to be encrypted
     * @return New Content Values object with encrypted data
     */
    public static ContentValues encryptValues(Context context, ContentValues values) {
        // Replaces columns e, m and ss with encrypted Base64 text, each using an IV named by its
        // fingerprint column plus the key, the same names decryptValues uses. Every other column
        // is copied unchanged, so the fingerprint columns stay readable for decryption. A missing
        // fingerprint column gives a null String, which concatenation turns into a name starting
        // with "null", such as "nulle". Null or empty input gives an empty ContentValues.
        ContentValues cValues = new ContentValues();
        if (values != null && values.size() > 0) {
            boolean fpAdapted = false;
            for (String key : values.keySet()) {
                String value = values.getAsString(key);
                if (key.equals("e")) {
                    String fingerprint = values.getAsString("f");
                    fingerprint = fingerprint + key;
                    encryptValue(context, cValues, fingerprint, key, value, true);
                    if (!fpAdapted) {
                        fpAdapted = true;
                    }
                } else if (key.equals("m")) {
                    String fingerprint = values.getAsString("l");
                    fingerprint = fingerprint + key;
                    encryptValue(context, cValues, fingerprint, key, value, true);
                    if (!fpAdapted) {
                        fpAdapted = true;
                    }
                } else if (key.equals("ss")) {
                    String fingerprint = values.getAsString("ff");
                    fingerprint = fingerprint + key;
                    encryptValue(context, cValues, fingerprint, key, value, false);
                    if (!fpAdapted) {
                        fpAdapted = true;
                    }
                } else {
                    cValues.put(key, value);
                }
            }
        }
        return cValues;
    }

    /**
     * Get the ciphered iv bytes from provider
     *
     * @param context Context parameter to the Sso provider
     * @param cipherName used to identify the cipher in the provider
     */
    public static byte[] loadCipherIv(Context context, String cipherName) {
        // Returns the decoded bb value of the first row whose cc equals cipherName. It returns
        // null when no row exists, the cursor is null or decoding fails, and getCipher then treats
        // the missing IV as a failure.
        byte[] bytes = null;
        // Query the content provider
        ContentResolver ctntResolver = context.getContentResolver();
        String where[] = new String[]{cipherName};
        String fields[] = new String[]{"bb"};
        Cursor cursor = ctntResolver.query(WasUris.wasParameterUri, fields,
                "cc=?", where, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String val = cursor.getString(cursor.getColumnIndex("bb"));
                    bytes = Base64.decode(val, Base64.DEFAULT);
                }
            } catch (Exception e) {
                // This fingerprint does not exist. just return null
                e.getMessage();
            } finally {
                cursor.close();
            }
        }
        return bytes;
    }

    /**
     * Delete the cipher iv from the provider
     *
     * @param context Context parameter to the Sso provider
     * @param cipherName used to identify the cipher in the provider
     */
    public static void deleteSecret(Context context, String cipherName) {
        // Deletes every SSO parameter row whose i column equals cipherName. Exceptions from the
        // delete are swallowed.
        Uri ssoParameterUri = getSsoParameterUri(context);
        String where[] = new String[]{cipherName};
        ContentResolver cResolver = context.getContentResolver();
        try {
            cResolver.delete(ssoParameterUri, "i=?", where);
        } catch (Exception e) {
            e.getMessage();
        }

    }


    /**
     * @param iv IV to be stored with the SSO parameters
     */
    public static void storeSecret(Context context, String fingerprint, byte[] iv) {
        // Now store the encrypted value
        ContentResolver cResolver = context.getContentResolver();
        // Performs the same insert-or-update as storeCipherIv, against the SSO parameter Uri, with
        // i for the name, j for the Base64 IV and h as the row id. loadSecret reads j back by i.
        ContentValues values = new ContentValues();
        String where[] = new String[]{fingerprint};
        String fields[] = new String[]{"h"};
        values.put("i", fingerprint);
        values.put("j", new String(Base64.encode(iv, Base64.DEFAULT)));
        Uri ssoParameterUri = getSsoParameterUri(context);
        Cursor cursor = cResolver.query(ssoParameterUri, fields,
                "i=?", where, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Update the records
                    do {
                        Long id = cursor.getLong(cursor.getColumnIndex("h"));
                        cResolver.update(ContentUris.withAppendedId(ssoParameterUri, id), values, null, null);
                    } while (cursor.moveToNext());
                } else {
                    // This not exist hence insert it
                    cResolver.insert(ssoParameterUri, values);
                }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                cursor.close();
            }
        } else {
            // This not exist hence insert it
            cResolver.insert(ssoParameterUri, values);
        }

    }

    /**
     * Get the ciphered secret bytes from secure store
     *
     * @param context Context parameter to the Sso provider
     * @param fingerprint used to identify the fingerprint in the provider
     */
    public static byte[] loadSecret(Context context, String fingerprint) {
        // Queries all columns and decodes j from the first row whose i equals fingerprint. Returns
        // null when nothing is found, the cursor is null or anything inside the block throws.
        byte[] secret = null;
        // Query the content provider
        ContentResolver ctntResolver = context.getContentResolver();
        String where[] = new String[]{fingerprint};
        Uri ssoParameterUri = getSsoParameterUri(context);
        Cursor cursor = ctntResolver.query(ssoParameterUri, null,
                "i=?", where, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String val = cursor.getString(cursor.getColumnIndex("j"));
                    secret = Base64.decode(val, Base64.DEFAULT);
                }
            } catch (Exception e) {
                // This fingerprint does not exist. just return null
                e.getMessage();
            } finally {
                cursor.close();
            }
        }
        return secret;
    }

    /**
     * Encrypt the values and store the IV of the cipher
     *
     * @param context Context of the sso provider
     * @param values ContentValues new cypher values object to update
     * @param fingerprint Fingerprint to identify the encrypted data
     * @param field Field encrypted
     * @param value Value to be encrypted
     * @param storeWithin If true, the IV is stored with the SSO parameters. Otherwise, it is stored within the parameter table
     */
    public static void encryptValue(Context context, ContentValues values, String fingerprint, String field, String value, boolean storeWithin) {
        // getCipher has already saved a fresh IV under fingerprint by the time it returns. The
        // value is UTF-8 encoded, encrypted and then Base64 encoded with DEFAULT flags; the line
        // breaks this adds are accepted by Base64.decode in decryptValues. Any failure, including
        // a null cipher or a null value, stores null under field.
        Cipher cipher = getCipher(context, true, fingerprint, storeWithin);
        // When encryption goes well, store the encrypted value
        try {
            try {
                byte[] bytes = value.getBytes("UTF-8");
                bytes = cipher.doFinal(bytes, 0, bytes.length);
                bytes = Base64.encode(bytes, Base64.DEFAULT);
                value = new String(bytes, "UTF-8");
            } catch (Exception ex) {
                // Cannot encrypt. Just return null
                ex.getMessage();
                value = null;
            }
            values.put(field, value);
        } catch (Exception e) {
            values.putNull(field);
        }
    }

    /**
     * True for the four literal color types, ARGB8, RGB8, ARGB4 and RGB4, which lie between
     * TYPE_FIRST_COLOR_INT and TYPE_LAST_COLOR_INT.
     */
    public static boolean isColorType(int type) {
        return (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT);
    }

    /**
     * Walks the XML from the current element to its matching end tag and returns the last animator
     * created at this level. objectAnimator and animator tags go to parseAnimator, and set
     * recurses with its ordering and a new AnimatorSet as parent. propertyValuesHolder tags add
     * holders to the animator created most recently. When parentAnimatorSet is given, every
     * animator created at this level is added to it, to play together or in sequence. Any other
     * tag name throws RuntimeException.
     */
    public static Animator parseAnimatorSet(Context context, Resources res, Resources.Theme theme, XmlPullParser parser, AttributeSet attrs,
                                     AnimatorSet parentAnimatorSet, int sequenceOrdering, float pixelSize) throws XmlPullParserException, IOException {

        Animator anim = null;
        ArrayList<Animator> childAnims = null;

        int type;
        int depth = parser.getDepth();

        // The loop stops at the end tag at the starting depth or at the end of the document.
        // Deeper end tags belong to children and are passed over.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((type != XmlPullParser.END_TAG || parser.getDepth() > depth))) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            boolean gotValues = false;
            if (name.equals("objectAnimator")) {
                ValueAnimator timer = parseAnimator(context, res, theme, attrs, new ObjectAnimator(), pixelSize,parser);
                anim = timer;
            } else if (name.equals("animator")) {
                ValueAnimator timer = parseAnimator(context, res, theme, attrs, null, pixelSize,parser);
                anim = timer;
            } else if (name.equals("set")) {
                anim = new AnimatorSet();
                TypedArray a = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_ANIMATOR_SET);
                int ordering = TypedArrayUtils.getNamedInt(a, parser, "ordering", 0, 0);
                // The nested call consumes the set's children and fills the new AnimatorSet.
                // ordering defaults to 0, ORDERING_TOGETHER.
                parseAnimatorSet(context, res, theme, parser, attrs, (AnimatorSet) anim,
                        ordering, pixelSize);
                a.recycle();
            } else if (name.equals("propertyValuesHolder")) {
                // Holders are applied to anim, the animator created last at this level; if there
                // is none, anim is null and the holders are dropped. gotValues keeps this branch
                // from adding anything to the parent set. The inner loop starts on the current
                // start tag, so the first holder is read without advancing the parser.
                PropertyValuesHolder[] values = null;
                ArrayList<PropertyValuesHolder> valuesList = null;

                // childAttrs is obtained from the parser, so its attribute reads follow whichever
                // tag is current when obtainAttributes is called.
                AttributeSet childAttrs = Xml.asAttributeSet(parser);
                int type2;
                while ((type2 = parser.getEventType()) != XmlPullParser.END_TAG &&
                        type2 != XmlPullParser.END_DOCUMENT) {
                    if (type2 != XmlPullParser.START_TAG) {
                        parser.next();
                        continue;
                    }
                    name = parser.getName();

                    if (name.equals("propertyValuesHolder")) {
                        TypedArray a =
                                TypedArrayUtils.obtainAttributes(res, theme, childAttrs, STYLEABLE_PROPERTY_VALUES_HOLDER);
                        String propertyName =
                                TypedArrayUtils.getNamedString(a, parser, "propertyName", 3);
                        int valueType;
                        // Indices into STYLEABLE_PROPERTY_VALUES_HOLDER: 3 is propertyName and 2
                        // is valueType, whose default 4 means the type is still to be inferred.
                        valueType = TypedArrayUtils.getNamedInt(a, parser, "valueType", 2, 4);

                        // Read the keyframes of this holder
                        PropertyValuesHolder pvh = null;
                        ArrayList<Keyframe> keyframes = null;
                        int keyframeValueType = valueType;
                        int type3;
                        // Reads child events of the holder up to its end tag. Each keyframe is
                        // handled, then parser.next() moves past the keyframe's own end tag, so
                        // that tag does not end this loop.
                        while ((type3 = parser.next()) != XmlPullParser.END_TAG && type3 != XmlPullParser.END_DOCUMENT) {
                            if (parser.getName().equals("keyframe")) {
                                // The first keyframe decides the type for the whole holder: a
                                // color value makes it 3, and anything else, including a keyframe
                                // without a value, makes it 0. Later keyframes keep that type.
                                if (keyframeValueType == 4) {
                                    // Infer the type from the value of the first keyframe
                                    TypedArray inferArray = TypedArrayUtils.obtainAttributes(res, theme,
                                            Xml.asAttributeSet(parser), STYLEABLE_KEYFRAME);
                                    TypedValue tvInfer = null;
                                    if (TypedArrayUtils.hasAttribute(parser, "value")) {
                                        tvInfer = inferArray.peekValue(0);
                                    }
                                    if (tvInfer != null && isColorType(tvInfer.type)) {
                                        keyframeValueType = 3; // "színes"
                                    } else {
                                        keyframeValueType = 0;
                                    }
                                    inferArray.recycle();
                                }
                                TypedArray ka = TypedArrayUtils.obtainAttributes(res, theme,
                                        Xml.asAttributeSet(parser), STYLEABLE_KEYFRAME);
                                // Index 3 of STYLEABLE_KEYFRAME is fraction. -1 marks a keyframe
                                // without a fraction, which is filled in after all keyframes have
                                // been read.
                                float fraction = TypedArrayUtils.getNamedFloat(ka, parser, "fraction", 3, -1);

                                TypedValue tvValue = null;
                                if (TypedArrayUtils.hasAttribute(parser, "value")) {
                                    tvValue = ka.peekValue(0);
                                }
                                boolean hasValue = (tvValue != null);

                                int frameValueType = keyframeValueType;
                                if (keyframeValueType == 4) {
                                    if (hasValue && isColorType(tvValue.type)) {
                                        frameValueType = 3; // "színes"
                                    } else {
                                        frameValueType = 0;
                                    }
                                }
                                Keyframe keyframe;
                                // A keyframe with a value becomes a float or int keyframe
                                // according to the resolved type. One without a value records only
                                // its fraction with the matching kind. Type 2 produces no
                                // keyframe, and nothing is added for it.
                                if (hasValue) {
                                    if (frameValueType == 0) {
                                        keyframe = Keyframe.ofFloat(fraction,
                                                TypedArrayUtils.getNamedFloat(ka, parser, "value", 0, 0));
                                    } else if (frameValueType == 1 || frameValueType == 3) {
                                        keyframe = Keyframe.ofInt(fraction,
                                                TypedArrayUtils.getNamedInt(ka, parser, "value", 0, 0));
                                    } else {
                                        keyframe = null;
                                    }
                                } else {
                                    keyframe = (frameValueType == 0) ?
                                            Keyframe.ofFloat(fraction) : Keyframe.ofInt(fraction);
                                }
                                // Index 1 of STYLEABLE_KEYFRAME is the keyframe's own
                                // interpolator; 0 means none was given.
                                int resID = TypedArrayUtils.getNamedResourceId(ka, parser, "interpolator", 1, 0);
                                if (resID > 0) {
                                    keyframe.setInterpolator(AnimationUtils.loadInterpolator(context, resID));
                                }
                                ka.recycle();
                                if (keyframe != null) {
                                    if (keyframes == null) {
                                        keyframes = new ArrayList<Keyframe>();
                                    }
                                    keyframes.add(keyframe);
                                }
                                parser.next();
                            }
                        }

                        int count;
                        if (keyframes != null && ((count = keyframes.size()) > 0)) {
                            // make sure we have keyframes at 0 and 1
                            // If we have keyframes with set fractions, add keyframes at start/end
                            // appropriately. If start/end have no set fractions:
                            // if there's only one keyframe, set its fraction to 1 and add one at 0
                            // if >1 keyframe, set the last fraction to 1, the first fraction to 0
                            Keyframe firstKeyframe = keyframes.get(0);
                            Keyframe lastKeyframe = keyframes.get(count - 1);
                            float endFraction = lastKeyframe.getFraction();
                            // For example, a single keyframe at 0.5 gets a copy at 1 appended and
                            // a copy at 0 inserted, giving fractions 0, 0.5 and 1. The copies
                            // carry only the type and the new fraction. firstKeyframe still refers
                            // to the original first keyframe after the append.
                            if (endFraction < 1) {
                                if (endFraction < 0) {
                                    lastKeyframe.setFraction(1);
                                } else {
                                    keyframes.add(keyframes.size(), copyKeyframe(lastKeyframe, 1f));
                                    ++count;
                                }
                            }
                            float startFraction = firstKeyframe.getFraction();
                            if (startFraction != 0) {
                                if (startFraction < 0) {
                                    firstKeyframe.setFraction(0);
                                } else {
                                    keyframes.add(0, copyKeyframe(firstKeyframe, 0f));
                                    ++count;
                                }
                            }
                            Keyframe keyframeArray[] = new Keyframe[count];
                            keyframes.toArray(keyframeArray);
                            for (int index = 0; index < count; ++index) {
                                Keyframe keyframe = keyframeArray[index];
                                // Fractions still unset in the middle are spread evenly between
                                // their set neighbours. For example, fractions -1, -1, -1, -1
                                // first become 0, -1, -1, 1; the gap of 1 is divided into 3 steps,
                                // so the middle two get 0.333 and 0.667. Each fraction is computed
                                // from the one before it, so a run fills from left to right.
                                if (keyframe.getFraction() < 0) {
                                    if (index == 0) {
                                        keyframe.setFraction(0);
                                    } else if (index == count - 1) {
                                        keyframe.setFraction(1);
                                    } else {
                                        // figure out the start/end parameters of the current gap
                                        // in fractions and distribute the gap among those keyframes
                                        int startIndex = index;
                                        int endIndex = index;
                                        for (int k = startIndex + 1; k < count - 1; ++k) {
                                            if (keyframeArray[k].getFraction() >= 0) {
                                                break;
                                            }
                                            endIndex = k;
                                        }
                                        float gap = keyframeArray[endIndex + 1].getFraction() -
                                                keyframeArray[startIndex - 1].getFraction();
                                        float increment = gap / (endIndex - startIndex + 2);
                                        for (int k = startIndex; k <= endIndex; ++k) {
                                            keyframeArray[k].setFraction(keyframeArray[k - 1].getFraction() + increment);
                                        }
                                    }
                                }
                            }
                            pvh = PropertyValuesHolder.ofKeyframe(propertyName, keyframeArray);
                            // Only the color type gets ArgbEvaluator, so its int values blend
                            // channel by channel rather than as plain numbers.
                            if (keyframeValueType == 3) {
                                pvh.setEvaluator(ArgbEvaluator.getInstance());
                            }
                        }

                        // Without keyframes, the holder is built from valueFrom and valueTo
                        // (indices 0 and 1) through getPVH, as parseAnimator does.
                        if (pvh == null) {
                            pvh = getPVH(a, valueType, 0, 1, propertyName);
                        }
                        if (pvh != null) {
                            if (valuesList == null) {
                                valuesList = new ArrayList<PropertyValuesHolder>();
                            }
                            valuesList.add(pvh);
                        }
                        a.recycle();
                    }

                    parser.next();
                }

                if (valuesList != null) {
                    int count = valuesList.size();
                    values = new PropertyValuesHolder[count];
                    for (int index = 0; index < count; ++index) {
                        values[index] = valuesList.get(index);
                    }
                }
                if (values != null && anim != null && (anim instanceof ValueAnimator)) {
                    ((ValueAnimator) anim).setValues(values);

                }
                gotValues = true;
            } else {
                throw new RuntimeException("Unknown animator name: " + parser.getName());
            }

            // Holder tags are not animators, so only animator and set tags become children of the
            // parent set.
            if (parentAnimatorSet != null && !gotValues) {
                if (childAnims == null) {
                    childAnims = new ArrayList<Animator>();
                }
                childAnims.add(anim);
            }
        }
        if (parentAnimatorSet != null && childAnims != null) {
            Animator[] animsArray = new Animator[childAnims.size()];
            int index = 0;
            for (Animator a : childAnims) {
                animsArray[index++] = a;
            }
            // Any ordering other than 0 plays the children one after another in document order.
            if (sequenceOrdering == ORDERING_TOGETHER) {
                parentAnimatorSet.playTogether(animsArray);
            } else {
                parentAnimatorSet.playSequentially(animsArray);
            }
        }

        return anim;
    }


    /**
     * Makes a keyframe of the same value kind, with the given fraction and no value; the value of
     * the original is not copied.
     */
    public static Keyframe copyKeyframe(Keyframe keyframe, float fraction) {
        Keyframe newKeyframe = null;
        if (keyframe.getType() == float.class) {
            newKeyframe = Keyframe.ofFloat(fraction);
        } else if (keyframe.getType() == int.class){
            newKeyframe = Keyframe.ofInt(fraction);
        } else {
            newKeyframe = Keyframe.ofObject(fraction);
        }
        return newKeyframe;
    }

    /**
     * Based on the type of the values or animation, construct a ValuesHolder
     * used as constructor parameters to ObjectAnimator and PropertyValueHolder.
     *
     * @param a            The TypeArray containing all the attributes specified for
     *                     the animation.
     * @param valueType    The type of the values or animation to be constructed.
     * @param valueFromId  The index of the TypeArray for the from value.
     * @param valueToId    The index of the TypeArray for the to value.
     * @param propertyName  The name of property to be animated.
     *
     * @return A PropertyValuesHolder that can be used in PropertyValuesHolder
     * or ObjectAnimator.
     */
    public static PropertyValuesHolder getPVH(TypedArray a,  int valueType, int valueFromId, int valueToId, String propertyName) {
        TypedValue tvFrom = a.peekValue(valueFromId);
        boolean hasFrom = (tvFrom != null);
        int fromType = hasFrom ? tvFrom.type : 0;
        TypedValue tvTo = a.peekValue(valueToId);
        boolean hasTo = (tvTo != null);
        int toType = hasTo ? tvTo.type : 0;
        // Type 4 is inferred as in parseAnimator: 3 (color) when either end is a literal color,
        // otherwise 0 (float).
        if (valueType == 4) {
            if ((hasFrom && isColorType(fromType)) || (hasTo && isColorType(toType))) {
                valueType = 3; // "színes"
            } else {
                valueType = 0;
            }
        }
        boolean getFloats = (valueType == 0);
        PropertyValuesHolder returnValue = null;

        // Path values are morph targets. Both strings are parsed into node arrays, and two arrays
        // that cannot morph into each other throw InflateException. With only one of them a
        // single-value holder is built, and with neither the result is null.
        if (valueType == 2) { // Path
            String fromString = a.getString(valueFromId);
            String toString = a.getString(valueToId);
            PathParser.PathDataNode[] nodesFrom = PathParser.createNodesFromPathData(fromString);
            PathParser.PathDataNode[] nodesTo = PathParser.createNodesFromPathData(toString);

            if (nodesFrom != null || nodesTo != null) {
                if (nodesFrom != null) {
                    PathDataEvaluator evaluator = new PathDataEvaluator();
                    if (nodesTo != null) {
                        if (!PathParser.canMorph(nodesFrom, nodesTo)) {
                            throw new InflateException(" Can't morph from " + fromString + " to " + toString);
                        }
                        returnValue = PropertyValuesHolder.ofObject(propertyName, evaluator, nodesFrom, nodesTo);
                    } else {
                        returnValue = PropertyValuesHolder.ofObject(propertyName, evaluator, new Object[]{nodesFrom});
                    }
                } else if (nodesTo != null) {
                    PathDataEvaluator evaluator = new PathDataEvaluator();
                    returnValue = PropertyValuesHolder.ofObject(propertyName, evaluator, new Object[]{nodesTo});
                }
            }
        } else { // Number values
            TypeEvaluator evaluator = null;
            if (valueType == 3) { // "színes"
                evaluator  = ArgbEvaluator.getInstance();
            }
            // Dimensions are read with getDimension, which converts units such as dp to pixels;
            // other types go through getFloat. Without valueFrom, valueTo is read even if it is
            // absent too, which gives a holder with the single value 0.
            if (getFloats) {
                float valueFrom;
                float valueTo;
                if (hasFrom) {
                    if (fromType == TypedValue.TYPE_DIMENSION) {
                        valueFrom = a.getDimension(valueFromId, 0f);
                    } else {
                        valueFrom = a.getFloat(valueFromId, 0f);
                    }
                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = a.getDimension(valueToId, 0f);
                        } else {
                            valueTo = a.getFloat(valueToId, 0f);
                        }
                        returnValue = PropertyValuesHolder.ofFloat(propertyName, valueFrom, valueTo);
                    } else {
                        returnValue = PropertyValuesHolder.ofFloat(propertyName, valueFrom);
                    }
                } else {
                    if (toType == TypedValue.TYPE_DIMENSION) {
                        valueTo = a.getDimension(valueToId, 0f);
                    } else {
                        valueTo = a.getFloat(valueToId, 0f);
                    }
                    returnValue = PropertyValuesHolder.ofFloat(propertyName, valueTo);
                }
            } else {
                // Ints and colors: dimensions are truncated to int, colors are read with getColor
                // and other types with getInt. If neither end is present, no holder is made and
                // null is returned.
                int valueFrom;
                int valueTo;
                if (hasFrom) {
                    if (fromType == TypedValue.TYPE_DIMENSION) {
                        valueFrom = (int) a.getDimension(valueFromId, 0f);
                    } else if (isColorType(fromType)) {
                        valueFrom = a.getColor(valueFromId, 0);
                    } else {
                        valueFrom = a.getInt(valueFromId, 0);
                    }
                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = (int) a.getDimension(valueToId, 0f);
                        } else if (isColorType(toType)) {
                            valueTo = a.getColor(valueToId, 0);
                        } else {
                            valueTo = a.getInt(valueToId, 0);
                        }
                        returnValue = PropertyValuesHolder.ofInt(propertyName, valueFrom, valueTo);
                    } else {
                        returnValue = PropertyValuesHolder.ofInt(propertyName, valueFrom);
                    }
                } else {
                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = (int) a.getDimension(valueToId, 0f);
                        } else if (isColorType(toType)) {
                            valueTo = a.getColor(valueToId, 0);
                        } else {
                            valueTo = a.getInt(valueToId, 0);
                        }
                        returnValue = PropertyValuesHolder.ofInt(propertyName, valueTo);
                    }
                }
            }
            // The evaluator is set only for the color type; other number types keep the holder's
            // default evaluator.
            if (returnValue != null && evaluator != null) {
                returnValue.setEvaluator(evaluator);
            }
        }
        return (returnValue);
    }
    /**
     * For example, hashCombine(1, "a") gives 1 * 37 + 97 = 134. A null value adds 0.
     */
    public static int hashCombine(int hashCode, Object value) {
        return hashCode * 37 + (value != null ? value.hashCode() : 0);
    }


    /**
     * Only space, tab, carriage return and line feed count; other whitespace, such as a form feed,
     * does not.
     */
    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    /**
     * Keeps the bits of hashCode outside mask and takes the bits of other inside it. For example,
     * hashCode 0x2B, other 5 and mask 7 give 0x2D.
     */
    public static int mergeBits(int hashCode, int other, int mask)
    {
        int bits = hashCode;
        return (other & mask) | (bits & (mask ^ 0xffffffff));
    }

    /**
     * Framework attributes read from animator XML, in ascending id order; the indices used above
     * point into these arrays.
     */
    public static final int[] STYLEABLE_ANIMATOR = {android.R.attr.interpolator, android.R.attr.duration,
            android.R.attr.startOffset, android.R.attr.repeatCount, android.R.attr.repeatMode,
            android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType};
    /**
     * Holds the ordering attribute alone, read at index 0 in parseAnimatorSet.
     */
    public static final int[] STYLEABLE_ANIMATOR_SET = {android.R.attr.ordering};
    /**
     * Index order: valueFrom 0, valueTo 1, valueType 2, propertyName 3, as used by the getNamed
     * calls and getPVH in parseAnimatorSet.
     */
    public static final int[] STYLEABLE_PROPERTY_VALUES_HOLDER = {android.R.attr.valueFrom, android.R.attr.valueTo,
            android.R.attr.valueType, android.R.attr.propertyName};
    /**
     * Index order: value 0, interpolator 1, valueType 2, fraction 3. The keyframe code reads
     * indices 0, 1 and 3.
     */
    public static final int[] STYLEABLE_KEYFRAME = {android.R.attr.value, android.R.attr.interpolator,
            android.R.attr.valueType, android.R.attr.fraction};
    /**
     * Index order: propertyName 0, pathData 1, propertyXName 2, propertyYName 3, as read in
     * parseAnimator.
     */
    public static final int[] STYLEABLE_PROPERTY_ANIMATOR = {android.R.attr.propertyName, android.R.attr.pathData,
            android.R.attr.propertyXName, android.R.attr.propertyYName};
    /**
     * android:ordering="together".
     */
    public static final int ORDERING_TOGETHER = 0;

    /**
     * Morphs one path into another, reusing one node array for the animated values.
     */
    public static class PathDataEvaluator implements TypeEvaluator<PathParser.PathDataNode[]> {
        /**
         * Output array reused across calls. It is kept as long as it can morph with from, so
         * evaluate returns the same array object each time, and an earlier result changes when the
         * next one is computed.
         */
        public PathParser.PathDataNode[] nodes;

        @Override
        public PathParser.PathDataNode[] evaluate(float fraction, PathParser.PathDataNode[] from,
                                                  PathParser.PathDataNode[] to) {
            // from and to must be able to morph into each other; otherwise
            // IllegalArgumentException is thrown before any node is touched.
            if (!PathParser.canMorph(from, to)) {
                throw new IllegalArgumentException("Can't interpolate between two incompatible pathData");
            }
            if (nodes == null || !PathParser.canMorph(nodes, from)) {
                nodes = PathParser.deepCopyNodes(from);
            }
            // Each node of nodes is interpolated in place from the matching from and to nodes at
            // fraction.
            for (int i = 0; i < from.length; i++) {
                nodes[i].interpolatePathDataNode(from[i], to[i], fraction);
            }
            return nodes;
        }
    }
}
