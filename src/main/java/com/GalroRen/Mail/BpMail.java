/*
 * Stores a mail subject, body and recipient in one shared instance and opens the device's mail
 * chooser with them. Callers fill the fields through the setters and then call MessageViewOpen,
 * which queues a task on the ViewGLSurface event queue. That task reads the fields only when it
 * runs, so a setter called before then still takes effect. If any field is null it shows a short
 * toast; otherwise it pauses the surface and starts an ACTION_SEND chooser from MainActivity.
 */
package com.GalroRen.Mail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewGLSurface;

public class BpMail 
{
	/**
	 * Created on the first GetInstance call and reused after that.
	 */
	public static BpMail m_BpMail = null;
	/**
	 * Same value, 1002, as BpMailActivity.e_BpSMS_Activity_RequestCode.
	 */
	public static final int e_BpSMS_RequestCode = 1002; 

	/**
	 * All three fields start as empty strings, so the null checks in MessageViewOpen fire only
	 * after a setter is passed null.
	 */
	private String m_sMessage = "";
	private String m_sAddress = "";
	private String m_sTitle = "";
		
	/**
	 * Event codes run Success 0, Cancel 1, Fail 2, CannotSendMSG 3; BpMailActivity passes them to
	 * Natives.nativeBpMailCallback.
	 */
	public static final int e_BpMail_Event_Success = 0;
	public static final int e_BpMail_Event_Cancel = e_BpMail_Event_Success + 1;
	public static final int e_BpMail_Event_Fail = e_BpMail_Event_Cancel + 1;
	public static final int e_BpMail_Event_CannotSendMSG = e_BpMail_Event_Fail + 1;
	
	/**
	 * Command numbers run from 1 to 5, each one more than the last.
	 */
	public static final int e_BpMail_MessageViewOpen = 1;
	public static final int e_BpMail_Message_Set = e_BpMail_MessageViewOpen + 1;
	public static final int e_BpMail_Message_Title_Set = e_BpMail_Message_Set + 1;
	public static final int e_BpMail_MailAddress_Set = e_BpMail_Message_Title_Set + 1;
	public static final int e_BpMail_MailAddress_Reset = e_BpMail_MailAddress_Set + 1;
		
	public static BpMail GetInstance() 
	{
		if(BpMail.m_BpMail == null)
		{
			BpMail.m_BpMail = new BpMail();
		}		
		return BpMail.m_BpMail;
	}
	public void Message_Set(String p_sMessage)
	{
		m_sMessage		= p_sMessage;
	}	
	public void MessageTitle_Set(String p_sTitle)
	{
		m_sTitle		= p_sTitle;
	}	
	public void Address_Set(String p_sAddress)
	{
		m_sAddress		= p_sAddress;
	}
	public void Address_Reset()
	{
		// Resets to an empty string, not null, so the recipient check does not toast and an empty
		// address goes into the intent.
		m_sAddress		="";
	}
	public void MessageViewOpen()
	{
		ViewGLSurface.GetInstance().queueEvent
		(
			new Runnable()
			{
				public void run()
				{
				    // Locals snapshot the fields as they are when the queued task runs.
				    final String MessageTitle = m_sTitle; // The mail subject
				    final String MessageBody = m_sMessage; // The mail body
				    final String Recipient = m_sAddress;

				    if(Recipient == null)
				    {
				    	Toast.makeText(MainActivity.GetInstance(), "\ufffd\ufffd\u3044\ufffd\uafa4\ub5a4\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				    }
				    else if(MessageTitle == null)
				    {
				    	Toast.makeText(MainActivity.GetInstance(), "\ufffd\ufffd\u3044\ufffd\uafa2\ub031\uf974\ufffd", Toast.LENGTH_SHORT).show();
				    }
				    else if(MessageBody == null)
				    {
				    	Toast.makeText(MainActivity.GetInstance(), "\ufffd\ufffd\u3044\ufffd\uafa1\ub9d0\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				    }
				    else
				    {
					    // Create the intent.
					    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					    // setFlags replaces any flags already on the intent with this single one.
					    emailIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					    // The rfc822 type narrows the chooser to apps that handle email messages.
					    emailIntent.setType("message/rfc822");
					       
					    // Set the email address.
					    emailIntent.putExtra( Intent.EXTRA_EMAIL, new String[] {Recipient});
					    
					    // Give the email a subject.
					    emailIntent.putExtra(Intent.EXTRA_SUBJECT, MessageTitle);
					    // Fill in the message.
					    emailIntent.putExtra(Intent.EXTRA_TEXT, MessageBody);


					    try 
					    {
					    	// The surface is paused before the chooser opens; the result comes
					    	// back to MainActivity with request code 705.
					    	ViewGLSurface.GetInstance().onPause();
					    	MainActivity.GetInstance().startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."),705);					        
					    } 
					    catch (ActivityNotFoundException ex) 
					    {
					        // Shown when no activity can handle the chooser intent.
					        Toast.makeText(MainActivity.GetInstance(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					    }
				    }
				}
			}
		);
		
			
	}
	
}
