package com.calderio.colorful.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.R
import com.calderio.colorful.logic.repository.SettingRepository
import com.calderio.colorful.logic.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The privacy dialog of the first launch, and the later launches that skip it. */
@RunWith(AndroidJUnit4::class)
class LaunchActivityTest {

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    @Test
    fun privacyDialogLinkExitAgreeAndLaterLaunchWithoutDialog() {
        // First launch: the dialog; its link opens the policy page; Exit closes without the flag.
        val first = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val content = dialog.findViewById<TextView>(R.id.tv_con)!!
        (content.text as Spanned).getSpans(0, content.length(), ClickableSpan::class.java)
            .single().onClick(content)
        val web = started(first)!!
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(Utils.getPrivacyPolicyUrl("smartledCCT"), web.dataString)
        dialog.findViewById<TextView>(R.id.tv_exit)!!.performClick()
        assertTrue(first.isFinishing)
        assertFalse(SettingRepository.firstEnter)
        idle(2000)
        assertNull(started(first))

        // Next launch asks again; Agree saves the flag and opens the main screen 1 s later.
        val second = launch()
        val again = ShadowDialog.getLatestDialog()
        assertNotSame(dialog, again)
        again.findViewById<TextView>(R.id.tv_cof)!!.performClick()
        assertFalse(again.isShowing)
        assertTrue(SettingRepository.firstEnter)
        idle(900)
        assertNull(started(second))
        idle(200)
        assertEquals(MainActivity::class.java.name, started(second)!!.component!!.className)
        assertTrue(second.isFinishing)

        // With the flag saved no dialog is shown and the main screen follows.
        val third = launch()
        assertSame(again, ShadowDialog.getLatestDialog())
        idle(1000)
        assertEquals(MainActivity::class.java.name, started(third)!!.component!!.className)
    }
}
