package com.garnonix.ccm.model;

/**
 * 线路
 */
public class Line {

    private String lineCode;
    private String lineNameZH;
    private String lineNameEN;
}
