/*
 * Holds a local image or video file path with a chosen flag; the flag is false until setChoose is
 * called.
 */
package com.norvotec.tacha.picker_media;

/**
 * 本地图片或视频
 */
public class MediaInfo {

    private String absolutePath; // 文件路径
    private boolean choose; // 是否选中

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
