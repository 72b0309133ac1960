/*
 * Derives the three service endpoints from one base URL, each with its own port and a "/v1/" path.
 */
package com.telvara.situ.helper;

public class ServerUrls {
	/**
	 * Must stay above the other fields: static fields initialize in order, and a baseUrl declared
	 * later would still be null here, giving "null:50000/v1/".
	 */
	public static final String baseUrl = getBaseUrl();
	public static final String mainUrl = baseUrl+":50000/v1/";
	public static final String chatUrl = baseUrl+":51000/v1/";
	public static final String fileUrl = baseUrl+":52000/v1/";
	
	public static String getBaseUrl() {
		return "http://server.example";
	}

}
