package com.v3d.equalcore.external.manager.device;
parcelable EQDevice;
