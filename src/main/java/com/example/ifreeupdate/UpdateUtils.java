/*
 * Static helpers that read device, SIM, network, package and storage state from Android system
 * services. Telephony calls go through one TelephonyManager cached in a static field and created
 * from the first context passed in; connectivity, package and activity helpers fetch their service
 * on each call. The operator-code helper folds the three CMCC codes into CMCC0 and returns Default
 * without a SIM, and several network helpers report results as strings ("0"/"1", an APN or type
 * name, empty or null) rather than booleans.
 */
package com.example.ifreeupdate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话工具类
 * 
 * <p>
 * 获取电话一些相关的信息
 * </p>
 */
public class UpdateUtils {

    public static final String Tag = "TelephoneUtils";
    /**
     * Set by getTelephonyManager; the telephony helpers below also reassign it, always with the
     * cached value.
     */
    public static TelephonyManager telephonyManager;
    // 中国移动
    public final static String
            CMCC0 = "46000",
            CMCC2 = "46002",
            CMCC7 = "46007";
    /**
     * Operator code returned by getPhoneIMSI when no SIM is detected.
     */
    public final static String Default = "00000";
    public final static String ChinaTelecom = "46003";
    public final static String ChinaUnicom = "46001";

    /**
     * 获取TelephonyManager
     * 
     * @param context
     * @return
     */

    public static TelephonyManager getTelephonyManager(Context context) {
        // Created once; later calls return the cached manager even when a different context is
        // passed.
        if (telephonyManager == null)
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;

    }

    /**
     * 判断是否检测到有SIM卡（int getSimState
     * (int)）。<br>
     * 0 SIM_STATE_UNKNOWN 未知 <br>
     * 1 SIM_STATE_ABSENT 无卡 <br>
     * 2 SIM_STATE_NETWORK_LOCKED 锁定卡 <br>
     * 3 SIM_STATE_PIN_REQUIRED 因为卡被PIN锁定，所以是不可操作的 <br>
     * 4 SIM_STATE_PUK_REQUIRED 因为卡被PUK锁定，所以是不可操作的 <br>
     * 5 SIM_STATE_READY 准备好 <br>
     * 
     */
    public static boolean simExists(Context context) {
        telephonyManager = UpdateUtils.getTelephonyManager(context);
        int simState = telephonyManager.getSimState();
        // True for every state except SIM_STATE_ABSENT, so an unknown, locked or PIN-required card
        // also counts as present.
        if (simState != TelephonyManager.SIM_STATE_ABSENT)
            return true;
        else
            return false;
    }

    /**
     * 获取手机SIM卡的运营商代码(无卡时返回默认值)
     * 
     * @param context
     * @return
     */
    public static String getPhoneIMSI(Context context) {
        boolean exist = simExists(context);
        // 判断SIM卡是否存在，若果存在则获取SIM卡的运营商代码
        telephonyManager = UpdateUtils.getTelephonyManager(context);
        String imsi = "";
        if (exist) {
            // getSimOperator gives the SIM's MCC+MNC code, e.g. "46007", not the subscriber
            // identity.
            imsi = telephonyManager.getSimOperator();
            // Example: "46002" or "46007" becomes "46000", while "46001" and "46003" are returned
            // as read.
            if (CMCC0.equals(imsi) || CMCC2.equals(imsi) || CMCC7.equals(imsi)) {
                imsi = CMCC0;
            }
        } else {
            // With no SIM the result is Default, "00000".
            imsi = Default;
        }
        return imsi;
    }

    /**
     * 获取手机的IMEI
     * 
     * @param context
     * @return
     */

    public static String getPhoneIMEI(Context context) {
        telephonyManager = UpdateUtils.getTelephonyManager(context);
        // getDeviceId needs the phone-state permission; without it the platform throws
        // SecurityException.
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取本机电话号码
     * 
     * @return 本机电话号码
     */
    public static String getPhoneNumber(Context context) {
        telephonyManager = UpdateUtils.getTelephonyManager(context);
        // getLine1Number returns null when the number is unavailable, and may return an empty
        // string.
        return telephonyManager.getLine1Number();
    }

    /**
     * 获取手机的型号
     * 
     * @return
     */

    public static String getPhoneType() {
        return Build.MODEL;
    }

    /**
     * 获取手机安装的Apk列表
     * 
     * @param context
     * @return
     */

    public static ArrayList<String> getPhoneInstalledAPK(Context context) {
        ArrayList<String> apps = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = packageManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            // 如果该包不是系统自带包，则是我们安装的
            // 只有采用位与计算，才能过滤出不是系统自带的包
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                // Collects the display label, not the package name, so two apps with the same
                // label appear twice.
                String apkName = packageManager.getApplicationLabel(pak.applicationInfo)
                        .toString();
                apps.add(apkName);
            }
        }
        return apps;
    }

    /*
     * 获得当前版本号
     */
    public static String getVersion(Context context) {
        // "0" is what comes back when getPackageInfo throws; versionName itself is null when the
        // manifest declares none.
        String string = "0";
        PackageInfo packInfo;
        try {
            PackageManager manager = context.getPackageManager();

            packInfo = manager.getPackageInfo(context.getPackageName(), 0);
            string = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 判断是否是漫游网络
     * 
     * @param context
     * @return "0"表示是漫游网络,"1"表示正常网络或无网络
     */
    public static String IsRoaming(Context context) {
        boolean flag = true;
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Only a connected active network is checked for roaming; no network or a still-connecting
        // one reports "1", the same as home.
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            flag = mNetworkInfo.isRoaming();
            if (flag)
                return "0";
            else
                return "1";
        } else {
            return "1";
        }
    }

    /**
     * 检查是否有网络
     * 
     * @param context
     * @return
     */

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 网络类型名称
     * 
     * @param context
     * @return 网络附加信息(APN名称)，没有时返回网络类型名；无网络时返回空
     */

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        String APNNET = "";
        if (info == null)
            APNNET = "";
        else {
            // Extra info is the APN name on mobile data; when it is null or empty the type name,
            // such as "WIFI" or "MOBILE", is used instead.
            APNNET = info.getExtraInfo();
            if (APNNET == null || APNNET.length() <= 0) {
                APNNET = info.getTypeName();
            }
        }
        return APNNET;
    }

    /**
     * 运营商网是否可用
     * 
     * @param context
     * @return
     */
    public static boolean NetIsAvailableCMCC(Context context) {
        boolean bRet = false;
        // 网络状态检测
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info == null) {
            L.e(Tag, "info:网络不可用");
        } else {
            boolean bAvail = info.isAvailable();

            if (!bAvail) {
                L.e(Tag, "info1:网络不可用");
            } else {
                // Only an available active network whose type is not TYPE_WIFI sets bRet, so no
                // network, an unavailable one or WiFi all return false.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    L.e(Tag, "WIFI网络");
                } else {
                    bRet = true;
                    L.e(Tag, "info net : cmcc 可以使用");
                }
            }
        }
        return bRet;
    }

    /**
     * 是否处在Top进程
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isTopActivity(Context context, String packageName) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Looks only at the most recent task, and its top activity's package must equal
        // packageName exactly; recent platform versions limit this list to the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            if (packageName
                    .equals(tasksInfo.get(0).topActivity.getPackageName()))
                return true;
        }
        return false;
    }

    /**
     * 当前应用的包名
     * 
     * @param context
     * @return
     */
    public static String getCurrPackageName(Context context) {
        String packageName = context.getPackageName();
        L.e(Tag, "packageName:" + packageName);
        return packageName;
    }

    /**
     * 判断是否有SD卡
     * 
     * @return
     */
    public static boolean existSDCard() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
        // false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 获取请求参数中的网络类型
	 *网络可用时返回网络附加信息（如APN名称）
	 *如果网络不可用，返回空
     * @param context
     * @return
     */
	public static String getRequestNetType(Context context) {
		String netType = null;
		// 网络状态检测
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connManager.getActiveNetworkInfo();

		if (info == null) {
			L.e(Tag, "info:网络不可用");
		} else {
			boolean bAvail = info.isAvailable();

			// Unlike getNetworkTypeName there is no fallback: the result is null with no or an
			// unavailable network, and also when the network has no extra info.
			if (bAvail)
				netType = info.getExtraInfo();
		}
		return netType;
	}
    
    
}
