package com.obrinor.gps.model;

public class WXPara {
}
