/*
 * Stand-in for the store's licence service, which is not rebuilt here. It always refuses: no
 * copy of the app is licensed through it.
 */
package licensestub;

public final class LicenseChecker {
	public interface Callback {
		void dontAllow();
	}

	/**
	 * Asks whether this copy of the app is licensed; the answer is always no.
	 */
	public void checkAccess(Callback callback) {
		callback.dontAllow();
	}

	public void onDestroy() {
	}
}
