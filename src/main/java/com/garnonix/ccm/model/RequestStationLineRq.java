package com.garnonix.ccm.model;

public class RequestStationLineRq {
}
