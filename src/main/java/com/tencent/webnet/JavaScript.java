/*
 * Exposes methods to page script through a WebView bridge, with each annotated method returning
 * plain text such as "true", "false", "0"/"1" or a JSON string. The methods read or change shared
 * static state in WebNetCommon and the SessionStore singleton, or queue Task objects on
 * WebNetCommon.taskManager for report and upload work. The m_bShow flag is fixed at construction
 * and gates the methods that change visible UI. ClearHistory and SetMessageNum post numbered
 * Messages to WebNetMain.mainHandler rather than touching tab widgets themselves.
 */
package com.tencent.webnet;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.webnet.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JavaScript {
	/**
	 * When false, ToPage returns "false", and ShowMessage and ClearHistory do nothing.
	 */
	private boolean m_bShow = true;
	protected JavaScript(boolean bShow){
		m_bShow = bShow;
	}
	@JavascriptInterface
	public  void SetData(String key, String val)
	{
		// A write is dropped without notice when no session singleton exists.
		if (SessionStore.getInstance() != null) {
			SessionStore.getInstance().put(key, val);
		}
	}
	@JavascriptInterface
	public  String GetData(String key)
	{
		// Empty text is returned both when there is no session and when the key is absent; a
		// stored object is turned into text with toString.
		String res = "";
		if (SessionStore.getInstance() != null) {
			Object sub = SessionStore.getInstance().get(key);
			if (sub != null)
				res = sub.toString();
		}
		return res;
	}
	@JavascriptInterface
	public String CheckApk(String packageName){
		// Gives "1" only when the package manager resolves the application info, and "0" for a
		// null name, an unknown package or any other exception.
		if(packageName==null)
			return "0";
		else{
			try {
				WebNetCommon.fallbackActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				return "1";
			} catch (PackageManager.NameNotFoundException e) {
				return "0";
			} catch (Exception e) {
				return "0";
			}
		}
	}
	@JavascriptInterface
	public String RunApk(String packageName){
		if(WebNetCommon.webNetMain==null)
			return "false";
		if(packageName!=null){
			// Naming this app's own package closes the main activity instead of launching
			// anything.
			if(packageName.equals(WebNetCommon.webNetMain.getPackageName())){
				WebNetCommon.webNetMain.finish();
				return "true";
			}				
			Intent mIntent = null;
			List<ResolveInfo> list = null;
			try{
				// If no launch intent exists, setAction throws, the catch clears the intent and
				// list stays null, so the method returns "false".
				mIntent = WebNetCommon.webNetMain.getPackageManager().getLaunchIntentForPackage(packageName);
				mIntent.setAction(Intent.ACTION_MAIN);
				mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				list = WebNetCommon.webNetMain.getPackageManager().queryIntentActivities(mIntent, 0);
			} catch (Exception e){
				mIntent = null;
			}
			// The activity starts only after the package manager reports at least one activity
			// matching the adjusted intent.
			if (list != null && list.size() > 0) {	
				WebNetCommon.webNetMain.startActivity(mIntent); 
				return "true";
			}
			else
				return "false";
		}
		return "false";
	}
	/** 
	 * 获取GPS信息
	 * @returns {String} strJsonData JSON字符串，包含iX、iY、iMCC、iMNC、iLAC、iCellId、clientIp、wifiMac
	 */
	@JavascriptInterface
	public String GetGpsInfo(){
		// A LinkedHashMap keeps the keys in insertion order.
		Map map = new LinkedHashMap();
		if(WebNetCommon.locationInfo!=null){
			map.put("iX",   Double.toString(LocationInfo.getLongitude()));
			map.put("iY",   Double.toString(LocationInfo.getLatitude()));
			map.put("iMCC", LocationInfo.getMobileCountryCode());
			map.put("iMNC", LocationInfo.getMobileNetworkCode());
			map.put("iLAC", LocationInfo.getLocationAreaCode());
			map.put("iCellId", LocationInfo.getCellId());
			// The IP address is the decimal text of the raw int from getIpAddress.
			map.put("clientIp", Integer.toString(LocationInfo.getIpAddress()));
			map.put("wifiMac", LocationInfo.getMacAddress());
		}
		else{
			// Without location data, the coordinates are the text "0", the network codes are the
			// number 0, and the IP and MAC values are empty text.
			map.put("iX", "0");
			map.put("iY", "0");
			map.put("iMCC", 0);
			map.put("iMNC", 0);
			map.put("iLAC", 0);
			map.put("iCellId", 0);
			map.put("clientIp", "");
			map.put("wifiMac", "");
		}
		
		return JsonUtil.toJson(map);
	}
	/** 
	 * 取得操作系统名称及版本号
	 * @returns {String} strJsonData JSON字符串，包含OSName、OSVer
	 */
	@JavascriptInterface
	public String GetTermInfo(){
		Map map = new LinkedHashMap();
		map.put("OSName", WebNetCommon.osName);
		map.put("OSVer", WebNetCommon.osVersion);
		return JsonUtil.toJson(map);
	}

	/** 支付回调，目前只返回"true" */
	@JavascriptInterface
	public String PayCB(String strPlatform,String strIapMsg){
		// Both arguments are ignored.
		return "true";
	}
	/**
	 * 关闭游戏
	 */
	@JavascriptInterface
	public String RunSelf(){
			if(WebNetCommon.webNetMain==null)
				return "false";
			else{
				WebNetCommon.webNetMain.finish();
				return "true";
			}
	}
	@JavascriptInterface
	public  String GetApkVersion(String packageName) {
		String versionName="0";
        try {
        	// Returns the version code as text, for example code 12 gives "12", and "0" on any
        	// exception, such as an unknown package.
        	PackageInfo packageInfo =WebNetCommon.getActivity().getPackageManager().getPackageInfo(packageName, 0);
        	versionName = "" + packageInfo.versionCode;
            return versionName;
        } catch (Exception e) {
        }
		return versionName;
	}
	@JavascriptInterface
	public String ToPage(String strUrl){
		// Loading on the existing page is stopped and preloading is paused before the new URL
		// loads.
		if(m_bShow && WebNetCommon.webNetMain!=null){
			/**
			 * stop webview in maintab firstly. 
			 */
			WebNetCommon.webNetMain.webView.stopLoading();
			/**
			 * set the preloader paused.
			 */
			PagePreloader.setPaused(true);
			/**
			 * relative pages are appended to the base url.
			 */
			if(strUrl.startsWith("file:///")){
				WebNetCommon.webNetMain.webView.loadUrl(strUrl);				
			}
			else{
				WebNetCommon.webNetMain.webView.loadUrl(WebNetCommon.webNetMain.baseUrl + strUrl);				
			}
			return "true";
		}
		return "false";
	}
	@JavascriptInterface
	public String IsAndriodSDK(){
		// Always reports "true".
		return "true";
	}
	/**
	 * this is the toast function; 
	 */
	@JavascriptInterface
	public  void ShowMessage(String msg){
        if(m_bShow && WebNetCommon.webNetMain!=null && msg!=null){
        	Toast toast = Toast.makeText(WebNetCommon.webNetMain, msg, Toast.LENGTH_SHORT);
            View toastView = toast.getView();        
            if (toastView != null) toastView.getBackground().setAlpha(178); // a text toast has no view from Android 11 on
            toast.setView(toastView);  
            toast.show();
        }
	}
	/**
	 * 清空history.
	 */
	@JavascriptInterface
	public  void ClearHistory(){
		if(m_bShow && WebNetCommon.webNetMain!=null){
	    	WebNetCommon.webNetMain.webView.clearHistory();
	    	if(WebNetCommon.webNetMain.backButton!=null){
	    		// Posted only when a back button exists; the handler receives what=1 and arg1=0.
	    		android.os.Message m=new android.os.Message();
	    		m.what=1;
	    		m.arg1=0;
	    		WebNetMain.mainHandler.sendMessage(m);
	    	}
		} 
	
	}
	/**
	 * 上报下载信息.
	 * 参数：cpId
	 * 参数：gameId
	 */
	@JavascriptInterface
	public  void HadDownload(String cpId,String gameId) {
		SessionStore session = SessionStore.getInstance();
		/**
		 * 将sessionId提出.
		 */
		String strSessionId=session==null?"":(session.get("sid")==null?"":(String)(session.get("sid")));
		// The sid is empty when there is no session or no "sid" entry; all three values are
		// concatenated as given.
		String url = "http://ads.example/g/ad/j_down.g?sid="+strSessionId+"&cpId=" + cpId + "&gameId=" + gameId;

		new HttpConnection().request(url, null);		
	}
	@JavascriptInterface
	public void Login(){
		if(WebNetCommon.taskManager!=null){
			// The report task is queued before the local upload task.
			WebNetCommon.taskManager.addTask(WebNetCommon.taskManager.newTask(TaskThread.REPORT_GAME));
			WebNetCommon.taskManager.addTask(WebNetCommon.taskManager.newTask(TaskThread.UPLOAD_LOCAL));
		}
		SessionStore session=SessionStore.getInstance();	
		// Clears the stored uin to empty text.
		session.put("uin","");
	}
	/**
	 * 
	 * @param content
	 * @param fileName
	 */
	@JavascriptInterface
	public void SyncMicroblogging(String content, String fileName) {
		if(WebNetCommon.webNetMain==null)
			return;
		// If the screenshot file cannot be read, a failure toast is shown and nothing is queued.
		byte[] bitmap=FileStorage.readBytesFromFile("screenshots.jpeg");
		if(bitmap==null){
			Toast toast = Toast.makeText(WebNetCommon.webNetMain, "同步微博失败", Toast.LENGTH_SHORT);
            View toastView = toast.getView();        
            if (toastView != null) toastView.getBackground().setAlpha(178); // a text toast has no view from Android 11 on
            toast.setView(toastView);  
            toast.show();	
		}
		else{
			// Parameters are added in the order content, image bytes, file name.
			Task task = WebNetCommon.taskManager.newTask(TaskThread.UPLOAD_IMAGE);
			task.addParam(content);
			task.addParam(bitmap);
			task.addParam(fileName);
			WebNetCommon.taskManager.addTask(task);
		}
	}
	@JavascriptInterface
	public String GetBuildVersion() {
		return "V2.0_20120920101810";
	}

	@JavascriptInterface
	public String HaveCame(){
		String result = "false";
		if (WebNetCommon.webNetMain == null)
			return result;
		else {
			// Reports "true" when some activity can handle image capture.
			if (WebNetCommon.isIntentAvailable(WebNetCommon.webNetMain, MediaStore.ACTION_IMAGE_CAPTURE)){
				result = "true";
			}
		}
		return result;
	}
	/**
	 * for number messages set to tab.
	 */
	@JavascriptInterface
	public void SetMessageNum(String number){
		if(number==null)
			return;
		// The count is stored before the tab update is posted; non-numeric text makes
		// Integer.valueOf throw, so no message is sent.
		WebNetCommon.messageCount=Integer.valueOf(number);
		if(WebNetCommon.webNetMain!=null){
			android.os.Message m=new android.os.Message();
			m.what=2;
			WebNetMain.mainHandler.sendMessage(m);			
		}
	}
}
