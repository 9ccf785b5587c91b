/*
 * Checks the location and write permission helpers against permissions granted through
 * Robolectric. Loose location passes with coarse alone, strict location needs fine, and write
 * follows WRITE_EXTERNAL_STORAGE.
 */
package com.quavatro.ingkee.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.quavatro.ingkee.location.permission.LocationPermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionUtilTest {

    @Test
    public void looseNeedsEitherLocationStrictNeedsFine() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh Robolectric app has none of these permissions granted, so every check starts
        // false.
        assertFalse(LocationPermissionUtil.hasLooseLocationPermission(app));
        assertFalse(LocationPermissionUtil.hasWritePermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(LocationPermissionUtil.hasLooseLocationPermission(app));
        // Coarse alone is not enough for the strict check.
        assertFalse(LocationPermissionUtil.hasStrictLocationPermission(app));
        assertTrue(LocationPermissionUtil.hasWritePermission(app));
        // Fine is added while coarse stays granted, so strict is checked with both held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(LocationPermissionUtil.hasStrictLocationPermission(app));
    }
}
