package com.garnonix.ccm.model;

import com.garnonix.ccm.model.base.CssResponse;

public class NotiAgmVerifyResultRs extends CssResponse {
}
