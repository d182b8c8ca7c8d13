package com.v3d.equalcore.external.manager.ticket;
parcelable EQTicket;
