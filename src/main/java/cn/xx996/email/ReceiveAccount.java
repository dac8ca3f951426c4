/*
 * Holds one recipient's address, display name and To, Cc or Bcc choice. All three are set once in
 * the constructor and only read afterwards, when SendEmail.addReceive takes the account.
 */
package cn.xx996.email;

import javax.mail.Message.RecipientType;

/**
 * <p>项目名：email</p>
 * <p>描述：邮件接收者的账号信息</p>
 */
public class ReceiveAccount {
	//接收者邮箱地址
	private String emailAddress;
	//接收者个人名称
	private String personal;
	//接收方式:TO,CC或BCC
	private RecipientType recipientType;
	
	public ReceiveAccount(String emailAddress, String personal, RecipientType recipientType) {
		this.emailAddress = emailAddress;
		this.personal = personal;
		this.recipientType = recipientType;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getPersonal() {
		return personal;
	}

	public RecipientType getRecipientType() {
		return recipientType;
	}
}
