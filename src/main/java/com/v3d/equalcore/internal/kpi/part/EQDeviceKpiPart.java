package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.enums.Permissions;
import com.v3d.equalcore.internal.kpi.naming.DeviceDatabaseNaming;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Define device model and software of the device sending the KPI.
 */
@DatabaseTable(tableName = "device_kpipart")
public class EQDeviceKpiPart extends KpiPart implements DeviceDatabaseNaming {
	/**
	 * The serialized form depends on this value. Changing it makes previously serialized instances
	 * unreadable.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * ORMLite assigns the id on insert, so it stays 0 until the row has been created.
	 */
	@DatabaseField(columnName = "device_part_id", generatedId = true)
	public int mId;
	@DatabaseField(columnName = "device_multi_app")
	public Integer mMultiApp = null;
	@DatabaseField(columnName = "device_opt_in")
	public Integer mOptIn = null;
	@DatabaseField(columnName = "device_screen_density")
	public Integer mScreenDensity = null;
	@DatabaseField(columnName = "device_screen_height")
	public Integer mScreenHeight = null;
	@DatabaseField(columnName = "device_screen_width")
	public Integer mScreenWidth = null;
	@DatabaseField(columnName = "device_model")
	public String mModel = null;
	/**
	 * The column name is part of the existing table schema. Changing its spelling would stop old
	 * rows from mapping to this field.
	 */
	@DatabaseField(columnName = "device_os_verison")
	public String mOsVersion = null;
	@DatabaseField(columnName = "device_os_build")
	public String mOsBuild = null;
	@DatabaseField(columnName = "device_os_sdk_version")
	public Integer mOsSdkVersion = null;
	@DatabaseField(columnName = "device_kernel_version")
	public String mKernelVersion = null;
	@DatabaseField(columnName = "device_radio_layer_version")
	public String mRadioLayerVersion = null;
	@DatabaseField(columnName = "device_manufacturer")
	public String mManufacturer = null;
	@DatabaseField(columnName = "device_firmware")
	public String mFirmware = null;
	@DatabaseField(columnName = "device_root")
	public Integer mRoot = null;
	@DatabaseField(columnName = "device_uid")
	public String mDeviceUID = null;
	@DatabaseField(columnName = "device_imei")
	public String mDeviceIMEI = null;
	@DatabaseField(columnName = "device_relative_free_internal_hdd_space")
	public Double mRelativeFreeInternalHddSpace = null;
	@DatabaseField(columnName = "device_internal_free_hdd_space")
	public Double mInternalFreeHddSpace = null;
	@DatabaseField(columnName = "device_internal_total_hdd_size")
	public Double mInternalTotalHddSize = null;
	@DatabaseField(columnName = "device_dqa_version_code")
	public Integer mDqaVersionCode = null;
	@DatabaseField(columnName = "device_dqa_version_name")
	public String mDqaVersionName = null;
	@DatabaseField(columnName = "device_dqa_type")
	public String mDqaType = null;
	@DatabaseField(columnName = "device_config_version")
	public Long mConfigVersion = null;
	@DatabaseField(columnName = "device_application_name")
	public String mApplicationName = null;
	@DatabaseField(columnName = "device_application_provider")
	public Integer mApplicationProvider = null;
	@DatabaseField(columnName = "device_sdk_version")
	public String mSdkVersion = null;
	@DatabaseField(columnName = "device_type_allocation_code")
	public String mTypeAllocationCode = null;
	/**
	 * Stored as the constant's name (ENUM_STRING). Renaming a ClusterIdError constant breaks
	 * reading rows already saved with the old name, while reordering the constants does not. New
	 * instances start at SUCCESS.
	 */
	@DatabaseField(columnName = "device_cluster_id_error", dataType = DataType.ENUM_STRING)
	public ClusterIdError mClusterIdError = ClusterIdError.SUCCESS;

	/**
	 * Not a database column, so it is never persisted or read back. Every instance reports 3 as
	 * its OS family, and getProtoOs and the first field of toString rely on it.
	 */
	public final int mOs = 3;

	@DatabaseField(columnName = "device_number_of_sim_slot")
	public Integer mDeviceNumberOfSimSlot = null;

	@DatabaseField(columnName = "device_permissions")
	public long mPermissions = Permissions.getPermissionMask(Permissions.Flag.NONE);

	/**
	 * Not a database column: this table does not store the agreement part, and toString does not
	 * include it.
	 */
	public AgreementKpiPart mAgreementKpiPart = null;

	/**
	 * Default constructor for ORMLite usage.
	 */
	public EQDeviceKpiPart() {
		// Field initializers have already run by this point, so every listed field is null both
		// before and after these assignments.
		super();
		mFirmware = null;
		mOsSdkVersion = null;
		mRadioLayerVersion = null;
		mFirmware = null;
		mRoot = null;
		mDeviceUID = null;
	}

	/**
	 * @return the KPI parameters formatted as a string.
	 */
	@Override
	public String formatKpi() {
		// Delegates entirely to toString, so any change there changes the KPI output as well.
		return toString();
	}

	/**
	 * Getter
	 * 
	 * @return the agreementKpiPart
	 */
	public AgreementKpiPart getAgreementKpiPart() {
		return mAgreementKpiPart;
	}

	/**
	 * Getter
	 * 
	 * @return the deviceIMEI, or "\N" when unset
	 */
	public String getDeviceIMEI() {

		// Returns the two characters backslash and N when the IMEI is unset. toString reads the
		// IMEI through this getter, so that placeholder is what goes through toEscapedString
		// there. getProtoDeviceIMEI returns the raw value, null included.
		return mDeviceIMEI == null ? "\\N" : mDeviceIMEI;
	}

	/**
	 * getDqaType.
	 * 
	 * @return a {@link String} object.
	 */
	public String getDqaType() {
		return mDqaType;
	}

	/**
	 * getDqaVersionName.
	 * 
	 * @return a {@link String} object.
	 */
	public String getDqaVersionName() {
		return mDqaVersionName;
	}

	/** {@inheritDoc} */
	@Override
	public int getId() {
		return mId;
	}

	/**
	 * getManufacturer.
	 * 
	 * @return a {@link String} object.
	 */
	public String getManufacturer() {
		return mManufacturer;
	}

	/**
	 * getModel.
	 * 
	 * @return a {@link String} object.
	 */
	public String getModel() {
		return mModel;
	}

	/**
	 * getOsVersion.
	 * 
	 * @return a {@link String} object.
	 */
	public String getOsVersion() {
		return mOsVersion;
	}

	/**
	 * Get ProtoApplicationName.
	 * 
	 * @return a {@link String} object.
	 */
	public String getProtoApplicationName() {
		return mApplicationName;
	}

	/**
	 * Get ProtoApplicationProvider.
	 * 
	 * @return a {@link Integer} object.
	 */
	public Integer getProtoApplicationProvider() {
		return mApplicationProvider;
	}

	/**
	 * Getter
	 * 
	 * @return ClusterIdError
	 */
	public ClusterIdError getProtoClusterIdError() {
		// Never null unless setClusterIdError was given null. The field defaults to SUCCESS.
		return mClusterIdError;
	}

	/**
	 * Get config version
	 * 
	 * @return config version
	 */
	public Long getProtoConfigVersion() {
		return mConfigVersion;
	}

	/**
	 * Get DeviceIMEI
	 * 
	 * @return device IMEI
	 */
	public String getProtoDeviceIMEI() {
		// Raw value, may be null. Unlike getDeviceIMEI, it has no placeholder.
		return mDeviceIMEI;
	}

	/**
	 * Get number of sim slot
	 * 
	 * @return number of sim slot on device
	 */
	public Integer getProtoDeviceNumberOfSimSlot() {
		return mDeviceNumberOfSimSlot;
	}

	/**
	 * Get Device Id
	 * 
	 * @return device id
	 */
	public String getProtoDeviceUID() {
		return mDeviceUID;
	}

	/**
	 * Get DqaVersionCode.
	 * 
	 * @return a {@link Integer} object.
	 */
	public Integer getProtoDqaVersionCode() {
		return mDqaVersionCode;
	}

	/**
	 * Gets the Dqa version name.
	 * 
	 * @return a {@link String} object.
	 */
	public String getProtoDqaVersionName() {
		// Plain concatenation, so a null part becomes the text "null", e.g. "3.1-null" when only
		// the type is unset.
		return mDqaVersionName + "-" + mDqaType;
	}

	/**
	 * getFirmware.
	 * 
	 * @return a {@link String} object.
	 */
	public String getProtoFirmware() {
		return mFirmware;
	}

	/**
	 * Get Internal free HDD space.
	 * 
	 * @return a {@link Double} object.
	 */
	public Double getProtoInternalFreeHddSpace() {
		return mInternalFreeHddSpace;
	}

	/**
	 * Gets the Internal total HDD size.
	 * 
	 * @return a {@link Double} object.
	 */
	public Double getProtoInternalTotalHddSize() {
		return mInternalTotalHddSize;
	}

	/**
	 * getKernelVersion.
	 * 
	 * @return a {@link String} object.
	 */
	public String getProtoKernelVersion() {
		return mKernelVersion;
	}

	/**
	 * getManufacturer.
	 * 
	 * @return a {@link String} object.
	 */
	public String getProtoManufacturer() {
		return mManufacturer;
	}

	/**
	 * getModel.
	 * 
	 * @return a {@link String} object.
	 */
	public String getProtoModel() {
		return mModel;
	}

	/**
	 * Returns if multi application is supported.
	 * 
	 * @return a {@link Integer} object.
	 */
	public Integer getProtoMultiApp() {
		return mMultiApp;
	}

	/**
	 * Get opt-in
	 * 
	 * @return opt_in
	 */
	public Integer getProtoOptIn() {
		return mOptIn;
	}

	/**
	 * getOs Build.
	 * 
	 * @return a {@link String} object.
	 */
	public String getProtoOsBuild() {
		return mOsBuild;
	}

	/**
	 * getOsSdKVersion.
	 * 
	 * @return a {@link Integer} object.
	 */
	public Integer getProtoOsSdkVersion() {
		return mOsSdkVersion;
	}

	/**
	 * getOsVersion.
	 * 
	 * @return a {@link String} object.
	 */
	public String getProtoOsVersion() {
		return mOsVersion;
	}

	/**
	 * Get Permission
	 * 
	 * @return a bit mask of permissions
	 */
	public long getProtoPermissions() {
		// The bit mask as stored, with no conversion.
		return mPermissions;
	}

	/**
	 * getRadioLayerVersion.
	 * 
	 * @return a {@link String} object.
	 */
	public String getProtoRadioLayerVersion() {
		return mRadioLayerVersion;
	}

	/**
	 * Gets the Relative free internal HDD space.
	 * 
	 * @return a {@link Double} object.
	 */
	public Double getProtoRelativeFreeInternalHddSpace() {
		return mRelativeFreeInternalHddSpace;
	}

	/**
	 * getRoot.
	 * 
	 * @return a {@link Integer} object.
	 */
	public Integer getProtoRoot() {
		return mRoot;
	}

	/**
	 * Gets the Screen density.
	 * 
	 * @return a {@link Integer} object.
	 */
	public Integer getProtoScreenDensity() {
		return mScreenDensity;
	}

	/**
	 * Gets the Screen height.
	 * 
	 * @return a {@link Integer} object.
	 */
	public Integer getProtoScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * Gets the Screen width.
	 * 
	 * @return a {@link Integer} object.
	 */
	public Integer getProtoScreenWidth() {
		return mScreenWidth;
	}

	/**
	 * Returns SDK version
	 * 
	 * @return SDK version
	 */
	public String getProtoSdkVersion() {
		return mSdkVersion;
	}

	/**
	 * Returns the TypeAllocationCode (TAC)
	 * 
	 * @return The TypeAllocationCode (TAC)
	 */
	public String getProtoTypeAllocationCode() {
		return mTypeAllocationCode;
	}

	/**
	 * Returns the SDK version
	 * 
	 * @return a {@link String} object, or "\N" when unset.
	 */
	public String getSdkVersion() {
		// Same backslash-N placeholder as getDeviceIMEI. toString reads mSdkVersion directly, so
		// this placeholder never reaches the formatted record.
		String ret = "\\N";
		if (mSdkVersion != null) {
			ret = mSdkVersion;
		}
		return ret;
	}

	/**
	 * Setter
	 * 
	 * @param pAgreementKpiPart
	 *            the agreementKpiPart to set
	 */
	public void setAgreementKpiPart(AgreementKpiPart pAgreementKpiPart) {
		this.mAgreementKpiPart = pAgreementKpiPart;
	}

	/**
	 * Sets the Application name.
	 * 
	 * @param pApplicationName
	 *            a {@link String} object.
	 */
	public void setApplicationName(String pApplicationName) {
		mApplicationName = pApplicationName;
	}

	/**
	 * Sets the Application provider identifier.
	 * 
	 * @param pApplicationProvider
	 *            a {@link Integer} object.
	 */
	public void setApplicationProvider(Integer pApplicationProvider) {
		mApplicationProvider = pApplicationProvider;
	}

	/**
	 * Sets the Cluster identifier error.
	 * 
	 * @param pClusterIdError
	 *            a {@link ClusterIdError} object.
	 */
	public void setClusterIdError(final ClusterIdError pClusterIdError) {
		mClusterIdError = pClusterIdError;
	}

	/**
	 * Set config version
	 * 
	 * @param pConfigVersion
	 *            config version
	 */
	public void setConfigVersion(Long pConfigVersion) {
		mConfigVersion = pConfigVersion;
	}

	/**
	 * Set device IMEI
	 * 
	 * @param pDeviceIMEI
	 *            device IMEI
	 */
	public void setDeviceIMEI(String pDeviceIMEI) {
		mDeviceIMEI = pDeviceIMEI;
	}

	/**
	 * Set number of Sim slot
	 * @param pDeviceNumberOfSimSlot 
	 */
	public void setDeviceNumberOfSimSlot(Integer pDeviceNumberOfSimSlot) {
		mDeviceNumberOfSimSlot = pDeviceNumberOfSimSlot;
	}

	/**
	 * Set Device ID
	 * @param pDeviceUid 
	 */
	public void setDeviceUID(String pDeviceUid) {
		mDeviceUID = pDeviceUid;
	}

	/**
	 * setDqaType.
	 * 
	 * @param pDqaType
	 *            a {@link String} object.
	 */
	public void setDqaType(String pDqaType) {
		mDqaType = pDqaType;
	}

	/**
	 * setDqaVersionCode.
	 * 
	 * @param pDqaVersionCode
	 *            a {@link Integer} object.
	 */
	public void setDqaVersionCode(Integer pDqaVersionCode) {
		mDqaVersionCode = pDqaVersionCode;
	}

	/**
	 * setDqaVersionName.
	 * 
	 * @param pDqaVersionName
	 *            a {@link String} object.
	 */
	public void setDqaVersionName(String pDqaVersionName) {
		mDqaVersionName = pDqaVersionName;
	}

	/**
	 * setFirmware.
	 * 
	 * @param pFirmware
	 *            a {@link String} object.
	 */
	public void setFirmware(String pFirmware) {
		mFirmware = pFirmware;
	}

	/**
	 * Set Internal free HDD space.
	 * 
	 * @param pInternalHddSpace
	 *            a {@link Double} object.
	 */
	public void setInternalFreeHddSpace(Double pInternalHddSpace) {
		mInternalFreeHddSpace = pInternalHddSpace;
	}

	/**
	 * Set Internal total HDD size.
	 * 
	 * @param pInternalTotalSize
	 *            a {@link Double} object.
	 */
	public void setInternalTotalHddSize(Double pInternalTotalSize) {
		mInternalTotalHddSize = pInternalTotalSize;
	}

	/**
	 * setKernelVersion.
	 * 
	 * @param pKernelVersion
	 *            a {@link String} object.
	 */
	public void setKernelVersion(String pKernelVersion) {
		mKernelVersion = pKernelVersion;
	}

	/**
	 * setManufacturer.
	 * 
	 * @param pManufacturer
	 *            a {@link String} object.
	 */
	public void setManufacturer(String pManufacturer) {
		mManufacturer = pManufacturer;
	}

	/**
	 * setModel.
	 * 
	 * @param pModel
	 *            a {@link String} object.
	 */
	public void setModel(String pModel) {
		mModel = pModel;
	}

	/**
	 * Set multi app
	 * 
	 * @param pMultiApp
	 *            multi app value
	 */
	public void setMultiApp(Integer pMultiApp) {
		mMultiApp = pMultiApp;
	}

	/**
	 * Set opt-in
	 * 
	 * @param pOptIn
	 *            opt-in value
	 */
	public void setOptIn(Integer pOptIn) {
		mOptIn = pOptIn;
	}

	/**
	 * setOsBuild.
	 * 
	 * @param pOsBuild
	 *            a {@link String} object.
	 */
	public void setOsBuild(String pOsBuild) {
		mOsBuild = pOsBuild;
	}

	/**
	 * setOsSdkVersion.
	 * 
	 * @param pOsSdkVersion
	 *            a {@link Integer} object.
	 */
	public void setOsSdkVersion(Integer pOsSdkVersion) {
		mOsSdkVersion = pOsSdkVersion;
	}

	/**
	 * setOsVersion.
	 * 
	 * @param pOsVersion
	 *            a {@link String} object.
	 */
	public void setOsVersion(String pOsVersion) {
		mOsVersion = pOsVersion;
	}

	/**
	 * Set permission
	 * 
	 * @param pPermissions
	 *            the permission's mask to set
	 */
	public void setPermissions(long pPermissions) {
		mPermissions = pPermissions;
	}

	/**
	 * setRadioLayerVersion.
	 * 
	 * @param pRadioLayerVersion
	 *            a {@link String} object.
	 */
	public void setRadioLayerVersion(String pRadioLayerVersion) {
		mRadioLayerVersion = pRadioLayerVersion;
	}

	/**
	 * Set Relative free internal HDD space.
	 * 
	 * @param pRelativeFreeInternalSpace
	 *            a {@link Double} object.
	 */
	public void setRelativeFreeInternalHddSpace(Double pRelativeFreeInternalSpace) {
		mRelativeFreeInternalHddSpace = pRelativeFreeInternalSpace;
	}

	/**
	 * setRoot.
	 * 
	 * @param pRoot
	 *            a {@link Integer} object.
	 */
	public void setRoot(Integer pRoot) {
		mRoot = pRoot;
	}

	/**
	 * Set screen density
	 * 
	 * @param pScreenDensity
	 *            screen density
	 */
	public void setScreenDensity(Integer pScreenDensity) {
		mScreenDensity = pScreenDensity;
	}

	/**
	 * Set screen height
	 * 
	 * @param pScreenHeight
	 *            screen height
	 */
	public void setScreenHeight(Integer pScreenHeight) {
		mScreenHeight = pScreenHeight;
	}

	/**
	 * Set screen width
	 * 
	 * @param pScreenWidth
	 *            screen width
	 */
	public void setScreenWidth(Integer pScreenWidth) {
		mScreenWidth = pScreenWidth;
	}

	/**
	 * Set sdk version
	 * 
	 * @param pSdkVersion
	 *            sdk version
	 */
	public void setSdkVersion(String pSdkVersion) {
		mSdkVersion = pSdkVersion;
	}

	/**
	 * Set the TypeAllocationCode (TAC)
	 * 
	 * @param pTypeAllocationCode
	 *            The TypeAllocationCode (TAC)
	 */
	public void setTypeAllocationCode(String pTypeAllocationCode) {
		mTypeAllocationCode = pTypeAllocationCode;
	}

	/**
	 * toString.
	 * 
	 * @return a {@link String} object.
	 */
	@Override
	public String toString() {

		DecimalFormat formatterMo;
		{
			// Creation des formatteurs de float
			DecimalFormat lDecimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.UK);
			// Locale.UK fixes '.' as the decimal mark whatever the device locale is. The pattern
			// has no grouping comma, so no thousands separator is written and at most two decimals
			// are kept, e.g. 12345.678 gives "12345.68".
			lDecimalFormat.applyPattern("###.##");
			formatterMo = lDecimalFormat;
		}
		DecimalFormat formatterPercent;
		{
			// Creation des formatteurs de float
			DecimalFormat lDecimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.UK);
			// Same locale rule, but rounds to a whole number with no decimals, e.g. 87.6 gives
			// "88".
			lDecimalFormat.applyPattern("###");
			formatterPercent = lDecimalFormat;
		}
		// Builds one semicolon-separated record whose field order is the output format: OS family
		// first and SDK version last, with no trailing separator. formatKpi returns this text, so
		// reordering, adding or removing a field changes what every consumer of that output sees.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(getProtoOs()).
		// Os
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) mModel)). // Model
				// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) mOsVersion)). // Os
																	// version
																	// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) mOsBuild)). // Os
																// build
																// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString(mOsSdkVersion)). // Os
																	// SDK
																	// version
																	// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) mKernelVersion)). // Kernel
																		// version
																		// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) mRadioLayerVersion)). // Radio
																				// layer
																				// version
																				// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) mManufacturer)). // Manufacturer
																	// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) mFirmware)). // Firmware
				// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString(mRoot)). // Rooted
															// device
															// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) mDeviceUID)). // Device
																	// UID
																	// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) getDeviceIMEI())). // Device
																			// IMEI
																			// (nullable)
				append(";"); // Separator		

		// Free relative HDD space or null
		strBuf.append(mRelativeFreeInternalHddSpace != null ? StringUtils.toNullableString((Object) formatterPercent.format(mRelativeFreeInternalHddSpace)) : "").append(";");
		// Free HDD space or null
		strBuf.append(mInternalFreeHddSpace != null ? StringUtils.toNullableString((Object) formatterMo.format(mInternalFreeHddSpace)) : "").append(";");
		// Total HDD space or null
		strBuf.append(mInternalTotalHddSize != null ? StringUtils.toNullableString((Object) formatterMo.format(mInternalTotalHddSize)) : "").append(";");

		// The three storage fields above write an empty field when null but still append their
		// separator. Keep that so the column count stays fixed.
		strBuf.append(StringUtils.toNullableString(mDqaVersionCode)).// DQA
																		// version
																		// code
																		// (nullable)
				append(";"). // Separator
				append(mDqaVersionName + "-" + mDqaType). // DQA version
																									// name
																									// (nullable)
				append(";"). // Separator
				append(StringUtils.toNullableString(mConfigVersion)). // Device's
																		// config
																		// version
																		// (nullable)
				append(";"). // Separator
				append(StringUtils.toEscapedString((Object) mApplicationName)). // Application
																		// Name
																		// (nullable)
				append(";"). // Separator
				append(StringUtils.toNullableString(mApplicationProvider)). // Application
																				// Provider
																				// (nullable)
				append(";"). // Separator
				append(StringUtils.toNullableString((Object) mSdkVersion)); // SDK
																	// Version

		return strBuf.toString();
	}

	/**
	 * Returns the OS family
	 * 
	 * @return 3
	 */
	public int getProtoOs() {
		// Always 3, from the final field mOs.
		return mOs;
	}

	/**
	 * Constant names are persisted as text in device_cluster_id_error, so treat them as part of
	 * the stored data.
	 */
	public enum ClusterIdError {

		SUCCESS, MISSING_PERMISSION, INVALID_IMEI, MISSING_ALGORITHM;
	}
}
