package com.tencent.qcload.playersdk.util;

/**
 * Stand-in for the Tencent Cloud (qcload) player SDK: one entry of a play list.
 */
public class VideoInfo {
    public enum VideoType {
        MP4
    }

    /** The name of this entry's quality, e.g. "标清". */
    public String description;
    public String url;
    public VideoType type;
}
