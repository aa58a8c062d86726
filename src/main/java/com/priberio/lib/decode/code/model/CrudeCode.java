/*
 * Holds the raw marking text; through CrudeCodeDispose.getCrudeCode it is "" rather than null.
 */
package com.priberio.lib.decode.code.model;

public class CrudeCode {
    private final String markingString;

    public CrudeCode(String markingString) {
        this.markingString = markingString;
    }

    public String getMarkingString() {
        return markingString;
    }
}
