package com.v3d.equalcore.external.manager.alerting.alert;
parcelable EQRoamingVolumeAlert;
