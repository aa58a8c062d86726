/*
 * Tests the wizard action's menu entries against the kit PluginHost installs: the install
 * information the action reads into static fields, the About message, and the error and
 * loading-failure messages. One test overwrites those statics, so it saves them first and the
 * @After method puts them back.
 */
package com.symbol.emdk.profile;

import com.symbol.emdk.PluginHost;
import com.symbol.emdk.wizard.core.ProfileManager;

import org.junit.After;
import org.junit.Test;

import java.io.File;

import static com.symbol.emdk.SwingDriver.acknowledge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EMDKWizardActionTest {
    /**
     * Copies of the action's static install information, set only by the test that changes it; a
     * null root means there is nothing to restore.
     */
    private String root;
    private String major;
    private String minor;
    private String display;

    @After
    public void restoreInstallInfo() {
        if (root != null) {
            EMDKWizardActionClass.ROOT_FOLDER = root;
            EMDKWizardActionClass.VER_MAJOR = major;
            EMDKWizardActionClass.VER_MINOR = minor;
            EMDKWizardActionClass.DISPLAY_NAME = display;
        }
    }

    @Test
    public void installInfoIsReadFromTheKitsTextFile() throws Exception {
        // Building the host installs the kit; building the action then reads version and display
        // name into the statics.
        new PluginHost();
        new EMDKWizardActionClass();
        assertEquals("7", EMDKWizardActionClass.VER_MAJOR);
        assertEquals("1", EMDKWizardActionClass.VER_MINOR);
        assertEquals("EMDK for Android 7.1 (test kit)", EMDKWizardActionClass.DISPLAY_NAME);
        assertTrue(new File(EMDKWizardActionClass.ROOT_FOLDER, "v7.1/Wizard/DSD/index.dsd").isFile());
    }

    @Test
    public void aboutShowsTheKitAndBothVersions() throws Exception {
        PluginHost host = new PluginHost();
        host.start("About", true);
        String message = acknowledge("EMDK Profile Manager");
        assertTrue(message, message.startsWith("EMDK for Android 7.1 (test kit)\r\nEMDK Wizard Core v" + ProfileManager.getVersion()));
        assertTrue(message, message.contains("EMDK Wizard Plugin v7.1.0"));
        // True means the entry refreshed the project folder.
        assertTrue(host.finished());
    }

    @Test
    public void missingInstallInfoFailsToLoadAndNoProjectIsAnError() throws Exception {
        PluginHost host = new PluginHost();
        new EMDKWizardActionClass();
        root = EMDKWizardActionClass.ROOT_FOLDER;
        major = EMDKWizardActionClass.VER_MAJOR;
        minor = EMDKWizardActionClass.VER_MINOR;
        display = EMDKWizardActionClass.DISPLAY_NAME;
        // Without a project, the entry reports an error and never refreshes, so finished returns
        // false.
        host.start("Profile Manager", false);
        assertEquals("An error occurred within the EMDK wizard", acknowledge("Error"));
        assertFalse(host.finished());

        PluginHost waiting = new PluginHost();
        // The action is built in start and prepare runs just before it is performed. The empty
        // root is therefore not replaced by the kit's value. The load failure still ends with a
        // refresh.
        waiting.start("Profile Manager", true, () -> EMDKWizardActionClass.ROOT_FOLDER = "");
        assertEquals("The EMDK Wizard failed to load", acknowledge("Loading Failed"));
        assertTrue(waiting.finished());
    }
}
