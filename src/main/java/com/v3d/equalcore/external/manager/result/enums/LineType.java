package com.v3d.equalcore.external.manager.result.enums;

/** Fixed line type of a gateway. */
public enum LineType {
    UNKNOWN, ADSL, ADSL2, ADSL2PLUS, XDSL, VDSL, VDSL2, FTTH, FTTLA
}
