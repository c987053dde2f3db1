package app.instant;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Declares package lookups and trust checks: application and package info by name with flags,
 * labels, installers, packages for a UID, package and signature trust tests, an instant apps
 * toggle, a version code and a signing certificate.
 */
public interface PackageInspector {
   /**
    * Both info lookups declare NameNotFoundException for a package name that does not resolve.
    */
   ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException;

   CharSequence getAppLabel(ApplicationInfo applicationInfo);

   boolean isInstantAppsEnabled();

   boolean isPackageTrusted(String packageName);

   boolean isSignatureTrusted(byte[] signature);

   String[] getPackagesForUid(int uid);

   int getVersionCode();

   PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException;

   String getInstallerPackage(String packageName);

   byte[] getSigningCertificate();
}
