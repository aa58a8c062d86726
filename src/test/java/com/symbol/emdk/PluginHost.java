package com.symbol.emdk;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.symbol.emdk.example.IdeHostExample;
import com.symbol.emdk.profile.EMDKWizardActionClass;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Plays the IDE for the plug-in's tests: the kit installed, a project folder, a menu entry run on
 * the Swing thread.
 */
public class PluginHost {
    public final File projectFolder;
    private final CountDownLatch refreshed = new CountDownLatch(1);
    private final CountDownLatch done = new CountDownLatch(1);

    public PluginHost() throws Exception {
        IdeHostExample.installKit();
        projectFolder = Files.createTempDirectory("emdk-project").toFile();
    }

    public File profileFile() {
        return new File(projectFolder, "app/src/main/assets/EMDKConfig.xml");
    }

    private Project project() {
        return new Project() {
            @Override
            public String getBasePath() {
                return projectFolder.getPath();
            }

            @Override
            public VirtualFile getBaseDir() {
                return new VirtualFile() {
                    @Override
                    public void refresh(boolean asynchronous, boolean recursive) {
                        refreshed.countDown();
                    }
                };
            }
        };
    }

    /** runs the menu entry; the call returns at once, as the entry may open modal windows */
    public void start(String entry, boolean withProject) {
        start(entry, withProject, () -> {
        });
    }

    /** runs the menu entry after the host's own preparation, once the action is built */
    public void start(String entry, boolean withProject, Runnable prepare) {
        EMDKWizardActionClass action = new EMDKWizardActionClass();
        AnActionEvent event = new AnActionEvent(new Presentation(entry));
        if (withProject) {
            event.with(PlatformDataKeys.PROJECT, project());
        }
        SwingUtilities.invokeLater(() -> {
            prepare.run();
            action.actionPerformed(event);
            done.countDown();
        });
    }

    /** waits for the entry to finish; true when it refreshed the project */
    public boolean finished() throws Exception {
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("the action did not finish");
        }
        return refreshed.getCount() == 0;
    }
}
