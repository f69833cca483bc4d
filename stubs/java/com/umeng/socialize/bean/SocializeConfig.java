// Stand-in for the Umeng social SDK (com.umeng.socialize): not served by any registry in the API the code calls.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The one share configuration of the process: the platforms offered and the SSO handler of
 * each platform, keyed by the platform's request code.
 */
public class SocializeConfig {
	private static final SocializeConfig config = new SocializeConfig();

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public synchronized void setPlatforms(SHARE_MEDIA... medias) {
		platforms.clear();
		platforms.addAll(Arrays.asList(medias));
	}

	/** Registers the handler under its platform's request code, replacing an earlier one. */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getTarget().getReqCode(), handler);
	}

	/** The handler registered under that request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int reqCode) {
		return ssoHandlers.get(reqCode);
	}
}
