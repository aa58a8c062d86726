// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    private final String mText;

    protected AnAction(String text) {
        mText = text;
    }

    public abstract void actionPerformed(AnActionEvent e);
}
