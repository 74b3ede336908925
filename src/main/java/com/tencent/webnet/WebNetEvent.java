package com.tencent.webnet;

/**
 * the interface  WebNetEvent is specialized for define events.
 */
public interface WebNetEvent {
	/**
	 * 点击短信支付返回的状态定义. ==========start=================================================================
	 */
	static int BillingPoint_Event_OK = 0;
	/**
	 * Interface fields are implicitly public static final. They are compile-time constants copied
	 * into callers, so changing a value needs callers recompiled. BillingPoint values are result
	 * codes for SendSMSCB.
	 */
	static int BillingPoint_Event_Error = 1031;
	boolean SendSMSCB(int result,String orderid);

	/**
	 * i 为同步微博定义的业务值.start=====================================================
	 */
	boolean SyncMicBlogCB(int result,String imgpath);
	/**
	 * Result codes passed to SyncMicBlogCB.
	 */
	static int  SyncMicBlog_OK=1070;//同步成功。
	static int  SyncMicBlog_SERVER_RET_IMAGE_ERR=1071;//服务器返回的图片大小等不符合规范，请自行检查可能的原因
	static int  SyncMicBlog_NOT_LOGIN=1072;//微博帐号未登陆。
	static int  SyncMicBlog_NOT_ID=1073;//系统中未包含这样的ID,非法参数
	static int  SyncMicBlog_Error=1074;
/**
 * i 为同步微博定义的业务值.end=====================================================
 */
	/**
	 * error define begin: 重要:不允许开发者改变和返回定义,可以增加定义和使用.
	 */
	static int GAMEKEY_ERROR = -3;// 错误gamekey 主要在程序注册的时候检查
	/**
	 * Errors are negative. Event codes are positive and grouped by tens per feature: x0 is OK, x1
	 * is error, and later digits are extra causes, e.g. GetScore 1010/1011.
	 */
	static int SERVER_RET_NOT_LOGIN = -2;// 错误服务器没有登陆,主要在程序初始化的时候使用
	static int NOT_LOGIN = -102;//客户端没有登陆调用了需要登陆后才有效的方法.
	static int NET_NOT_AVAILABLE = -101;// 错误网络不可用,主要在初始化的时候做网络检测
	static int FUNCTION_NA = -103; //	不支持的功能函数
	static int Error_Type_Connect = -104;// 连接错误IO相关错误
	static int Error_Type_Send = -105;// 发送数据错误 IO相关错误
	static int Error_Type_Rec = -106; //接收数据错误可能导致前台请求无法返回
	static int Error_Type_Sys = -107;// System 相关错误
	/**
	 * error define end. 重要:不允许开发者改变和返回定义,可以增加定义和使用,需要保持定义顺序,开发者可以在后面添加定义
	 *****************************************/
	/*************************************************/
	/**
	 * success define begin: 重要:不允许开发者改变和返回定义,可以增加定义和使用.
	 * gotoweb CallBack code definition;
	 */
	static int GotoWeb_Event_OK = 1000;
	static int GotoWeb_Event_Error = 1001;
	/**
	 * success  define end. 重要:不允许开发者改变和返回定义,可以增加定义和使用,
	 * 需要保持定义顺序,开发者可以在后面添加定义
	 * *********************************
	 */
	/**
	 * success  define begin. 重要:不允许开发者改变和返回定义,可以增加定义和使用, getScore
	 */
	static int GetScore_Event_OK = 1010;
	static int GetScore_Event_Error = 1011;
	/**
	 * success define end. 重要:不允许开发者改变和返回定义,可以增加定义和使用,
	 * 需要保持定义顺序,开发者可以在后面添加定义
	 */
	/*************************************************/
	/**
	 * success define begin: 重要:不允许开发者改变和返回定义,可以增加定义和使用.
	 * getAchievement
	 */
	static int GetAchievement_Event_OK = 1020;
	static int GetAchievement_Event_Error = 1021;
	/**
	 * success define end. 重要:不允许开发者改变和返回定义,可以增加定义和使用, 需要保持定义顺序,开发者可以在后面添加定义
	 */
	/**
	 * success define begin: 重要:不允许开发者改变和返回定义,可以增加定义和使用.
	 * sendSMS
	 */
	static int SendSMS_Event_OK = 1040;
	static int SendSMS_Event_Error = 1041;
	/**
	 * 1042 to 1045 separate SMS failure causes from the generic 1041.
	 */
	static int SendSMS_Event_Generic_Failure = 1042;
	static int SendSMS_Event_Radio_Off = 1043;
	static int SendSMS_Event_NULL_PDU = 1044;
	static int SendSMS_Event_INIT_ERROR = 1045;
	/**
	 * success define end. 重要:不允许开发者改变和返回定义,可以增加定义和使用, 需要保持定义顺序,开发者可以在后面添加定义
	 */
	/**
	 * success define begin: 重要:不允许开发者改变和返回定义,可以增加定义和使用.
	 * savePrivateData
	 */
	static int SavePrivateData_Event_OK = 1050;
	static int SavePrivateData_Event_Error = 1051;
	static int SavePrivateData_Event_Illegal_Data = 1052;
	/**
	 * success define end. 重要:不允许开发者改变和返回定义,可以增加定义和使用, 需要保持定义顺序,开发者可以在后面添加定义
	 */
	/**
	 * success define begin: 重要:不允许开发者改变和返回定义,可以增加定义和使用.
	 * getPrivateData
	 */
	static int GetPrivateData_Event_OK = 1060;
	static int GetPrivateData_Event_Error = 1061;

}
