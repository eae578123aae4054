/*
 * Static helpers that build and show the app's dialogs and toasts, most of them from custom
 * layouts with a transparent window background. Three static fields remember the last toast, the
 * last confirm dialog and the one wait dialog, so hideToast, isCustomDialogShown and
 * hideWaitDialog act on whatever the matching show method stored last. Button presses report back
 * through DialogListener. The get methods only build a dialog and leave showing it to the caller,
 * while the show methods display it at once.
 */
package com.zalrizo.personalmobileradiolite.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrizo.personalmobileradiolite.MyApplication;
import com.zalrizo.personalmobileradiolite.R;

public class Dialogs {

	/**
	 * Delegates with an empty title and, through the next overload, an OK button that only
	 * dismisses.
	 */
	public static Dialog getSimpleDialog(Context activity, String text) {
		return getSimpleDialog(activity, "", text);
	}

	public static Dialog getSimpleDialog(Context activity, String title, String text) {
		return getSimpleDialog(activity, title, text, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The single neutral button uses the platform's OK label and runs listener; the dialog is
	 * returned unshown.
	 */
	public static Dialog getSimpleDialog(Context activity, String title, String text, final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title)
		.setMessage(text)
		.setCancelable(true)
		.setNeutralButton(activity.getResources().getString(android.R.string.ok), listener);
		return builder.create();
	}

	/**
	 * Resolves the string resource id msg and shows the dialog at once, returning it so the caller
	 * can dismiss it later.
	 */
	public static Dialog showWaitingDialog(Context context, int msg) {
		return showWaitingDialog(context, context.getResources().getString(msg));
	}

	public static Dialog showWaitingDialog(Context context, String msg) {
		Dialog dialog = getWaitingDialog(context, msg);
		dialog.show();
		return dialog;
	}

	/**
	 * Builds a cancelable spinner ProgressDialog without showing it.
	 */
	public static Dialog getWaitingDialog(Context context, String msg) {

		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);

		return progressDialog;
	}

	public static Dialog getWaitingDialog(Context context, int msg) {
		return getWaitingDialog(context, context.getResources().getString(msg));
	}

	/**
	 * Inflated against the application context, so no Activity is needed; a null txt keeps the
	 * layout's own text. The toast is stored so hideToast can cancel it.
	 */
	public static void showInfoToast(String txt) {
		LayoutInflater inflater = (LayoutInflater) MyApplication.getMyApplicationContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.query_info, null);

		TextView infoText = (TextView) layout.findViewById(R.id.infoTxt);

		if (txt != null) {
			infoText.setText(txt);
		}

		toast = new Toast(MyApplication.getMyApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Same as showInfoToast but with the error layout, and it overwrites the same stored toast.
	 */
	public static void showErrorToast(String txt) {
		LayoutInflater inflater = (LayoutInflater) MyApplication.getMyApplicationContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.query_error, null);

		TextView infoText = (TextView) layout.findViewById(R.id.infoTxt);

		if (txt != null) {
			infoText.setText(txt);
		}

		toast = new Toast(MyApplication.getMyApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Only the most recent toast is kept, so hideToast cannot cancel an earlier one that is still
	 * on screen.
	 */
	private static Toast toast;

	public static void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * The dialog lives only in a local variable, so isCustomDialogShown does not report on it.
	 */
	public static void showCustomInfoDialog(Context ctx, String text) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.simple_dialog, null);

		ContextThemeWrapper ctw = new ContextThemeWrapper(ctx, R.style.AlertDialogCustom);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setView(layout);
		builder.setCancelable(true);
		final AlertDialog alert = builder.create();
		TextView txt = (TextView)layout.findViewById(R.id.customInfoDlgMessage);
		txt.setText(text); 

		Button btnOk = (Button)layout.findViewById(R.id.btnDlgOK);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		// The no-title feature must be requested before show(), and the transparent background
		// leaves only the inflated layout visible.
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alert.show();
	}

	/**
	 * Written only by showCustomConfirmDialog and read by isCustomDialogShown.
	 */
	private static AlertDialog alert;

	/**
	 * OK dismisses and then calls onClickOK(null); Cancel dismisses and calls onAbort. Cancelling
	 * the dialog with the back key calls neither.
	 */
	public static void showCustomConfirmDialog(Context ctx, String text,
			final DialogListener listener) {

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.simple_confirmdialog, null);

		ContextThemeWrapper ctw = new ContextThemeWrapper(ctx, R.style.AlertDialogCustom);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setView(layout);
		builder.setCancelable(true);
		alert = builder.create();
		TextView txt = (TextView)layout.findViewById(R.id.customInfoDlgMessage);
		txt.setText(text); 

		Button btnOk = (Button)layout.findViewById(R.id.btnDlgOK);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				alert.dismiss();
				listener.onClickOK(null);
			}
		});

		Button btnCancel = (Button)layout.findViewById(R.id.btnDlgCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				alert.dismiss();
				listener.onAbort();
			}
		});

		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alert.show();
	}

	public static boolean isCustomDialogShown() {
		return (alert != null) && alert.isShowing();
	}

	/**
	 * onClickOK receives the typed text from showEditDialog and null from the other dialogs.
	 */
	public interface DialogListener {
		public abstract void onClickOK(String ret);
		public abstract void onAbort();
	}


	/**
	 * value fills the field only when it is not blank, so "  " leaves the field empty. OK passes
	 * the untrimmed text to callback before dismissing; there is no cancel button, and backing out
	 * calls nothing.
	 */
	public static void showEditDialog(Context ctx, String text, final DialogListener callback, String value) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.simple_editdialog, null);

		ContextThemeWrapper ctw = new ContextThemeWrapper(ctx, R.style.AlertDialogCustom);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setView(layout);
		builder.setCancelable(true);
		final AlertDialog alert = builder.create();
		TextView txt = (TextView)layout.findViewById(R.id.titleText);
		if (value != null && value.trim().length() > 0) {
			EditText ed = (EditText)layout.findViewById(R.id.editField);
			ed.setText(value);
		}
		txt.setText(text); 

		final EditText ed = (EditText)layout.findViewById(R.id.editField);
		Button btnOk = (Button)layout.findViewById(R.id.btnDlgOK);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = ed.getText().toString();
				if (callback != null) {
					callback.onClickOK(value);
				}
				alert.dismiss();
			}
		});

		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alert.show();
	}


	/**
	 * Plain Dialog with the simple_dialog layout and the default theme; observer may be null, and
	 * OK calls onClickOK(null) before dismissing.
	 */
	public static void showCustomInfoDialog2(Context act, final DialogListener observer, String message) {

		// custom dialog
		final Dialog dialog = new Dialog(act);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.simple_dialog);

		Button positiveButton = (Button) dialog.findViewById(R.id.btnDlgOK);
		TextView textCtrl = (TextView)dialog.findViewById(R.id.customInfoDlgMessage);
		if (message != null) {
			textCtrl.setText(message);
		}

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (observer != null) {
					observer.onClickOK(null);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}


	/**
	 * At most one wait dialog is tracked; hideWaitDialog nulls it so the next show builds a new
	 * one.
	 */
	private static Dialog mProgressDialog;
	
	public static void showWaitDialog(Context ctx, final DialogListener observer) {
		showWaitDialog(ctx, observer, null, false);
	}

	public static void showWaitDialogWithCancel(Context ctx, final DialogListener observer, String text) {
		showWaitDialog(ctx, observer, text, true);
	}

	public static void hideWaitDialog() {
		if (mProgressDialog != null) mProgressDialog.dismiss();
		
		mProgressDialog = null;
	}

	/**
	 * Does nothing while a wait dialog is already held, so a later call's message, observer and
	 * allowCancel are ignored until hideWaitDialog runs.
	 */
	public static void showWaitDialog(Context ctx, final DialogListener observer, String message, final boolean allowCancel) {
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(ctx);
	
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			final View v = inflater.inflate(R.layout.wait_dialog, null);
			
			// The listener sees every key event. With allowCancel and an observer, it hides the
			// dialog, calls onAbort and consumes the key. With allowCancel alone, it hides the
			// dialog and lets the key pass on. Without allowCancel, it consumes every key, so the
			// back key cannot close the dialog.
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (allowCancel && observer != null) {
						hideWaitDialog();
						observer.onAbort();
					}
					else if (allowCancel){
						hideWaitDialog();
						return false;
					}
					return true;
				}
			});
			
			if (message != null) {
				TextView tv = (TextView)v.findViewById(R.id.waitDialogTxtId);
				tv.setText(message);
			}
	
			// Outside touches never close it, and whether it can be cancelled follows allowCancel.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(allowCancel);
	
			mProgressDialog.setContentView(v);
			mProgressDialog.show();
		}
	}

	/**
	 * The dialog is not cancelable, so the user must pick one of the two buttons. The three
	 * disclaimer strings are joined with no separator.
	 */
	public static void showFreeVersionDisclaimerDialog(final Context ctx) {
		String help = "";
		help += ctx.getString(R.string.appDisclaimer_1);
		help += ctx.getString(R.string.appDisclaimer_2);
		help += ctx.getString(R.string.appDisclaimer_3);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setCancelable(false)
		.setTitle(R.string.app_name)
		.setMessage(help)
		.setIcon(R.drawable.icon)
		.setPositiveButton(R.string.appDisclaimer_cba_getpaid, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Tools.openGoogleMakretForApp(ctx, "com.zalrizo.personalmobileradio");
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.appDisclaimer_cba_userfree, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
