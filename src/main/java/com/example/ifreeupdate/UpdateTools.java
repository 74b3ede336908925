package com.example.ifreeupdate;

public class UpdateTools {

	/**
	 * Strips every dot, e.g. "1.2.10" becomes "1210"; distinct versions can collapse to the same
	 * string, as with "1.21" and "12.1". Throws on null.
	 */
	public static String replacePoint(String str) {
		String tmpStr = str.replace(".", "");
		L.e("UpdateTools", tmpStr);
		return tmpStr;

	}
	
	/**
	 * 比較两个long a b 大小 
	 *
	 * 
	 * @param a long  
	 * @param b  long 
	 * @return a>b 1 ; a=b 0; a<b -1
	 */
	public static int compareTo(long a, long b) {
		// Three-way comparison without subtraction, so extreme values cannot overflow.
		return a > b ? 1 : a < b ? -1 : 0;
	}
	
	
}
