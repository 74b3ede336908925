/*
 * A process-wide key/value store that is saved by serializing the whole object to the file "mysql"
 * through FileStorage. It holds session entries such as sid, uin and isUpdate, plus an UploadData
 * record of scores, deletions and a custom string. The single instance is restored from that file
 * on first use or created fresh, and each put and each changed upload record writes the file
 * again. Upload-record methods act only while WebNetCommon.running is true, and saveAndRelease
 * writes the file and drops the instance so the next getInstance reloads it.
 */
package com.tencent.webnet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 进程存储数据基类
 */
class SessionStore implements Serializable
{

	private static final long serialVersionUID = 1L;

	private final static String STORE_KEY = "mysql";

	/**
	 * session id
	 */
	protected final static String SID_KEY = "sid";
	/**
	 * uin，QQID
	 */
	protected final static String UIN_KEY = "uin";
	/**
	 * QQ昵称
	 */
	protected final static String NICK_NAME_KEY = "nickName";
	/**
	 * 是否正在更新
	 */
	protected final static String IS_UPDATE_KEY = "isUpdate";
	/**
	 * 设备id
	 */
	protected final static String DEVICE_ID_KEY = "deviceid";

	private static SessionStore instance = null;
	/**
	 * Keys are the *_KEY constants; uin and sid are read back and cast as String.
	 */
	private Map values = null;
	private UploadData updateRecord = null;
	/**
	 * setUpdating does not call save, so the serialized value changes only at the next save from
	 * another method.
	 */
	private boolean updating = false;

	/**
	 * get session store.
	 */
	static protected SessionStore getInstance()
	{
		if (instance == null)
		{
			instance = (SessionStore) FileStorage.readObjectFromFile(STORE_KEY);
			if (instance == null)
			{
				instance = new SessionStore();
			}
		}

		if (instance == null)
		{
			WebNetLog.logError("失败是否忘记WRITE_EXTERNAL_STORAGE权限!", null);
			if (WebNetCommon.chineseLocale)
				WebNetLog.logError("sql 创建私有数据文件 错误, 是否忘加WRITE_EXTERNAL_STORAGE权限! ", null);
			else
				WebNetLog.logError("create mysql file error, uses permission WRITE_EXTERNAL_STORAGE", null);
		}

		return instance;
	}

	/**
	 * save the session store and stop using it since the SDK will be closed
	 */
	protected void saveAndRelease()
	{
		save();
		instance = null;
	}

	/**
	 * put configuration into session store
	 * 
	 * @param key
	 * @param value
	 */
	protected void put(String key, Object value)
	{
		synchronized (this)
		{
			// Also created lazily, in case a restored object has no map.
			if (values == null)
				values = new HashMap();
			values.put(key, value);
		}
		// save runs outside this block and takes the lock itself.
		save();
	}

	/**
	 * get configuration from session store
	 */
	protected Object get(String key)
	{
		synchronized (this)
		{
			// A missing key and a stored null both give null.
			if (values != null && values.containsKey(key))
				return values.get(key);
			return null;
		}
	}

	/**
	 * save session store
	 */
	protected boolean save()
	{
		synchronized (this)
		{
			return FileStorage.writeObjectToFile(STORE_KEY, this);
		}
	}

	/**
	 * check if session store exists
	 */
	protected boolean exists()
	{
		// Checks for a file named by STORE_KEY directly under the app's files directory.
		return FileUtils.exists(WebNetCommon.getActivity().getFilesDir() + "/" + STORE_KEY);
	}

	/**
	 * get upload record
	 */
	protected UploadData getUpdateRecord()
	{
		synchronized (this)
		{
			// While the SDK is not running, null is returned even when a record exists.
			return WebNetCommon.running ? updateRecord : null;
		}
	}

	/**
	 * reset upload data
	 */
	protected void resetUpdateRecord()
	{
		synchronized (this)
		{
			if (WebNetCommon.running)
			{
				updateRecord = new UploadData();
				save();
			}
		}
	}

	/**
	 * 记录一次纪录
	 * 
	 * @param score
	 */
	protected void recordEntry(int ID, int score)
	{
		synchronized (this)
		{
			if (WebNetCommon.running)
			{
				if (updateRecord == null)
					updateRecord = new UploadData();
				// ID is narrowed to short, e.g. 70000 becomes 4464, and the file is saved only
				// when addScore reports a change.
				boolean updated = updateRecord.addScore((short) ID, score);
				if (updated)
					save();
			}
		}
	}

	/**
	 * record a delete event
	 * 
	 * @param id
	 */
	protected void recordDeletion(int id)
	{
		synchronized (this)
		{
			if (WebNetCommon.running)
			{
				if (updateRecord == null)
					updateRecord = new UploadData();
				if (updateRecord.addId((short) id))
					save();
			}
		}
	}

	/**
	 * record customized string.
	 * 
	 * @param localData
	 */
	protected void recordString(String localData)
	{
		synchronized (this)
		{
			if (WebNetCommon.running)
			{
				if (updateRecord == null)
					updateRecord = new UploadData();
				if (updateRecord.setLocalData(localData))
					save();
			}
		}
	}

	/**
	 * is updating.
	 */
	protected boolean isUpdating()
	{
		synchronized (this)
		{
			return updating;
		}
	}

	/**
	 * set updating.
	 */
	protected void setUpdating(boolean updating)
	{
		synchronized (this)
		{
			this.updating = updating;
		}
	}

	/**
	 * is user logged in.
	 */
	protected boolean isLoggedIn()
	{
		Object value = get(SID_KEY);
		// A sid of "" counts as logged out, the same as no sid.
		return value == null ? false : !((String) value).equals("");
	}

	private SessionStore()
	{
		values = new HashMap();
		if (WebNetCommon.running)
		{
			updateRecord = new UploadData();
		}

		// put already saves, so a new store is written at once with isUpdate set to the string
		// "false".
		put(IS_UPDATE_KEY, "false");
		save();
	}
}
