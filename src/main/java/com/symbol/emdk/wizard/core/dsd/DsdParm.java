package com.symbol.emdk.wizard.core.dsd;

/**
 * A parm of a DSD: its name, prompt (no prompt, no row), default, help, show condition, the kind
 * of control that edits it, and its current value.
 */
public class DsdParm {
  private final Dsd m_dsd;
  private final DsdCharacteristic m_char;
  private final String m_name;
  private final String m_prompt;
  private final String m_default;
  private final String m_help;
  private final String m_doc;
  private final String m_presentIf;
  private final int m_read;
  private final int m_write;
  DsdList m_list;
  DsdFile m_file;
  DsdUri m_uri;
  DsdIdent m_ident;
  DsdButton m_button;
  private String m_value;

  DsdParm(Dsd dsd, DsdCharacteristic dsdChar, String name, String prompt, String defaultValue, String help,
      String doc, String presentIf, int read, int write) {
    m_dsd = dsd;
    m_char = dsdChar;
    m_name = name;
    m_prompt = prompt;
    m_default = defaultValue;
    m_help = help;
    m_doc = doc;
    m_presentIf = presentIf;
    m_read = read;
    m_write = write;
  }

  public DsdCharacteristic getCharacteristic() {
    return m_char;
  }

  // Is the row shown? A condition "Name=value" holds when that parm's value is the given one.
  //
  public boolean getPresentIf() {
    if (m_presentIf == null || m_presentIf.isEmpty())
      return true;
    XmlParse parse = new XmlParse(m_presentIf);
    try {
      String other = parse.parseName();
      if (!parse.parseLiteral("="))
        throw new XmlParseException(3);
      DsdParm otherParm = m_dsd.findParm(other);
      return otherParm != null && parse.remainder().trim().equals(otherParm.getEffectiveValue());
    } catch (XmlParseException ex) {
      return true;
    }
  }

  // Does any parm's show condition read this parm?
  //
  boolean controlsPresence() {
    for (int ii = 0; m_dsd.getParm(ii) != null; ii++) {
      String condition = m_dsd.getParm(ii).m_presentIf;
      if (condition != null && condition.trim().startsWith(m_name + "="))
        return true;
    }
    return false;
  }

  public String getPromptText() {
    return m_prompt;
  }

  // Put the default in place unless a value is already there (loaded or edited)
  //
  public void setDefaultValue() {
    if (m_value == null)
      m_value = m_default;
  }

  public DsdList getList() {
    return m_list;
  }

  public DsdFile getFile() {
    return m_file;
  }

  public DsdUri getUri() {
    return m_uri;
  }

  public DsdIdent getIdent() {
    return m_ident;
  }

  public DsdButton getButton() {
    return m_button;
  }

  public String getName() {
    return m_name;
  }

  public String getHelp() {
    return m_help;
  }

  public String getDocRefs(String newline) {
    StringBuilder text = new StringBuilder();
    if (m_help != null)
      text.append(m_help);
    if (m_doc != null) {
      if (text.length() > 0)
        text.append(newline);
      text.append(m_doc);
    }
    return text.toString();
  }

  public DsdScope getScope() {
    return m_char.getScope();
  }

  public int getReadSecurity() {
    return m_read;
  }

  public int getWriteSecurity() {
    return m_write;
  }

  public String getValue() {
    return m_value;
  }

  public void setValue(String value) {
    m_value = value;
  }

  String getEffectiveValue() {
    return m_value != null ? m_value : m_default;
  }
}
