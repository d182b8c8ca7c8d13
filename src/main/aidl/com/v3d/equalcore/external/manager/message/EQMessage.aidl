package com.v3d.equalcore.external.manager.message;
parcelable EQMessage;
