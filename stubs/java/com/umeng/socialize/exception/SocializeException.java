// Stand-in for the Umeng social SDK (com.umeng.socialize): not served by any registry in the API the code calls.
package com.umeng.socialize.exception;

/** Why a share or a sign-in failed. */
public class SocializeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
