// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
package com.intellij.ide.plugins;

public interface IdeaPluginDescriptor {
    String getVersion();
}
