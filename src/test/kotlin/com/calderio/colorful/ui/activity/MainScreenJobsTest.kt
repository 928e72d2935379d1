/*
 * Drives MainActivity and AboutActivity through their Compose bars and drawers, with native
 * graphics so that drawer slides and top-bar pixels can be checked. start() records every
 * controller, closeAll() tears down the ones not yet destroyed, and restart() swaps one activity
 * for a fresh instance to check stored settings. Compose nodes are told apart by the ComposeView
 * that hosts them, since the top bar, bottom bar, right drawer and pages are separate views in one
 * activity. Tests draw frames explicitly around each drawer step.
 */
package com.calderio.colorful.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.R
import com.calderio.colorful.logic.constants.Permissions
import com.calderio.colorful.ui.fragment.ColorChangeFragment
import com.calderio.colorful.ui.fragment.TimingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * About page, bottom bar modes, auto-connect switch, back and locale.
 * Native graphics: the drawers slide and the top bar is drawn to pixels.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenJobsTest {
    /**
     * The empty rule provides the Compose clock and node queries for whatever activities start()
     * builds.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Every controller built, including those restart() has already destroyed.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun grantBluetooth() =
        shadowOf(app).grantPermissions(*Permissions.BLUETOOTH_MODE.toTypedArray())

    @After
    fun closeAll() = controllers.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    /**
     * The controller is recorded before setup(), so closeAll() still sees it if setup fails;
     * waitForIdle then lets Compose settle.
     */
    private fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get()
            .also { rule.waitForIdle() }

    private fun restart(a: MainActivity): MainActivity {
        // Finds the controller by activity identity; single() fails if this activity was not
        // started through start().
        controllers.single { it.get() === a }.pause().stop().destroy()
        return start(MainActivity::class.java)
    }

    /**
     * Advances the main looper clock by one second, running the delayed tasks due in that time.
     */
    private fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** One frame a second later: Robolectric draws none itself, and drawers slide while drawn. */
    private fun frame(a: Activity) {
        // Idles on both sides of the draw, so tasks posted before it and by it both run.
        idle()
        a.window.decorView.drawToBitmap()
        idle()
    }

    private fun text(id: Int) = app.getString(id)

    /** Nodes drawn by the given ComposeView only. */
    private fun inView(v: View) =
        SemanticsMatcher("in view ${v.id}") { (it.root as? ViewRootForTest)?.view?.parent === v }

    /** Taps the settings button of the top bar, which opens the right drawer. */
    private fun openRightDrawer(a: MainActivity) {
        // Index 1 among the top bar's clickables is taken as the settings button, so a new
        // clickable placed earlier in the bar would shift it.
        rule.onAllNodes(hasClickAction() and inView(a.binding.topCompose))[1].performClick()
        frame(a)
        assertTrue(a.binding.idDlMain.isDrawerOpen(a.binding.slideRight.idLlRightMenu))
    }

    /** Sum of the rotations drawn on the node (0 when it is not turned). */
    private fun SemanticsNodeInteraction.rotation() =
        fetchSemanticsNode().layoutInfo.getModifierInfo()
            .mapNotNull { it.modifier as? InspectableValue }
            .flatMap { it.inspectableElements.toList() }
            .filter { it.name == "rotationZ" }.sumOf { (it.value as Float).toDouble() }

    private fun assertPage(a: MainActivity, page: Class<out Fragment>) {
        rule.waitForIdle()
        // Exactly one visible fragment is allowed, and it must be the expected page.
        assertEquals(listOf(page), a.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass })
    }

    @Test
    fun rightDrawerAboutShowsAppVersionSpinsLogoAndBackFinishes() {
        val main = start(MainActivity::class.java)
        openRightDrawer(main)
        rule.onNode(hasText(text(R.string.string_about)) and inView(main.binding.slideRight.rightCompose))
            .performClick()
        // Drains started intents until the about intent, skipping any others queued before it.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == AboutActivity::class.java.name }

        val about = start(AboutActivity::class.java, intent)
        // Limits matches to nodes hosted by the about activity's content view.
        val page = inView(about.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        rule.onNode(hasText(text(R.string.app_name)) and page).assertIsDisplayed()
        rule.onNode(hasText("V6.0.3-20240305") and page).assertIsDisplayed()
        // The first two clickables in node order are taken as back and logo.
        val (back, logo) = rule.onAllNodes(hasClickAction() and page).let { it[0] to it[1] }
        assertEquals(0.0, logo.rotation(), 0.0)
        // A manual clock lets the spin be sampled midway: at 300 ms the rotation must differ from
        // zero by more than 1, and 5 s later it must be back at zero.
        rule.mainClock.autoAdvance = false
        logo.performClick()
        rule.mainClock.advanceTimeBy(300)
        assertNotEquals(0.0, logo.rotation(), 1.0)
        rule.mainClock.advanceTimeBy(5000)
        assertEquals(0.0, logo.rotation(), 0.0)
        // Restored so the back click and later waits advance time by themselves.
        rule.mainClock.autoAdvance = true
        back.performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun bottomBarSwapsPagesTopBarFollowsAndModeIsRestored() {
        var main = start(MainActivity::class.java)
        assertPage(main, ColorChangeFragment::class.java)
        // One top-bar bitmap per mode; differing pixels show the bar changed with the page.
        val colourBar = main.binding.topCompose.drawToBitmap()
        rule.onNode(hasText(text(R.string.string_timing)) and inView(main.binding.bottomCompose))
            .performClick()
        assertPage(main, TimingFragment::class.java)
        val timingBar = main.binding.topCompose.drawToBitmap()
        assertFalse(colourBar.sameAs(timingBar))

        // The timing page must return after a restart, showing the mode was stored.
        main = restart(main)
        assertPage(main, TimingFragment::class.java)
        assertTrue(timingBar.sameAs(main.binding.topCompose.drawToBitmap()))
        // recreate() keeps the same controller but gives it a new activity instance, which
        // replaces main.
        main = controllers.single { it.get() === main }.recreate().get() as MainActivity
        assertPage(main, TimingFragment::class.java)
        rule.onNode(hasText(text(R.string.string_color_change)) and inView(main.binding.bottomCompose))
            .performClick()
        assertPage(main, ColorChangeFragment::class.java)
        // Switching back must give a top bar pixel-identical to the one first drawn.
        assertTrue(colourBar.sameAs(main.binding.topCompose.drawToBitmap()))
    }

    @Test
    fun autoConnectSwitchFlipsAndStaysFlippedAfterRestart() {
        var main = start(MainActivity::class.java)
        openRightDrawer(main)
        // A function of the activity, because restart() gives a new one whose switch must be found
        // again.
        val switch = { a: MainActivity ->
            rule.onNode(isToggleable() and inView(a.binding.slideRight.rightCompose))
        }
        // The switch starts on, so turning it off is the change that must survive the restart.
        switch(main).assertIsOn().performClick().assertIsOff()
        main = restart(main)
        switch(main).assertIsOff()
    }

    @Test
    fun backClosesRightThenLeftDrawerThenMovesTaskBackAndLocaleChangeFinishes() {
        val main = start(MainActivity::class.java)
        val drawers = main.binding.idDlMain
        val left = main.binding.slideLeft.idLlLeftMenu
        val right = main.binding.slideRight.idLlRightMenu
        drawers.openDrawer(left)
        drawers.openDrawer(right)
        frame(main)
        // Each back press is followed by a frame, so the drawer finishes closing before the check.
        val back = { main.onBackPressedDispatcher.onBackPressed(); frame(main) }

        // Back closes the right drawer first and then the left; only with both closed does it move
        // the task back, without finishing.
        back()
        assertFalse(drawers.isDrawerOpen(right))
        assertTrue(drawers.isDrawerOpen(left))
        back()
        assertFalse(drawers.isDrawerOpen(left))
        assertFalse(shadowOf(main).isTaskMovedToBack)
        back()
        assertTrue(shadowOf(main).isTaskMovedToBack)
        assertFalse(main.isFinishing)

        // A locale-change broadcast must finish the activity within a second of idle time.
        main.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        idle()
        assertTrue(main.isFinishing)
    }
}
