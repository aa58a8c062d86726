// Stand-in for the device scanner SDK (com.symbol.emdk), which no registry serves and which needs the
// device's scanner hardware: only the members EmdkManager calls.
package com.symbol.emdk.barcode;

public class ScannerConfig {
    public DecoderParams decoderParams = new DecoderParams();

    public static class DecoderParams {
        public Decoder ean8 = new Decoder();
        public Decoder ean13 = new Decoder();
        public Decoder code39 = new Decoder();
        public Decoder code128 = new Decoder();
    }

    public static class Decoder {
        public boolean enabled;
    }
}
