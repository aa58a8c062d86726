package com.symbol.emdk.wizard.core.dsd;

/**
 * Marks a parm edited in its own dialog; its value is a nested characteristic.
 */
public class DsdButton {
}
