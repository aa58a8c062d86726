// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
// The IDE's main window.
package com.intellij.openapi.wm.impl;

import javax.swing.JFrame;

public class IdeFrameImpl extends JFrame {
}
