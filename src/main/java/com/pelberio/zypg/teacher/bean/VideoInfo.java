/*
 * Extends Element with public title, res, path, subtitles and cover image fields read and written
 * directly.
 */
package com.pelberio.zypg.teacher.bean;

public class VideoInfo extends Element {
	private static final long serialVersionUID = 6065933564402232263L;
	public String title;
	public String res;
	public String path;
	public String subtitles;
	public String coverImg;
}
