/*
 * Builds one self-contained MIME part that shows a single image inline in HTML. The image file
 * becomes one part, tagged with a random content ID. An HTML part points to it through a cid: URL.
 * Both parts are wrapped in a multipart/related container, which is returned as a single body part
 * ready to be appended to a larger message.
 */
package cn.xx996.email;

import cn.xx996.email.entity.ImageParameter;

import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * <p>项目名：email</p>
 * <p>描述：邮件添加图片的相关操作</p>
 */
public class EmailImage {
	
	
	public static MimeBodyPart addImage(ImageParameter imageParameter) throws MessagingException{
		//内嵌图片的id
		String uuid = UUID.randomUUID().toString();
		//图片部分
		MimeBodyPart image = new MimeBodyPart();
		//读取图片到数据流中
		DataHandler dh = new DataHandler(new FileDataSource(imageParameter.getImagePath()));
		//加入图片数据动流
		image.setDataHandler(dh);
		//设置图片id
		image.setContentID(uuid);
		//文字部分
		MimeBodyPart text = new MimeBodyPart();
		//设置文字内容
		//判断用户是否自定图片显示的描述,如果没有则正常显示图片,如果有则添加描述
		String send_content = "";
		// A null or whitespace-only caption yields just the img tag; any other caption is placed
		// verbatim above the image.
		if(imageParameter.getContent()==null||"".equals(imageParameter.getContent().trim())){
			send_content=String.format("<img src='cid:%s'/><br/>",uuid);
		}else{
			send_content=String.format("%s<br/><img    src='cid:%s'/><br/>",imageParameter.getContent(),uuid);
		}
		text.setContent(send_content, "text/html;charset=UTF-8");
		//添加文字部分和图片部分到multipart
		MimeMultipart mm_text_image = new MimeMultipart();
		mm_text_image.addBodyPart(text);
		mm_text_image.addBodyPart(image);
		// The related subtype marks the HTML and the image as one unit, so the cid reference
		// resolves to the sibling part.
		mm_text_image.setSubType("related");
		//合并文字和图片作为一个BodyPart的内容
		MimeBodyPart text_image = new MimeBodyPart();
		text_image.setContent(mm_text_image);
		return text_image;
	}
}
