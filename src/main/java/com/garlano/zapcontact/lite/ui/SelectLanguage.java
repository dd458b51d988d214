/*
 * Shows a language picker with three flag images and the installed version name. English either
 * moves the user on through the first-run flow or, when the screen was opened with a non-zero
 * FROM_SCREEN extra, just closes it. Spanish and Chinese open an upgrade dialog instead. routeNext
 * reads two stored preferences to pick Welcome, Profile or Home. The dialog is kept in a field so
 * that onStop can dismiss it.
 */
package com.garlano.zapcontact.lite.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlano.zapcontact.lite.R;
import com.garlano.zapcontact.lite.uc.Header;
import com.garlano.zapcontact.lite.util.AppConstants;
import com.garlano.zapcontact.lite.util.Logger;
import com.garlano.zapcontact.lite.util.PreferenceHelper;

/**
 * Class used to display all list of languages
 *
 */

public class SelectLanguage extends Activity {
	private ImageView englishFlag,spanishFlag,chineseFlag;
	public Header header;
	private TextView versionLabel;
	private Dialog confirmDialog;

	/**
	 * Picks the next screen from stored preferences and finishes this one in every branch, so Back
	 * does not return here. A missing welcome key reads as "0", so a fresh install goes to
	 * Welcome. For example, a welcome key of "1" with privateIdKey 0 leads to Profile.
	 */
	private void routeNext() {
		if(PreferenceHelper.readString(this, AppConstants.showWelcomeKey, "0").equals("0")){
			Intent welcomeIntent = new Intent(SelectLanguage.this, Welcome.class);
			startActivity(welcomeIntent);
			finish();
		}else{
			if(PreferenceHelper.readInt(SelectLanguage.this, AppConstants.privateIdKey, 0)==0){
				Intent intent = new Intent(SelectLanguage.this, Profile.class);
				// PROFILE_SET_UP 0 is the same extra Welcome passes when no stored profile exists.
				intent.putExtra("PROFILE_SET_UP", 0);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(SelectLanguage.this, Home.class);
				startActivity(intent);
				finish();
			}

		}
	}

	/**
	 * Used to show upgrade dialog
	 */
	public void showUpgradeDialog()
	{
		try
		{
			// The translucent theme without a title bar lets the confirmation layout draw over the
			// screen behind it.
			confirmDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			confirmDialog.setContentView(R.layout.confirmation_dialog);
			// Back cannot close the dialog, so only the three click handlers below dismiss it.
			confirmDialog.setCancelable(false);

			RelativeLayout mainDialogLayout = (RelativeLayout)confirmDialog.findViewById(R.id.rlMainConfirmation);
			TextView headerAlertText = (TextView) confirmDialog.findViewById(R.id.txtHeaderAlert);
			TextView messageAlertText = (TextView) confirmDialog.findViewById(R.id.txtMessage);
			TextView noAlertText = (TextView) confirmDialog.findViewById(R.id.txtNo);
			TextView yesAlertText = (TextView) confirmDialog.findViewById(R.id.txtYes);

			headerAlertText.setText(getString(R.string.app_name));
			messageAlertText.setText(getString(R.string.upgrade_app));
			yesAlertText.setText(getString(R.string.yes));
			noAlertText.setText(getString(R.string.no));


			// A tap anywhere on the dialog's main layout closes it, as the No button does.
			mainDialogLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});

			noAlertText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});

			yesAlertText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					try {
						// Tries the store app's market scheme first. If no activity handles it,
						// the catch opens the web page for the same app id.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlano.zapcontact")));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.garlano.zapcontact")));
					}
				}
			});
			confirmDialog.show();
		}
		catch(Exception exp)
		{
			// A failure while building or showing the dialog is logged and swallowed, so the flag
			// tap then shows nothing.
			exp.printStackTrace();
			Logger.logException(""+getClass(), exp);
			Logger.logError(getClass().getSimpleName(), ""+exp);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			// Zero resources turn off the transition animation when this screen opens.
			overridePendingTransition(0, 0);
			setContentView(R.layout.select_language);

			header = (Header) findViewById(R.id.headerMain);

			versionLabel=(TextView) findViewById(R.id.txtVersion);
			englishFlag = (ImageView) findViewById(R.id.imgEnglish);
			spanishFlag = (ImageView) findViewById(R.id.imgSpanish);
			chineseFlag = (ImageView) findViewById(R.id.imgChinese);

			header.title.setText(getString(R.string.select_your_language));


			// getPackageInfo's NameNotFoundException is the exception caught at the end of
			// onCreate. If it were thrown, none of the flag listeners below would be set.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			// A null or empty version name leaves the label as the layout defines it.
			if(version!=null && !version.equals(""))
				versionLabel.setText("Version "+version);

			/**
			 * English continues to the next screen,
			 * or closes this screen when opened from another one
			 */
			englishFlag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An absent extra reads as 0, which means this screen started the flow rather
					// than being opened from another one.
					if(getIntent().getIntExtra("FROM_SCREEN",0)==0){
						routeNext();
					}else{
						finish();
					}
				}
			});

			/**
			 * Spanish shows the upgrade dialog
			 */
			spanishFlag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showUpgradeDialog();
				}
			});

			/**
			 * Chinese shows the upgrade dialog
			 */
			chineseFlag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showUpgradeDialog();
				}
			});
		}
		catch(PackageManager.NameNotFoundException exp)
		{
			exp.printStackTrace();
			Logger.logException(getClass().getSimpleName(), exp);
			Logger.logError(getClass().getSimpleName(), ""+exp);
		}
	}

	/**
	 * Used to dismiss the upgrade dialog
	 */
	@Override
	public void onStop() 
	{
		super.onStop();
		// The null check covers a dialog that was never opened, and isShowing skips one that is
		// already closed.
		if(confirmDialog!=null && confirmDialog.isShowing())
			confirmDialog.dismiss();
	}

}
