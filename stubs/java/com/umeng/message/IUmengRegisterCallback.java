// Stand-in for the Umeng push SDK (com.umeng.message): not served by any registry in the API the code calls.
package com.umeng.message;

/** Told the device token once the device is registered for push. */
public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
