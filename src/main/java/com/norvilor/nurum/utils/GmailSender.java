/*
 * Holds a mail Session built once in the constructor and serves as that session's Authenticator,
 * so every sendMail call logs in with the stored account when JavaMail calls
 * getPasswordAuthentication.
 */
package com.norvilor.nurum.utils;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail through Gmail's SMTP server (SSL, port 465), logged in with the given
 * account.
 */
public class GmailSender extends javax.mail.Authenticator {

	private String user;
	private String password;
	private Session session;

	public GmailSender(String user, String password) {
		this.user = user;
		this.password = password;

		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", "smtp.gmail.com");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", "465");
		// These socket factory settings make the connection SSL from the first byte on port 465;
		// with fallback off, a failed SSL connection is not retried as a plain socket.
		props.put("mail.smtp.socketFactory.port", "465");
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.fallback", "false");

		// Passing this registers the object as the authenticator; with mail.smtp.auth set to true,
		// the session asks it for the user and password.
		session = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * recipients may hold several addresses separated by commas. Throws when the mail cannot be
	 * sent.
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setSender(new InternetAddress(sender));
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject);
		message.setText(body);
		// InternetAddress.parse splits the comma list; a malformed address throws before anything
		// is sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		Transport.send(message);
	}
}
