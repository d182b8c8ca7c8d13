package com.v3d.equalcore.external.manager.user;
parcelable EQBillingPeriod;
