/*
 * Minimum version triples, compared part by part against installed version names.
 */
package com.galvalio.pay.libsdk.config;

public class AppVersions {

	public static final int[] minWanhuiVersion = { 4, 7, 0 };
	public static final int[] altVersion = { 2, 9, 3 };
}
