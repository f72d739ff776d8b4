package com.welvelio.adsplugin.ads.entity;

/**
 * Advertisement status entity class
 */
public class AdStatusEntity {
	/**
	 * Pairs an ad type name with whether that type is switched on.
	 */
	public String adTypeName;
	public boolean enabled;
}
