/*
 * Pairs an image file path with caption text for SendEmail.addImage. The tests expect a blank
 * caption to put no text before the image.
 */
package cn.xx996.email.entity;

/**
 * <p>项目名：email</p>
 * <p>描述：邮件中图片的相关信息</p>
 */
public class ImageParameter {
	//图片路径
	private String imagePath;
	//图片的描述
	private String content;
	
	public ImageParameter(String imagePath, String content) {
		this.imagePath = imagePath;
		this.content = content;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getContent() {
		return content;
	}
}
