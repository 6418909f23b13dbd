/*
 * Exercises the app end to end through AppTestBase. It covers the first-start name prompt and its
 * persistence across a restart, a denied media permission, and navigation by the bottom bar and,
 * at wide sizes, by the rail.
 */
package com.minono.yamada.inaho

import android.Manifest
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AppTest : AppTestBase() {
    @Test
    fun firstStartAsksForANameAndKeepsIt() {
        // Null starts without a stored name, so the setup screen is expected instead of Home.
        start(userName = null)
        assertShown("Welcome", "Continue")
        assertFalse("Home" in texts())
        // Spaces alone are blank, so Continue must leave the setup screen in place.
        ComposeHarness.type(activity, "   ")
        click("Continue")
        assertShown("Welcome")
        ComposeHarness.type(activity, "Mika")
        click("Continue")
        waitFor("home") { "Hello, Mika" in texts() }
        assertEquals("Mika", viewModel.settingsManager.settingsFlow.value.userName)
        // After a restart the name must come back from stored settings, and setup must be skipped.
        restart()
        assertShown("Hello, Mika", "Home")
        assertFalse("Welcome" in texts())
    }

    @Test
    fun aDeniedPermissionDoesNotRestartTheApp() {
        start()
        shadowOf(Fixture.app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        restart()
        val first = activity
        val request = shadowOf(first).lastRequestedPermission
        // Answers the pending request with only READ_MEDIA_VIDEO denied and every other permission
        // granted.
        val results = request.requestedPermissions.map {
            if (it == Manifest.permission.READ_MEDIA_VIDEO) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
        }
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results.toIntArray())
        ComposeHarness.idle()
        // The same activity object means handling the result did not relaunch the activity.
        assertSame(first, activity)
    }

    @Test
    fun navBarSwitchesScreens() {
        start()
        click("Songs")
        waitFor("list") { "All Songs" in texts() }
        click("Playlists")
        waitFor("playlists") { "Favourites" in texts() }
        click("Settings")
        waitFor("settings") { "AMOLED black" in texts() }
        click("Home")
        waitFor("home") { "Hello, Mika" in texts() }
    }

    @Test
    fun navRailAtWideScreens() {
        // An 800dp width is expected to switch navigation to the rail. The assert confirms the
        // qualifier took effect.
        start(qualifiers = "w800dp-h600dp")
        assertEquals(800, activity.resources.configuration.screenWidthDp)
        click("Settings")
        waitFor("settings") { "AMOLED black" in texts() }
        click("Songs")
        waitFor("list") { "All Songs" in texts() }
    }
}
