/*
 * Runs SendEmail against a local GreenMail SMTP server that is started fresh for each test. Each
 * test adds its own parts, then calls send(), which appends closing content, adds one To
 * recipient, saves, sends and returns the single stored copy from that inbox. The helpers read
 * parts by index, write temporary files and read a part's bytes back, so the tests can check
 * names, headers, structure and bytes.
 */
package cn.xx996.email;

import static org.junit.Assert.*;

import cn.xx996.email.entity.ImageParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * <p>项目名：email</p>
 * <p>描述：通过GreenMail的SMTP服务测试SendEmail的各项操作</p>
 */
public class SendEmailTest {
	private static final String FROM = "from@localhost";
	private static final String PASSWORD = "secret";

	/**
	 * SendEmail is given only a host, so the server listens on the standard SMTP port 25 at the
	 * same host.
	 */
	@Rule
	public GreenMailRule greenMail = new GreenMailRule(new ServerSetup(25, "127.0.0.1", "smtp"));
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SendEmail sendEmail;

	@Before
	public void setUp() throws Exception {
		// Registers the sender's login and password so authentication succeeds; the wrong-password
		// test depends on this exact pair.
		greenMail.setUser(FROM, FROM, PASSWORD);
		sendEmail = new SendEmail(FROM, PASSWORD, "127.0.0.1");
	}

	//在末尾添加正文,保存并发送给zhang@localhost,返回收到的邮件
	private MimeMessage send() throws Exception {
		// Because this content is added last, any part a test adds before calling send() keeps
		// index 0.
		sendEmail.addContent("<p>end</p>");
		sendEmail.addReceive(new ReceiveAccount("zhang@localhost", "张三", RecipientType.TO));
		sendEmail.saveChange();
		sendEmail.sendEmail();
		List<StoredMessage> received = inbox("zhang@localhost");
		assertEquals(1, received.size());
		return received.get(0).getMimeMessage();
	}

	//某个收件人收件箱中的邮件
	private List<StoredMessage> inbox(String email) throws Exception {
		Managers managers = greenMail.getManagers();
		return managers.getImapHostManager().getInbox(managers.getUserManager().getUserByEmail(email)).getMessages();
	}

	private BodyPart part(MimeMessage message, int index) throws Exception {
		// Assumes the top-level content is a Multipart, with parts numbered in the order they were
		// added.
		return ((Multipart) message.getContent()).getBodyPart(index);
	}

	private File file(String name, byte[] data) throws Exception {
		// The file name is what later shows as the attachment name; the folder rule deletes the
		// file after each test.
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), data);
		return file;
	}

	@Test
	public void debugSenderPrintsDialogueAndSendsFromItsAddress() throws Exception {
		// The fourth argument turns on debug output, which goes to System.out. That stream is
		// swapped to capture the SMTP dialogue and restored in finally, even if sending throws.
		sendEmail = new SendEmail(FROM, PASSWORD, "127.0.0.1", true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		MimeMessage message;
		try {
			message = send();
		} finally {
			System.setOut(stdout);
		}
		// Checks both the envelope sender in the dialogue and the From header.
		assertTrue(out.toString("UTF-8").contains("MAIL FROM:<" + FROM + ">"));
		assertEquals(new InternetAddress(FROM), message.getFrom()[0]);
	}

	@Test
	public void personalNameShowsInFrom() throws Exception {
		sendEmail.setPersonal("寄件人");
		InternetAddress from = (InternetAddress) send().getFrom()[0];
		assertEquals("寄件人", from.getPersonal());
		assertEquals(FROM, from.getAddress());
	}

	@Test
	public void toCcAndBccEachReceiveWithNamesOnlyInToAndCc() throws Exception {
		// Together with send()'s own To recipient, three addresses get the message. The Bcc
		// address is delivered, but must not appear in any header.
		sendEmail.addReceive(Arrays.asList(
				new ReceiveAccount("li@localhost", "李四", RecipientType.CC),
				new ReceiveAccount("wang@localhost", "王五", RecipientType.BCC)));
		MimeMessage message = send();
		assertEquals(1, inbox("li@localhost").size());
		assertEquals(1, inbox("wang@localhost").size());
		assertEquals("张三", ((InternetAddress) message.getRecipients(RecipientType.TO)[0]).getPersonal());
		assertEquals("李四", ((InternetAddress) message.getRecipients(RecipientType.CC)[0]).getPersonal());
		assertNull(message.getHeader("Bcc"));
		assertFalse(GreenMailUtil.getHeaders(message).contains("wang@localhost"));
	}

	@Test
	public void nullAccountAndNullOrEmptyListAddNobody() throws Exception {
		// The casts pick each overload; a null account, a null list and an empty list must all add
		// nobody, so only send()'s recipient gets mail.
		sendEmail.addReceive((ReceiveAccount) null);
		sendEmail.addReceive((List<ReceiveAccount>) null);
		sendEmail.addReceive(Collections.<ReceiveAccount>emptyList());
		send();
		assertEquals(1, greenMail.getReceivedMessages().length);
	}

	@Test
	public void subjectReadsBackTheSame() throws Exception {
		sendEmail.setSubject("测试邮件 subject");
		assertEquals("测试邮件 subject", send().getSubject());
	}

	@Test
	public void contentIsAnHtmlPart() throws Exception {
		sendEmail.addContent("<h1>你好</h1>");
		BodyPart html = part(send(), 0);
		assertTrue(html.isMimeType("text/html"));
		// Strips everything up to "charset=", so for example "text/html; charset=utf-8" becomes
		// "UTF-8".
		assertEquals("UTF-8", html.getContentType().replaceAll(".*charset=", "").toUpperCase());
		assertEquals("<h1>你好</h1>", html.getContent());
	}

	@Test
	public void imagesAreRelatedPartsWithOrWithoutCaption() throws Exception {
		byte[] data = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
		String path = file("pic.png", data).getPath();
		// Adds the same file twice, once with a caption and once with a blank one. Each image
		// becomes its own multipart/related part, at indexes 0 and 1.
		sendEmail.addImage(Arrays.asList(new ImageParameter(path, "图片说明"), new ImageParameter(path, "  ")));
		MimeMessage message = send();
		for (int i = 0; i < 2; i++) {
			BodyPart related = part(message, i);
			assertTrue(related.isMimeType("multipart/related"));
			Multipart mm = (Multipart) related.getContent();
			String html = (String) mm.getBodyPart(0).getContent();
			MimeBodyPart image = (MimeBodyPart) mm.getBodyPart(1);
			// Inside each related part the HTML comes first and the image second; a caption is
			// followed by a line break before the img tag.
			assertTrue(html, html.startsWith(i == 0 ? "图片说明<br/><img" : "<img"));
			// The img tag must point at the image part through its Content-ID.
			assertTrue(html, html.contains("src='cid:" + image.getContentID() + "'"));
			assertArrayEquals(data, readAll(image));
		}
	}

	private byte[] readAll(BodyPart part) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// writeTo yields the decoded bytes, so comparing them with the file's bytes checks that
		// the transfer encoding round-trips.
		part.getDataHandler().writeTo(out);
		return out.toByteArray();
	}

	@Test
	public void attachmentKeepsNonAsciiNameAndBytes() throws Exception {
		byte[] data = "报告内容".getBytes("UTF-8");
		sendEmail.addAttachment(file("报告.txt", data).getPath());
		BodyPart attachment = part(send(), 0);
		// The header holds the encoded name, so it is decoded before comparing.
		assertEquals("报告.txt", MimeUtility.decodeText(attachment.getFileName()));
		assertArrayEquals(data, readAll(attachment));
	}

	@Test
	public void savedMessageIsMixedInOrderWithSentDate() throws Exception {
		sendEmail.addContent("<p>正文</p>");
		// A null caption is accepted.
		sendEmail.addImage(file("pic.png", new byte[] {1, 2, 3}).getPath(), null);
		sendEmail.addAttachment(file("a.txt", new byte[] {4}).getPath());
		MimeMessage message = send();
		Multipart mm = (Multipart) message.getContent();
		assertTrue(message.isMimeType("multipart/mixed"));
		// There are four parts: the body, the image, the attachment and send()'s closing content.
		assertEquals(4, mm.getCount());
		assertTrue(mm.getBodyPart(0).isMimeType("text/html"));
		assertTrue(mm.getBodyPart(1).isMimeType("multipart/related"));
		assertEquals("a.txt", mm.getBodyPart(2).getFileName());
		assertNotNull(message.getSentDate());
	}

	@Test
	public void wrongPasswordFailsAndDeliversNothing() throws Exception {
		sendEmail = new SendEmail(FROM, "wrong", "127.0.0.1");
		try {
			// send() must throw AuthenticationFailedException. If it returns, fail() raises an
			// AssertionError that this catch does not take.
			send();
			fail("sent with a wrong password");
		} catch (AuthenticationFailedException expected) {
			assertEquals(0, greenMail.getReceivedMessages().length);
		}
	}
}
