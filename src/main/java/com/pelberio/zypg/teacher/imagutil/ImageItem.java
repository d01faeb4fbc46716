/*
 * Mutable holder for one gallery image's id, paths and selection flag.
 */
package com.pelberio.zypg.teacher.imagutil;

/**
 * 相册中的一张图片
 */
public class ImageItem {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
