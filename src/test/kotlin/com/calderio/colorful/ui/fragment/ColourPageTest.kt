/*
 * Checks what the colour page's Compose controls send to LampStandIn lamps connected through
 * LampRig, on a fixed screen size so that touch offsets and node positions stay stable. Controls
 * are found by role and by their position above or below the on/off switch, and only nodes of the
 * ComposeView inside ColorChangeFragment are matched. Each user action is followed by
 * rig.pass(1000) before the lamps' recorded frames are compared with expected nine-byte frames.
 * Where a test needs a given starting state, it sets group membership and the palette mode
 * directly through CommonControl and the view models.
 */
package com.calderio.colorful.ui.fragment

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.LampRig
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.logic.repository.CommonControl
import com.calderio.colorful.logic.repository.RGBWControl
import com.calderio.colorful.ui.activity.MainActivity
import com.calderio.colorful.ui.components.PaletteMode
import com.calderio.colorful.ui.viewModel.ColorViewModel
import com.calderio.colorful.ui.viewModel.MainViewModel
import lampstub.LampStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The colour page's controls, as they reach the lamps. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ColourPageTest {
    /**
     * The empty rule launches nothing; activities come from LampRig, and this rule only queries
     * their Compose nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var rig: LampRig
    /**
     * A getter, because rig is built anew in each test.
     */
    private val activity get() = rig.main
    /**
     * Connected in every test; its recorded frames are what the assertions read.
     */
    private val cw = LampStandIn.gattLamp("ELK-CWCCT", "BE:FF:20:00:00:01")

    @Before
    fun allChannelsOn() = listOf(RGBWControl::setRGBOn, RGBWControl::setWOn, RGBWControl::setCCTOn).forEach { it(true) }

    @After
    fun close() = rig.close()

    private fun connected(vararg lamps: LampStandIn) {
        // Waits until every given lamp is confirmed, then lets Compose recompose before nodes are
        // queried.
        assertTrue(rig.until { lamps.all { rig.confirmed(it.address) } })
        compose.waitForIdle()
    }

    private fun act(action: () -> Unit) {
        action()
        // Gives the sends a second of rig time before the lamps' frames are read.
        rig.pass(1000)
    }

    /**
     * Matches nodes whose ComposeView sits directly in the colour fragment's root view; single()
     * fails unless exactly one such fragment exists.
     */
    private val page = SemanticsMatcher("colour page") {
        (it.root as? ViewRootForTest)?.view?.parent === activity.supportFragmentManager.fragments.single { f -> f is ColorChangeFragment }.view
    }

    /**
     * One interaction per node fetched at the time of the call.
     */
    private fun SemanticsNodeInteractionCollection.list() = List(fetchSemanticsNodes().size) { get(it) }
    private val SemanticsNodeInteraction.bounds get() = fetchSemanticsNode().boundsInRoot

    /**
     * Re-queried on every use, so its bounds follow the current layout.
     */
    private val switch get() = compose.onNode(isToggleable() and page)

    /** Clickables in the switch's row (the CCT/W selector) and below it without a label (the mode swatches). */
    private fun unlabelled(inHeader: Boolean) = compose.onAllNodes(
        hasClickAction() and page and !isToggleable() and !hasContentDescription("Decrease") and !hasContentDescription("Increase")
    ).list().filter { (it.bounds.top < switch.bounds.bottom) == inHeader }

    /**
     * The palette mode held by the activity-scoped MainViewModel.
     */
    private fun palette() = ViewModelProvider(activity)[MainViewModel::class.java].paletteModeState.value

    /**
     * Bytes 1 to 7 come from b, with missing values as 0; e.g. frame(0x00, 0x02, 30) gives 7E 00
     * 02 1E 00 00 00 00 EF.
     */
    private fun frame(vararg b: Int) = ByteArray(9) { (if (it == 0) 0x7E else if (it == 8) 0xEF else b.getOrElse(it - 1) { 0 }).toByte() }

    @Test
    fun paletteSelectorShowsForBothKindsAndPageFollowsASingleKind() {
        rig = LampRig(true, cw)
        connected(cw)
        // With only cw connected, the header shows one unlabelled control, and each click toggles
        // the palette between CCT and W.
        val selector = unlabelled(inHeader = true).single()
        assertEquals(PaletteMode.CCT, palette())
        selector.performClick()
        assertEquals(PaletteMode.W, palette())
        selector.performClick()
        assertEquals(PaletteMode.CCT, palette())

        val w = LampStandIn.gattLamp("ELK-LAMPW", "BE:FF:20:00:00:02")
        LampStandIn.install(rig.app, cw, w)
        connected(w)
        // Once the second lamp is connected the header control is gone and the palette is W.
        assertTrue(unlabelled(inHeader = true).isEmpty())
        assertEquals(PaletteMode.W, palette())
    }

    @Test
    fun eachControlSendsItsFrameToTheSelectedGroupsConnectedLampsOnly() {
        val bc = LampStandIn.broadcastLamp("ELK_CWCCT", "BE:FF:20:00:00:03")
        val other = LampStandIn.gattLamp("ELK-CCT9", "BE:FF:20:00:00:04")
        // The third lamp is connected but kept out of Desk, so it must receive none of the page's
        // frames.
        rig = LampRig(false, cw, bc, other)
        assertTrue(rig.until { rig.devices(0).size == 3 })
        // addNewGroup's return value is ignored; the new group is taken to be the last in the
        // list.
        val desk = CommonControl.addNewGroup("Desk").let { CommonControl.deviceGroupBeanList.size - 1 }
        CommonControl.addNewControlBean(listOf(DeviceBean(cw.address, cw.name, 0), DeviceBean(bc.address, bc.name, 0)), desk)
        listOf(cw, bc, other).forEach { rig.tapDevice(0, it.address) }
        connected(cw, bc, other)
        val groups = activity.binding.slideLeft.idElvGroupList
        val row = rig.row(desk)
        // Selects Desk by clicking its row, with the flat position derived from the row's place
        // among the visible children.
        groups.performItemClick(row, groups.firstVisiblePosition + groups.indexOfChild(row), 0)
        assertEquals(PaletteMode.CCT, palette())

        act { switch.performClick() }
        val decrease = compose.onAllNodes(hasContentDescription("Decrease") and page).list()
        act {
            // Drags within the area above the first Decrease button, from 60 px right of its
            // centre to 60 px below it, for the wheel value in the second expected frame.
            compose.onNode(isRoot() and page).performTouchInput {
                val centre = Offset(width / 2f, decrease[0].bounds.top / 2)
                down(centre + Offset(60f, 0f))
                moveTo(centre + Offset(0f, 60f))
                up()
            }
        }
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo) and page).list()
        // Sets the first slider to half.
        act { sliders[0].performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) } }
        // The expected values for Decrease and Increase are computed in Float and truncated by
        // toInt, so they carry the rounding of a 0.01 step from 0.5.
        act { decrease[0].performClick() }
        act { compose.onAllNodes(hasContentDescription("Increase") and page)[0].performClick() }
        act { sliders[1].performSemanticsAction(SemanticsActions.SetProgress) { it(0.3f) } }
        // The fifth unlabelled control below the switch is the swatch expected in the last frame.
        act { unlabelled(inHeader = false)[4].performClick() }

        val expected = listOf(
            frame(0x00, 0x04, 0x00, 3, 0, 0xFF, 1 or 2), // CCT off, RGB and W still on
            frame(0x00, 0x05, 0x02, 76, 24), // wheel at a quarter turn: warm 76, cool 24
            frame(0x00, 0x01, 50, 3),
            frame(0x00, 0x01, ((0.5f - 0.01f) * 100).toInt(), 3),
            frame(0x00, 0x01, ((0.5f - 0.01f + 0.01f) * 100).toInt(), 3),
            frame(0x00, 0x02, 30),
            frame(0x00, 0x03, 0x17, 0x03) // strobe, middle swatch
        )
        for (lamp in listOf(cw, bc)) {
            // Keeps frames whose byte at index 2 is 1 to 5; every expected frame must appear, and
            // the last one with 5 must be the wheel frame, so no later wheel frame replaced it.
            val sent = lamp.frames.filter { it[2] in 1..5 }.map { it.toList() }
            assertTrue("${lamp.name}: $sent", expected.all { it.toList() in sent })
            assertEquals(expected[1].toList(), sent.last { it[2] == 5.toByte() })
        }
        // The lamp outside the selected group heard none of these frames.
        assertTrue(other.frames.none { it[2] in 1..5 })
    }

    @Test
    fun connectedLampAddedToAGroupGetsItsCommandsAtOnce() {
        rig = LampRig(true, cw)
        connected(cw)
        val shelf = CommonControl.addNewGroup("Shelf").let { CommonControl.deviceGroupBeanList.size - 1 }
        // The bean already listed under group 0 is added as it is.
        CommonControl.addNewControlBean(listOf(rig.bean(0, cw.address)!!), shelf) // as DevicePickActivity adds a nearby lamp
        val groups = activity.binding.slideLeft.idElvGroupList
        val row = rig.row(shelf)
        groups.performItemClick(row, groups.firstVisiblePosition + groups.indexOfChild(row), 0)
        // Frames recorded before the click, so that only later ones are searched.
        val before = cw.frames.size
        act { switch.performClick() }
        // A frame with 4 at index 2 must arrive after the click, even though the lamp joined Shelf
        // after it connected.
        assertTrue(cw.frames.drop(before).any { it[2] == 4.toByte() })
    }

    @Test
    fun switchModeCodeFollowsPaletteAndConnectedKinds() {
        val rgb = LampStandIn.gattLamp("ELK-BLEDOM", "BE:FF:20:00:00:05")
        rig = LampRig(true, rgb)
        connected(rgb)
        // Group 1's device list, edited below only while holding deviceGroupBeanList's monitor.
        val recent = CommonControl.deviceGroupBeanList[1].deviceList
        // palette, name of another connected lamp -> mode code and RGB/W/CCT flags sent with "off"
        listOf(
            Triple(PaletteMode.CCT, null, 0 to 0),
            Triple(PaletteMode.CCT, "ELK-AW1", 1 to 2),
            Triple(PaletteMode.CCT, "ELK-ACT1", 3 to (1 or 2)),
            Triple(PaletteMode.W, "ELK-AW1", 2 to (1 or 4)),
            Triple(PaletteMode.W, "ELK-ACT1", 1 to 4),
            Triple(PaletteMode.W, null, 0 to 0)
        ).forEach { (mode, name, expected) ->
            synchronized(CommonControl.deviceGroupBeanList) {
                // Each round leaves the rgb lamp plus, when a name is given, one extra confirmed
                // lamp with that name.
                recent.removeAll { it.address != rgb.address }
                name?.let { recent.add(DeviceBean("BE:FF:20:00:00:06", it, 2).apply { confirmConnected = true }) }
            }
            // Flags, palette and switch state are reset in each round, so every click starts from
            // the same state.
            listOf(RGBWControl::setRGBOn, RGBWControl::setWOn, RGBWControl::setCCTOn).forEach { it(true) }
            ViewModelProvider(activity)[MainViewModel::class.java].changePaletteMode(mode)
            ViewModelProvider(activity)[ColorViewModel::class.java].setSwitchLight(true)
            act { switch.performClick() }
            // The message names the round; e.g. W with ELK-AW1 expects mode code 2 at index 4 and
            // flags 1 or 4, that is 5, at index 7.
            assertEquals("$mode $name", frame(0x00, 0x04, 0, expected.first, 0, 0xFF, expected.second).toList(),
                rgb.frames.last { it[2] == 4.toByte() }.toList())
        }
    }
}
