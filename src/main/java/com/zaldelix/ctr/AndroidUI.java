/*
 * Static helpers that build the app's standard alert and progress dialogs and an item description
 * view. The alert builders stack: the eight-argument form calls the five-argument form, which
 * calls the six-argument form with no cancel listener, then adds a negative button. Alerts come
 * back as unshown builders, so callers can still change them before calling show(). The progress
 * dialog is an indeterminate spinner that the user cannot cancel.
 */
package com.zaldelix.ctr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.CTRO.R;

public class AndroidUI {
  /**
   * Every alert built here gets this icon.
   */
  private static final int icon = R.drawable.icon;

  public static AlertDialog.Builder buildAlert(Context context, 
      String title, String message, String okButton, DialogInterface.OnClickListener okListener)
  {
    return buildAlert(context, title, message, okButton, okListener, null);
  }

  public static AlertDialog.Builder buildAlert(Context context, 
      String title, String message, String okButton, DialogInterface.OnClickListener okListener,
      DialogInterface.OnCancelListener cancelListener)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setIcon(icon);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setPositiveButton(okButton, okListener);
    // On null the step is skipped, so the five-argument form adds no cancel handling.
    if (cancelListener != null)
      builder.setOnCancelListener(cancelListener);
    return builder;
  }

  public static AlertDialog.Builder buildAlert(Context context, 
      String title, String message, String okButton, DialogInterface.OnClickListener okListener,
      String cancelButtonTitle, DialogInterface.OnClickListener cancelListener
      ,DialogInterface.OnCancelListener unquitable)
  {
    // Delegating keeps the icon, title, message and positive button the same as on single-button
    // alerts. This form then adds the negative button and sets the cancel listener only when it is
    // not null.
    AlertDialog.Builder builder = buildAlert(context, title, message, okButton, okListener);
    builder.setNegativeButton(cancelButtonTitle, cancelListener);
    if (unquitable != null)
    	builder.setOnCancelListener(unquitable);
    return builder;
  }

  public static ProgressDialog buildProgressDialog(Context context, String title) {
    ProgressDialog progressDialog = new ProgressDialog(context);
    progressDialog.setMessage(title);
    progressDialog.setIndeterminate(true);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    // The back key cannot close the dialog, so the caller must dismiss it when the work ends.
    progressDialog.setCancelable(false);
    return progressDialog;
  }
  
  public static View descriptionView(
		  Context  context
		  ,String  item_data
		  ,String  description_data
		  ,String  description_text
		  ,String  price_data
		  ,String  price_text)
  {
	  // The view is inflated with no parent and each field is filled by id. The item_description
	  // layout must therefore hold TextViews with all five ids, or the cast or the setText call
	  // throws.
	  View layout = View.inflate(context,R.layout.item_description,null);
	  ((TextView)layout.findViewById(R.id.item_name)).setText(item_data);
	  ((TextView)layout.findViewById(R.id.description)).setText(description_data);
	  ((TextView)layout.findViewById(R.id.descriptionText)).setText(description_text);
	  ((TextView)layout.findViewById(R.id.price)).setText(price_data);
	  ((TextView)layout.findViewById(R.id.priceText)).setText(price_text);
	  return layout;
  }
}
