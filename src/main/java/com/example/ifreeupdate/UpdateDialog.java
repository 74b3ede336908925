/*
 * Shows a two-button AlertDialog asking about an update and reports the choice through a
 * ButtonCallback. show() posts the building work to a Handler on the main looper, so it can be
 * called from a worker thread. The first constructor replaces a null or empty title or message
 * with default text. The second keeps them as given and adds an icon. Button labels are fixed to
 * the initial field values.
 */
package com.example.ifreeupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public class UpdateDialog {
	
	private Context mContext;
	public interface ButtonCallback {  
	    public abstract void onYesButton();  
	    public abstract void onNoButton();
	}
	
	private ButtonCallback mBck;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	/**
	 * Static, so every instance shares one main-looper handler, and each constructor replaces it.
	 */
	private static Handler handler = null;
	
	private String mTitle = "提示";
	private String mMessage = "更新";
	private String mConfirmBtn = "立即更新";
	private String mCancelBtn = "稍后提示";
	private Drawable mIcon = null;
	
	public UpdateDialog(Context context, String title, String message) {
		mContext = context;
		builder = new AlertDialog.Builder(mContext);
		
		handler = new Handler(Looper.getMainLooper());
		
		mTitle = title;
		mMessage = message;
		if(mTitle == null || "".equals(mTitle)){
			mTitle = "提示";
		}
		if(mMessage == null || "".equals(mMessage)){
			mMessage = "是否更新";
		}
	}
	
	public UpdateDialog(Context context, String title, String message, Drawable icon){
		mContext = context;
		builder = new AlertDialog.Builder(mContext);
		
		handler = new Handler(Looper.getMainLooper());
		
		mIcon = icon;
		mTitle = title;
		mMessage = message;
	}
	
	/**
	 * The callback is called on the main thread when a button is pressed. The dialog is still
	 * cancelable with back, which dismisses it without calling either method.
	 */
	private void showUpdateView(String title,String content,final ButtonCallback bck){
		mBck = bck;
		if(builder == null)
			builder = new AlertDialog.Builder(mContext);
		if(mIcon != null)
			builder.setIcon(mIcon);
		builder.setTitle(title) ;
		builder.setMessage(content);
        builder.setPositiveButton(mConfirmBtn, new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	bck.onYesButton();
            }  
        });
        builder.setNegativeButton(mCancelBtn, new DialogInterface.OnClickListener() {    
            @Override    
            public void onClick(DialogInterface dialog, int which) {
            	bck.onNoButton();
            }    
        });
        alertDialog = builder.show();
        // This only stops touches outside the dialog from dismissing it.
        alertDialog.setCanceledOnTouchOutside(false);
	}
	
	public void show(final ButtonCallback bck){
		handler.post(new Runnable() {  
		    @Override  
		    public void run() {
		    	showUpdateView(mTitle,mMessage,bck);  
		   }  
		}); 
	}
	
	/**
	 * alertDialog is assigned only after the runnable posted by show() has run on the main thread,
	 * so this should be called after that.
	 */
	public boolean isShowing(){
		return alertDialog.isShowing();
	}
}
