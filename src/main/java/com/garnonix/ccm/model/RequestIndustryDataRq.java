package com.garnonix.ccm.model;

public class RequestIndustryDataRq extends CommonInfo {
}
