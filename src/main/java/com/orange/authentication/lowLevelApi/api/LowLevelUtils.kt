package com.orange.authentication.lowLevelApi.api

/** Login helpers: tells emails from phone numbers and converts numbers to and from the international form. */
class LowLevelUtils {
    companion object {
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

        fun isEmail(login: String?): Boolean = login != null && EMAIL.matches(login.trim())

        /** Digits only, e.g. "+33 6 12-34" gives "3361234". */
        fun phoneNumberWithNumeralOnly(login: String?): String = login?.filter { it.isDigit() } ?: ""

        /** A local number (0 and 9 digits) or an international one (country code, optional + or 00, and 9 digits). */
        fun isMsisdn(msisdn: String?, countryCode: String?): Boolean {
            if (msisdn == null || isEmail(msisdn)) return false
            val n = msisdn.trim().removePrefix("+")
            if (!n.all { it.isDigit() }) return false
            val cc = countryCode ?: ""
            return Regex("0[1-9]\\d{8}").matches(n) ||
                (cc.isNotEmpty() && Regex("(00)?" + Regex.escape(cc) + "[1-9]\\d{8}").matches(n))
        }

        /** "06 12 34 56 78" with country code 33 gives "33612345678"; "+33…" and "0033…" lose their prefix. */
        fun phoneNumberToInternationalMsisdn(login: String?, countryCode: String?): String {
            val n = phoneNumberWithNumeralOnly(login)
            return when {
                n.startsWith("00") -> n.substring(2)
                login?.trim()?.startsWith("+") == true -> n
                n.startsWith("0") -> (countryCode ?: "") + n.substring(1)
                else -> n
            }
        }

        /** A phone number in international form; anything else (email, other text, null) unchanged. */
        fun formatToInternationalMsisdnIfPhoneNumber(login: String?, countryCode: String?): String =
            if (isMsisdn(login?.replace(Regex("[\\s.()-]"), ""), countryCode)) phoneNumberToInternationalMsisdn(login, countryCode) else login ?: ""

        /** The national form of a number, e.g. "33612345678" with country code 33 gives "0612345678". */
        fun phoneNumberToLocale(countryCode: String?, msisdn: String?): String? {
            if (msisdn == null || countryCode.isNullOrEmpty()) return msisdn
            val n = phoneNumberToInternationalMsisdn(msisdn, countryCode)
            return if (n.startsWith(countryCode) && n.length > countryCode.length) "0" + n.substring(countryCode.length) else msisdn
        }
    }
}
