/*
 * Three device kinds: phone, cellular tablet and Wi-Fi-only tablet.
 */
package com.orange.labs.diagmobile.sdk.model;

public enum DgmConstants$DeviceType {
  phone, tablet_cellular, tablet_wifi;
}
