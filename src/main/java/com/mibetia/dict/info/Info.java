/*
 * Builds the info screen: a themed view with the version text, button listeners, and two editable
 * share dialogs, one per social service. onCreate fills the package-level editor and dialog
 * fields, and the share listeners in this package read them to reset the editor text and show the
 * dialog. sendShare then hands the edited text to twitterShare or facebookShare, which are both
 * created at the end of onCreate. onActivityResult passes a returned pin to twitterShare.signIn.
 */
package com.mibetia.dict.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.social.FacebookShare;
import com.mibetia.dict.social.TwitterShare;
import com.mibetia.dict.util.AppHelper;

public class Info extends Activity {
	private FacebookShare facebookShare;
	private TwitterShare twitterShare;
	
	EditText facebookEditor;
	EditText twitterEditor;
	
	AlertDialog facebookDialog;
	AlertDialog twitterDialog;
	
	public void onCreate( Bundle savedInstanceState ) {
		/*
		 * Pull up the appropriate theme info.
		 */
		this.setTheme(this.getResources().getIdentifier(AppSettings.getInstance().getThemeName(), "style", this.getPackageName()));
		
		// The theme is applied above, before super.onCreate and setContentView, so the inflated
		// views use it.
		super.onCreate( savedInstanceState );
		setContentView( R.layout.info );
		
		/*
		 * Set the version number.
		 */
		((TextView)findViewById(R.info.version)).setText(getString(R.string.version) + ": " + getVersionName());
		
		/*
		 * Set what happens when the webpage button is clicked.
		 */
		findViewById(R.info.btnWebpageButton).setOnClickListener( new WebpageListener( this ) );

		/*
		 * Set what happens when follow button is clicked
		 */
		final Button follow = (Button)findViewById(R.info.btnFollowButton);
		follow.setOnClickListener( new FollowListener( this ) );
		
		final Button like = (Button)findViewById(R.info.btnLikeButton);
		like.setOnClickListener(new LikeListener(this));
		
		final Button share = (Button)findViewById(R.info.btnShareButton); 
		share.setOnClickListener(new FacebookShareListener(this));
		
		final Button tweet = (Button)findViewById(R.info.btnTweetButton);
		tweet.setOnClickListener(new TwitterShareListener(this));
		
		/*
		 * "Send Email to the Developer" button listener.
		 */
		final Button email = (Button)findViewById(R.info.btnEmail);
        email.setOnClickListener(new EmailListener(this));
        
        // When isBb is true, the share and tweet buttons are removed with GONE, which frees their
        // space. The follow and like buttons are then right-aligned with the webpage button. These
        // rules go into the existing layout params during onCreate, before the first layout pass.
        if(AppSettings.getInstance().isBb())
        {
            share.setVisibility(View.GONE);
            tweet.setVisibility(View.GONE);
        	//Align the right edges of the follow and like buttons with the webpage button.
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) follow.getLayoutParams();
        	params.addRule(RelativeLayout.ALIGN_RIGHT, R.info.btnWebpageButton);
        	params = (RelativeLayout.LayoutParams) like.getLayoutParams();
        	params.addRule(RelativeLayout.ALIGN_RIGHT, R.info.btnWebpageButton);
        	
            // INVISIBLE, unlike GONE, keeps the email button's space in the layout.
            email.setVisibility(View.INVISIBLE);
        }
	        
	    LayoutInflater li = LayoutInflater.from(this);
	    // The editor layout is inflated twice so each dialog gets its own EditText, even though
	    // both are found by the same id.
	    View promptsView = li.inflate(R.layout.alert_dialog_editor, null);
	    facebookEditor = ((EditText) promptsView.findViewById(R.id.alert_dialog_editor));
	    View textDisplay = li.inflate(R.layout.alert_dialog_editor, null);
	    twitterEditor = ((EditText) textDisplay.findViewById(R.id.alert_dialog_editor));
	    
	    facebookDialog = new AlertDialog.Builder(this)
	    .setView(promptsView)
	    .create();
	    
	    facebookDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Send to Facebook", new FacebookSendListener(this));
	    facebookDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new FacebookCancelListener(this));
	    
	    twitterDialog = new AlertDialog.Builder(this)
	    .setView(textDisplay)
	    .create();
	    
	    twitterDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Send to Twitter", new TwitterSendListener(this));
	    twitterDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new TwitterCancelListener(this));
	    
	    // sendShare and onActivityResult rely on these two fields being set here.
	    twitterShare = new TwitterShare(this);
		facebookShare = new FacebookShare(this);
	}
	
	/**
	 * Type 1 sends the twitterEditor text through twitterShare, type 2 sends the facebookEditor
	 * text through facebookShare, and any other type does nothing.
	 */
	protected final void sendShare(int type)
	{
		switch(type)
		{
			case (1):
				twitterShare.share(twitterEditor.getText().toString());
				break;
			case (2):
				facebookShare.share(facebookEditor.getText().toString());
				break;
		}
	}
	
	/*
	 * 
	 * Volume Button Overrides
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys go to AppHelper, whose return value decides whether the event is consumed;
		// all other keys get the default handling.
		switch (keyCode) {
		    case KeyEvent.KEYCODE_VOLUME_UP:
				return AppHelper.volumeUp(this);
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return AppHelper.volumeDown(this);
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 1 with RESULT_OK is handled; other results are ignored.
		if ((resultCode == RESULT_OK) && (requestCode == 1))
		{
		    String pin = data.getStringExtra("SocialPageActivity::INTENT_PIN");
		    twitterShare.signIn(pin);
		}
	}
	/**
	 * Returns the versionName from this package's PackageInfo. If the lookup throws, it logs the
	 * error and returns an empty string.
	 */
	final String getVersionName()
	{
	    String versionName = "";
	    try {
	        PackageInfo packageInfo = getPackageManager().getPackageInfo( getPackageName(), 0);
	        versionName = packageInfo.versionName;
	    } 
	    catch (Exception e) {
	        Log.e(getClass().getName(), e.getMessage(), e);
	    }
	    return versionName;
	}
}
