/*
 * Validates the server certificate chain in two steps: first against expected SHA-256
 * fingerprints, then with the platform's default trust manager. Every outcome is reported to an
 * optional listener. installPinning wraps an instance in a TLS SSLContext and sets it as the
 * default socket factory for HttpsURLConnection, so connections created afterwards use this check.
 * The enforced flag decides whether a fingerprint mismatch, or missing pinning data, aborts the
 * handshake with CertificateException or only gets reported. Any exception raised during the check
 * is reported as CP_EXCEPTION and rethrown.
 */
package auth.mobileconnect

import android.content.Context
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationCPListener
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class CertPinningTrustManager(context: Context?,
                              private val listener: LowLevelAuthenticationCPListener?,
                              private val expectedFingerprints: Array<String>?,
                              private val enforced: Boolean) : X509TrustManager {
    companion object {
        /**
         * Each access creates a new MessageDigest, so separate digests never share internal state.
         */
        val sha256Digest: MessageDigest get() = MessageDigest.getInstance("SHA-256")
        /**
         * Writes each byte as two uppercase hex digits joined by colons. Bytes 0x0A and 0xFF give
         * "0A:FF", because %X formats a negative Byte as its unsigned value.
         */
        fun formatFingerprint(bs: ByteArray): String {
            var cchk = StringBuilder()
            for (byte in bs) {
                cchk.append(String.format("%1\$02X", byte))
                cchk.append(":")
            }
            return cchk.toString().dropLast(1)
        }
        fun installPinning(context: Context, listener: LowLevelAuthenticationCPListener?, configuration: LowLevelAuthenticationConfiguration) {
            val sc: SSLContext = SSLContext.getInstance("TLS")
            val trustManagers = arrayOf<TrustManager>(CertPinningTrustManager(context, listener, configuration.expectedFPs, configuration.isCPEnforced))
            sc.init(null, trustManagers, SecureRandom())
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
        }
    }

    override fun checkClientTrusted(certs: Array<out X509Certificate>?, authType: String?) {
        // Client certificates skip pinning and go straight to the platform check.
        getDefaultTrustManager()?.checkClientTrusted(certs, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return getDefaultTrustManager()?.acceptedIssuers ?: emptyArray()
    }

    override fun checkServerTrusted(certs: Array<out X509Certificate>?, authType: String) {
        try {
            // Pinning is attempted only when both arrays are non-empty and have equal length.
            // Fingerprints are compared by position, so expectedFingerprints[i] must match
            // certificate i. For example, a chain of 3 certificates with 2 expected fingerprints
            // is reported as CP_NOT_DONE.
            if (expectedFingerprints != null && expectedFingerprints.isNotEmpty() && certs != null && certs.isNotEmpty()
                && certs.size == expectedFingerprints.size) {
                // Consider trusted until proven untrusted
                var trusted = true
                val sha256edFirst = sha256Digest.digest(certs[0].encoded)
                val fingerprintFirst = formatFingerprint(sha256edFirst)
                val subjectFirst = certs[0].issuerDN.toString()
                for (i in certs.indices) {
                    val sha256ed = sha256Digest.digest(certs[i].encoded)
                    val fingerprint = formatFingerprint(sha256ed)
                    val subject = certs[i].issuerDN.toString()
                    // Each mismatching position produces its own CP_TRUST_FAILED callback,
                    // carrying that certificate's fingerprint and issuer DN.
                    if ((expectedFingerprints[i] != fingerprint)) {
                        trusted = false
                        listener?.certificatePinningResult(LowLevelAuthenticationCPListener.CPStatus.CP_TRUST_FAILED, fingerprint, subject)
                    }
                }
                // Success is reported once, using the first certificate's fingerprint and issuer.
                if (trusted) {
                    listener?.certificatePinningResult(LowLevelAuthenticationCPListener.CPStatus.CP_EXPECTED, fingerprintFirst, subjectFirst)
                } else {
                    if (enforced) {
                        throw CertificateException()
                    }
                }
            } else {
                listener?.certificatePinningResult(LowLevelAuthenticationCPListener.CPStatus.CP_NOT_DONE, null, null)
                if (enforced) {
                    throw CertificateException()
                }
            }
            // The platform check runs even after pinning succeeds, so a pinned chain must also
            // pass normal validation.
            val defaultTrustManager = getDefaultTrustManager() ?: throw CertificateException()
            defaultTrustManager.checkServerTrusted(certs, authType)
        } catch (e: Exception) {
            // Exceptions thrown deliberately above also land here. An enforced mismatch therefore
            // produces CP_TRUST_FAILED callbacks, then CP_EXCEPTION, and then the rethrow.
            listener?.certificatePinningResult(LowLevelAuthenticationCPListener.CPStatus.CP_EXCEPTION, null, null)
            throw e
        }
    }

    /**
     * Builds a new factory on every call. Initializing it with a null KeyStore loads the system's
     * default trusted certificates. Any failure returns null: checkServerTrusted turns that into
     * CertificateException, and getAcceptedIssuers turns it into an empty array.
     */
    private fun getDefaultTrustManager(): X509TrustManager? {
        return try {
            val original: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            original.init(null as KeyStore?)
            original.trustManagers[0] as X509TrustManager
        } catch (e: Exception) {
            null
        }
    }
}
