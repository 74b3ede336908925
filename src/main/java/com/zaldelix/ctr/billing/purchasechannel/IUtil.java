/*
 * Picks a carrier code from the SIM operator string, returning a carrier only when the caller has
 * enabled it and the given default otherwise.
 */
package com.zaldelix.ctr.billing.purchasechannel;

import android.content.Context;
import android.telephony.TelephonyManager;

public class IUtil {
	public static final int DSF = 0;
	
	public static final int CMCC = 46000;
	public static final int ChinaUnicom = 46001;
	public static final int ChinaTelecom = 46003;

	private static IUtil _instance = null;

	public IUtil() {

		_instance = this;
	}

	public static IUtil instance() {
		// The constructor stores itself in _instance, so the first call creates an instance and
		// later calls return the most recently constructed one.
		return _instance != null ? _instance : new IUtil();
	}

	public int getSP(Context context, boolean enableCMCC,
			boolean enableChinaTelecom, boolean enableChinaUnicom, int DefSP) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String sOperator = telephonyManager.getSimOperator();

		int SP = DefSP;
		// An empty operator string keeps DefSP; a non-numeric one would make parseInt throw
		// NumberFormatException.
		boolean isBad = sOperator.equals("");
		if (!isBad) {
			int OPNum = Integer.parseInt(sOperator);
			// For example, "46007" falls in the CMCC group and gives 46000 when enableCMCC is
			// true, else DefSP; codes not listed keep DefSP.
			switch (OPNum) {
			case CMCC:
			case 46002:
			case 46007:

				if (enableCMCC) {
					SP = CMCC;//移动
				}

				break;
			case ChinaUnicom:
			case 46006:

				if (enableChinaUnicom) {
					SP = ChinaUnicom;//联通
				}

				break;
			case ChinaTelecom:
			case 46005:

				if (enableChinaTelecom) {
					SP = ChinaTelecom;			//电信
				}

				break;
			}
		}

		return SP;
	}
}
