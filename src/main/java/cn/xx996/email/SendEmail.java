/*
 * Assembles one HTML email and sends it over authenticated SMTP. Construction creates the session,
 * an empty message and a multipart body, and sets the sender. Recipients, subject, inline images,
 * attachments and HTML text are then added, and body parts keep their insertion order. saveChange
 * must run before sendEmail, because only saveChange attaches the multipart to the message and
 * stamps the date. sendEmail then logs in with the stored address and password and delivers to
 * every recipient on the message.
 */
package cn.xx996.email;

import cn.xx996.email.entity.ImageParameter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * <p>项目名：email</p>
 * <p>描述：email的发送的操作类</p>
 */
public class SendEmail {
	/**
	 * Outer body of the message: each addImage, addAttachment and addContent call appends one part
	 * here, and it becomes the message content only in saveChange.
	 */
	private MimeMultipart mm;
	private MimeMessage message;
	//个人名称
	private String personal;
	//发送者邮箱名称
	private String emailAddress;
	//发送者密码
	private String emailPassword;
	//发送者使用的邮箱对应的SMTP地址
	private String emailSMTPHost;
	//是否启用debug
	private boolean debug;
	//回话Session
	private Session session;
	//接收者信息集合
	private List<ReceiveAccount> receiveAccounts;
	
	/**
	 * @param emailAddress
	 * @param emailPassword
	 * @param emailSMTPHost
	 * @throws UnsupportedEncodingException
	 * @throws MessagingException
	 */
	public SendEmail(String emailAddress,String emailPassword,String emailSMTPHost) throws UnsupportedEncodingException, MessagingException{
		init(emailAddress,emailPassword,emailSMTPHost);
	}
	
	//初始化
	private void init(String emailAddress,String emailPassword,String emailSMTPHost) throws MessagingException, UnsupportedEncodingException{
		// The host must be stored before createSession below reads it; personal is still null
		// here, so the first From address has no display name until setPersonal replaces it.
		this.emailAddress = emailAddress;
		this.emailPassword = emailPassword;
		this.emailSMTPHost = emailSMTPHost;
		//创建接收者信息集合
		receiveAccounts = new ArrayList<ReceiveAccount>();
		//创建emailMessage
		message = new MimeMessage(createSession());
		//创建邮件正文,需要添加图片
		mm = new MimeMultipart();
		//设置发件人
		message.setFrom(new InternetAddress(emailAddress, personal, "UTF-8"));
	}
	
	/**
	 * @param emailAddress
	 * @param emailPassword
	 * @param emailSMTPHost
	 * @param debug
	 * @throws UnsupportedEncodingException
	 * @throws MessagingException
	 */
	public SendEmail(String emailAddress, String emailPassword,String emailSMTPHost, boolean debug) throws UnsupportedEncodingException, MessagingException {
		// debug is assigned before init so that createSession picks it up; the three-argument
		// constructor leaves it false.
		this.debug = debug;
		init(emailAddress,emailPassword,emailSMTPHost);
	}
	
	/**
	 * <p>方法名：createSession</p>
	 * <p>方法作用：创建会话Session</p>
	 */
	private Session createSession(){
		// Authentication is switched on, but no Authenticator is registered: the credentials are
		// supplied later by sendEmail through Transport.connect.
		Properties props = new Properties();
		//设定使用的邮件发送方式
        props.setProperty("mail.transport.protocol", "smtp");
        //设定使用的发送邮件的邮件服务器的地址
        props.setProperty("mail.smtp.host", this.emailSMTPHost);
        //是否使用验证
        props.setProperty("mail.smtp.auth", "true");
        //创建回话
        session = Session.getInstance(props);
        //是否显示Session详情
		session.setDebug(debug);
		return session;
	}
	
	/**
	 * <p>方法名：addReceive</p>
	 * <p>方法作用：添加接收者</p>
	 * <p>参数名称:receiveAccount</p>
	 * <p>参数类型:ReceiveAccount</p>
	 * <p>参数描述:接收者账号信息</p>
	 * @throws MessagingException 
	 * @throws UnsupportedEncodingException 
	 */
	public void addReceive(ReceiveAccount receiveAccount) throws UnsupportedEncodingException, MessagingException{
		// Null accounts are ignored; the account's recipient type selects which recipient header
		// the address is added to.
		if(receiveAccount!=null){
			message.addRecipient(receiveAccount.getRecipientType(), new InternetAddress(receiveAccount.getEmailAddress(), receiveAccount.getPersonal(), "UTF-8"));
		}
	}
	
	/**
	 * <p>方法名：setSubject</p>
	 * <p>方法作用：设置发送邮件的标题</p>
	 * @throws MessagingException 
	 */
	public void setSubject(String subject) throws MessagingException{
		message.setSubject(subject, "UTF-8");
	}
	
	/**
	 * <p>方法名：addReceive</p>
	 * <p>方法作用：添加接收者</p>
	 * <p>参数名称:receiveAccounts</p>
	 * <p>参数类型:List<ReceiveAccount></p>
	 * <p>参数描述:接收者账号信息集合</p>
	 * @throws MessagingException 
	 * @throws UnsupportedEncodingException 
	 */
	public void addReceive(List<ReceiveAccount> receiveAccounts) throws UnsupportedEncodingException, MessagingException{
		// A null or empty list does nothing; each element goes through the single-account
		// overload, so null entries are skipped as well.
		if(receiveAccounts!=null&&receiveAccounts.size()>0){
			for (int i = 0; i < receiveAccounts.size(); i++) {
				addReceive(receiveAccounts.get(i));
			}
		}
	}
	
	/**
	 * <p>方法名：addImage</p>
	 * <p>方法作用：添加图片</p>
	 * @throws MessagingException 
	 */
	public void addImage(String imagePath,String content) throws MessagingException{
		//创建MimeBodyPart对象保存图片信息
		mm.addBodyPart(EmailImage.addImage(new ImageParameter(imagePath, content)));
	}
	
	/**
	 * <p>方法名：addImage</p>
	 * <p>方法作用：添加图片</p>
	 * <p>参数名称:images</p>
	 * <p>参数类型:List<ImageParameter></p>
	 * <p>参数描述:需要发送的添加到邮件中的图片信息集合</p>
	 * @throws MessagingException 
	 */
	public void addImage(List<ImageParameter> images) throws MessagingException{
		// images must be non-null; each entry is rebuilt by the two-argument overload and appended
		// in list order.
		for (int i = 0; i < images.size(); i++) {
			addImage(images.get(i).getImagePath(),images.get(i).getContent());
		}
	}
	
	/**
	 * <p>方法名：addAttachment</p>
	 * <p>方法作用：添加附件</p>
	 * @throws MessagingException 
	 * @throws UnsupportedEncodingException 
	 */
	public void addAttachment(String attachmentPath) throws UnsupportedEncodingException, MessagingException{
		// The attachment part is appended after any parts already in the body, so attachments and
		// images interleave in call order.
		mm.addBodyPart(EmailAttachment.addAttachment(attachmentPath));
	}
	
	/**
	 * <p>方法名：addContent</p>
	 * <p>方法作用：添加内容</p>
	 * @throws MessagingException 
	 */
	public void addContent(String content) throws MessagingException{
		MimeBodyPart mimeBodyPart = new MimeBodyPart();
		// Each call adds a separate HTML part rather than extending earlier text; the parts stay
		// in the order they were added.
		mimeBodyPart.setContent(content, "text/html;charset=UTF-8");
		mm.addBodyPart(mimeBodyPart);
	}
	
	/**
	 * <p>方法名：saveChange</p>
	 * <p>方法作用：保存信息</p>
	 * @throws MessagingException
	 */
	public void saveChange() throws MessagingException {
		//显示的声明MimeMultipart的内容的子类型，"mixed"意味着"stand-alone"
		mm.setSubType("mixed");
		//把mm作为消息对象的内容
		message.setContent(mm);
		//设置发送日期
		message.setSentDate(new Date());
		//保存修改内容
		message.saveChanges();
	}

	/**
	 * <p>方法名：sendEmail</p>
	 * <p>方法作用：发送邮件</p>
	 * @throws MessagingException
	 */
	public void sendEmail() throws MessagingException {
		// The body reaches the message only through saveChange, so it must be called first; the
		// login uses the address and password stored at construction.
		Transport transport = session.getTransport();
		transport.connect(emailAddress, emailPassword);
		transport.sendMessage(message, message.getAllRecipients());
		transport.close();
	}

	public List<ReceiveAccount> getReceiveAccounts() {
		return receiveAccounts;
	}

	public void setReceiveAccounts(List<ReceiveAccount> receiveAccounts) {
		this.receiveAccounts = receiveAccounts;
	}

	public String getPersonal() {
		return personal;
	}

	/**
	 * A null name clears the display name again, leaving only the bare address as sender.
	 */
	public void setPersonal(String personal) throws UnsupportedEncodingException, MessagingException {
		this.personal = personal;
		//重新设置发件人,使名称生效
		message.setFrom(new InternetAddress(emailAddress, personal, "UTF-8"));
	}
	
	
}
