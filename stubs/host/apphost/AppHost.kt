/*
 * The start (README, "Start"): a stand-in for the phone and its launcher, not part of the app. It runs
 * the app in Robolectric as a launcher would start it, with Bluetooth on, the permissions granted, two
 * stand-in lamps around and the app's BLE service bindable (the system's part, which Robolectric leaves
 * to its caller). It saves a PNG of each screen it reaches under target/screens/ and prints its texts.
 * Run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package apphost

import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.R
import com.calderio.colorful.logic.constants.Permissions
import com.calderio.colorful.logic.service.BluetoothLEService
import com.calderio.colorful.ui.activity.LaunchActivity
import com.calderio.colorful.ui.activity.MainActivity
import lampstub.LampStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import android.app.Application
import android.view.Gravity

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val dir = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // Grants the permissions outright, where a real phone would ask the user.
        shadowOf(app).grantPermissions(*Permissions.BLUETOOTH_MODE.toTypedArray())
        // A real phone creates and binds the service when the app asks for it. Robolectric only
        // hands back a binder registered beforehand, so the host creates the service itself and
        // registers its onBind result.
        val service = Robolectric.setupService(BluetoothLEService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BluetoothLEService::class.java), service.onBind(null))
        LampStandIn.install(
            app, LampStandIn.gattLamp("ELK-BLEDOM", "BE:FF:20:00:01:02"),
            LampStandIn.broadcastLamp("ELK_BLE", "BE:FF:20:00:03:04"))

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity::class.java)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        idle(300)
        val privacy = ShadowDialog.getLatestDialog()
        if (privacy != null && privacy.isShowing) {
            screen("1-privacy-dialog", privacy.window!!.decorView)
            privacy.findViewById<View>(R.id.tv_cof).performClick()
        } else screen("1-launch", launch.window.decorView)
        idle(1100)
        val next = shadowOf(launch).nextStartedActivity ?: error("LaunchActivity started nothing")
        // On a phone the system starts this activity. Robolectric only records the intent
        // LaunchActivity sent, so the host builds MainActivity from that intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle(5000)
        screen("2-main", main.window.decorView)
        val drawer = main.findViewById<DrawerLayout>(R.id.id_dl_main) ?: main.window.decorView.findDrawer()
        drawer.openDrawer(Gravity.START, false)
        idle(300)
        screen("3-left-drawer", main.window.decorView)
        drawer.closeDrawer(Gravity.START, false)
        drawer.openDrawer(Gravity.END, false)
        idle(300)
        screen("4-right-drawer", main.window.decorView)
        drawer.closeDrawer(Gravity.END, false)
        idle(300)
    }

    private fun View.findDrawer(): DrawerLayout =
        this as? DrawerLayout ?: (this as ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { runCatching { g.getChildAt(it).findDrawer() }.getOrNull() } }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Saves the screen as target/screens/NAME.png and prints the texts on it. */
    private fun screen(name: String, root: View) {
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = ArrayList<String>()
        collect(root, texts)
        println("== screen $name -> $file\n" + texts.joinToString("\n") { "   $it" })
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, texts)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun collect(node: SemanticsNode, texts: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts.add(it.text) }
        node.children.forEach { collect(it, texts) }
    }
}
