package com.symbol.emdk.wizard.core.dsd;

///////////////////////////////////////////////////////////////////////////////
//
// Functions to support parsing a small input xml fragment
//
public class XmlParse {
  // Local data
  protected String m_text;
  protected StringBuilder m_work;
  protected StringBuilder m_save;

  // Constructor
  public XmlParse(String text) {
    m_text = text;
    reset();
  }

  // Reset the working string to the original text
  public void reset() {
    m_work = new StringBuilder(m_text);
    m_save = null;
  }

  // Save the current working string
  //
  public void save() {
    m_save = new StringBuilder(m_work.toString());
  }

  // Restore the saved working string
  //
  public void restore() {
    m_work = m_save;
    m_save = null;
  }

  // Return the unparsed remainder
  //
  public String remainder() {
    if (m_work==null)
      return null;
    return m_work.toString();
  }
  
  // Skip whitespace
  //
  public void skipWhiteSpace() {
    if (m_work == null)
      return;
    while (m_work.length()>0 && (m_work.charAt(0)==' ' || m_work.charAt(0)=='\t')) {
      m_work.deleteCharAt(0);
    }
  }

  // Parse an identifier name
  //
  public String parseName() throws XmlParseException {
    skipWhiteSpace();
    if (m_work == null)
      throw new XmlParseException(1);
    if (m_work.length()==0)
      throw new XmlParseException(1);
    String name = "";
    if (m_work.length()>0 && Character.isJavaIdentifierStart(m_work.charAt(0))) {
      while (m_work.length()>0 && Character.isJavaIdentifierPart(m_work.charAt(0))) {
        name += m_work.substring(0, 1);
        m_work.deleteCharAt(0);
      }
    }
    return name;
  }

  // Parse and verify a range of integers
  //
  public int parseInteger(int lo, int hi) throws XmlParseException {
    int val = parseInteger();
    if (val < lo || val > hi)
      throw new XmlParseException(4);
    return val;
  }

  // Parse an integer
  //
  public int parseInteger() throws XmlParseException {
    skipWhiteSpace();
    if (m_work == null)
      throw new XmlParseException(2);
    if (m_work.length()==0)
      throw new XmlParseException(2);
    StringBuilder value = new StringBuilder("");
    if (m_work.length()>0 && (m_work.charAt(0)=='-' || Character.isDigit(m_work.charAt(0)))) {
      value = new StringBuilder(m_work.substring(0, 1));
      m_work.deleteCharAt(0);
    }
    while (m_work.length()>0 && Character.isDigit(m_work.charAt(0))) {
      value.append(m_work.substring(0, 1));
      m_work.deleteCharAt(0);
    }
    try {
      return Integer.parseInt(value.toString());
    } catch (NumberFormatException ex) {
      throw new XmlParseException(2);
    }
  }

  // Attempt to parse an exact literal
  //
  public boolean parseLiteral(String literal) {
    skipWhiteSpace();
    if (m_work == null)
      return false;
    if (literal == null)
      return false;
    int ln = m_work.length();
    int lt = literal.length();
    if (ln < lt)
      return false;
    String value = m_work.substring(0, lt);
    if (!value.equalsIgnoreCase(literal))
      return false;
    m_work.delete(0, lt);
    return true;
  }

  // Has the entire string been parsed?
  //
  public boolean done() {
    if (m_work == null)
      return true;
    return (m_work.length()==0);
  }

  // Parse up to the given delimiter returning the parsed part
  // without the delimiter and leaving the delimiter
  //
  public String parseUpTo(String delim) throws XmlParseException {
    skipWhiteSpace();
    if (m_work == null)
      throw new XmlParseException(3);
    if (m_work.length()==0)
      throw new XmlParseException(3);
    int di = m_work.indexOf(delim);
    if (di == -1)
      throw new XmlParseException(3);
    String value = m_work.substring(0, di);
    m_work.delete(0, di);
    return value;
  }
}
