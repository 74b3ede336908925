/*
 * Runs one background worker that takes Task objects off a first-in, first-out queue and performs
 * each one as a blocking HTTP exchange with the game server, encoding requests and decoding
 * replies with Jce streams. Callers build a task with newTask, add its parameters in the order the
 * dispatch switch reads them, and pass it to addTask, which also starts the thread on first use.
 * Most handlers are followed by an UPLOAD_LOCAL task, which resends scores, ids and data that the
 * session store recorded after earlier failures. Each network handler sets the shared httpRequest
 * field, then closes and clears it before it returns.
 */
package com.tencent.webnet;

import android.content.Context;
import android.location.LocationManager;
import android.os.Message;

import com.qq.WapGame.GetDataRequest;
import com.qq.WapGame.GetDataResponse;
import com.qq.WapGame.GetMessageRequest;
import com.qq.WapGame.GetMessageResponse;
import com.qq.WapGame.GpsInfo;
import com.qq.WapGame.IdItem;
import com.qq.WapGame.LoginStateRequest;
import com.qq.WapGame.LoginStateResponse;
import com.qq.WapGame.ReportGameRequest;
import com.qq.WapGame.ReportGpsRequest;
import com.qq.WapGame.ReportInstallRequest;
import com.qq.WapGame.ReportInstallResponse;
import com.qq.WapGame.ResultItem;
import com.qq.WapGame.ScoreItem;
import com.qq.WapGame.UpdateDataRequest;
import com.qq.WapGame.UpdateDataResponse;
import com.qq.WapGame.UpdateImageRequest;
import com.qq.WapGame.UpdateImageResponse;
import com.qq.taf.jce.JceInputStream;

import java.util.ArrayList;
import java.util.Vector;

class TaskThread extends Thread {
	// task types
	protected static final int IDLE = 0;
	/**
	 * Task type codes read by run(); because the queue is first in, first out, a STOP task ends
	 * the loop only after the tasks queued before it have run.
	 */
	protected static final int STOP = 1;
	protected static final int SUBMIT_SCORE = 2;
	protected static final int NOTIFY_RESULT = 3;
	protected static final int DELETE_SCORE = 4;
	protected static final int NOTIFY_FAILURE = 5;
	protected static final int SUBMIT_DATA = 7;
	protected static final int FETCH_DATA = 8;
	protected static final int UPLOAD_LOCAL = 9;
	protected static final int FETCH_LOGIN = 10;
	protected static final int REPORT_GPS = 11;
	protected static final int REPORT_GAME = 12;
	protected static final int UPLOAD_IMAGE = 13;
	protected static final int REPORT_INSTALL = 15;
	protected static final int FETCH_MESSAGES = 16;

	/**
	 * Becomes true on the first addTask and false when a STOP task is processed; addTask reads it
	 * under the object lock so the thread is started once.
	 */
	private boolean running;
	/**
	 * Used only by the worker thread; it holds the task being run, or null between tasks.
	 */
	private Task currentTask;
	/**
	 * One connection slot shared by all handlers, since the single worker runs them one at a time.
	 */
	private HttpConnection httpRequest = null;
	/**
	 * Pending tasks in arrival order, guarded by synchronizing on this in both addTask and run.
	 */
	private Vector taskQueue;

	protected TaskThread() {
		super();
		this.running = false;
		this.taskQueue = new Vector();
		this.currentTask = null;
		this.setName("TaskThread");

		// Location tracking and HTTP setup both need the Android activity, so both are skipped
		// when no activity is registered.
		if (WebNetCommon.getActivity() != null) {
			// create location tracker
			WebNetCommon.locationInfo = new LocationInfo((LocationManager) WebNetCommon.getActivity().getSystemService(Context.LOCATION_SERVICE));
			HttpConnection.init(WebNetCommon.getActivity());
		}
	}

	@Override
	public void run() {
		// Set while the network is down so that HttpConnection is set up again before the next
		// task runs.
		boolean needInitNet = false;
		// while dispatcher is running, process tasks
		while (this.running && WebNetCommon.taskManager != null) {
			if (WebNetInterface.isNetworkUnavailable()) {
				WebNetCommon.sleepBriefly();
				needInitNet = true;
				// continue skips the clearing and dequeue at the bottom, so the task already held
				// is kept and runs once the network returns.
				continue;
			}

			// On the first pass currentTask is null, so a newly queued task waits one brief sleep
			// before it is taken from the queue.
			if (currentTask == null) {
				// no task to be processed, sleep a while
				WebNetCommon.sleepBriefly();
			} else {
				if (needInitNet) {
					HttpConnection.init(WebNetCommon.getActivity());
					needInitNet = false;
				}

				switch (currentTask.type) {
				case IDLE:
					// idle, sleep for a while
					WebNetCommon.sleepBriefly();
					break;
				case STOP:
					// stop, thread end
					this.running = false;
					break;
				case SUBMIT_SCORE:// 上传积分数据
					// Expects params Integer key, Integer score and String label, in that order.
					submitScore(
							((Integer) currentTask.getParam(0)).intValue(),
							((Integer) currentTask.getParam(1)).intValue(),
							(String) currentTask.getParam(2));

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				case NOTIFY_RESULT:// 显示上传分数结果
					// NOTIFY_RESULT expects an Integer key and a String summary; notifyFailure
					// only posts a notice and sends nothing.
					notifyFailure(
							((Integer) currentTask.getParam(0)).intValue(),
							(String) currentTask.getParam(1));

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				case DELETE_SCORE: {
					deleteScore(((Integer) currentTask.getParam(0)).intValue(),
							(String) currentTask.getParam(1));

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				}
				case NOTIFY_FAILURE:// 显示上传积分结果
					// NOTIFY_FAILURE expects an Integer key and a String summary, which
					// notifyLocalFailure posts as an achievement notice.
					notifyLocalFailure(
							((Integer) currentTask.getParam(0)).intValue(),
							(String) currentTask.getParam(1));

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				case SUBMIT_DATA:// 上传其他网关数据
					// Expects params String data, then String summary.
					submitData((String) currentTask.getParam(0),
							(String) currentTask.getParam(1));

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				case FETCH_DATA:
					// Expects one String key, which is only passed back in the posted event.
					fetchData((String) currentTask.getParam(0));

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				case UPLOAD_LOCAL:// 上传本地数据
					// No UPLOAD_LOCAL is queued after this case; otherwise each flush would queue
					// another and the queue would never drain.
					uploadLocalData();
					break;
				case FETCH_LOGIN:
					// The handler may itself queue REPORT_GAME and UPLOAD_LOCAL before this case
					// queues one more UPLOAD_LOCAL.
					fetchLoginState();

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				case REPORT_GPS: // 上传地址信息
					reportGps();

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				case REPORT_GAME:
					reportGameUsage();

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				case UPLOAD_IMAGE:
					// Expects params String content, byte[] image data and String session id; no
					// UPLOAD_LOCAL follows this task.
					syncMicroBlog(
							(String) currentTask.getParam(0),
							(byte[]) currentTask.getParam(1),
							(String) currentTask.getParam(2));
					break;
				case REPORT_INSTALL:
					reportInstall();

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				case FETCH_MESSAGES:
					fetchMessages();

					// upload local data
					addTask(newTask(UPLOAD_LOCAL));
					break;
				default:
					break;
				}
			}

			// Cleared before the dequeue so the loop sleeps on the next pass when the queue is
			// empty.
			currentTask = null;

			// get next task from queue
			synchronized (this) {
				// Takes the same lock as addTask, so a task added at the same moment is picked up
				// either now or on a later pass.
				if (!taskQueue.isEmpty()) {
					// get head element
					currentTask = (Task) taskQueue.get(0);
					taskQueue.remove(0);
				}
			}
		}

		// Runs once after the loop ends, releasing the location tracker and clearing the shared
		// reference.
		if (WebNetCommon.locationInfo != null) {
			WebNetCommon.locationInfo.Destroy();
		}

		WebNetCommon.locationInfo = null;

		// run gc
		System.gc();
	}

	protected void requestStop() {
		// Acts only while the worker runs; STOP goes behind the pending tasks, so they still run
		// before the loop exits.
		if (running) {
			addTask(newTask(TaskThread.STOP));
			PagePreloader.stopPreload();
		}
	}

	protected void addTask(Task task) {
		// add task to queue
		synchronized (this) {
			if (taskQueue.add(task) == false) {
				if (WebNetCommon.chineseLocale) {
					WebNetLog.logError("加入任务队列失败!", null);
				} else {
					WebNetLog.logError("add task error", null);
				}
			}

			// The first task added starts the thread; later calls only append to the queue.
			if (running == false) {
				running = true;
				// if dispatcher is not running, start dispatcher here
				this.start();
			}
		}
	}

	/**
	 * Sends one updateData request with every score and id entry, the local data string and a
	 * GpsInfo snapshot. The EntryGroup type is 0 on success, a WebNetEvent error code for a
	 * connect, send, receive or exception failure, or otherwise the server status.
	 */
	private EntryGroup submitScoreData(UploadData uploadData) {
		EntryGroup response = new EntryGroup();

		// build score list
		ArrayList<ScoreItem> scoreList = new ArrayList<ScoreItem>();
		if (uploadData.scoreEntries != null) {
			for (int i = 0; i < uploadData.scoreEntries.size(); ++i) {
				CachedRequest data = (CachedRequest) uploadData.scoreEntries
						.get(i);
				// Each cached score becomes a ScoreItem carrying its kind, value and timestamp.
				scoreList.add(new ScoreItem(data.kind, data.value, data.timestamp));
			}
		}

		// build id list
		ArrayList<IdItem> idList = new ArrayList<IdItem>();
		if (uploadData.idEntries != null) {
			for (int i = 0; i < uploadData.idEntries.size(); ++i) {
				IdTimestamp id = (IdTimestamp) uploadData.idEntries.get(i);
				idList.add(new IdItem(id.itemId, id.timestamp));
			}
		}

		// 获取Gps信息
		GpsInfo gpsInfo = new GpsInfo();

		// GPS fields are filled only while a tracker exists; if reading them fails partway, the
		// request is still sent with the fields set so far.
		if (WebNetCommon.locationInfo != null) {
			try {
				gpsInfo.setLongitude(Double.toString(LocationInfo.getLongitude()));// 经度
				gpsInfo.setLatitude(Double.toString(LocationInfo.getLatitude()));// 纬度
				// The codes are narrowed to short, so values above 32767 wrap; for example, a cell
				// id of 40000 becomes -25536.
				gpsInfo.setMobileCountryCode((short) LocationInfo.getMobileCountryCode());// 国家码
				gpsInfo.setMobileNetworkCode((short) LocationInfo.getMobileNetworkCode());// 网络码
				gpsInfo.setLocationAreaCode((short) LocationInfo.getLocationAreaCode());
				gpsInfo.setCellId((short) LocationInfo.getCellId());
				gpsInfo.setIpAddress(Integer.toString(LocationInfo.getIpAddress()));
				gpsInfo.setMacAddress(LocationInfo.getMacAddress());
			} catch (Exception e) {
				if (WebNetCommon.chineseLocale) {
					WebNetLog.logError("获取GPS信息失败 ", e);
				} else {
					WebNetLog.logError("task get GPS error", null);
				}
			}
		}

		SessionStore localStore = SessionStore.getInstance();
		UpdateDataResponse respRet = null;

		// send request
		try {
			byte[] respData = null;

			UpdateDataRequest req = new UpdateDataRequest();
			// The user id comes from the session store and falls back to an empty string when the
			// store or its uin entry is missing.
			req.setUin(localStore == null ? "" : localStore.get("uin") == null ? "" : (String) localStore.get("uin"));
			req.setCpId(WebNetCommon.cpId);
			req.setGameId(WebNetCommon.gameId);
			req.setSessionId(WebNetCommon.sessionId);
			req.setVersion("V2.0");
			req.setScoreList(scoreList);
			req.setIdList(idList);
			req.setLocalData(uploadData.localData == null ? "" : uploadData.localData);
			req.setGpsInfo(gpsInfo);

			httpRequest = WebNetCommon.createRequest("updateData");

			// Errors are checked in order: no connection, a failed send, then an empty reply; only
			// a reply byte array is parsed.
			if (httpRequest == null) {
				response.type = WebNetEvent.Error_Type_Connect;
			} else if (httpRequest.send(req.toByteArray()) == false) {
				response.type = WebNetEvent.Error_Type_Send;
			} else {
				// wait for response
				respData = httpRequest.receive();

				if (respData == null) {
					response.type = WebNetEvent.Error_Type_Rec;
				}
			}

			// parse data from bytes
			if (respData != null) {
				JceInputStream jceStream = new JceInputStream(respData);
				respRet = new UpdateDataResponse();
				respRet.readFrom(jceStream);
			}
		} catch (Exception e) {
			if (WebNetCommon.chineseLocale) {
				WebNetLog.logError("上传积分成就信息失败是否gamekey不合法或没有添加INTERNET权限 ", e);
			} else {
				WebNetLog.logError(
						"task update score error, uses permission INTERNET", e);
			}

			// Any exception, including a failure while parsing, replaces the earlier code with
			// Error_Type_Sys.
			response.type = WebNetEvent.Error_Type_Sys;
		}

		// collect data
		if (response.type == 0 && respRet != null) {
			response.type = respRet.getStatus();

			ArrayList<ResultItem> scoreRet = respRet.getScoreResults();
			if (scoreRet != null) {
				for (int i = 0; i < scoreRet.size(); ++i) {
					ResultItem entry = scoreRet.get(i);

					// Score results go into the primary list and id results into the secondary
					// list, matching the two lists in the request.
					response.addPrimary(entry.getKind(), entry
							.getValue(), entry.getTimestamp());
				}
			}

			ArrayList<ResultItem> idRet = respRet.getIdResults();
			if (idRet != null) {
				for (int i = 0; i < idRet.size(); ++i) {
					ResultItem entry = idRet.get(i);

					response.addSecondary(entry.getKind(), entry
							.getValue(), entry.getTimestamp());
				}
			}

			response.flags = respRet.getFlags();
		}

		if (respRet != null && respRet.getStatus() != 0) {
			logServerError(response.type);
		}

		// Closed on every path, success or failure, and then cleared so the next handler starts
		// fresh.
		if (httpRequest != null) {
			httpRequest.close();
		}

		httpRequest = null;
		return response;
	}

	/**
	 * Uploads one score at once. A nonzero result records it in the session store so that a later
	 * UPLOAD_LOCAL can resend it once a session id is stored; success marks isUpdate. Returns the
	 * EntryGroup type.
	 */
	private int submitScore(int key, int score, String label) {
		UploadData uploadData = new UploadData();
		uploadData.addScore((short) key, score);

		EntryGroup response = submitScoreData(uploadData);
		response.setLabel(label);

		if (response.type != 0) {
			// record local data
			WebNetCommon.sessionStore.recordEntry(key, score);
		} else {
			SessionStore.getInstance().put("isUpdate", "true");
		}

		// show result
		WebNetCommon.statusMonitor.postUploadPointsResult(response);

		return response.type;
	}

	private int notifyFailure(int key, String summary) {
		// Makes no request: posts a FUNCTION_NA points event with value 0 and returns 0.
		WebNetCommon.statusMonitor.postGetPoints(WebNetEvent.FUNCTION_NA, key, 0, summary);
		return 0;
	}

	private int notifyLocalFailure(int key, String summary) {
		// show result
		WebNetCommon.statusMonitor.postGetAchievement(WebNetEvent.FUNCTION_NA, key, 0, summary);
		return 0;
	}

	/**
	 * As with submitScore, a failed id upload is recorded in sessionStore through
	 * recordDeletion(key), and success flags isUpdate.
	 */
	private int deleteScore(int key, String label) {
		UploadData uploadData = new UploadData();
		uploadData.addId((short) key);

		EntryGroup response = submitScoreData(uploadData);
		response.setLabel(label);

		if (response.type != 0) {
			// record local data
			WebNetCommon.sessionStore.recordDeletion(key);
		} else {
			SessionStore.getInstance().put("isUpdate", "true");
		}

		WebNetCommon.statusMonitor.postUploadAchievementResult(response);
		return response.type;
	}

	/**
	 * Uploads a free-form string as localData, with no scores or ids. On failure the string is
	 * recorded for a later resend; unlike submitScore, success does not set isUpdate.
	 */
	private int submitData(String data, String summary) {
		UploadData uploadData = new UploadData();
		uploadData.setLocalData(data);

		EntryGroup response = submitScoreData(uploadData);
		response.setLabel(summary);

		if (response.type != 0) {
			// record local data
			WebNetCommon.sessionStore.recordString(data);
		}

		// show result
		WebNetCommon.statusMonitor.postUploadData(response.type, summary);

		return response.type;
	}

	/**
	 * Sends a GetDataRequest holding only the game and cp ids, then posts the resulting status and
	 * value together with the caller's key, which is not part of the request.
	 */
	private int fetchData(String key) {
		int type = 0;
		String value = null;

		GetDataResponse response = null;

		// send request
		try {
			byte[] respData = null;

			GetDataRequest req = new GetDataRequest();
			req.setGameId(WebNetCommon.gameId);
			req.setCpId(WebNetCommon.cpId);

			httpRequest = WebNetCommon.createRequest("updateData");

			if (httpRequest == null) {
				type = WebNetEvent.Error_Type_Connect;
			} else if (httpRequest.send(req.toByteArray()) == false) {
				type = WebNetEvent.Error_Type_Send;
			} else {
				// wait for response
				respData = httpRequest.receive();

				if (respData == null) {
					type = WebNetEvent.Error_Type_Rec;
				}
			}

			// parse data from bytes
			if (respData != null) {
				// parse data
				JceInputStream jceStream = new JceInputStream(respData);
				response = new GetDataResponse();
				response.readFrom(jceStream);
			}
		} catch (Exception e) {
			if (WebNetCommon.chineseLocale) {
				WebNetLog.logError("GetData error ", e);
			} else {
				WebNetLog.logError("task GetDate error", e);
			}

			type = WebNetEvent.Error_Type_Sys;
		}

		// value stays null unless a reply was parsed with no earlier error, so failures post a
		// null value.
		if (type == 0 && response != null) {
			type = response.getStatus();
			value = response.getValue();
		}

		if (httpRequest != null) {
			httpRequest.close();
		}

		httpRequest = null;
		WebNetCommon.statusMonitor.postGetData(type, value, key);
		return type;
	}

	/**
	 * Sends the session store's pending record, but only while a session id is stored; returns 0
	 * when there is no session or nothing to send.
	 */
	private int uploadLocalData() {
		int type = 0;

		if (WebNetCommon.sessionStore != null
				&& WebNetCommon.sessionStore.get("sid") != null) {
			UploadData uploadData = WebNetCommon.sessionStore
					.getUpdateRecord();

			// upload only when there is data
			if (uploadData != null
					&& (uploadData.scoreEntries != null
							|| uploadData.idEntries != null || (uploadData.localData != null && uploadData.localData
							.equals("") == false))) {

				EntryGroup response = submitScoreData(uploadData);
				response.setLabel("upload local data");

				// The record is reset only on success, so entries from a failed flush stay for the
				// next one.
				if (response.type == 0) {
					WebNetCommon.sessionStore.resetUpdateRecord();

					SessionStore.getInstance().put("isUpdate", "true");
				}

				type = response.type;
			}
		}

		return type;
	}

	/**
	 * Fetches the login state and applies it: sid, uin and nickname go into the session store, a
	 * server message is shown, and a newer version starts a download. A transport failure leaves
	 * loginState null, so nothing is changed.
	 */
	private void fetchLoginState() {
		// create page preloader
		if (PagePreloader.instance == null) {
			new PagePreloader();
		}

		HtmlUpdateDownloader updateDownloader = HtmlUpdateDownloader
				.getInstance();
		SessionStore localStore = SessionStore.getInstance();

		// send request
		LoginStateResponse loginState = null;
		
		try {
			byte[] respData = null;
			
			LoginStateRequest req = new LoginStateRequest();
			req.setUin(localStore == null ? "" : localStore.get("uin") == null ? "" : (String) localStore.get("uin"));
			req.setCpId(WebNetCommon.cpId);
			req.setGameId(WebNetCommon.gameId);
			req.setVersion("V2.0");
			req.setSessionId(WebNetCommon.sessionId);
			req.setMacAddress(WebNetCommon.macAddress != null ? WebNetCommon.macAddress : "");

			httpRequest = WebNetCommon.createRequest("update");

			if (httpRequest != null) {
				if (httpRequest.send(req.toByteArray()) != false) {
					// wait for response
					respData = httpRequest.receive();
				}
			}

			// parse data from bytes
			if (respData != null) {
				// parse data
				JceInputStream jceStream = new JceInputStream(respData);
				loginState = new LoginStateResponse();
				loginState.readFrom(jceStream);
			}
		} catch (Exception e) {
			if (WebNetCommon.chineseLocale) {
				WebNetLog.logError("获取登录态失败是否gameky错误或没有申请INTERNET权限 ", e);
			} else {
				WebNetLog.logError(
						"task get login state error, uses permission INTERNET",
						e);
			}
		}

		if (loginState != null && loginState.sid != null
				&& loginState.sid.equals("") == false) {
			// start upload now
			if (((localStore.get("sid") == null) || (((String) localStore
					.get("sid"))
					.equals(loginState.sid) == false))
					&& (WebNetCommon.taskManager != null)) {

				// report game usage and upload local data
				WebNetCommon.taskManager
						.addTask(WebNetCommon.taskManager
								.newTask(REPORT_GAME));
				WebNetCommon.taskManager
						.addTask(WebNetCommon.taskManager
								.newTask(TaskThread.UPLOAD_LOCAL));
			}

			// set session id
			localStore.put("sid", loginState.sid);
			localStore.put("uin", loginState.uin);
			localStore.put("nickName", loginState.nickName);
		} else if (loginState != null
				&& (loginState.sid == null || loginState.sid.equals(""))) {
			// An empty sid clears the local login, and uploadLocalData then sends nothing until a
			// later login stores a sid.
			localStore.put("sid", null);
			localStore.put("uin", null);
		}

		if (loginState != null && !loginState.message.equals("")
				&& WebNetCommon.statusMonitor != null) {
			WebNetCommon.statusMonitor.ShowMessage(loginState.message);
		}

		// start download update now
		if (loginState != null && loginState.version != null
				&& loginState.version.length() > 0) {
			// Example: with server version 12, localVersion 10 and remoteVersion 11, version 12 is
			// downloaded; if remoteVersion is already 12, checkAndInstall runs instead.
			int version = Integer.parseInt(loginState.version);

			// newer version, download it now
			if (version > updateDownloader.localVersion
					&& version > updateDownloader.remoteVersion) {
				updateDownloader.startDownload(loginState.downloadUrl, version);
			} else {
				updateDownloader.checkAndInstall();
			}
		}

		// Logged after the state has been applied, so a nonzero status does not stop the fields
		// above from being stored.
		if (loginState != null && loginState.status != 0) {
			logServerError(loginState.status);
		}

		if (httpRequest != null) {
			httpRequest.close();
		}

		httpRequest = null;
	}

	/**
	 * Sends the current location to ReportPlayerGps; the reply is read only to wait for it, is not
	 * parsed, and no result is posted.
	 */
	private void reportGps() {
		SessionStore localStore = SessionStore.getInstance();

		// send request
		try {
			ReportGpsRequest req = new ReportGpsRequest();
			req.setUin(localStore == null ? "" : localStore.get("uin") == null ? "" : (String) localStore.get("uin"));
			req.setCpId(WebNetCommon.cpId);
			req.setGameId(WebNetCommon.gameId);
			req.setVersion("V2.0");
			req.setSessionId(WebNetCommon.sessionId);

			// 获取Gps信息
			GpsInfo gpsInfo = new GpsInfo();

			if (WebNetCommon.locationInfo != null) {
				try {
					gpsInfo.setLongitude(Double.toString(LocationInfo.getLongitude()));// 经度
					gpsInfo.setLatitude(Double.toString(LocationInfo.getLatitude()));// 纬度
					gpsInfo.setMobileCountryCode((short) LocationInfo.getMobileCountryCode());// 国家码
					gpsInfo.setMobileNetworkCode((short) LocationInfo.getMobileNetworkCode());// 网络码
					gpsInfo.setLocationAreaCode((short) LocationInfo.getLocationAreaCode());
					gpsInfo.setCellId((short) LocationInfo.getCellId());
					gpsInfo.setIpAddress(Integer.toString(LocationInfo.getIpAddress()));
					gpsInfo.setMacAddress(LocationInfo.getMacAddress());
				} catch (Exception e) {
					if (WebNetCommon.chineseLocale) {
						WebNetLog.logError("UpdateGPS 获取gps错误 ", e);
					} else {
						WebNetLog.logError("task UpdateGPS error", e);
					}
				}
			}

			req.setGpsInfo(gpsInfo);

			httpRequest = WebNetCommon.createRequest("ReportPlayerGps");

			if (httpRequest != null) {
				if (httpRequest.send(req.toByteArray()) != false) {
					// wait for response
					httpRequest.receive();
				}
			}
		} catch (Exception e) {
			if (WebNetCommon.chineseLocale) {
				WebNetLog.logError("上传GPS信息失败是否gamekey错误或没有申明INTERNET权限 ", e);
			} else {
				WebNetLog.logError(
						"task UpdateGPS http error, uses permission INTERNET",
						e);
			}
		}

		if (httpRequest != null) {
			httpRequest.close();
		}

		httpRequest = null;
	}

	/**
	 * Reports a game session to reportPlayerGame; fetchLoginState queues it when the sid changes,
	 * and, like reportGps, it ignores the reply.
	 */
	private void reportGameUsage() {
		SessionStore localStore = SessionStore.getInstance();

		// send request
		try {
			ReportGameRequest req = new ReportGameRequest();
			req.setUin(localStore == null ? "" : localStore.get("uin") == null ? "" : (String) localStore.get("uin"));
			req.setCpId(WebNetCommon.cpId);
			req.setGameId(WebNetCommon.gameId);
			req.setVersion("V2.0");
			req.setSessionId(WebNetCommon.sessionId);
			req.setMacAddress(WebNetCommon.macAddress != null ? WebNetCommon.macAddress : "");

			httpRequest = WebNetCommon.createRequest("reportPlayerGame");

			if (httpRequest != null) {
				if (httpRequest.send(req.toByteArray()) != false) {
					// wait for response
					httpRequest.receive();
				}
			}
		} catch (Exception e) {
			if (WebNetCommon.chineseLocale) {
				WebNetLog.logError("报告使用次数错误是否没有申明INTERNET权限或gamekey错误 ", e);
			} else {
				WebNetLog.logError(
						"task ReportPlay http error, uses permission INTERNET or gamekey error",
						e);
			}
		}

		if (httpRequest != null) {
			httpRequest.close();
		}

		httpRequest = null;
	}

	/**
	 * Sends text and JPEG image data on a request built with the caller's session id, then maps
	 * the reply status to a SyncMicBlog event; with no parsed reply, nothing is posted.
	 */
	private void syncMicroBlog(String content, byte[] imageData, String sessionid) {
		SessionStore localStore = SessionStore.getInstance();
		UpdateImageResponse rsp = null;

		// send request
		try {
			byte[] respData = null;

			UpdateImageRequest req = new UpdateImageRequest();
			req.setUin(localStore == null ? "" : localStore.get("uin") == null ? "" : (String) localStore.get("uin"));
			req.setCpId(WebNetCommon.cpId);
			req.setGameId(WebNetCommon.gameId);
			req.setVersion("V2.0");
			req.setSessionId(WebNetCommon.sessionId);
			req.setImageData(imageData);
			req.setImageType("jpeg");
			req.setContent(content);

			httpRequest = WebNetCommon.createSessionRequest("updateImg", sessionid);

			if (httpRequest != null) {
				if (httpRequest.send(req.toByteArray())) {
					// wait for response
					respData = httpRequest.receive();
				}
			}

			// parse data from bytes
			if (respData != null) {
				JceInputStream jceStream = new JceInputStream(respData);
				rsp = new UpdateImageResponse();
				rsp.readFrom(jceStream);
			}
		} catch (Exception e) {
			if (WebNetCommon.chineseLocale) {
				WebNetLog.logError("同步微博失败是否没有申明INTERNET权限", e);
			} else {
				WebNetLog.logError(
						"task SyncMicBlog error, uses permission INTERNET", e);
			}
		}

		if (rsp != null) {
			// 0 is success, SERVER_RET_NOT_LOGIN and 3 each have their own event, and any other
			// status posts the generic error.
			switch (rsp.status) {
			case 0:
				WebNetCommon.statusMonitor.postSyncMicBlog(WebNetEvent.SyncMicBlog_OK, "同步微博成功");
				break;
			case WebNetEvent.SERVER_RET_NOT_LOGIN:
				WebNetCommon.statusMonitor.postSyncMicBlog(WebNetEvent.SyncMicBlog_NOT_LOGIN, "您还没有登录，请登录后同步微博!");// 尚未登陆
				break;
			case 3:
				WebNetCommon.statusMonitor.postSyncMicBlog(WebNetEvent.SyncMicBlog_NOT_ID, "您还没有开通微博！");// 尚未开通微博
				break;
			default:
				WebNetCommon.statusMonitor.postSyncMicBlog(WebNetEvent.SyncMicBlog_Error, "同步微博失败！");// 其它错误
				break;
			}
		}

		if (httpRequest != null) {
			httpRequest.close();
		}

		httpRequest = null;
	}

	/**
	 * Reports an install and calls setUpdating(true) only when the status is 0; it returns at once
	 * when there is no session store.
	 */
	private void reportInstall() {
		SessionStore localStore = SessionStore.getInstance();
		if (localStore == null)
			return;

		ReportInstallResponse rsp = null;

		// send request
		try {
			byte[] respData = null;

			ReportInstallRequest req = new ReportInstallRequest();
			req.setUin(localStore == null ? "" : localStore.get("uin") == null ? "" : (String) localStore.get("uin"));
			req.setCpId(WebNetCommon.cpId);
			req.setGameId(WebNetCommon.gameId);
			req.setVersion("V2.0");
			req.setSessionId(WebNetCommon.sessionId);
			req.setMacAddress(WebNetCommon.macAddress != null ? WebNetCommon.macAddress : "");

			httpRequest = WebNetCommon.createRequest("reportInstall");

			if (httpRequest != null) {
				if (httpRequest.send(req.toByteArray())) {
					// wait for response
					respData = httpRequest.receive();
				}
			}

			// parse data from bytes
			if (respData != null) {
				JceInputStream jceStream = new JceInputStream(respData);
				rsp = new ReportInstallResponse();
				rsp.readFrom(jceStream);
			}
		} catch (Exception e) {
			if (WebNetCommon.chineseLocale) {
				WebNetLog.logError("报告安装失败是否没有申明INTERNET权限 ", e);
			} else {
				WebNetLog.logError(
						"task HadInstall error, uses permission INTERNET", e);
			}
		}

		if (rsp != null) {
			switch (rsp.status) {
			case 0:
				localStore.setUpdating(true);
				break;
			default:
				break;
			}
		}

		if (httpRequest != null) {
			httpRequest.close();
		}

		httpRequest = null;
	}

	/**
	 * When parsing succeeds, the newMailNum value is stored in messageCount and message 2 is
	 * posted to the main handler. If no reply arrives, the count is reset to 0 and message 2 is
	 * still posted. A null value throws here and is caught below.
	 */
	private void fetchMessages() {
		SessionStore localStore = SessionStore.getInstance();
		if (localStore == null)
			return;

		// send request
		try {
			byte[] respData = null;

			GetMessageRequest req = new GetMessageRequest();
			req.setUin(localStore == null ? "" : localStore.get("uin") == null ? "" : (String) localStore.get("uin"));
			req.setCpId(WebNetCommon.cpId);
			req.setGameId(WebNetCommon.gameId);
			req.setVersion("V2.0");
			req.setSessionId(WebNetCommon.sessionId);
			req.setMacAddress(WebNetCommon.macAddress != null ? WebNetCommon.macAddress : "");

			httpRequest = WebNetCommon.createRequest("getMsg");

			if (httpRequest != null) {
				if (httpRequest.send(req.toByteArray())) {
					// wait for response
					respData = httpRequest.receive();
				}
			}

			// parse data from bytes
			if (respData != null) {
				JceInputStream jceStream = new JceInputStream(respData);
				GetMessageResponse rsp = new GetMessageResponse();
				rsp.readFrom(jceStream);

				if (rsp.status == 0) {
					WebNetCommon.messageCount = rsp.values.get("newMailNum");

					// The count is stored either way; the handler is notified only when both the
					// main object and its handler exist.
					if (WebNetCommon.webNetMain != null && WebNetMain.mainHandler != null) {
						Message msg = new Message();
						msg.what = 2;
						WebNetMain.mainHandler.sendMessage(msg);
					}
				}
			} else {
				// no response
				WebNetCommon.messageCount = 0;

				if (WebNetCommon.webNetMain != null && WebNetMain.mainHandler != null) {
					Message msg = new Message();
					msg.what = 2;
					WebNetMain.mainHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			if (WebNetCommon.chineseLocale) {
				WebNetLog.logError("获取玩家数据失败是否gamekey失败或没有申明INTERNET权限 ", e);
			} else {
				WebNetLog.logError(
						"task GetMessage error, uses permission INTERNET", e);
			}
		}

		if (httpRequest != null) {
			httpRequest.close();
		}

		httpRequest = null;
	}

	/**
	 * Maps a server status to a log line in the chosen language; codes not listed are logged with
	 * their number.
	 */
	protected static void logServerError(int type) {
		if (WebNetCommon.chineseLocale) {
			switch (type) {
			case -1:
				WebNetLog.logError("服务器返回-1错误 ", null);
				break;
			case WebNetEvent.SERVER_RET_NOT_LOGIN:
				WebNetLog.logError("登录数据错误 sid非法，请重新登录", null);
				break;
			case WebNetEvent.GAMEKEY_ERROR:
				WebNetLog.logError("GameKey非法或没有生效或初始化失败？或游戏没有正式提交？或cpid gameid错误",
						null);
				break;
			default:
				WebNetLog.logError("服务器返回未知错误 = " + type, null);
				break;
			}
		} else {
			switch (type) {
			case -1:
				WebNetLog.logError("task server return -1", null);
				break;
			case WebNetEvent.SERVER_RET_NOT_LOGIN:
				WebNetLog.logError("login sid error ", null);
				break;
			case WebNetEvent.GAMEKEY_ERROR:
				WebNetLog.logError("GameKey error or init error", null);
				break;
			default:
				WebNetLog.logError("task server return unknow error code = "
						+ type, null);
				break;
			}
		}
	}

	/**
	 * Returns a task with no params; callers add them with addParam, in the order run reads them,
	 * before calling addTask.
	 */
	protected Task newTask(int type) {
		// return a new task of specify type
		Task task = new Task(this);
		task.type = type;
		return task;
	}
}
