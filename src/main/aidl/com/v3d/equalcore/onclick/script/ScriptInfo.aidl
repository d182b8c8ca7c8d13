package com.v3d.equalcore.onclick.script;
parcelable ScriptInfo;
