package com.symbol.emdk.wizard.core.dsd;

/**
 * A Device Setup Definition could not be read.
 */
public class DsdDocLoadException extends Exception {
  private static final long serialVersionUID = 1L;

  public DsdDocLoadException(String message) {
    super(message);
  }
}
