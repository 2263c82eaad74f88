/*
 * Sends plain-text emails, always from the developer address, over a single SMTP connection that
 * the constructor opens and destroy closes. Any number of sendEmail calls may come between the
 * two, and each reuses the same Transport.
 */
package com.telrevan.android.crash;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * This class sends plain-text emails through one connection to an SMTP server.  The server
 * is JavaMail's own setting: mail.smtp.host and mail.smtp.port, read from the System properties.
 */
public class EmailSender
{
	/**
	 * Crash reports are sent to the developer, and every email is sent from this address.
	 */
	public static final String DEVELOPER_EMAIL_ADDRESS = "appmaker@mail.example";
	
	private final Session session;
	private final Transport transport;
	
	/**
	 * Connects to the SMTP server, so every instance must be closed by its caller with destroy().
	 */
	public EmailSender() throws MessagingException
	{
		// The System properties are read here, so a host or port set later doesn't reach a sender
		// that already exists.
		this.session = Session.getInstance(System.getProperties());
		this.transport = this.session.getTransport("smtp");
		// Connecting with no arguments uses mail.smtp.host and mail.smtp.port from the session,
		// and a refused connection throws here.
		this.transport.connect();
	}
	
	/**
	 * Emails the developer.
	 */
	public void sendEmail(String subject, String body) throws MessagingException
	{
		sendEmail(DEVELOPER_EMAIL_ADDRESS, subject, body);
	}
	
	public void sendEmail(String toEmailAddress, String subject, String body) throws MessagingException
	{
		MimeMessage message = new MimeMessage(this.session);
		message.setFrom(new InternetAddress(DEVELOPER_EMAIL_ADDRESS));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(toEmailAddress));
		message.setSubject(subject);
		message.setText(body);
		// Transport.sendMessage, unlike Transport.send, doesn't update the headers itself, so
		// saveChanges must come first.
		message.saveChanges();
		this.transport.sendMessage(message, message.getAllRecipients());
	}
	
	public void destroy() throws MessagingException
	{
		this.transport.close();
	}
}
