// Stand-in for the Umeng social SDK (com.umeng.socialize): not served by any registry in the API the code calls.
package com.umeng.socialize.bean;

/** Status codes that share and account listeners receive. */
public class StatusCode {
	public static final int ST_CODE_SUCCESSED = 200;
	public static final int ST_CODE_ERROR = 40000;
}
