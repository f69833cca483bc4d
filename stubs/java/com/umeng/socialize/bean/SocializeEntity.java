// Stand-in for the Umeng social SDK (com.umeng.socialize): not served by any registry in the API the code calls.
package com.umeng.socialize.bean;

/** What a share or account operation was done for: the controller's descriptor. */
public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public String toString() {
		return "SocializeEntity[" + descriptor + "]";
	}
}
