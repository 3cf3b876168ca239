/*
 * Builds and shows a consent dialog whose custom title holds a heading and a checkbox that starts
 * checked, and stores the answer in the activity's private preferences under the key "gdpr".
 * ShowDialog sets the colors and builds the dialog. If status 1 is stored and the call is not
 * forced, it skips the dialog and starts an arAd2 through CloseFunction; otherwise it shows the
 * dialog. Accept stores 1 if the box is checked and 2 if not, and it starts the ad only for
 * unforced calls. Info opens the privacy URL, and exit finishes the activity. setAdID,
 * setAdCompany and setAdLayoutID must run before CloseFunction, which reads their fields.
 */
package com.dravenex.arlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravenex.arlib.ad.arAd2;

import java.util.Locale;

public class arPrivacy {
	public static int MODE_DARK  = 1;
	public static int MODE_LIGHT = 0;
	
	/**
	 * Null until CloseFunction runs; callers read it through getAd.
	 */
	arAd2 ad;
	private int ad_layout_id;
	private String ad_company;
	private String ad_id;
	private AlertDialog dialog;
	private Activity context;
	/**
	 * Set on each ShowDialog call: true makes the dialog cancelable and keeps acceptance from
	 * starting the ad.
	 */
	private boolean force;
	private int btn_bg_color;
	private int btn_txt_color;
	private int bg_color;
	private int title_bg_color;
	private int title_txt_color;
	private int txt_color;
	private TextView title;
	private CheckBox check;
	private TextView message;
	private String privacy_url;
	private SharedPreferences sharedPref;
	
	public arPrivacy(Activity ctx, String url) {
		context      = ctx;
		privacy_url  = url;
		sharedPref   = context.getPreferences(Context.MODE_PRIVATE);
	}
	
	/**
	 * show must come first, because the standard message view can only be found once show has
	 * built the dialog's content; it is then styled to match the palette at 14 dip.
	 */
	private void ShowDialog() {
		dialog.show();
		TextView textView = (TextView)dialog.findViewById(android.R.id.message);
		textView.setTextColor(txt_color);
		textView.setBackgroundColor(bg_color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	}
	
	public void CloseFunction() {
		// Uses whatever ad id, layout id and company were set beforehand: an unset layout id is 0
		// and unset strings are null. Each call replaces the previous ad.
		ad = new arAd2(context, ad_id, ad_layout_id, ad_company);
		ad.start();
	}
	
	public void ShowDialog(int title_id, int mess_id, int check_id, int but1_id, int but2_id, int but3_id, boolean bForce, int mode) {
		setColors(mode);
		this.force = bForce;
		title = new TextView(context);
		// setPadding takes pixels, unlike the dip text sizes.
		title.setPadding(12, 14, 12, 14);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setText(context.getString(title_id));
		title.setTextColor(title_txt_color);
		title.setBackgroundColor(title_bg_color);
		check = new CheckBox(context);
		check.setChecked(true);
		check.setText(context.getString(check_id));
		check.setTextColor(txt_color);
		check.setBackgroundColor(bg_color);
		LinearLayout localLayout = new LinearLayout(context);
		localLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		localLayout.setOrientation(LinearLayout.VERTICAL);
		localLayout.setBackgroundDrawable(new ColorDrawable(bg_color));
		localLayout.addView(title);
		localLayout.addView(check);
		// setCustomTitle puts the heading and checkbox layout in place of the standard title. The
		// buttons get null listeners here because their real handlers are attached in onShow.
		dialog  = new AlertDialog.Builder(context)
			.setTitle("")
			.setCustomTitle(localLayout)
			.setMessage(context.getString(mess_id))
			.setPositiveButton(but1_id, null)
			.setNeutralButton(but2_id, null)
			.setNegativeButton(but3_id, null)
			.setCancelable(force)
			.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(bg_color));
		// The buttons exist only once the dialog is shown, so their styling and handlers are set
		// in onShow. Listeners set directly on the buttons replace the dialog's own, so a tap no
		// longer closes the dialog by itself: accept dismisses it explicitly, and info leaves it
		// open.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog1) {
				// BUTTON1, BUTTON3 and BUTTON2 are the positive, neutral and negative buttons,
				// which match accept, info and exit.
				Button button0 = dialog.getButton(AlertDialog.BUTTON1);
				button0.setTextColor(btn_txt_color);
				button0.setBackgroundColor(btn_bg_color);
				Button button1 = dialog.getButton(AlertDialog.BUTTON3);
				button1.setTextColor(btn_txt_color);
				button1.setBackgroundColor(btn_bg_color);
				Button button2 = dialog.getButton(AlertDialog.BUTTON2);
				button2.setTextColor(btn_txt_color);
				button2.setBackgroundColor(btn_bg_color);
				button0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: with the box left checked, 1 is stored and the next unforced
						// ShowDialog skips the dialog; with it unchecked, 2 is stored and the
						// dialog appears again next time.
						saveGDPRStatus(check.isChecked() ? 1 : 2);
						if (!force) CloseFunction();
						dialog.dismiss();
					}
				});
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Adds the package name and the device language as query parameters, as in
						// url?app=<package>&l=en.
						arMisc.OpenUri(context, privacy_url + "?app=" + context.getPackageName() + "&l=" + Locale.getDefault().getLanguage(), "");
					}
				});
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.finish();
					}
				});
			}
		});
		// Status 0 (never answered) and status 2 (accepted with the box unchecked) both show the
		// dialog, and a forced call always shows it.
		if (loadGDPRStatus() == 1 && !force)
			CloseFunction();
		else
			ShowDialog();
	}
	
	public arAd2 getAd() {
		return ad;
	}
	
	public int loadGDPRStatus() {
		// Returns 0 when no answer has been stored yet.
		return sharedPref.getInt("gdpr", 0);
	}
	
	public void saveGDPRStatus(int status) {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("gdpr", status);
		// commit writes synchronously, so the status is saved before the accept handler starts the
		// ad and dismisses the dialog.
		editor.commit();
	}
	
	public void setAdCompany(String company) {
		ad_company = company;
	}
	
	public void setAdID(String id) {
		ad_id = id;
	}
	
	public void setAdLayoutID(int id) {
		ad_layout_id = id;
	}
	
	/**
	 * A mode other than MODE_DARK or MODE_LIGHT leaves every color field as it was, which on a new
	 * instance is 0.
	 */
	public void setColors(int mode) {
		if (mode == MODE_DARK) {
			// Dark palette: #202020 backgrounds, white title and button text, light gray body
			// text.
			title_bg_color = Color.argb(255,  32,  32,  32);     //Черный #202020
			title_txt_color = Color.WHITE;                       //Белый
			bg_color = Color.argb(255,  32,  32,  32);           //Черный #202020
			txt_color = Color.LTGRAY;                            //Серый
			btn_bg_color = Color.argb(255,  32,  32,  32);       //Черный #202020
			btn_txt_color = Color.WHITE;                         //Белый
		}
		if (mode == MODE_LIGHT) {
			// Light palette: white backgrounds, black title and button text, dark gray body text.
			title_bg_color = Color.WHITE;                        //Белый
			title_txt_color = Color.BLACK;                       //Черный
			bg_color = Color.WHITE;                              //Белый    
			txt_color = Color.DKGRAY;                            //Серый
			btn_bg_color = Color.WHITE;                          //Белый
			btn_txt_color = Color.BLACK;                         //Черный
		}
	}
}
