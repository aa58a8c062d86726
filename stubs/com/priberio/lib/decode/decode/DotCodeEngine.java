// Stand-in for the proprietary dot-code (quantum cloud code) decoder, a native engine that cannot be
// had: it finds no code in any frame.
package com.priberio.lib.decode.decode;

public class DotCodeEngine {

    /**
     * @param y grey image, width x height
     * @return the crude code found, or null
     */
    public static String decode(byte[] y, int width, int height) {
        return null;
    }
}
