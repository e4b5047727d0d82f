/*
 * Shows an editable address and message, prefilled from the intent extras "mail_address" and
 * "mail_body", and reports the outcome to native code. Send validates both fields, then opens a
 * mail chooser with request code 1 and locks the buttons. onActivityResult turns an OK chooser
 * result into a Success callback and finishes; any other chooser result unlocks the buttons. The
 * contact button picks an email row with request code 0, and its address fills the field. A
 * receiver for "SMS_SENT" is registered in onCreate and unregistered by activityEnd or
 * onBackPressed.
 */
package com.GalroRen.Mail;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

public class BpMailActivity extends Activity
{

	public static final int e_BpSMS_Activity_RequestCode = 1002; 
	/**
	 * Differs from the picker's code 0, which lets onActivityResult tell the two results apart.
	 */
	private static final int e_MailChooser_RequestCode = 1;
	/**
	 * Set after a send starts and cleared by a non-OK chooser result, activityEnd or
	 * onBackPressed.
	 */
	boolean buttonLock = false;	
	EditText txtMailAddress;
	EditText txtMailMessage;
	Button btnSendMail;
	Button btnMailCancel;	
	Button btnMailContactView;
	
	/**
	 * Action string shared by the broadcast sentPI sends and the filter the receiver is registered
	 * with.
	 */
	String SENT = "SMS_SENT";
	PendingIntent sentPI;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.i("BpMailActivity", "onCreate");
		
	    super.onCreate(savedInstanceState);
	    // The layout and view ids are looked up by name through MainActivity.GetResID, so these
	    // names must match the app's resources.
	    setContentView(MainActivity.GetResID("mailsender", "layout"));
	    
	    btnSendMail = (Button)findViewById(MainActivity.GetResID("btnSendMail", "id"));
	    btnMailCancel = (Button)findViewById(MainActivity.GetResID("btnMailCancel", "id"));
	    btnMailContactView = (Button)findViewById(MainActivity.GetResID("btnMailContactView", "id"));
	    txtMailAddress = (EditText)findViewById(MainActivity.GetResID("txtMailAddress", "id"));
	    txtMailMessage = (EditText)findViewById(MainActivity.GetResID("txtMailMessage", "id"));
	    
	    // get Intent and set mail address, message	    
	    Intent intent = getIntent();
	    // A missing extra yields null; setText(null) shows an empty field.
	    String receiveAddress = intent.getStringExtra("mail_address");
	    String receiveMessage = intent.getStringExtra("mail_body");
	    txtMailAddress.setText(receiveAddress);
	    txtMailMessage.setText(receiveMessage);

	    btnSendMail.setOnClickListener(
	    	new View.OnClickListener() 
	    	{	
		    	public void onClick(View v)		    	 
		    	{
					// Once a send starts, buttonLock makes all three buttons ignore clicks until
					// the mail chooser's result, activityEnd or onBackPressed clears it.
					if(!buttonLock)
		    		{
		    			String mailAddress = txtMailAddress.getText().toString();
						String mailMessage = txtMailMessage.getText().toString();
							
						// Only length is checked, so a single space passes.
						if ( (mailAddress.length()>0) && (mailMessage.length()>0) )
						{
							sendMail(mailAddress, mailMessage);
							buttonLock = true;
						}
						else
						{
							  Toast.makeText(getBaseContext(), "Please enter both phone number and message.", Toast.LENGTH_SHORT).show();
						}
		    		}
		    	}
		    }
	    );
		    
	    btnMailCancel.setOnClickListener(
		    	new View.OnClickListener() 
		    	{	
			    	public void onClick(View v)		    	 
			    	{
			    		if(!buttonLock)
			    		{
			    			Log.i("BpSMS", "Canceled");
			    			// Cancel is reported to native code before the activity finishes.
			    			Natives.nativeBpMailCallback(BpMail.e_BpMail_Event_Cancel);
			    			activityEnd();
			    		}
			    	}
			    }
		);
	    
		btnMailContactView.setOnClickListener
		(
			new View.OnClickListener() 
			{	
				public void onClick(View v)		    	 
				{
					if(!buttonLock)
					{
						Log.i("BpSMS", "ContactView");
					    Intent emailPickIntent = new Intent(Intent.ACTION_PICK);
					    emailPickIntent.setData(Email.CONTENT_URI);
					    // Result returns with request code 0 and is handled in the else branch of
					    // onActivityResult.
					    startActivityForResult(emailPickIntent, 0);
					}
				}
			}
		);
	    
		
	    sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
	    
		sendReceiver = new BroadcastReceiver() 
		{
		    @Override
		    public void onReceive(Context context, Intent intent) 
		    {
		        // RESULT_OK reports Success (0) and the four SmsManager errors report Fail (2),
		        // both then ending the activity; any other code leaves it open.
		        switch (getResultCode()) 
		        {
			        case Activity.RESULT_OK:
			           Natives.nativeBpMailCallback(BpMail.e_BpMail_Event_Success);
			           activityEnd();
			           break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					case SmsManager.RESULT_ERROR_RADIO_OFF:
					case SmsManager.RESULT_ERROR_NULL_PDU:
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Natives.nativeBpMailCallback(BpMail.e_BpMail_Event_Fail);
						activityEnd();
						break;
					default:
						break;
			    }
		    }
		};
		
	    registerReceiver(sendReceiver, new IntentFilter(SENT));
	}
	
	@Override
	public void onBackPressed()
	{
		// The lock is not checked here, so Cancel is reported even while a send is under way. The
		// receiver is unregistered directly instead of through activityEnd, and
		// super.onBackPressed finishes the activity.
		Natives.nativeBpMailCallback(BpMail.e_BpMail_Event_Cancel);
		unregisterReceiver(sendReceiver);
		buttonLock = false;
		super.onBackPressed();
	}

	/**
	 * Assigned in onCreate, before registerReceiver uses it.
	 */
	BroadcastReceiver sendReceiver;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.i("BpSMSActivity", "onActivityResult :" + requestCode);
		Log.i("BpSMSActivity", "onActivityResult :" + resultCode);
		Log.i("BpSMSActivity", "onActivityResult :" + data);
	    

		// The mail chooser is back: the mail app took the mail, or the user came
		// back without sending and may send again or cancel.
		if(requestCode == e_MailChooser_RequestCode)
		{
			if(resultCode == RESULT_OK)
			{
				Natives.nativeBpMailCallback(BpMail.e_BpMail_Event_Success);
				activityEnd();
			}
			else
				buttonLock = false;
		}
		else if(resultCode == RESULT_OK)
		{
		    if(data != null)
		    {
		        Uri result = data.getData();

		        // The last path segment of the picked URI is the id of the address's data row. The
		        // first matching row's address fills the field.
		        String id = result.getLastPathSegment();
		        // Selects rows whose Email._ID equals the picked id; a null projection returns all
		        // columns.
		        Cursor cursor = getContentResolver().query(Email.CONTENT_URI, null, Email._ID + "=?", new String[] {id}, null);
		        // getColumnIndex returns -1 if the column is absent.
		        int emailIdx = cursor.getColumnIndex(Email.DATA);
		       
		        if(cursor.moveToFirst())
		        {
		        	String email = cursor.getString(emailIdx);
		        	txtMailAddress.setText(email);
		             
		        }
		        else
		        {
		            Toast.makeText(getBaseContext(), "\ufffd\uc58c\ud216\ufffd\uacc8\uc394\u8036\uba2c\uae8f\u9913\ub739\ub9bd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
		        }
		        cursor.moveToFirst();
		           
		        // Reached on both branches, so the cursor is closed whether or not a row was
		        // found.
		        cursor.close();
		    }
		    else
		    {
		            Log.i("BpSMSActivity", "onActivityResult : data is null!!!");
		    }
		}
	
	    // Passed on to the superclass after this class has handled the result.
	    super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	private void sendMail(String mailAddress, String mailMessage)
	{
	    Intent i = new Intent(android.content.Intent.ACTION_SEND);
	    i.setType("message/rfc822");
	    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{mailAddress});
	    // The subject is a fixed literal and, unlike BpMail, no flags are set on the intent.
	    i.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
	    
	    i.putExtra(Intent.EXTRA_TEXT, mailMessage);

	    try 
	    {
	    	// The chooser result comes back to onActivityResult with request code 1.
	    	startActivityForResult(Intent.createChooser(i, "Send mail..."),e_MailChooser_RequestCode);
	    } 
	    catch (ActivityNotFoundException ex) 
	    {
	        Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	    }
	}

	private void activityEnd()
	{
		// Shared exit path: callers report their event to native code first, then this unregisters
		// the receiver, unlocks the buttons and finishes.
		unregisterReceiver(sendReceiver);
	    buttonLock = false;
	    finish();

	}
	
	
}
