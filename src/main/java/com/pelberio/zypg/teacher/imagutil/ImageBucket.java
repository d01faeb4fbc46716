/*
 * Plain data holder for one image album: its name, its items and a count starting at zero.
 */
package com.pelberio.zypg.teacher.imagutil;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
