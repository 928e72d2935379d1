/*
 * Exercises the device, group and relation DAOs on an in-memory Room database built from
 * AppDatabase. Each test instance gets its own database, and it is closed after the test. The
 * first test covers device rows being inserted, updated and deleted by primary key. The second
 * links devices to groups through RDeviceGroup rows and reads them back with queryWithDeviceAll.
 */
package com.calderio.colorful.logic.sqlite

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.logic.sqlite.database.AppDatabase
import com.calderio.colorful.logic.sqlite.entity.Device
import com.calderio.colorful.logic.sqlite.entity.Group
import com.calderio.colorful.logic.sqlite.entity.RDeviceGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The hand-written DAOs on the schema AppDatabase_Impl creates. */
@RunWith(AndroidJUnit4::class)
class DaoTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val devices = db.deviceDao()
    private val groups = db.groupDao()
    private val relations = db.rDeviceGroup()

    @After
    fun close() = db.close()

    @Test
    fun deviceRowsAreInsertedUpdatedAndDeletedByPrimaryKey() {
        // A name with an apostrophe is stored and read back unchanged, and the first insert gets
        // id 1.
        val a = devices.insert(Device(0, "ELK-BLE'01", "11:22:33:44:55:01", 3 shl 16))
        val b = devices.insert(Device(0, "ELK_BT02", "11:22:33:44:55:02", 3 shl 16 or 1))
        assertEquals(listOf(1L, 2L), listOf(a, b))
        assertEquals(Device(a, "ELK-BLE'01", "11:22:33:44:55:01", 3 shl 16), devices.queryAll()[0])

        devices.update(Device(b, "renamed", "11:22:33:44:55:02", 7))
        // Device(a) fills only the id, which is enough because the delete matches on the primary
        // key.
        devices.delete(Device(a))
        assertEquals(listOf(Device(b, "renamed", "11:22:33:44:55:02", 7)), devices.queryAll())
        devices.deleteAll()
        assertEquals(emptyList<Device>(), devices.queryAll())
        // ids are not given out again after a delete
        assertEquals(3L, devices.insert(Device(0, "ELK-BLE03", "11:22:33:44:55:03", 0)))
    }

    @Test
    fun groupsComeWithTheirOwnDevicesAndInsertWithAnIdRenames() {
        val kitchen = groups.insert(Group(0, "Kitchen"))
        val hall = groups.insert(Group(0, "Hall"))
        val empty = groups.insert(Group(0, "Empty"))
        // Inserting with an existing id replaces that row: kitchen's id is returned and the group
        // is listed under its new name.
        assertEquals(kitchen, groups.insert(Group(kitchen, "Bob's room")))
        val lamps = (1..3).map { devices.insert(Device(0, "ELK-BLE0$it", "11:22:33:44:55:0$it", 0)) }
        relations.insert(RDeviceGroup(lamps[0], kitchen))
        relations.insert(RDeviceGroup(lamps[1], kitchen))
        relations.insert(RDeviceGroup(lamps[2], hall))
        // Lamp 0 is linked to two groups, so it must appear under both.
        relations.insert(RDeviceGroup(lamps[0], hall))

        // Ids within a group are sorted because their order is not checked; the groups themselves
        // are expected back in insert order.
        fun listed() = groups.queryWithDeviceAll().map { it.group.name to it.deviceList.map { d -> d.id }.sorted() }
        assertEquals(listOf("Bob's room" to lamps.take(2), "Hall" to listOf(lamps[0], lamps[2]),
            "Empty" to emptyList()), listed())

        // Removing lamp 0's relations takes it out of both groups; removing hall's relations
        // empties hall but keeps the group.
        relations.deleteByDeviceId(lamps[0])
        groups.delete(Group(empty))
        relations.deleteByGroupId(hall)
        assertEquals(listOf("Bob's room" to listOf(lamps[1]), "Hall" to emptyList()), listed())
    }
}
