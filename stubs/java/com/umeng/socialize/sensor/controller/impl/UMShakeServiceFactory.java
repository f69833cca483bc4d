// Stand-in for the Umeng social SDK (shake and screenshot, com.umeng.socialize.sensor / com.umeng.scrshot): not served by any registry in the API the code calls.
package com.umeng.socialize.sensor.controller.impl;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.sensor.controller.UMShakeService;

/** Hands out one shake service per descriptor. */
public class UMShakeServiceFactory {
	private static final Map<String, UMShakeService> services = new HashMap<String, UMShakeService>();

	public static synchronized UMShakeService getShakeService(String descriptor) {
		UMShakeService service = services.get(descriptor);
		if (service == null) {
			service = new UMShakeService();
			services.put(descriptor, service);
		}
		return service;
	}
}
