/*
 * Stand-in for the app store's licence server, which can't be had here. It always refuses:
 * no install is licensed through it.
 */
package licensing;

import android.content.Context;

public final class LicenseServer {

	private LicenseServer() {
	}

	public static boolean isLicensed(Context context) {
		return false;
	}
}
