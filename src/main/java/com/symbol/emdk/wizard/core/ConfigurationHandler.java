package com.symbol.emdk.wizard.core;

import org.w3c.dom.Document;

/**
 * Loads and saves the project's profile XML for the profile manager and editor.
 */
public interface ConfigurationHandler {

    /**
     * @return the parsed profile file, or null when there is none
     */
    Document loadProfileXML();

    void saveProfileXML(Document profileDocument);
}
