package com.priberio.lib.decode.scan.result;

import com.priberio.lib.decode.scan.result.test.TestInfo;

/**
 * state: 2 dot code captured, 3 nothing, 10001 wrong code type, 10002 network, 10003 SDK key,
 * 10004 location, 10005 exception, 10007 copied code, 10008 test info, -1 server error.
 */
public class ScanResult {
    public String result;
    public int scanType;
    public int state;
    public TestInfo testInfo;
}
