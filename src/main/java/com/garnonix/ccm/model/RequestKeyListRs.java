package com.garnonix.ccm.model;

import com.garnonix.ccm.model.base.CssResponse;
import java.util.List;

public class RequestKeyListRs extends CssResponse {

    private List<KeyData> keyList;

    public List<KeyData> getKeyList() {
        return keyList;
    }
}
