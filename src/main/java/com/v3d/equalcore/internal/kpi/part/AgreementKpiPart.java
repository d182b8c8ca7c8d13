package com.v3d.equalcore.internal.kpi.part;

import android.os.Bundle;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;

/**
 * Return result from agreement API
 *
 *
 */
public class AgreementKpiPart implements EQKpiInterface {
	/**
	 * Date of last privacy policy accepted
	 */
    public final Long mPrivacyDate;
	/**
	 * Version of last privacy policy accepted
	 */
    public final Integer mPrivacyVersion;
	/**
	 * Date of last terms and condition accepted
	 */
    public final Long mTermsAndConditionsDate;
	/**
	 * Version of last terms and condition accepted
	 */
    public final Integer mTermsAndConditionsVersion;

	/**
	 * Every argument is a boxed type stored as given, so any of the four values and their getters
	 * may be null.
	 */
	public AgreementKpiPart(Long privacyDate, Integer privacyVersion, Long termsAndConditionsDate,
			Integer termsAndConditionsVersion) {
		super();
		mPrivacyDate = privacyDate;
		mPrivacyVersion = privacyVersion;
		mTermsAndConditionsDate = termsAndConditionsDate;
		mTermsAndConditionsVersion = termsAndConditionsVersion;
	}

	/**
	 * Get date of last privacy policy accepted
	 */
	public Long getPrivacyDate() {
		return mPrivacyDate;
	}

	/**
	 * Get version of last privacy policy accepted
	 */
	public Integer getPrivacyVersion() {
		return mPrivacyVersion;
	}

	/**
	 * Get date of last terms and condition accepted
	 */
	public Long getTermsAndConditionsDate() {
		return mTermsAndConditionsDate;
	}

	/**
	 * Get version of last terms and condition accepted
	 */
	public Integer getTermsAndConditionsVersion() {
		return mTermsAndConditionsVersion;
	}

	/**
	 * Format the part in String for analysis
	 */
	@Override
	public String formatKpi() {
		// This part yields no text form and no bundle, since both return null, and getId always
		// returns 0. Callers must tolerate null here.
		return null;
	}
	
	@Override
	public Bundle generateBundle() {
		return null;
	}

	@Override
	public int getId() {
		return 0;
	}
	
}
