package com.obrinor.gps.model;

/**
 * 开屏广告; WelcomeActivity reads only whether the request succeeded.
 */
public class OpenScreenAdsModel {
}
