package com.melnetor.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mail through an SMTP server that needs a login. JVM properties such as
 * mail.smtp.port win over the values set here.
 */
public class MailSender {
	private final String mHost;
	private final String mUser;
	private final String mPassword;
	private final boolean mSsl;

	public MailSender(String host, String user, String password, boolean ssl) {
		mHost = host;
		mUser = user;
		mPassword = password;
		mSsl = ssl;
	}

	// recipients: one address or several separated by commas.
	public void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		Properties props = new Properties(System.getProperties());
		setIfAbsent(props, "mail.transport.protocol", "smtp");
		setIfAbsent(props, "mail.smtp.host", mHost);
		setIfAbsent(props, "mail.smtp.auth", "true");
		if (mSsl) {
			setIfAbsent(props, "mail.smtp.port", "465");
			setIfAbsent(props, "mail.smtp.ssl.enable", "true");
		}
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(mUser, mPassword);
			}
		});

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		message.setSentDate(new Date());
		Transport.send(message);
	}

	private static void setIfAbsent(Properties props, String key, String value) {
		if (props.getProperty(key) == null) {
			props.setProperty(key, value);
		}
	}
}
