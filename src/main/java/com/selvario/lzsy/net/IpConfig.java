package com.selvario.lzsy.net;

/**
 * 默认服务器; the chosen one is stored under SpBean.IpConfig.
 */
public class IpConfig {
    public static final String SERVERUSERONE = "https://www.service.example/gateway-nginx/";
}
