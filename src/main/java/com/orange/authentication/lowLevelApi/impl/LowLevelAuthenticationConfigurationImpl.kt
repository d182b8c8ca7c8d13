/*
 * Holds the mutable settings read by the authentication flow: platform, country and operator
 * codes, service id, cookie and enforcement flags, filter types, and extra response fields to
 * request. Defaults come from init. The platform list and the hash list are derived from the
 * LowLevelAuthenticationPlatform enum. IdentityParser reads the extra parameter list to copy
 * matching response fields into the identity.
 */
package com.orange.authentication.lowLevelApi.impl

import auth.mobileconnect.UserInfoRequest
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.api.LowLevelFilterType

/**
 * A LowLevelAuthenticationConfiguration object can be passed to perform Authentication API
 * calls using lowlevel authentication API.
 * You can easily change some authentication parameters.
 *
 */
class LowLevelAuthenticationConfigurationImpl : LowLevelAuthenticationConfiguration {
    /**
     * Has no initializer here because init assigns DEFAULT_PLATFORM.
     */
    private var platform: LowLevelAuthenticationPlatform

    private var countryCode: String?

    private var serviceId: String?

    private var cpEnforced: Boolean = false

    /**
     * Declared false, but init sets it to true, so new instances allow long-term cookies.
     */
    private var allowLongTermCookie: Boolean = false

    /**
     * Null means no filter. The setter stores the passed array itself, so later changes to that
     * array show through.
     */
    private var filterTypes: Array<LowLevelFilterType>? = null

    private var mobileCountryOperator: String?

    private var _extraAuthenticationParameters: ArrayList<String>? = null

    override fun getLowLevelApiVersion(): String {
        return "10.0.3-1"
    }

    /**
     * Follows the current platform, so calling setLowLevelAuthenticationPlatform changes the
     * result.
     */
    override fun getExpectedFPs(): Array<String> {
        return LowLevelAuthenticationPlatform.gethash256FPs(platform)
    }

    override fun getLowLevelAuthenticationPlatform(): LowLevelAuthenticationPlatform {
        return platform
    }

    override fun setLowLevelAuthenticationPlatform(platform: LowLevelAuthenticationPlatform) {
        this.platform = platform
    }

    override fun getCountryCode(): String? {
        return countryCode
    }

    override fun setCountryCode(countryCode: String?) {
        this.countryCode = countryCode
    }

    override fun getServiceId(): String? {
        return serviceId
    }

    override fun setServiceId(serviceId: String?) {
        this.serviceId = serviceId
    }

    override fun isCPEnforced(): Boolean {
        return cpEnforced
    }

    override fun setCPEnforced(cpEnforced: Boolean) {
        this.cpEnforced = cpEnforced
    }

    override fun hasAllowLongTermCookie(): Boolean {
        return allowLongTermCookie
    }

    override fun setAllowLongTermCookie(allowLongTermCookie: Boolean) {
        this.allowLongTermCookie = allowLongTermCookie
    }

    override fun getFilterTypes(): Array<LowLevelFilterType>? {
        return filterTypes
    }

    override fun setFilteredTypes(filterTypes: Array<LowLevelFilterType>?) {
        this.filterTypes = filterTypes
    }

    override fun getMobileCountryOperator(): String? {
        return mobileCountryOperator
    }

    override fun setMobileCountryOperator(mobileCountryOperator: String?) {
        this.mobileCountryOperator = mobileCountryOperator
    }

    /**
     * Creates the list on first use and adds each name at most once. Names already among the
     * default enforcement params are skipped, so only additional fields are kept. The default list
     * is rebuilt on every call by splitting the comma-separated output and dropping trailing empty
     * entries, so "a,b," gives [a, b].
     */
    override fun addExtraAuthenticationParameter(extraAuthenticationParameter: String) {
        if (_extraAuthenticationParameters == null) {
            _extraAuthenticationParameters = ArrayList()
        }
        val currentExtras = _extraAuthenticationParameters!!
        if (!currentExtras.contains(extraAuthenticationParameter)) {
            val enforcementParams = UserInfoRequest.buildEnforcementParams("UTF-8", LowLevelEnforcementType.none)
            val defaultExtraParams = enforcementParams.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (!defaultExtraParams.contains(extraAuthenticationParameter)) {
                currentExtras.add(extraAuthenticationParameter)
            }
        }
    }

    override fun getAvailablePlatforms(): Array<String> {
        return LowLevelAuthenticationPlatform.values().map { it.name }.toTypedArray()
    }

    /**
     * Returns the live list, not a copy. It is null before the first add call and after
     * removeAllExtraAuthenticationParameter.
     */
    override fun getExtraAuthenticationParameters(): ArrayList<String>? {
        return _extraAuthenticationParameters
    }

    /**
     * Clears before nulling, so any list previously returned by the getter is emptied too.
     */
    override fun removeAllExtraAuthenticationParameter() {
        _extraAuthenticationParameters?.clear()
        _extraAuthenticationParameters = null
    }




    /**
     * Runs after the property initializers above, so these values replace the declared defaults,
     * including allowLongTermCookie's false.
     */
    init {
        platform = DEFAULT_PLATFORM
        countryCode = "33"
        mobileCountryOperator = "OFR"
        serviceId = "SDKAPI"
        allowLongTermCookie = true
    }

    /**
     * Default platform shared by init and available to callers.
     */
    companion object {
        val DEFAULT_PLATFORM = LowLevelAuthenticationPlatform.PROD_FR
    }

}
