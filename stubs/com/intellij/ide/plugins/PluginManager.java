// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
// Plug-ins are described by the META-INF/plugin.xml files on the class path.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

public class PluginManager {

    /**
     * @return the descriptor of the plug-in with that id, or null
     */
    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        try {
            Enumeration<URL> descriptors = PluginManager.class.getClassLoader().getResources("META-INF/plugin.xml");
            while (descriptors.hasMoreElements()) {
                try (InputStream in = descriptors.nextElement().openStream()) {
                    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                    String pluginId = text(document, "id");
                    final String version = text(document, "version");
                    if (id.getIdString().equals(pluginId)) {
                        return () -> version;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String text(Document document, String tag) {
        return document.getElementsByTagName(tag).getLength() == 0 ? null
                : document.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
