/*
 * Lets network code on any thread report progress and results to the user. Each post method packs
 * a return code and payload into a Message and sends it to a ResultHandler bound to the main
 * looper. That handler then calls back into showProgress, dismissProgress and showToast on the UI
 * thread. The notifier and handler share one ProgressDialog reference, so at most one tracked
 * spinner exists and a later toast closes it. The MSG_* codes are the contract between both
 * classes and must match the handler's switch.
 */
package com.tencent.webnet;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class ResultNotifier {

	private static final String GAME_CENTER_TITLE = "QQ游戏中心";
	private static final String NO_NETWORK_PREFIX = "网络没有链接！将在下次登录后";
	private static final String NOT_LOGGED_IN_PREFIX = "您没有登录！将在下次登录后";
	private static final String ENTERING_CENTER_TEXT = "正在进入游戏中心，请稍候。";
	private static final String UPLOADING_TEXT = "正在上传数据，请稍候。";
	private static final String FETCHING_TEXT = "正在获取数据，请稍候。";
	private static final String CONNECT_CENTER_TEXT = "连接游戏中心";
	private static final String UPLOAD_POINTS_TEXT = "上传积分";
	private static final String GET_POINTS_TEXT = "获取积分";
	private static final String UPLOAD_ACHIEVEMENT_TEXT = "上传成就";
	private static final String GET_ACHIEVEMENT_TEXT = "获取成就";
	private static final String UPLOAD_DATA_TEXT = "上传数据";
	private static final String GET_DATA_TEXT = "获取数据";
	private static final String PAY_TEXT = "支付";
	private static final String SUCCESS_TEXT = "成功";
	private static final String NETWORK_BUSY_PREFIX = "网络拥堵！请稍候";
	/**
	 * The even codes up to 16 are spinner prompts and the odd codes up to 15 their results; 17 to
	 * 19 carry a connection failure, free text and a microblog result.
	 */
	protected static final int MSG_UPLOAD_POINTS_DIALOG = 0;  
    protected static final int MSG_UPLOAD_POINTS_RESULT = 1;  
    protected static final int MSG_GET_POINTS_DIALOG = 2;  
    protected static final int MSG_GET_POINTS_RESULT = 3;  
    protected static final int MSG_UPLOAD_ACHIEVEMENT_DIALOG = 4;  
    protected static final int MSG_UPLOAD_ACHIEVEMENT_RESULT = 5;  
    protected static final int MSG_GET_ACHIEVEMENT_DIALOG = 6;  
    protected static final int MSG_GET_ACHIEVEMENT_RESULT = 7;  
    protected static final int MSG_UPLOAD_DATA_DIALOG = 8;  
    protected static final int MSG_UPLOAD_DATA_RESULT = 9;  
    protected static final int MSG_GET_DATA_DIALOG = 10;  
    protected static final int MSG_GET_DATA_RESULT = 11;  
    protected static final int MSG_ENTER_CENTER_12 = 12;
    protected static final int MSG_PAY_RESULT_13 =13;
    protected static final int MSG_SMS_SENDING_14 = 14;
    protected static final int MSG_SMS_RESULT_15 = 15;
    protected static final int MSG_ENTER_CENTER_16 = 16;
    protected static final int MSG_CONNECT_FAILED = 17;
    protected static final int MSG_SHOW_MESSAGE = 18;
    protected static final int MSG_SYNC_MICBLOG = 19;
	/**
	 * Only the most recently shown dialog is kept; dismissProgress nulls it so repeated dismisses
	 * do nothing.
	 */
	private ProgressDialog progressDialog; 
    private Handler handler; 
    protected ResultNotifier() {  
        // Binding to the main looper lets post methods be called from worker threads while all
        // dialog and toast work runs on the UI thread.
        handler = new ResultHandler(this, Looper.getMainLooper());  
    }

	final void showProgress(String title,
			String message, 
			String btn1title, String btn2title,  
			DialogInterface.OnClickListener listener) {
		// Reached through the handler, so it runs on the UI thread that ProgressDialog.show needs;
		// the spinner is indeterminate and attached to WebNetCommon's activity.
		progressDialog = ProgressDialog.show(WebNetCommon.getActivity(), title, message, true);
	
	}
    
	protected void dismissProgress() {  
        if (progressDialog != null) {  
            progressDialog.dismiss();  
            progressDialog = null;  
        }  
    }
    
    
    final void showToast(String text) {  
        // Closing the spinner first means every result toast also ends the wait that its dialog
        // message started.
        dismissProgress();
		Toast toast = Toast.makeText(WebNetCommon.getActivity(), text,
				Toast.LENGTH_SHORT);

		View view = toast.getView();
		// 178 of 255 leaves the toast background about 70% opaque.
		if (view != null) view.getBackground().setAlpha(178); // a text toast has no view from Android 11 on
		toast.setView(view);
		toast.show();
    }
	protected void postGetPoints(int retCode, int iUserPoint,int showflag,  String Url){  
		ItemEntry entry = new ItemEntry(this);  
		entry.level=showflag;
		entry.label=Url;
		Message m = new Message();  
		m.what = MSG_GET_POINTS_RESULT;  
		m.arg1 = retCode;  
		// arg1 is the return code the handler toasts on; the point count and entry object ride
		// along unread by the handler.
		m.arg2 = iUserPoint;  
		m.obj = entry;  
		this.handler.sendMessage(m);
	} 
	
	protected void postGetAchievement(int retCode,int state,int showflag,String Url ){  
		ServerEntry entry = new ServerEntry(this);  
		entry.index=showflag;
		entry.label=Url;
		Message m = new Message();  
		m.what = MSG_GET_ACHIEVEMENT_RESULT;  
		m.arg1 = retCode;  
		m.arg2 = state;  
		m.obj = entry;  
		this.handler.sendMessage(m);
	} 
	 protected void postPayResult(int retCode,int tip,String content){  
		if(!WebNetCommon.isInit){  
		
		}
		Message m = new Message();    
		m.what = MSG_PAY_RESULT_13;  
        m.arg1 = retCode;  
        m.arg2 = tip;  
        m.obj = content;  
        this.handler.sendMessage(m);
	} 
	 
	 protected void postSmsResult(int retCode,String content){  
			 if (!WebNetCommon.isInit) {
				    WebNetCommon.webNetEvent.SendSMSCB(retCode,content);
					}
			Message m = new Message();    
			m.what = MSG_SMS_RESULT_15;  
	        m.arg1 = retCode;  
	        m.obj = content;  
	        this.handler.sendMessage(m);
		} 
	 protected void postUploadData(int retCode,String content){  
		Message m = new Message();  
		m.what = MSG_UPLOAD_DATA_RESULT;  
		m.arg1 = retCode;  
		m.obj = content;  
		this.handler.sendMessage(m);
	} 
	 protected void postGetData(int retCode,String name,String content){  
			Message m = new Message();  
			m.what = MSG_GET_DATA_RESULT;  
			m.arg1 = retCode;  
			m.obj = name;  
			this.handler.sendMessage(m);
		} 
		protected void postUploadPoints(int iUserPoint,String url){  
			EntryGroup entrygroup =new EntryGroup();  
			entrygroup.setLabel(url);
			// The int is narrowed to short and read back as the return code, so values outside the
			// short range wrap: 70000 becomes 4464.
			entrygroup.type = (short)iUserPoint;
			postUploadPointsResult(entrygroup);
		} 
		
		protected void postUploadPointsResult( EntryGroup entrygroup){   
	        // The handler reads this EntryGroup later on the UI thread, so callers should not
	        // change it after this send.
	        Message m = new Message();  
	        m.what = MSG_UPLOAD_POINTS_RESULT;  
	        m.obj = entrygroup;  
	        this.handler.sendMessage(m);
			if (!WebNetCommon.isInit) {
				WebNetCommon.webNetInternalEvent.onUploadPointsResult(entrygroup);
					}
	    }  
		protected void postUploadAchievement(int iUserPoint,String url){   
			EntryGroup entrygroup =new EntryGroup();  
			entrygroup.setLabel(url);
			entrygroup.type = (short)iUserPoint;
			postUploadAchievementResult(entrygroup);
		} 
		
		 protected void postUploadAchievementResult(EntryGroup entrygroup){  
		        Message m = new Message();  
		        m.what = MSG_UPLOAD_ACHIEVEMENT_RESULT;  
		        m.obj = entrygroup;  
		        this.handler.sendMessage(m);
				if(!WebNetCommon.isInit){  
					WebNetCommon.webNetInternalEvent.onUploadAchievementResult(entrygroup);
				}
		    }  
		 
		 protected void postConnectFailed(int errcode){ 
			   Message m = new Message();  
		        m.what = MSG_CONNECT_FAILED;  
		        // The handler shows a no-network toast for NET_NOT_AVAILABLE and a generic failure
		        // toast for any other code.
		        m.arg1 = errcode;  
		        this.handler.sendMessage(m);	 
		 }
		protected void postSyncMicBlog(int retCode,String content){
			if (!WebNetCommon.isInit) {
			    WebNetCommon.webNetEvent.SyncMicBlogCB(retCode,content);
				}
			Message m = new Message();  
	        m.what = MSG_SYNC_MICBLOG;  
	        m.arg1 = retCode;  
	        m.obj = content;  
	        this.handler.sendMessage(m); 
		}
		
		protected void postMessageCode(int code){ 
			   Message m = new Message();  
		        // Sends only what, leaving arg1 at 0 and obj null, which fits the spinner codes. A
		        // get or upload-data result sent this way would toast success, and the upload
		        // points or achievement results would dereference a null EntryGroup.
		        m.what = code;
		        this.handler.sendMessage(m);	 
		 }
		
		protected void ShowMessage(String ret){  
			   Message m = new Message();  
		        m.what = MSG_SHOW_MESSAGE;  
		        // obj carries the exact toast text; the handler casts it back to String.
		        m.obj = ret;  
		        this.handler.sendMessage(m);	 
		 }
		
}
