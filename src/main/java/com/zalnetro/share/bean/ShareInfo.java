/*
 * Carries one share request's title, text, link and image, given as a resource id, a path or URL,
 * or raw bytes; being Serializable lets it travel as an Intent extra to the QQ share screen.
 */
package com.zalnetro.share.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	/**
	 * 分享的文字内容
	 */
	public String content;
	/**
	 * 分享的图片资源id
	 */
	public int imageId;
	/**
	 * 分享的图片路径
	 */
	public String imageUrl;
	/**
	 * 图片的字节数据
	 */
	public byte[] drawableByte;
	/**
	 * 分享的链接
	 */
	public String shareUrl;

	@Override
	public String toString() {
		// Only title, content, imageId and shareUrl are printed; imageUrl and drawableByte are
		// left out.
		return "ShareInfo [title=" + title + ", content=" + content
				+ ", imageId=" + imageId + ", shareUrl=" + shareUrl + "]";
	}
	
	
	
}
