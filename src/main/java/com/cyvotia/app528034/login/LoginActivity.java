package com.cyvotia.app528034.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;

import java.security.InvalidParameterException;

/**
 * Login screen that posts credentials to the URL from the starting intent. Dialog 0 shows
 * progress, and dialog 1 shows an outcome message chosen by errorCode.
 */
public class LoginActivity extends BaseActivity {
	
	/*
	 * The URL to send login credentials to
	 */
	
	String url;
	
	/*
	 *  A value indicating whether the task of submitting login credentials 
	 *  should be carried out in "secure mode".
	 */
	
	boolean secureMode;
	
	/*
	 * The text field for entering username
	 */
	
	EditText usernameField;
	
	/*
	 *  The text field for entering password
	 */
	
	EditText passwordField;
	
	/*
	 *  The button that causes submission of user credentials
	 */
	
	Button submitButton;
	
	/*
	 * An integer value corresponding to the type of the occurred error
	 *  (if an error occurs)
	 */
	
	int errorCode;
	
	/*
	 * The listener whose login may still be running; a configuration change hands it on to the
	 * recreated screen, so that the outcome reaches that one
	 */
	
	LoginClickListener clickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Initialize the activity
		
		super.onCreate(savedInstanceState);
		
		/*
		 * If activity is coming for the first time, initialize its details
		 * by using the details of the sending activity, otherwise initialize
		 * the activity from persisted data.
		 */
		
		if (savedInstanceState == null) {
			
			Intent activityIntent = getIntent();
			
			// The activity refuses to start without the URL extra. The check below also rejects an
			// extra that is present but null or blank.
			if (!(activityIntent.hasExtra("com.cyvotia.app528034.UiExtra.URL"))) {
				
				throw new InvalidParameterException();
			}
			
			url = activityIntent.getStringExtra(
					"com.cyvotia.app528034.UiExtra.URL");
		}
		
		else {
			
			// After recreation the URL comes from onSaveInstanceState under the same key, not from
			// the intent.
			url = savedInstanceState.getString(
					"com.cyvotia.app528034.UiExtra.URL");
			
			errorCode = savedInstanceState.getInt("errorCode");
		}
		
		if ((url == null) || (url.trim().length() == 0)) {
			
			  throw new InvalidParameterException();
		}
		
		ServiceManager serviceManager = ServiceManager.getInstance();
		
		// Not put in the bundle; read again from the configuration on every create.
		secureMode = serviceManager.getConfigModule().getConfig().getAllowUntrustedSsl();
		
		// Initialize user interface
		
		setContentView(R.layout.login_activity);

		// Initialize references to the interface items

		usernameField = (EditText) findViewById(
				R.id.login_activity_username_field);

		passwordField = (EditText) findViewById(
				R.id.login_activity_password_field);

		submitButton = (Button) findViewById(
				R.id.login_activity_submission_button);
		
		// One watcher serves both fields, so editing either one re-evaluates whether submit is
		// enabled.
		LoginFieldWatcher fieldWatcher = new LoginFieldWatcher(this);
		usernameField.addTextChangedListener(fieldWatcher);
		passwordField.addTextChangedListener(fieldWatcher);
		
		//attach listeners to the interface items
		
		clickListener = (LoginClickListener) getLastNonConfigurationInstance();
		
		if (clickListener == null) {
			
			clickListener = new LoginClickListener(this);
		}
		
		clickListener.activity = this;
		
		submitButton.setOnClickListener(clickListener);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		
		return clickListener;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		// The URL and errorCode are saved here; secureMode is not put in the bundle.
		outState.putString("com.cyvotia.app528034.UiExtra.URL", url);
		
		outState.putInt("errorCode", errorCode);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog currentDialog = null;
		
		switch (id) {
		
			case 0: 
			
				ProgressDialog progressDialog = new ProgressDialog(this);
	        	progressDialog.setMessage(getString(
	        			R.string.login_activity_progress_dialog_notification));
	        	// Not cancelable, so it stays up until LoginCallback removes it or the activity
	        	// finishes.
	        	progressDialog.setCancelable(false);
	        	progressDialog.setIndeterminate(true);
	        	currentDialog  = progressDialog;
	        	break;
			
			case 1:
				
				AlertDialog.Builder alertDialogBuilder = 
					new AlertDialog.Builder(this);
			
				alertDialogBuilder.setCancelable(false);
            
                String notification;
            
                // Codes 1 to 4 are the ones LoginTask sets. Any other value, including the initial
                // 0, gets the general message.
                switch (errorCode) {
            
                    case 1:

	                    notification = getString(
	                    		R.string.login_activity_invalid_credentials_error_notification);
	
	                    break;

                    case 2:

	                    notification = getString(
	                    		R.string.login_activity_server_error_notification);
	
	                    break;

                    case 3:

	                    notification = getString(
	                    		R.string.login_activity_secure_connection_error_notification);
	
	                    break;

	                case 4:
	
	                    notification = getString(
	                    		R.string.login_activity_network_error_notification);
	
	                    break;
					
	                default:
	                	
	                	notification = getString(
	                			R.string.login_activity_general_error_notification);
	                	
					break;
                }
                
                alertDialogBuilder.setMessage(notification)
                				  .setNeutralButton(
                						  getString(R.string
                								  .outcome_dialog_single_button_caption),
                								  new DismissListener(this));
            
                currentDialog = alertDialogBuilder.create();
		}
		
		return currentDialog;
	}
}
