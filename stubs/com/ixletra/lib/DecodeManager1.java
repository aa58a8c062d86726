// Stand-in for the second copy of the proprietary QR payload decryptor: the same as DecodeManager.
package com.ixletra.lib;

public class DecodeManager1 extends DecodeManager {
}
