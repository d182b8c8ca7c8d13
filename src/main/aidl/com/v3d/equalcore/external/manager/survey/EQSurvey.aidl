package com.v3d.equalcore.external.manager.survey;
parcelable EQSurvey;
