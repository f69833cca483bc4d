// Stand-in for the Umeng push SDK (com.umeng.message, obfuscated class proguard.k): not served by any registry in the API the code calls.
package com.umeng.message.proguard;

/**
 * Holder of the checked exception that the alias calls of PushAgent throw.
 */
public class k {

	/** Thrown when an alias call is refused (empty alias or alias type). */
	public static class e extends Exception {
		private static final long serialVersionUID = 1L;

		public e(String message) {
			super(message);
		}
	}
}
