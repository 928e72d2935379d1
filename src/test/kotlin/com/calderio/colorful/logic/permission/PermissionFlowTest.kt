/*
 * Drives MainActivity's Bluetooth permission request under Robolectric and checks what follows
 * each answer: the top hint shown while the system dialog is up, the banner after a denial, the
 * location-settings prompt when permission is granted but location is off, and the colour page's
 * own request. Each test starts from freshPhone and builds the activity with start. The user's
 * reply is played through answer, and the outcome is read through hint, banner, request and
 * scanning. These look at running dialogs, Compose semantics, the shadow's last permission request
 * and the shadow scanner's callbacks. close tears down whatever activity a test left alive.
 */
package com.calderio.colorful.logic.permission

import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.app.Application
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.AppProcess
import com.calderio.colorful.R
import com.calderio.colorful.logic.constants.Permissions
import com.calderio.colorful.logic.repository.SettingRepository
import com.calderio.colorful.logic.service.BluetoothLEService
import com.calderio.colorful.ui.activity.MainActivity
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The Bluetooth permission request as MainActivity runs it, and what follows each answer. */
@RunWith(AndroidJUnit4::class)
class PermissionFlowTest {
    /**
     * The rule sets no content of its own; it only lets the tests find semantics nodes inside the
     * Compose views that MainActivity hosts.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The same adapter is switched on in freshPhone, switched off in the colour-page test and
     * inspected by scanning().
     */
    private val adapter = app.getSystemService(BluetoothManager::class.java).adapter
    private lateinit var main: ActivityController<MainActivity>
    private val activity get() = main.get()

    /** A fresh install, Bluetooth and location on, nothing granted; the service binds as on a phone. */
    @Before
    fun freshPhone() {
        AppProcess.freshInstall()
        // Reset so that a value left by an earlier test in the same run does not carry over into
        // this one.
        SettingRepository.isFirstDenyPermission = false
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // Binding the component to the binder of a really created service lets MainActivity bind
        // BluetoothLEService as it would on a phone.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BluetoothLEService::class.java),
            Robolectric.setupService(BluetoothLEService::class.java).onBind(null))
    }

    @After
    fun close() {
        // A test that already destroyed the activity is skipped here, so the controller is never
        // driven past destroy.
        if (!activity.isDestroyed) main.pause().stop().destroy()
    }

    private fun start() {
        // setup runs create, start and resume; idling afterwards lets posted work, such as the
        // permission request, run before the test looks at it.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Null until the activity has asked for something; the shadow keeps only the latest request,
     * so comparing instances shows whether a new one was made.
     */
    private fun request() = shadowOf(activity).lastRequestedPermission

    /** The user's answer in the system dialog. */
    private fun answer(grant: Boolean) {
        val r = request()!!
        // Granting in the shadow first makes later permission checks agree with the result handed
        // to the activity.
        if (grant) shadowOf(app).grantPermissions(*r.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { result })
        // A second of looper time lets the activity close its hint, show or hide the banner and
        // start scanning.
        idle(1000)
    }

    /** The top hint's title while it is shown. */
    private fun hint() = BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().filter { it.isShow }
        .map { it.customView.findViewById<TextView>(R.id.tv_con).text.toString() }.singleOrNull()

    /**
     * Counts nodes with the open-permissions text whose Compose root sits inside
     * blueToothPermissionToastCompose, so the same text shown elsewhere is not counted; 0 means
     * hidden, 1 shown.
     */
    private fun banner() = compose.onAllNodes(hasText(app.getString(R.string.string_open_permissions)) and
            SemanticsMatcher("banner") { (it.root as? ViewRootForTest)?.view?.parent === activity.binding.blueToothPermissionToastCompose })
        .fetchSemanticsNodes().size

    /**
     * Scanning counts as started once the shadow scanner holds at least one callback.
     */
    private fun scanning() = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty()

    @Test
    fun firstStartAsksWithTopHintAndGrantingClosesItAndScans() {
        start()
        assertEquals(Permissions.BLUETOOTH_MODE, request()!!.requestedPermissions.toList())
        // The hint is absent 250 ms after start and present after another 100 ms, so it appears
        // with a delay rather than at once.
        idle(250)
        assertNull(hint())
        idle(100)
        assertEquals(app.getString(R.string.location_permission_title), hint())
        assertTrue(!scanning())

        // Granting closes the hint, starts the scan and shows no banner.
        answer(grant = true)
        assertNull(hint())
        assertTrue(scanning())
        assertEquals(0, banner())
    }

    @Test
    fun denyingShowsBannerKeptAfterRestartAndClosedOnReturnFromSettingsGrant() {
        start()
        // A denial closes the hint and puts up the banner instead.
        answer(grant = false)
        assertNull(hint())
        assertEquals(1, banner())

        main.pause().stop().destroy()
        // Destroying the activity and calling newProcess together stand for restarting the app;
        // the banner shows again, so the denial outlives the activity.
        AppProcess.newProcess()
        start()
        assertEquals(1, banner())

        main.pause().stop()
        shadowOf(app).grantPermissions(*Permissions.BLUETOOTH_MODE.toTypedArray())
        // Stopping, granting from outside, then restarting and resuming plays a return from the
        // settings screen; that return alone must hide the banner and start scanning.
        main.restart().resume()
        idle(1000)
        assertEquals(0, banner())
        assertTrue(scanning())
    }

    @Test
    fun grantedButLocationOffAsksToOpenLocationSettings() {
        shadowOf(app).grantPermissions(*Permissions.BLUETOOTH_MODE.toTypedArray())
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        start()
        idle(500)
        // With permission already granted nothing is requested; because location is off, an
        // AlertDialog asking to open location settings is shown instead.
        assertNull(request())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.string_permission_location_request_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(100)
        // The positive button opens the location source settings for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun colourPageAsksOnlyUntilTheFirstDenial() {
        shadowOf(adapter).setEnabled(false)
        start()
        // With Bluetooth off, starting the activity asks for nothing.
        assertNull(request())
        // The matcher picks the toggle whose Compose root is the view of the single fragment,
        // which is the colour page.
        val switch = compose.onNode(isToggleable() and SemanticsMatcher("colour page") {
            (it.root as? ViewRootForTest)?.view?.parent === activity.supportFragmentManager.fragments.single().view
        })
        switch.performClick()
        idle(100)
        val asked = request()!!
        assertEquals(Permissions.BLUETOOTH_MODE, asked.requestedPermissions.toList())
        answer(grant = false)

        switch.performClick()
        idle(100)
        // After the denial, tapping the switch again makes no new request: the last request is
        // still the same object.
        assertSame(asked, request())
    }
}
