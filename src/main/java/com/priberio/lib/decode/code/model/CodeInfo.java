/*
 * Immutable pair of the vid and cid values; either may be "" when the marking lacked that key.
 */
package com.priberio.lib.decode.code.model;

public class CodeInfo {
    private final String vid;
    private final String cid;

    public CodeInfo(String vid, String cid) {
        this.vid = vid;
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }
}
