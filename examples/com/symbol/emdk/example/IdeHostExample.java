package com.symbol.emdk.example;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.impl.IdeFrameImpl;
import com.symbol.emdk.profile.EMDKWizardActionClass;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

/**
 * Example: plays the IDE's part for the plug-in. It makes sure the kit's install info is where the
 * plug-in looks for it, builds the action, and runs one menu entry for a project folder.
 * Usage: IdeHostExample PROJECT_FOLDER "Profile Manager"|"About"
 */
public class IdeHostExample {
    /** where the plug-in reads the kit's install info on this platform */
    public static final File INSTALL_INFO = new File("/Users/Shared/Symbol EMDK for Android/EMDKConfig.txt");

    public static void main(String[] args) throws Exception {
        installKit();
        final File projectFolder = new File(args[0]).getAbsoluteFile();
        final String entry = args.length > 1 ? args[1] : "Profile Manager";
        final EMDKWizardActionClass action = new EMDKWizardActionClass();
        final AnActionEvent event = new AnActionEvent(new Presentation(entry)).with(PlatformDataKeys.PROJECT, project(projectFolder));
        IdeFrameImpl ide = new IdeFrameImpl();
        ide.setTitle("IDE");
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(event));
        ide.dispose();
        System.exit(0);
    }

    /**
     * Writes the install info of the kit this project ships (emdk/ on the class path), unless the
     * machine has another kit installed.
     */
    public static void installKit() throws Exception {
        File kit = new File(IdeHostExample.class.getResource("/emdk/EMDKConfig.txt").toURI()).getParentFile();
        String template = new String(Files.readAllBytes(new File(kit, "EMDKConfig.txt").toPath()), StandardCharsets.UTF_8);
        if (INSTALL_INFO.exists() && !new String(Files.readAllBytes(INSTALL_INFO.toPath()), StandardCharsets.UTF_8)
                .startsWith(template.substring(0, template.indexOf("@KIT_FOLDER@")))) {
            return;
        }
        String info = template.replace("@KIT_FOLDER@", kit.getPath());
        INSTALL_INFO.getParentFile().mkdirs();
        Files.write(INSTALL_INFO.toPath(), info.getBytes(StandardCharsets.UTF_8));
    }

    static Project project(final File folder) {
        return new Project() {
            @Override
            public String getBasePath() {
                return folder.getPath();
            }

            @Override
            public VirtualFile getBaseDir() {
                return new VirtualFile() {
                    @Override
                    public void refresh(boolean asynchronous, boolean recursive) {
                        System.out.println("refreshed " + folder);
                    }
                };
            }
        };
    }
}
