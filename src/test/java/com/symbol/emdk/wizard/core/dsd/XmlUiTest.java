/*
 * Checks that XmlUi, loaded with a temporary DSD holding one characteristic with no children, puts
 * a text area saying there is no UI to present into the panel, then saves a non-empty RTF next to
 * the DSD and quits.
 */
package com.symbol.emdk.wizard.core.dsd;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class XmlUiTest {

    @Test
    public void aDefinitionWithoutParmsSaysSoInItsPanelSavesItsDocumentAndQuits() throws Exception {
        File dsd = File.createTempFile("empty", ".dsd");
        Files.write(dsd.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wap-semanticsdoc version=\"7.1\">\n"
                + "  <characteristic type=\"Empty\" desc=\"Empty\"/>\n</wap-semanticsdoc>\n").getBytes(StandardCharsets.UTF_8));
        // The RTF is expected beside the DSD: /tmp/empty1.dsd maps to /tmp/empty1.rtf, which is
        // removed when the JVM exits.
        File rtf = new File(dsd.getPath().replaceAll("\\.dsd$", "") + ".rtf");
        rtf.deleteOnExit();
        XmlUi ui = new XmlUi();
        ui.loadDsd(dsd.getPath());
        JPanel panel = new JPanel();
        ui.displayXmlUi(panel, new JLabel());
        assertEquals("\nNo UI to present\n", ((JTextArea) panel.getComponent(0)).getText());
        ui.saveRtf();
        assertTrue(rtf.length() > 0);
        ui.quit();
        dsd.delete();
    }
}
