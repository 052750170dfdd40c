/*
 * Bundled sound clips, each keeping its bare file name for the disk copy and its full classpath
 * path for reading the resource.
 */
package com.jallaren.rocket.resource;

import java.io.File;

public enum SoundResourceEnum {
    ROCKET_SHOOTING_YELL("yell.mp3"),
    ROCKET_SHOOTING_YAHOO("yahoo.mp3"),
    ROCKET_SHOOTING_LAUNCH("launch.mp3");

    final String soundResourcePath = "com/jallaren/rocket/resource/sounds";
    String fileName;
    String path;

    private SoundResourceEnum(String soundFileName) {
        fileName = soundFileName;
        // e.g. "com/jallaren/rocket/resource/sounds/yell.mp3".
        path = soundResourcePath + File.separator + soundFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }
}
