package com.orange.labs.diagmobile.sdk.utils;

public enum DgmApnConfigOtaUtil$Constants$SettingType {
  MMS, APN;

  private DgmApnConfigOtaUtil$Constants$SettingType() {
  }
}
