// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
package com.intellij.openapi.vfs;

public abstract class VirtualFile {

    /**
     * Brings the host's view of the file (and, recursively, what it holds) up to date.
     */
    public abstract void refresh(boolean asynchronous, boolean recursive);
}
