/*
 * Contract for a launcher-specific badge setter and the home packages it supports.
 */
package app.plugins.badge.manager;

import android.content.Context;

import java.util.List;

public interface BadgeProvider {

    boolean setBadgeCount(Context context, int count);

    List<String> getLauncherPackages();
}
