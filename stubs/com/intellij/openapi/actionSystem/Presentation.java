// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
// A menu entry's look: its text.
package com.intellij.openapi.actionSystem;

public class Presentation {
    private final String mText;

    public Presentation(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
