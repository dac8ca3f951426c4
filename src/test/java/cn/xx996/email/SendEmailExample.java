/*
 * Runs one send from the command line. It sets the sender, display name, one To recipient,
 * subject, HTML body, an inline image and an attachment, then saves and sends.
 */
package cn.xx996.email;

import javax.mail.Message.RecipientType;

/**
 * <p>项目名：email</p>
 * <p>描述：发送一封邮件的示例,参数:SMTP地址 发送者邮箱 密码 接收者邮箱 图片路径 附件路径</p>
 */
public class SendEmailExample {
	
	public static void main(String[] args) throws Exception {
		// The constructor takes sender, password and then host, so args[0] goes last.
		SendEmail sendEmail = new SendEmail(args[1], args[2], args[0]);
		sendEmail.setPersonal("示例");
		sendEmail.addReceive(new ReceiveAccount(args[3], "接收者", RecipientType.TO));
		sendEmail.setSubject("示例邮件");
		sendEmail.addContent("<h1>你好</h1><p>这是一封示例邮件。</p>");
		sendEmail.addImage(args[4], "图片说明");
		sendEmail.addAttachment(args[5]);
		// saveChange runs after every part is added and before sendEmail, the same order the tests
		// use.
		sendEmail.saveChange();
		sendEmail.sendEmail();
		System.out.println("已发送到 " + args[3]);
	}
}
