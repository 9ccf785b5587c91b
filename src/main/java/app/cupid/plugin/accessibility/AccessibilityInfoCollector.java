/*
 * Builds AccessibilityInfo records for the installed accessibility services that can act on this
 * app. A service is included if its packageNames is null, meaning it covers every package, or if
 * that array contains the calling context's package. collectAccessibilityInfo filters the
 * AccessibilityManager's installed list and passes each match to toAccessibilityInfo.
 * toAccessibilityInfo copies service and owning-app details from the service's ResolveInfo and
 * looks up the app label through getAppName. Nothing is kept between calls.
 */
package app.cupid.plugin.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.accessibility.AccessibilityManager;

import com.talrivan.cupid.security.AccessibilityInfo;
import com.quavatro.ingkee.base.utils.GlobalContext;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityInfoCollector {

    /**
     * Returns an empty list, not null, when the accessibility system service is unavailable or
     * reports no installed services; otherwise matches appear in the manager's list order.
     */
    public static List<AccessibilityInfo> collectAccessibilityInfo(Context context) {

        String packageName = context.getPackageName();
        List<AccessibilityInfo> infoList = new ArrayList<>();
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return infoList;
        }
        List<AccessibilityServiceInfo> list = accessibilityManager.getInstalledAccessibilityServiceList();
        if (list == null || list.size() == 0) {
            return infoList;
        }
        for (AccessibilityServiceInfo info : list) {
            String[] servicePackageNames = info.packageNames;
            // A null packageNames means the service gets events from all packages, so it can reach
            // this app and is added without any name check.
            if (servicePackageNames == null) {
                infoList.add(toAccessibilityInfo(info));
                continue;
            }
            for (String servicePackageName : servicePackageNames) {
                // A service that lists this package more than once is added once.
                if (packageName.equals(servicePackageName)) {
                    infoList.add(toAccessibilityInfo(info));
                    break;
                }
            }
        }
        return infoList;
    }

    /**
     * Id and description come straight from the AccessibilityServiceInfo. The seven
     * ResolveInfo-derived fields stay "" unless resolveInfo, its serviceInfo and that
     * serviceInfo's applicationInfo are all non-null, so a partly filled ResolveInfo yields none
     * of them.
     */
    public static AccessibilityInfo toAccessibilityInfo(AccessibilityServiceInfo serviceInfo) {
        String serviceId = serviceInfo.getId();
        String serviceDescription = serviceInfo.getDescription();
        ResolveInfo resolveInfo = serviceInfo.getResolveInfo();

        String serviceClassName = "";
        String serviceProcessName = "";
        String servicePackageName = "";
        String appClassName = "";
        String appName = "";
        String appPackageName = "";
        String appProcessName = "";
        if (resolveInfo != null && resolveInfo.serviceInfo != null && resolveInfo.serviceInfo.applicationInfo != null) {
            serviceClassName = resolveInfo.serviceInfo.name;
            serviceProcessName = resolveInfo.serviceInfo.processName;
            servicePackageName = resolveInfo.serviceInfo.packageName;

            // applicationInfo.className can be null when the owning app declares no Application
            // subclass, so appClassName may end up null rather than "".
            appClassName = resolveInfo.serviceInfo.applicationInfo.className;
            appPackageName = resolveInfo.serviceInfo.applicationInfo.packageName;
            appProcessName = resolveInfo.serviceInfo.applicationInfo.processName;
            // The label lookup goes through the global package manager, not through the Context
            // passed to collectAccessibilityInfo.
            appName = getAppName(appPackageName);
        }

        AccessibilityInfo accessibilityInfo = new AccessibilityInfo();
        accessibilityInfo.serviceId = serviceId;
        accessibilityInfo.serviceDescription = serviceDescription;
        accessibilityInfo.servicePackageName = servicePackageName;
        accessibilityInfo.serviceClassName = serviceClassName;
        accessibilityInfo.serviceProcessName = serviceProcessName;

        accessibilityInfo.appName = appName;
        accessibilityInfo.appPackageName = appPackageName;
        accessibilityInfo.appClassName = appClassName;
        accessibilityInfo.appProcessName = appProcessName;

        return accessibilityInfo;
    }

    /**
     * Returns "" when the package manager cannot find the package; otherwise the label is the one
     * PackageManager resolves from the application info.
     */
    public static String getAppName(String appPackageName) {
        PackageManager packageManager = GlobalContext.getPackageManager();
        String appName = "";
        try {
            appName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appName;
    }
}
