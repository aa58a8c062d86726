package com.symbol.emdk.wizard.core.dsd;

/**
 * A small XML fragment could not be parsed.
 */
public class XmlParseException extends Exception {
  private static final long serialVersionUID = 1L;
  private static final String[] MESSAGES = {
      "Parse error",
      "Name expected",
      "Integer expected",
      "Delimiter not found",
      "Integer out of range",
  };

  // Codes: 1 no name, 2 no integer, 3 delimiter not found, 4 integer out of range
  //
  public XmlParseException(int code) {
    super(code > 0 && code < MESSAGES.length ? MESSAGES[code] : MESSAGES[0]);
  }
}
