/*
 * Adds an IDE menu action that opens a profile editor, or an about box, for software found
 * installed on the machine. The constructor learns the install folder, display name and major and
 * minor version, either by parsing a shared text file or, on Windows when that file is absent, by
 * reading the registry on a background thread; both routes write the four static fields.
 * actionPerformed waits for those fields, then passes this object as the ConfigurationHandler of a
 * new ProfileManager, so the manager has access to loadProfileXML and saveProfileXML, which read
 * and write the project's assets XML file.
 */
package com.symbol.emdk.profile;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.wm.impl.IdeFrameImpl;
import com.sun.jna.Platform;
import com.symbol.emdk.wizard.core.ConfigurationHandler;
import com.symbol.emdk.wizard.core.ProfileManager;
import com.symbol.emdk.wizard.core.util.WindowsReqistry;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class EMDKWizardActionClass extends AnAction implements ConfigurationHandler {
    /**
     * Static and volatile because the registry thread writes them while actionPerformed polls them
     * from the event thread; volatile makes each write visible to the poller. An empty string
     * means not yet known, and every check below tests for exactly that.
     */
    public static volatile String ROOT_FOLDER = "";
    public static volatile String VER_MAJOR = "";
    public static volatile String VER_MINOR = "";
    public static volatile String DISPLAY_NAME = "";

    /**
     * Registry key, already wrapped in double quotes, whose named values below fill the static
     * fields on Windows.
     */
    private static final String VER_KEY = "\"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\EMDK for Android\"";
    private static final String REG_UNINSTALL_STRING = "UninstallString";
    private static final String REG_DISPLAY_NAME = "DisplayName";
    private static final String REG_VER_MAJOR = "VersionMajor";
    private static final String REG_VER_MINOR = "VersionMinor";

    /**
     * Both XML methods prepend currentProjectPath to these, so with an empty path they start at
     * the filesystem root.
     */
    private static final String PROFILE_XML_FOLDER = "/app/src/main/assets";
    private static final String PROFILE_XML_FILE_PATH = "/app/src/main/assets/EMDKConfig.xml";

    private final String EMDK_CONFIG_TEXT_LOCATION = "/Symbol EMDK for Android/EMDKConfig.txt";
    private final String DIALOG_TITLE = "EMDK Profile Manager";
    private final String COPYRIGHT = "\u00a9 2014 - 2018 Example Devices Inc. All rights reserved.";
    private final String ABOUT_TEXT = "%s\r\nEMDK Wizard Core v%s\r\nEMDK Wizard Plugin v%s\r\n\r\n" + COPYRIGHT;
    private final String PLUGIN_ID = "com.symbol.emdk.wizard";
    private final String REG_DELAY_MESSAGE = "The EMDK Wizard failed to load";
    private final String CONFIG_LOAD_ERROR = "Failed to load the EMDK configurations";
    private final String CONFIG_SAVE_ERROR = "Failed to save the EMDK configurations";
    private final String EMDK_VERSION_READ_ERROR = "Failed to load the installed EMDK version";
    private final String EMDK_WIZARD_ERROR = "An error occurred within the EMDK wizard";

    /**
     * Set from the project in actionPerformed before the XML methods are reached from there; empty
     * until then.
     */
    String currentProjectPath = "";
    Project project = null;

    public EMDKWizardActionClass() {
        super("EMDK Profile Manager");
        try {
            String filePath;
            // On Windows the shared folder comes from the PUBLIC environment variable; elsewhere a
            // fixed folder is used and the registry is never read.
            if (Platform.isWindows()) {
                filePath = System.getenv("PUBLIC");
                if (!new File(filePath + EMDK_CONFIG_TEXT_LOCATION).exists()) {
                    // Runs only when the text file is missing, keeping registry reads off the
                    // constructor; actionPerformed waits up to ten seconds for it. An exception is
                    // printed and leaves any field not yet read empty.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DISPLAY_NAME = WindowsReqistry.readString(VER_KEY,
                                        REG_DISPLAY_NAME, "32");
                                DISPLAY_NAME = DISPLAY_NAME == null ? "" : DISPLAY_NAME;

                                ROOT_FOLDER = WindowsReqistry.readString(VER_KEY,
                                        REG_UNINSTALL_STRING, "32");
                                ROOT_FOLDER = ROOT_FOLDER == null ? "" : new File(ROOT_FOLDER).getParent()
                                        .replaceAll("\"", "");

                                VER_MAJOR = WindowsReqistry.readDWord(VER_KEY,
                                        REG_VER_MAJOR, "32");
                                VER_MAJOR = VER_MAJOR == null ? "" : VER_MAJOR;

                                VER_MINOR = WindowsReqistry.readDWord(VER_KEY,
                                        REG_VER_MINOR, "32");
                                VER_MINOR = VER_MINOR == null ? "" : VER_MINOR;
                            } catch (Exception ex) {
                                System.out.println(ex);
                            }
                        }
                    }).start();
                }
            } else {
                filePath = "/Users/Shared";
            }

            // Checked again rather than in an else: on Windows the thread above runs only when
            // this file is missing, and elsewhere this file is the only source. Values whose tag
            // never appears stay empty.
            if (new File(filePath + EMDK_CONFIG_TEXT_LOCATION).exists()) {
                FileInputStream fstream = new FileInputStream(filePath + EMDK_CONFIG_TEXT_LOCATION);
                BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.contains("#major")) // PATTERN TO SEARCH FOR MAJOR VERSION 
                    {
                        // Takes the text between the first and last double quote, so a line #major
                        // "8" yields 8.
                        VER_MAJOR = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                    } else if (line.contains("#minor")) // PATTERN TO SEARCH FOR MINOR VERSION  
                    {
                        VER_MINOR = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                    } else if (line.contains("#display_name")) // PATTERN TO SEARCH FOR DISPLAY NAME 
                    {
                        DISPLAY_NAME = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                    } else if (line.contains("#install_folder")) // PATTERN TO SEARCH FOR INSTALLED FOLDER  
                    {
                        ROOT_FOLDER = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                    }
                }
                br.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void actionPerformed(AnActionEvent event) {
        project = event.getData(PlatformDataKeys.PROJECT);

        try {
            currentProjectPath = project.getBasePath();

            long dateTime = System.currentTimeMillis();
            // Polls every 20 ms and stops after 10 s; the display name is also awaited here, so a
            // missing one costs the full timeout even though the profile branch does not use it.
            while ((ROOT_FOLDER.equalsIgnoreCase("")
                    || DISPLAY_NAME.equalsIgnoreCase("")
                    || VER_MAJOR.equalsIgnoreCase("")
                    || VER_MINOR.equalsIgnoreCase(""))) {
                Thread.sleep(20);
                if (System.currentTimeMillis() - dateTime > 10000) // TIMEOUT 10 SECONDS 
                {
                    break;
                }
            }

            // The presentation text, compared ignoring case, picks the branch; the profile manager
            // opens only when the folder and both version parts are known, and any other text than
            // the about text shows the load failure.
            if (event.getPresentation().getText().equalsIgnoreCase("profile manager")
                    && !ROOT_FOLDER.equalsIgnoreCase("")
                    && !VER_MAJOR.equalsIgnoreCase("")
                    && !VER_MINOR.equalsIgnoreCase("")) {
                Document profileDocument = loadProfileXML();
                // Version folder name appended to the root, e.g. major 8 and minor 1 give v8.1.
                String mxPath = "v" + VER_MAJOR + "." + VER_MINOR;

                Frame[] frames = Frame.getFrames();
                Frame activeFrame = null;
                // The owner is the first frame whose class is exactly IdeFrameImpl; subclasses do
                // not match, and finding none leaves the owner null.
                for (int i = 0; i < frames.length; i++) {
                    if (frames[i].getClass() == IdeFrameImpl.class) {
                        activeFrame = frames[i];
                        break;
                    }
                }

                ProfileManager profileManager = new ProfileManager(activeFrame, this, profileDocument, ROOT_FOLDER + "/" + mxPath);
                profileManager.setVisible(true);

            } else if (event.getPresentation().getText().equalsIgnoreCase("about")) {
                // The error text is stored back into the static field, so later calls no longer
                // wait on the display name.
                DISPLAY_NAME = "".equals(DISPLAY_NAME) ? EMDK_VERSION_READ_ERROR : DISPLAY_NAME;
                String pluginVersion = PluginManager.getPlugin(PluginId.getId(PLUGIN_ID)).getVersion();
                String coreVersion = ProfileManager.getVersion();

                Messages.showMessageDialog(
                        project,
                        String.format(ABOUT_TEXT, DISPLAY_NAME, coreVersion, pluginVersion),
                        DIALOG_TITLE,
                        Messages.getInformationIcon());
            } else {
                Messages.showMessageDialog(project, REG_DELAY_MESSAGE, "Loading Failed", Messages.getErrorIcon());
            }

            // Runs after every branch: a synchronous, recursive refresh of the base directory so
            // changes on disk, such as the saved XML, show in the IDE.
            project.getBaseDir().refresh(false, true);
        } catch (Exception ex) {
            // A null project fails at getBasePath and ends here, showing the dialog with a null
            // project.
            ex.printStackTrace();
            Messages.showMessageDialog(project, EMDK_WIZARD_ERROR, "Error", Messages.getErrorIcon());
        }
    }

    @Override
    public Document loadProfileXML() {
        Document profileDocument;

        try {

            // The assets folder is created even when only reading.
            File xmlPathFile = new File(currentProjectPath + PROFILE_XML_FOLDER);
            if (!xmlPathFile.exists()) {
                xmlPathFile.mkdirs();
            }

            File xmlFile = new File(currentProjectPath + PROFILE_XML_FILE_PATH);
            if (xmlFile.exists()) {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs from the project file
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                profileDocument = documentBuilder.parse(xmlFile);
            } else {
                profileDocument = null;
            }

            return profileDocument;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (project != null) {
                Messages.showMessageDialog(project, CONFIG_LOAD_ERROR, "Error", Messages.getErrorIcon());
            }
        }

        // Callers get null both when the file is absent and, after the error dialog, when parsing
        // fails.
        return null;
    }

    @Override
    public void saveProfileXML(Document profileDocument) {
        try {

            File xmlPathFile = new File(currentProjectPath + PROFILE_XML_FOLDER);
            if (!xmlPathFile.exists()) {
                xmlPathFile.mkdirs();
            }

            File xmlFile = new File(currentProjectPath + PROFILE_XML_FILE_PATH);
            if (xmlFile.exists()) {
                // The old file is removed first and the whole tree is then written anew.
                xmlFile.delete();
            }

            // SAVE THE ENTIRE TREE STRUCTURE TO THE XML FILE 
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // An Apache serializer property that the JDK's built-in transformer honors, giving two
            // spaces per nesting level.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            StreamResult streamResult = new StreamResult(xmlFile);
            DOMSource domDocument = new DOMSource(profileDocument);

            transformer.transform(domDocument, streamResult);
        } catch (Exception ex) {
            // The dialog is skipped without a project, but the trace is printed either way.
            if (project != null) {
                Messages.showMessageDialog(project, CONFIG_SAVE_ERROR, "Error", Messages.getErrorIcon());
            }

            ex.printStackTrace();
        }
    }
}
