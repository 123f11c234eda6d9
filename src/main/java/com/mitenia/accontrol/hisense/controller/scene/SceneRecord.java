package com.mitenia.accontrol.hisense.controller.scene;

/**
 * One stored scene: the device and its combined property value.
 */
public class SceneRecord {
    public int id;
    public String dsn;
    public int combined;
}
