package com.priberio.lib.net.url;

/**
 * SDK 服务器地址. The system property "priberio.baseUrl" points it elsewhere; it must end in "/".
 */
public class NetBaseUrl {
    private static final String BASE_URL = "https://sdk.priberio.example/";

    public static String getBaseUrl() {
        return System.getProperty("priberio.baseUrl", BASE_URL);
    }
}
