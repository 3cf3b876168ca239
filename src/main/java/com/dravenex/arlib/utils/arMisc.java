/*
 * Static helpers for common UI tasks: hiding the soft keyboard, showing a one-button alert dialog,
 * opening a URI in another app, and showing a toast. The overloads that take resource ids turn
 * them into strings and pass them to the String versions, so each feature is built in one place.
 */
package com.dravenex.arlib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class arMisc {
	public static void HideKeyboard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	public static void OkDialog (Context ctx, int title_id, int mess_id, int ok_id) {
		// An icon id of 0 means the dialog is shown without an icon.
		OkDialog(ctx, ctx.getString(title_id), ctx.getString(mess_id), ctx.getString(ok_id), 0);
	}
	public static void OkDialog (Context ctx, int title_id, int mess_id, int ok_id, int ico_id) {
		OkDialog(ctx, ctx.getString(title_id), ctx.getString(mess_id), ctx.getString(ok_id), ico_id);
	}
	public static void OkDialog (Context ctx, String title, String mess, String ok) {
		OkDialog(ctx, title, mess, ok, 0);
	}
	public static void OkDialog (Context ctx, String title, String mess, String ok,  int ico_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx); 
    builder.setTitle(title);
		// 0 is the no-icon marker used by the overloads without ico_id.
		if (ico_id != 0) builder.setIcon(ico_id);
		builder.setCancelable(true);
    builder.setMessage(mess);
    // A null listener means the button only closes the dialog.
    builder.setNeutralButton(ok, null); 
    builder.show();
	}
	public static void OpenUri(Context ctx, int url_id, int err_id) {
		OpenUri(ctx, ctx.getString(url_id), ctx.getString(err_id));
	}
	public static void OpenUri(Context ctx, String str_uri, String err_mess) {
		try {
			// Any exception is caught here, for example when no installed app handles the URI, and
			// the message is shown as a long toast instead.
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str_uri)));
		} catch (Exception e) {
			if (err_mess != "") Toast(ctx, err_mess, true);
		}
	}
	public static void Toast(Context ctx, int msg_id, boolean bLong) {
		Toast(ctx, ctx.getString(msg_id), bLong);
	}
	public static void Toast(Context ctx, String msg, boolean bLong) {
		// bLong picks between the long and short toast duration.
		if (bLong) 
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
