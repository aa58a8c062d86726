// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

public interface Project {
    String getBasePath();

    VirtualFile getBaseDir();
}
