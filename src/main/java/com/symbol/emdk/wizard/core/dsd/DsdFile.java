package com.symbol.emdk.wizard.core.dsd;

/**
 * Marks a parm whose value is a file chosen on disk.
 */
public class DsdFile {
}
