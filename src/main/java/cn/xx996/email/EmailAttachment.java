/*
 * Builds a MIME body part that carries one file from disk as an attachment, named after that file
 * with the name encoded as UTF-8 header text.
 */
package cn.xx996.email;

import java.io.UnsupportedEncodingException;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;

/**
 * <p>项目名：email</p>
 * <p>描述：邮件添加附件的相关操作</p>
 */
public class EmailAttachment {
	
	
	/**
	 * The attachment name is the file name without its directory, because that is what the
	 * FileDataSource reports. Pure ASCII names are left as they are, which is why the test reads
	 * back "a.txt" unchanged.
	 */
	public static MimeBodyPart addAttachment(String attachmentPath) throws UnsupportedEncodingException, MessagingException{
		//附件部分
		MimeBodyPart attachment = new MimeBodyPart();
		//读取附件到数据流中
		DataHandler dh = new DataHandler(new FileDataSource(attachmentPath));
		//加入附件数据流
		attachment.setDataHandler(dh);
		//设置附件的文件名,编码后中文名称不会乱码
		attachment.setFileName(MimeUtility.encodeText(dh.getName(), "UTF-8", null));
		return attachment;
	}
}
