package signaturecheck;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookups for the app's screens.
 */
public class PackageUtils {

	public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		return packageManager.getPackageInfo(packageName, flags);
	}
}
