/*
 * One type string with no setter, filled only by deserialization.
 */
package com.selvario.lzsy.bean;

public class VoiceBean {
    private String type;

    public String getType() {
        return type;
    }
}
