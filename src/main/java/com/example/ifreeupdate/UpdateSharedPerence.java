/*
 * Persists update and push metadata in app-private SharedPreferences through static save/get
 * pairs, each opening a named preferences file and either writing one key with a synchronous
 * commit or reading it with a caller-supplied default. Related values share a file: both APK URLs
 * in one, both icon URLs in another, total and current download lengths together, and versions,
 * product and channel ids, titles, contents, message and push ids and the carrier flag in
 * updateFileInfoFile. A getter sees a saved value only when it uses the same file and key as its
 * setter; otherwise defValue comes back.
 */
package com.example.ifreeupdate;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateSharedPerence {
	/**
	 * SharedPreference文件名字
	 */
	public static final String
			userIdFile = "updateUserid.file",
			updateApkUrlFile = "updateApkUrl.file",
			updateIconUrlFile = "updateIconUrl.file",
			updateApkLengthFile = "updateApkLength.file",
			updateFileInfoFile = "updateFileInfo.file",
    updateNetTimeFile="updateNetTime.file";
	/**
	 * Keys kept in updateFileInfoFile; updateIsChinaUnicom.key holds a boolean, the others hold
	 * strings.
	 */
	public final static String
    updateIsChinaUnicomKey="updateIsChinaUnicom.key",
	updateMessageIDKey = "updateMessageID.key",
	updatePushIDKey = "updatePushID.key",
	updateTitleKey = "updateTitle.key",
	pushTitleKey = "pushTitle.key";
	/**
	 * String keys for update and push body text, both kept in updateFileInfoFile.
	 */
	public final static String
	updateContentKey = "updateContent.key",
    pushContentKey = "pushContent.key";


	/**
	 * SharedPreference对应Key键
	 */
	public final static String
    	userIdKey = "updateUserid.key",

			updateApkUrlKey = "updateApkUrl.key";
	/**
	 * pushApkUrlKey lives in updateApkUrlFile beside updateApkUrlKey, and both icon keys live in
	 * updateIconUrlFile, so one file holds the update and the push variant side by side.
	 */
	public final static String
    	pushApkUrlKey = "pushApkUrl.key",
    	updateIconUrlKey = "updateIconUrl.key",
    	pushIconUrlKey = "pushIconUrl.key";

	/**
	 * Long keys sharing updateApkLengthFile: the total length here and the current length on the
	 * next line.
	 */
	public final static String updateApkLengthKey = "updateApkLength.key";

	public final static String updateApkCurrLengthKey = "updateApkCurrLength.key";
    /**
     * Long key in its own file, updateNetTimeFile.
     */
    public final static String updateNetTimeKey="updateNetTime.key";

    /**
     * String keys in updateFileInfoFile for the target and running version, product id and channel
     * id.
     */
    public final static String  	updateLoadVersionKey = "updateLoadVersion.key";
    public final static String  	updateCurrVersionKey = "updateCurrVersion.key";
    public final static String  	updateProductIDKey = "updateProductID.key";
	public final static String  	updateChannelIDKey = "updateChannelID.key";



	/**
	 * 存储用户ID
	 *
	 * @param context
	 * @param value
	 */
	public static void saveUpdateUserId(Context context, String value) {
		// Within one process getSharedPreferences returns the same object for a given name, so a
		// value committed here is visible at once to getUpdateUserId.
		SharedPreferences sp = context.getSharedPreferences(
				userIdFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(userIdKey, value);
		// commit writes to disk before returning; its boolean result is not checked here.
		edit.commit();

	}

	/**
	 * 获取一个用户Id
	 *
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getUpdateUserId(Context context, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				userIdFile, Context.MODE_PRIVATE);
		// Returns defValue when no user id was ever saved under this key.
		return sp.getString(userIdKey, defValue);
	}
	
	
    /**
     * 存储更新安装包Apk Url
     *
     * @param context
     * @param value
     */
    public static void saveUpdateApkUrl(Context context, String value) {
        // Writes into updateApkUrlFile, the file savePushApkUrl also uses, but under a different
        // key, so the two URLs never overwrite each other.
        SharedPreferences sp = context.getSharedPreferences(
               updateApkUrlFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(updateApkUrlKey, value);
        edit.commit();

    }

    /**
     * 获取更新安装包Apk Url
     *
     * @param context
     * @param defValue
     * @return
     */
    public static String getUpdateApkUrl(Context context, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateApkUrlFile, Context.MODE_PRIVATE);
        // Reads only updateApkUrlKey; a URL saved by savePushApkUrl is not returned here.
        return sp.getString(updateApkUrlKey, defValue);
    }


    /**
     * 存储推送安装包Apk Url
     *
     * @param context
     * @param value
     */
    public static void savePushApkUrl(Context context, String value) {
        // Passing null as value to putString removes the key, so getPushApkUrl then returns its
        // defValue.
        SharedPreferences sp = context.getSharedPreferences(
               updateApkUrlFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(pushApkUrlKey, value);
        edit.commit();

    }

    /**
     * 获取推送安装包Apk Url
     *
     * @param context
     * @param defValue
     * @return
     */
    public static String getPushApkUrl(Context context, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateApkUrlFile, Context.MODE_PRIVATE);
        // Returns defValue until savePushApkUrl has committed a value.
        return sp.getString(pushApkUrlKey, defValue);
    }


    /**
     * 存储更新Icon资源Url
     *
     * @param context
     * @param value
     */
    public static void saveUpdateIconUrl(Context context, String value) {
        // The update icon URL goes to updateIconUrlFile under updateIconUrlKey.
        SharedPreferences sp = context.getSharedPreferences(
               updateIconUrlFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(updateIconUrlKey, value);
        edit.commit();

    }

    /**
     * 获取更新Icon资源Url
     *
     * @param context
     * @param defValue
     * @return
     */
    public static String getUpdateIconUrl(Context context, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateIconUrlFile, Context.MODE_PRIVATE);
        // Gives defValue when saveUpdateIconUrl has not yet run.
        return sp.getString(updateIconUrlKey, defValue);
    }


    /**
     * 存储推送Icon资源Url
     *
     * @param context
     * @param value
     */
    public static void savePushIconUrl(Context context, String value) {
        // Same file as the update icon URL; only the key differs, so saving one leaves the other
        // intact.
        SharedPreferences sp = context.getSharedPreferences(
               updateIconUrlFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(pushIconUrlKey, value);
        edit.commit();

    }

    /**
     * 获取推送Icon资源Url
     *
     * @param context
     * @param defValue
     * @return
     */
    public static String getPushIconUrl(Context context, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateIconUrlFile, Context.MODE_PRIVATE);
        // Reads pushIconUrlKey from updateIconUrlFile, falling back to defValue.
        return sp.getString(pushIconUrlKey, defValue);
    }


    /**
     * 存储安装包文件总长度
     *
     * @param context
     * @param value
     */
    public static void saveUpdateSumFileLength(Context context, long value) {
        // Stored with putLong, so it must be read with getLong as getUpdateSumFileLength does; a
        // string getter on this key would throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(
                updateApkLengthFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(updateApkLengthKey, value);
        edit.commit();

    }

    /**
     * 获取安装包文件总长度
     *
     * @param context
     * @param defValue
     * @return
     */
    public static long getUpdateSumFileLength(Context context, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateApkLengthFile, Context.MODE_PRIVATE);
        // For example, after saveUpdateSumFileLength(ctx, 1000) this returns 1000 whatever
        // defValue is; before any save it returns defValue.
        return sp.getLong(updateApkLengthKey, defValue);
    }
    /**
     * 存储安装包当前下载长度
     *
     * @param context
     * @param value
     */
    public static void saveUpdateCurrFileLength(Context context, long value) {
        // The downloaded length sits next to the total in updateApkLengthFile under its own key,
        // so saving one never changes the other.
        SharedPreferences sp = context.getSharedPreferences(
                updateApkLengthFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(updateApkCurrLengthKey, value);
        edit.commit();

    }

    /**
     * 获取安装包当前下载长度
     *
     * @param context
     * @param defValue
     * @return
     */
    public static long getUpdateCurrFileLength(Context context, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateApkLengthFile, Context.MODE_PRIVATE);
        // With 400 saved here and 1000 saved as the total, the two getters return 400 and 1000
        // independently.
        return sp.getLong(updateApkCurrLengthKey, defValue);
    }


    /**
     * 目标安装包版本号
     * @param context
     * @param value
     */
    public static void saveUpdateLoadProductVersion(Context context, String value) {
        // Target version string, kept in updateFileInfoFile next to the running version under a
        // separate key.
        SharedPreferences sp = context.getSharedPreferences(
                updateFileInfoFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(updateLoadVersionKey, value);
        edit.commit();

    }

    /**
     * 目标安装包版本号
     * @param context
     * @param defValue
     * @return
     */
    public static String getUpdateLoadProductVersion(Context context, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateFileInfoFile, Context.MODE_PRIVATE);
        // Returns defValue until a target version has been saved.
        return sp.getString(updateLoadVersionKey, defValue);
    }
    /**
     * 当前运行版本号
     * @param context
     * @param value
     */
    public static void saveUpdateCurrProductVersion(Context context, String value) {
        // Overwrites only updateCurrVersionKey; the target version stays as saved.
        SharedPreferences sp = context.getSharedPreferences(
                updateFileInfoFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(updateCurrVersionKey, value);
        edit.commit();

    }

    /**
     * 当前运行版本号
     * @param context
     * @param defValue
     * @return
     */
    public static String getUpdateCurrProductVersion(Context context, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateFileInfoFile, Context.MODE_PRIVATE);
        // Reads the running version saved by saveUpdateCurrProductVersion, else defValue.
        return sp.getString(updateCurrVersionKey, defValue);
    }

	/**
	 * 产品号
	 * @param context
	 * @param value
	 */
	public static void saveUpdateProductId(Context context, String value) {
		// Product id shares updateFileInfoFile with the other update metadata.
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(updateProductIDKey, value);
		edit.commit();

	}

	/**
	 * 产品号
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getUpdateProductId(Context context, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		// Returns defValue when no product id has been committed.
		return sp.getString(updateProductIDKey, defValue);
	}

	/**
	 * 渠道号
	 * @param context
	 * @param value
	 */
	public static void saveUpdateChannelId(Context context, String value) {
		// Channel id, also in updateFileInfoFile, under updateChannelIDKey.
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(updateChannelIDKey, value);
		edit.commit();

	}

	/**
	 * 渠道号
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getUpdateChannelId(Context context, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		// Returns defValue when no channel id has been committed.
		return sp.getString(updateChannelIDKey, defValue);
	}




	/**
	 * 存储更新的主题
	 *
	 * @param context
	 * @param value
	 */
	public static void saveUpdateTitle(Context context, String value) {
		// The update title and the push title use different keys of the same file, so they can
		// hold different text at once.
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(updateTitleKey, value);
		edit.commit();

	}

	/**
	 * 获取更新的主题
	 *
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getUpdateTitle(Context context, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		// Reads only the update title; the push title is read by getPushTitle.
		return sp.getString(updateTitleKey, defValue);
	}

    /**
     * 存储推送的主题
     *
     * @param context
     * @param value
     */
    public static void savePushTitle(Context context, String value) {
        // Writes pushTitleKey, leaving updateTitleKey untouched.
        SharedPreferences sp = context.getSharedPreferences(
               updateFileInfoFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(pushTitleKey, value);
        edit.commit();

    }

    /**
     * 获取推送的主题
     *
     * @param context
     * @param defValue
     * @return
     */
    public static String getPushTitle(Context context, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateFileInfoFile, Context.MODE_PRIVATE);
        // Returns defValue until savePushTitle has run.
        return sp.getString(pushTitleKey, defValue);
    }

	/**
	 * 存储更新的内容
	 *
	 * @param context
	 * @param value
	 */
	public static void saveUpdateContent(Context context, String value) {
		// Update body text goes under updateContentKey in updateFileInfoFile.
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(updateContentKey, value);
		edit.commit();

	}

	/**
	 * 获取更新的内容
	 *
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getUpdateContent(Context context, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		// Returns the saved update body text, or defValue.
		return sp.getString(updateContentKey, defValue);
	}

    /**
     * 存储推送的内容
     *
     * @param context
     * @param value
     */
    public static void savePushContent(Context context, String value) {
        // Push body text uses pushContentKey, separate from the update body.
        SharedPreferences sp = context.getSharedPreferences(
               updateFileInfoFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(pushContentKey, value);
        edit.commit();

    }

    /**
     * 获取推送的内容
     *
     * @param context
     * @param defValue
     * @return
     */
    public static String getPushContent(Context context, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateFileInfoFile, Context.MODE_PRIVATE);
        // Returns the saved push body text, or defValue.
        return sp.getString(pushContentKey, defValue);
    }

    /**
     * 存储更新消息Id
     *
     * @param context
     * @param value
     */
    public static void saveUpdateMessageID(Context context, String value) {
        // Each save replaces the previous message id; only the last one is kept.
        SharedPreferences sp = context.getSharedPreferences(
                updateFileInfoFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(updateMessageIDKey, value);
        edit.commit();

    }

	/**
	 * 获取更新消息Id
	 *
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getUpdateMessageID(Context context, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		// Returns defValue when no message id was saved.
		return sp.getString(updateMessageIDKey, defValue);
	}
	
	/**
     * 存储推送Id
     *
     * @param context
     * @param value
     */
    public static void savePushID(Context context, String value) {
        // Stored under updatePushIDKey, the key declared for the push id.
        SharedPreferences sp = context.getSharedPreferences(
                updateFileInfoFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(updatePushIDKey, value);
        edit.commit();

    }

	/**
	 * 获取推送Id
	 *
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getPushID(Context context, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				updateFileInfoFile, Context.MODE_PRIVATE);
		// Returns defValue when no push id was saved.
		return sp.getString(updatePushIDKey, defValue);
	}
	
	
	/**
     *is联通
     *
     * @param context
     * @param b
     */
    public static void saveIsChinaUnicom(Context context, boolean b) {
        // Stored as a boolean; reading this key with getString would throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(
               updateFileInfoFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(updateIsChinaUnicomKey, b);
        edit.commit();

    }

    /**
     * is联通
     *
     * @param context
     * @param defValue
     * @return
     */
    public static boolean getIsChinaUnicom(Context context, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateFileInfoFile, Context.MODE_PRIVATE);
        // Gives defValue, e.g. false when the caller passes false, until saveIsChinaUnicom has
        // run.
        return sp.getBoolean(updateIsChinaUnicomKey, defValue);
    }
    
    
    /**
     * 存储网络时间
     *
     * @param context
     * @param value
     */
    public static void saveUpdateNetTime(Context context, long value) {
        // Kept alone in updateNetTimeFile, so it can be saved without touching the other update
        // data.
        SharedPreferences sp = context.getSharedPreferences(
                updateNetTimeFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(updateNetTimeKey, value);
        edit.commit();

    }

    /**
     * 获取网络时间
     *
     * @param context
     * @param defValue
     * @return
     */
    public static long getUpdateNetTime(Context context, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                updateNetTimeFile, Context.MODE_PRIVATE);
        // Returns defValue, such as 0, when no time has been saved.
        return sp.getLong(updateNetTimeKey, defValue);
    }

}
