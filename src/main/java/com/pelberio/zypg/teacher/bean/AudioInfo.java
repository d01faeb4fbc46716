/*
 * Serializable audio record that adds path, size, title, subtitle and cover fields to the type and
 * ver strings inherited from Element.
 */
package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

public class AudioInfo extends Element implements Serializable {


    public String path;
    public int height;
    public int width;

    public String title;

    public String subtitles;

    public String subPic;

    public int subPicWidth;

    public int subPicHeight;

    public String mp3CoverUrl;

}
