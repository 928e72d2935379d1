/*
 * Checks CommonControl's in-memory group list against what the database holds after groups and
 * devices are added, deleted and selected. Each test starts from a fresh install. stored() reads
 * every group with its devices as id-to-address pairs, and AppProcess.newProcess reloads the list
 * as a new process would, so comparing the two shows what survives a restart. Index 0 is the
 * nearby group (id 1) and index 1 the recent group (id 2); added groups follow from index 2.
 */
package com.calderio.colorful.logic.repository

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.AppProcess
import com.calderio.colorful.SmartLedApplication
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.logic.sqlite.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** CommonControl's group and device bookkeeping and how it is kept in the database. */
@RunWith(AndroidJUnit4::class)
class CommonControlTest {
    private val groups get() = CommonControl.deviceGroupBeanList
    /**
     * The address keeps a leading 0 before n, so n is meant to be a single digit.
     */
    private fun lamp(n: Int, name: String = "ELK-BLE0$n") = DeviceBean("11:22:33:44:55:0$n", name, 0)
    private fun stored() = AppDatabase.getDatabase(SmartLedApplication.context).groupDao().queryWithDeviceAll()
        .map { g -> g.group.id.toInt() to g.deviceList.map { it.address } }

    @Before
    fun freshInstall() = AppProcess.freshInstall()

    @Test
    fun freshInstallHasNearbyAndRecentGroupsWithRecentSelected() {
        // A fresh install has exactly two groups, ids 1 and 2, and the second one is selected.
        assertEquals(listOf(1 to false, 2 to true), groups.map { it.id to it.selected })
        assertEquals(listOf(1 to emptyList<String>(), 2 to emptyList()), stored())
    }

    @Test
    fun devicesAreStoredUnderTheGroupIdAndDeletedByTheirRowId() {
        val a = CommonControl.addNewGroup("A")
        val b = CommonControl.addNewGroup("B")
        CommonControl.deleteDeviceGroup(a)
        val c = CommonControl.addNewGroup("C")
        // C is added after A is deleted but must not get A's freed id, because devices are stored
        // under the group id.
        assertTrue(c != a && c != b)
        // C gets lamp 1, lamp 2, lamp 1 and then loses index 0; only lamp 2 is left stored under
        // C, so the repeated lamp 1 did not stay as a second entry.
        CommonControl.addNewControlBean(listOf(lamp(1), lamp(2), lamp(1)), 3)
        CommonControl.addNewControlBean(lamp(3), 2)
        // An added device carries its database row id, which deleteDevice relies on.
        assertNotEquals(0L, groups[3].deviceList[0].id)
        CommonControl.deleteDevice(3, 0)
        assertEquals(listOf(1 to emptyList(), 2 to emptyList(), b to listOf(lamp(3).address),
            c to listOf(lamp(2).address)), stored())

        AppProcess.newProcess()
        // After the reload, B and C and C's single lamp come back from the database.
        assertEquals(listOf("B", "C"), groups.drop(2).map { it.groupName })
        assertEquals(listOf(lamp(2).address), groups[3].deviceList.map { it.address })
    }

    @Test
    fun deletingAGroupKeepsTheSelectionInsideTheList() {
        val a = CommonControl.addNewGroup("A")
        val b = CommonControl.addNewGroup("B")
        CommonControl.addNewControlBean(lamp(1), 3)
        // Lamp 1 belongs to group B (index 3); state 2 plus confirmConnected makes it count as
        // connected while B is selected.
        groups[3].deviceList[0].apply { state = 2; confirmConnected = true }
        CommonControl.setSelectGroup(3)
        // Deleting A moves B from index 3 to index 2, and the selection follows B, since B's lamp
        // is still reported.
        CommonControl.deleteDeviceGroup(a)
        assertEquals(listOf(lamp(1).address), CommonControl.selectConnectedAddressList)

        CommonControl.deleteDeviceGroup(b)
        // Deleting the selected group B moves the selection back to the recent group, which has
        // nothing connected.
        assertEquals(listOf(false, true), groups.map { it.selected })
        assertEquals(emptyList<String>(), CommonControl.selectConnectedAddressList)
    }

    @Test
    fun recentGroupKeepsNewestFirstAndAnswersWhatIsConnected() {
        CommonControl.addNewControlBean(lamp(1), 1, true, true)
        CommonControl.addNewControlBean(lamp(2, "ELK_BT02"), 1, true, true)
        // Re-adding lamp 1 moves it to the front instead of adding it twice: after 1, 2, 1 the
        // order is [1, 2].
        CommonControl.addNewControlBean(lamp(1), 1, true, true)
        assertEquals(listOf(1, 2).map { lamp(it).address }, groups[1].deviceList.map { it.address })
        // The database holds each lamp once; the addresses are sorted because stored order is not
        // checked.
        assertEquals(listOf(1, 2).map { lamp(it).address }, stored()[1].second.sorted())

        assertEquals(emptyList<String>(), CommonControl.getConnectedAddressList(1))
        // With nothing connected, group 1 answers an empty list but group 0 answers null.
        assertNull(CommonControl.getConnectedAddressList(0))
        assertNull(CommonControl.getFirstDevice())
        groups[1].deviceList.forEach { it.state = 2 }
        groups[1].deviceList[1].confirmConnected = true
        // State 2 alone is not enough: only lamp 2, which is also confirmed, is named and returned
        // as first device.
        assertEquals(listOf("ELK_BT02"), CommonControl.connectedDeviceNameList)
        assertEquals(lamp(2).address, CommonControl.getFirstDevice()!!.address)
        assertEquals(listOf(true, false), listOf(lamp(2), lamp(1)).map { CommonControl.isConnected(it.address) })
        // only the ELK_ lamp is a broadcast lamp, counted once across the nearby and recent groups
        groups[0].deviceList.add(DeviceBean(lamp(2).address, "ELK_BT02", 2))
        assertEquals(1, CommonControl.getBroadcastDeviceCount())

        CommonControl.setSelectDevice(lamp(2).address)
        // Selecting by address marks every bean with that address in both groups, here the nearby
        // copy and the recent lamp 2, and nothing else.
        assertEquals(listOf(true, false, true), (groups[0].deviceList + groups[1].deviceList).map { it.selected })
    }
}
