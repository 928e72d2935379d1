/*
 * Drives MainActivity's left drawer, an expandable list of groups and their devices, under
 * Robolectric. It mixes View clicks on list rows and icons with Compose clicks for the new-group
 * button and the device picker. Each test starts from the controller built in start(), and
 * restart() may replace it, so every helper reaches the activity through main rather than keeping
 * one. Row lookups scroll the list to a flat position and drain the main looper before reading the
 * child view. Dialog helpers always act on the latest dialog Robolectric recorded, and persistence
 * is checked by restarting and reading the rows again.
 */
package com.calderio.colorful.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.AppProcess
import com.calderio.colorful.R
import com.calderio.colorful.logic.repository.SettingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast

/** The left drawer's group and device list, driven through its rows, icons and dialogs. */
@RunWith(AndroidJUnit4::class)
class GroupDrawerTest {
    /**
     * The empty rule launches nothing; the Compose nodes it finds belong to whichever activity
     * main has set up.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var main: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, because restart() swaps main and a kept list would
     * belong to a destroyed activity.
     */
    private val list get() = main.get().binding.slideLeft.idElvGroupList
    /**
     * Name/address pairs that scan() feeds in this order; tests compare device lists against them
     * by index.
     */
    private val lamps = listOf("ELK-BLEDOM01" to "11:22:33:44:55:01", "ELK_BT02" to "11:22:33:44:55:02",
        "ELK-BLE03" to "11:22:33:44:55:03")

    @Before
    fun start() {
        // Written before buildActivity, so the value is already stored when setup() creates the
        // activity.
        SettingRepository.saveAutoConnect(false)
        AppProcess.freshInstall()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun stop() {
        // Tears down whichever controller main holds at the end, including one made by restart().
        main.pause().stop().destroy()
    }

    /**
     * Runs every task queued on Robolectric's paused main looper; without it, posted work such as
     * list redraws and dialog callbacks would still be pending.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idle()

    private fun restart() {
        // Destroys the current activity and builds a new one, so the assertions that follow check
        // what survives into a fresh activity.
        main.pause().stop().destroy()
        AppProcess.newProcess()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Converts group g, or child c of g when c is not negative, to the list's flat row index; e.g.
     * with group 0 expanded and showing three devices, group 1 is flat position 4.
     */
    private fun flat(g: Int, c: Int = -1) = list.getFlatListPosition(
        if (c < 0) ExpandableListView.getPackedPositionForGroup(g) else ExpandableListView.getPackedPositionForChild(g, c))

    /** The row the list shows for group g (or its device c). */
    private fun row(g: Int, c: Int = -1): View {
        // Scrolls first, because the list only has child views for rows on screen.
        list.setSelection(flat(g, c))
        settle()
        // getChildAt counts from the first visible row; e.g. flat position 5 with
        // firstVisiblePosition 3 is child 2.
        return list.getChildAt(flat(g, c) - list.firstVisiblePosition)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Reads each name through its row, so the list is scrolled once per group.
     */
    private fun groups() = (0 until list.expandableListAdapter.groupCount).map { text(row(it), R.id.id_tv_group_name) }
    private fun devices(g: Int): List<String> {
        // Children have flat positions only while their group is expanded; a group expanded here
        // stays expanded afterwards.
        if (!list.isGroupExpanded(g)) list.expandGroup(g)
        return (0 until list.expandableListAdapter.getChildrenCount(g)).map { text(row(g, it), R.id.id_tv_device_address) }
    }

    /**
     * Goes through the list's own item-click dispatch with the row view and its flat position, as
     * a real tap on the group row would.
     */
    private fun tap(g: Int) = list.performItemClick(row(g), flat(g), 0).also { settle() }
    /**
     * The latest dialog created, or null if there is none; tests compare it by identity to show
     * that a step opened no new dialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?
    private fun title() = dialog()!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    /**
     * Presses the positive button, then drains the looper so the button's handler and any list
     * refresh have run before the next assertion.
     */
    private fun ok() = dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { settle() }
    /**
     * Depth-first search for the first EditText in a view tree, which reaches the name field of a
     * dialog without knowing its id.
     */
    private fun View.editText(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }

    private fun answerName(name: String) {
        // Serves both the new-group dialog and the rename dialog.
        dialog()!!.window!!.decorView.editText()!!.setText(name)
        ok()
    }

    private fun newGroup(name: String) {
        // The button is found as the clickable node with a sibling that carries the group-manage
        // label, not by a text of its own.
        compose.onNode(hasClickAction() and hasAnySibling(hasText(main.get().getString(R.string.string_group_manage))))
            .performClick()
        answerName(name)
    }

    /**
     * Calls onScanResult directly in list order, then drains the looper so the nearby rows reflect
     * the lamps.
     */
    private fun scan() = lamps.forEach { (name, address) -> main.get().onScanResult(name, address) }.also { settle() }

    /** Add icon of group g → DevicePickActivity; ticks the given nearby devices, saves and confirms. */
    private fun pick(g: Int, vararg ticks: Int): DevicePickActivity {
        row(g).findViewById<View>(R.id.id_iv_device_add).performClick()
        // Consumes the next started-for-result intent, which must be the picker.
        val started = shadowOf(main.get()).nextStartedActivityForResult
        assertEquals(DevicePickActivity::class.java.name, started.intent.component!!.className)
        // Built by hand from the captured intent, because Robolectric records the start but does
        // not launch the activity.
        val picker = Robolectric.buildActivity(DevicePickActivity::class.java, started.intent).setup()
        val pick = picker.get()
        // Only checkboxes inside the scrollable list, so boxes[i] is the i-th device offered.
        val boxes = compose.onAllNodes(isToggleable() and hasAnyAncestor(hasScrollToIndexAction()))
        ticks.forEach { boxes[it].performClick() }
        compose.onNode(hasClickAction() and hasAnySibling(hasText(pick.getString(R.string.string_add_device))))
            .performClick()
        settle()
        // A confirm dialog titled with the target group's name is expected only when something was
        // ticked.
        if (ticks.isNotEmpty()) {
            assertEquals(main.get().deviceGroupBeanList[g].groupName, title())
            ok()
        }
        assertTrue(pick.isFinishing)
        // Delivers the picker's result code to MainActivity as the answer to the captured request.
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(pick).resultCode, null)
        picker.pause().stop().destroy()
        return pick
    }

    @Test
    fun groupIsMadeByNameAndKeptAcrossRestart() {
        // An empty name is refused with the empty-data toast and leaves only the two groups
        // present at start.
        newGroup("")
        assertEquals(main.get().getString(R.string.string_empty_data), ShadowToast.getTextOfLatestToast())
        assertEquals(2, groups().size)

        newGroup("Kitchen")
        // New groups are appended after the first two, so the first group a test makes is index 2.
        assertEquals("Kitchen", groups()[2])
        restart()
        assertEquals("Kitchen", groups()[2])
        assertEquals(3, groups().size)
    }

    @Test
    fun ownGroupIsRenamedAndSelectedByTap() {
        newGroup("Kitchen")
        // Group 0 hides its rename icon, unlike a group the test made.
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.id_iv_group_rename).visibility)
        row(2).findViewById<View>(R.id.id_iv_group_rename).performClick()
        // The rename dialog opens filled with the current name.
        assertEquals("Kitchen", dialog()!!.window!!.decorView.editText()!!.text.toString())
        answerName("Hall")
        assertEquals("Hall", groups()[2])

        tap(2)
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.id_fl_group_select).visibility)
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.id_fl_group_select).visibility)
        restart()
        assertEquals(listOf("Hall"), groups().drop(2))
    }

    @Test
    fun longPressDeletesOwnGroupAfterOkButNotNearbyOrRecent() {
        newGroup("Kitchen")
        val before = dialog()
        // Long presses on groups 0 and 1 are not consumed and open no dialog; the latest dialog
        // stays the same object.
        assertFalse(row(0).performLongClick())
        assertFalse(row(1).performLongClick())
        assertSame(before, dialog())

        row(2).performLongClick()
        assertEquals("Kitchen", title())
        ok()
        assertEquals(2, groups().size)
        restart()
        assertEquals(2, groups().size)
    }

    @Test
    fun addIconPutsTickedNearbyDevicesIntoGroup() {
        newGroup("Kitchen")
        scan()
        assertEquals(lamps.map { it.second }, devices(0))
        // Ticks the first and third devices offered; the next checks expect both in group 2, in
        // that order, with the lamp name on the row.
        val picker = pick(2, 0, 2)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(listOf(lamps[0].second, lamps[2].second), devices(2))
        assertEquals(lamps[0].first, text(row(2, 0), R.id.id_tv_device_name))

        // pick() with no ticks must not open a confirm dialog.
        val shown = dialog()
        pick(2)
        assertSame(shown, dialog())
        restart()
        assertEquals(listOf(lamps[0].second, lamps[2].second), devices(2))
    }

    @Test
    fun longPressDeletesDeviceFromOwnGroupForGood() {
        newGroup("Kitchen")
        scan()
        pick(2, 0, 1)
        // Expands group 2 so its device rows exist for the long presses.
        devices(2)
        // A device row under group 0 ignores the long press, while the same lamp under group 2
        // asks for confirmation titled with its name.
        assertFalse(row(0, 0).performLongClick())
        row(2, 0).performLongClick()
        assertEquals(lamps[0].first, title())
        ok()
        assertEquals(listOf(lamps[1].second), devices(2))
        restart()
        assertEquals(listOf(lamps[1].second), devices(2))
    }

    @Test
    fun deletingThenCreatingKeepsEveryGroupsOwnNameAndDevices() {
        newGroup("A")
        newGroup("B")
        scan()
        pick(2, 0)
        pick(3, 1)
        // Selects B before A is deleted, so the group being deleted is not the selected one.
        tap(3)
        // Deleting A (index 2) moves B to index 2, and C then takes index 3; the checks after
        // restart show each group kept its own name and devices instead of those of the index it
        // once held.
        row(2).performLongClick()
        ok()
        newGroup("C")
        pick(3, 2)
        assertEquals(listOf("B", "C"), groups().drop(2))
        restart()
        assertEquals(listOf("B", "C"), groups().drop(2))
        assertEquals(listOf(lamps[1].second), devices(2))
        assertEquals(listOf(lamps[2].second), devices(3))
    }
}
