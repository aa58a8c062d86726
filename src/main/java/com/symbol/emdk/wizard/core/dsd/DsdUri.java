package com.symbol.emdk.wizard.core.dsd;

/**
 * Marks a parm whose value is a URI.
 */
public class DsdUri {
}
