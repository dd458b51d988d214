/*
 * Runs the first-run welcome screen, where the user must tick the terms checkbox before
 * continuing. termsAccepted flips between 0 and 1 with the checkbox, and the home button goes on
 * only when it is 1. It then stores showWelcomeKey "1" and loads profiles from ContactStore. If
 * any exist, the first one is copied into preferences and Home opens; otherwise Profile opens for
 * setup. The terms and privacy links open CustomWebview with Mode 1 or 2, and only after a
 * connectivity check.
 */
package com.garlano.zapcontact.lite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.database.ContactStore;
import com.garlano.zapcontact.lite.model.Contact;
import com.garlano.zapcontact.lite.uc.Header;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.CommonUtils;
import com.garlano.zapcontact.lite.util.Logger;
import com.garlano.zapcontact.lite.util.NetworkUtils;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

import java.util.ArrayList;

/**
 * Class used to show the welcome screen and the terms acceptance for the first time
 *
 */

public class Welcome extends Activity{

	public Header header;
	private TextView termsText,exitText,privacyPolicyText,agreeText,homeText;
	/**
	 * Holds the result of the last profile lookup and is set only when the home button proceeds.
	 */
	private ArrayList<Contact> profiles=null;
	/**
	 * 0 means unticked and 1 means ticked. The value starts at 0 each time the activity is
	 * created, so a recreated screen needs ticking again.
	 */
	private int termsAccepted=0;

	/**
	 * Used to show terms & conditions and do set click functionality
	 *
	 * @param text1
	 * @param text2
	 * @param tvTextSelectable
	 */
	private void setClickableText(String text1,String text2,TextView tvTextSelectable)
	{
		String wholeText= text1 +(text2!=null?text2:"");
		Spannable spannableString = new SpannableString(wholeText);
		spannableString.setSpan(new TermsSpan(wholeText),String.valueOf(text1).length(), wholeText.length(),0);
		tvTextSelectable.setText(spannableString);
		// LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it,
		// TermsSpan.onClick would never run.
		tvTextSelectable.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Used to do click functionality on terms & conditions
	 */
	class TermsSpan extends ClickableSpan 
	{
		/**
		 * The argument is not stored, so every span opens the same terms page.
		 */
		public TermsSpan(String url) 
		{

		}

		/**
		 * Used ondisplay custom webview screen of terms & conditions
		 */
		@Override
		public void onClick(View widget) 
		{
			// The offline dialog shows only when both checks fail. If either check reports a
			// connection, the page opens.
			if(!NetworkUtils.isOnline(Welcome.this) && !NetworkUtils.isWifiConnected(Welcome.this))
			{
				CommonUtils.showDialog(Welcome.this, getString(R.string.title_internet), getString(R.string.check_internet), getString(R.string.ok));
			}
			else
			{
				Intent termsIntent = new Intent(Welcome.this, CustomWebview.class);
				// CLEAR_TOP brings an existing CustomWebview forward and closes the activities
				// above it, instead of stacking a second copy.
				termsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				// Mode 1 selects the terms page, the same value termsText sends. The privacy link
				// sends 2.
				termsIntent.putExtra("Mode", 1);
				startActivity(termsIntent);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) 
		{
			// Not calling super skips ClickableSpan's default link styling, so the text gets no
			// underline and is drawn only in the orange colour.
			ds.setColor(getResources().getColor(R.color.orange));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		header = (Header) findViewById(R.id.headerMain);

		agreeText = (TextView) findViewById(R.id.txtCheckAgree);
		exitText = (TextView) findViewById(R.id.txtExit);
		privacyPolicyText = (TextView) findViewById(R.id.txtPrivacyPolicy);
		termsText = (TextView) findViewById(R.id.txtTermsConditions);
		homeText = (TextView) findViewById(R.id.txtHome);

		header.title.setText(getString(R.string.welcome));
		setClickableText(getString(R.string.i_read_terms_conditions)," "+getString(R.string.terms_and_conditions),agreeText);
		// A transparent highlight hides the colour flash that LinkMovementMethod draws behind the
		// tapped link.
		agreeText.setHighlightColor(android.graphics.Color.TRANSPARENT);

		agreeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the terms link selects the link's text and only opens the terms.
				if(agreeText.hasSelection())
					return;
				if(termsAccepted==0)
				{
					termsAccepted=1;
					// The ticked box on the left and the active home icon on top show that the
					// home button will now proceed.
					agreeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_checked, 0, 0, 0);
					homeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home_active, 0, 0);
				}
				else
				{
					termsAccepted=0;
					agreeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox, 0, 0, 0);
					homeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home, 0, 0);
				}

			}
		});

		/**
		 * Used to destroy current activity
		 */
		exitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes only this activity; no preference is written, so the welcome screen shows
				// again on the next launch.
				finish();
			}
		});

		/**
		 * Used to display the privacy policy screen
		 */
		privacyPolicyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same check and flags as the terms link, but Mode 2 selects the privacy policy
				// page.
				if(!NetworkUtils.isOnline(Welcome.this) && !NetworkUtils.isWifiConnected(Welcome.this))
				{
					CommonUtils.showDialog(Welcome.this, getString(R.string.title_internet), getString(R.string.check_internet), getString(R.string.ok));
				}
				else
				{
					Intent privacyIntent = new Intent(Welcome.this, CustomWebview.class);
					privacyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					privacyIntent.putExtra("Mode", 2);
					startActivity(privacyIntent);
				}
			}
		});

		termsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!NetworkUtils.isOnline(Welcome.this) && !NetworkUtils.isWifiConnected(Welcome.this))
				{
					CommonUtils.showDialog(Welcome.this, getString(R.string.title_internet), getString(R.string.check_internet), getString(R.string.ok));
				}
				else
				{
					Intent termsIntent = new Intent(Welcome.this, CustomWebview.class);
					termsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					termsIntent.putExtra("Mode", 1);
					startActivity(termsIntent);
				}

			}
		});

		/**
		 * Used to display next screen
		 */
		homeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(termsAccepted==1){
					// Written before the lookup so that SelectLanguage.routeNext skips Welcome on
					// later launches, whichever screen opens next.
					PreferenceHelper.writeString(Welcome.this, AppConstants.showWelcomeKey, "1");

					/**
					 * Get all profiles from DB.
					 */
					ContactStore contactStore = new ContactStore(Welcome.this);
					// A null result and an empty list both lead to the Profile branch.
					profiles = contactStore.getUserProfile(AppConstants.modeOne,"1");
					if(profiles!=null && profiles.size()>0){
						Logger.debug("====mArrayList size::"+profiles.size());

						//Store shared preferences. By default saves first element in arraylist.
						PreferenceHelper.writeInt(Welcome.this, AppConstants.privateIdKey, profiles.get(0).id);
						// Only the first profile is copied. privateIdKey is the value
						// SelectLanguage.routeNext compares with 0 to choose Home over Profile.
						PreferenceHelper.writeString(Welcome.this, AppConstants.nameKey, profiles.get(0).privateName);
						PreferenceHelper.writeString(Welcome.this, AppConstants.mobileNumberKey, profiles.get(0).privateMobileNumber);
						PreferenceHelper.writeString(Welcome.this, AppConstants.homeNumberKey, profiles.get(0).privateHomeNumber);
						PreferenceHelper.writeString(Welcome.this, AppConstants.skypeKey, profiles.get(0).privateSkype);
						PreferenceHelper.writeString(Welcome.this, AppConstants.homeAddressKey, profiles.get(0).privateHomeAddress);
						PreferenceHelper.writeString(Welcome.this, AppConstants.birthdayKey, profiles.get(0).privateBirthday);
						PreferenceHelper.writeString(Welcome.this, AppConstants.emailAddressKey, profiles.get(0).privateEmailAddress);
						PreferenceHelper.writeString(Welcome.this, AppConstants.privateCommentKey, profiles.get(0).privateComment);

						Intent intent = new Intent(Welcome.this, Home.class);
						startActivity(intent);
						finish();
					}else{
						//If there is no profile then open profile screen
						Intent intent = new Intent(Welcome.this, Profile.class);
						// This is the same setup extra that routeNext sends when no private id is
						// stored.
						intent.putExtra("PROFILE_SET_UP", 0);
						startActivity(intent);
						finish();
					}
				}else{
					// While the box is unticked, the home button only shows this long toast and
					// stays on the screen.
					Toast.makeText(Welcome.this, getString(R.string.plz_confirm_terms_conditions), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
