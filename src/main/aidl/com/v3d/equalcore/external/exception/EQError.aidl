package com.v3d.equalcore.external.exception;
parcelable EQError;
