/*
 * Keeps the device-group list that screens read and edit, loading it from the database when the
 * object is first used and writing each add, rename or delete through the group, device and
 * relation repositories. Each DeviceGroupBean carries its DeviceBean entries. Connection state
 * lives only in those beans, while names, addresses and group links are stored in the database.
 * selectGroup holds a list position, not a group id, and setSelectGroup and deleteDeviceGroup keep
 * it in step with the beans' selected flags.
 */
package com.calderio.colorful.logic.repository

import android.bluetooth.BluetoothProfile
import com.calderio.colorful.R
import com.calderio.colorful.SmartLedApplication
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.beans.DeviceGroupBean
import com.calderio.colorful.logic.sqlite.entity.Device
import com.calderio.colorful.logic.sqlite.entity.Group
import com.calderio.colorful.logic.sqlite.entity.RDeviceGroup
import com.calderio.colorful.logic.sqlite.pojo.GroupDevicePojo
import com.calderio.colorful.logic.utils.Utils

/**
 * Holds the device groups in memory and mirrors changes to the database. Position 0 is the nearby
 * group (id 1) and position 1 the recent-connection group (id 2); other groups keep the id the
 * database gave them, which is not tied to their position.
 */
object CommonControl {
    const val NEARBY_DEVICE_GROUP_INDEX = 0
    const val RECENT_CONNECT_DEVICE_GROUP_INDEX = 1
    /**
     * Position in deviceGroupBeanList of the group the screens act on; it starts at the
     * recent-connection group.
     */
    private var selectGroup: Int = RECENT_CONNECT_DEVICE_GROUP_INDEX
    private var address: String? = null

    lateinit var deviceGroupBeanList : MutableList<DeviceGroupBean>
    private lateinit var groupListWithDevices : List<GroupDevicePojo>

    /**
     * Addresses in the selected group whose bean is both connected and confirmed, so a connected
     * but unconfirmed lamp is left out; the result is empty, never null, when nothing matches.
     */
    val selectConnectedAddressList : List<String>? get() {

        val deviceGroupBean = deviceGroupBeanList[selectGroup]
        val addresses = arrayListOf<String>()
        deviceGroupBean.deviceList.forEach {
            if (it.state == BluetoothProfile.STATE_CONNECTED && it.confirmConnected) {
                addresses.add(it.address)
            }
        }
        return addresses
    }

    /**
     * Names come only from the recent-connection group, under the same connected-and-confirmed
     * test.
     */
    val connectedDeviceNameList : List<String> get() {
        deviceGroupBeanList[RECENT_CONNECT_DEVICE_GROUP_INDEX].apply {
            val deviceNameList = mutableListOf<String>()
            this.deviceList.forEach {
                if (it.state == BluetoothProfile.STATE_CONNECTED && it.confirmConnected) {
                    deviceNameList.add(it.deviceName)
                }
            }
            return deviceNameList
        }
    }

    fun getConnectedAddressList(groupIndex : Int) : List<String>? {

        val deviceGroupBean = deviceGroupBeanList[groupIndex]
        // Null is returned only when the group has no devices at all; a group with devices but
        // none connected gives an empty list, so callers can tell the two cases apart.
        var addresses: ArrayList<String>? = null
        deviceGroupBean.deviceList.forEach {
            if (addresses == null) {
                addresses = arrayListOf()
            }
            if (it.state == BluetoothProfile.STATE_CONNECTED && it.confirmConnected) {
                addresses?.add(it.address)
            }
        }
        return addresses
    }

    fun getBroadcastDeviceCount() : Int {

        // A set, so a lamp present in both the nearby and the recent group counts once: A in both
        // groups and B only nearby gives 2. Unlike the other queries, confirmConnected is not
        // checked here, only deviceType 1 and the connected state.
        val addressSet = hashSetOf<String?>()
        deviceGroupBeanList[NEARBY_DEVICE_GROUP_INDEX].apply {
            this.deviceList.forEach {
                if (it.deviceType == 1 && it.state == BluetoothProfile.STATE_CONNECTED) {
                    addressSet.add(it.address)
                }
            }
        }
        deviceGroupBeanList[RECENT_CONNECT_DEVICE_GROUP_INDEX].apply {
            this.deviceList.forEach {
                if (it.deviceType == 1 && it.state == BluetoothProfile.STATE_CONNECTED) {
                    addressSet.add(it.address)
                }
            }
        }
        return addressSet.size
    }

    fun getFirstDevice() : DeviceBean? {
        // Returns the first match in list order, so a lamp added with isTop wins over older
        // entries.
        deviceGroupBeanList[RECENT_CONNECT_DEVICE_GROUP_INDEX].apply {
            this.deviceList.forEach {
                if (it.state == BluetoothProfile.STATE_CONNECTED && it.confirmConnected) {
                    return it
                }
            }
            return null
        }
    }

    fun renameGroup(groupIndex : Int,newGroupName : String) {
        deviceGroupBeanList[groupIndex].apply {
            groupName = newGroupName
            GroupRepository.rename(Group(
                (id).toLong(), newGroupName))
        }
    }

    /**
     * selectGroup is a position, so it is adjusted before the removal: removing a group that sits
     * before the selection moves the selection down by one, and deleting the selected group falls
     * back to the recent-connection group.
     */
    fun deleteDeviceGroup(id: Int) {
        val index = deviceGroupBeanList.indexOfFirst { it.id == id }
        if (index == selectGroup){
            selectGroup = RECENT_CONNECT_DEVICE_GROUP_INDEX
            deviceGroupBeanList[selectGroup].selected = true
        }else if (index < selectGroup){
            selectGroup--
            deviceGroupBeanList[index].selected = true
        }

        deviceGroupBeanList.removeAt(index)
        // GroupRepository.delete also removes this group's device links.
        GroupRepository.delete(Group(id.toLong()))
    }

    fun addNewGroup(name: String) : Int{
        // The database gives the new group its id.
        val deviceGroupBean = DeviceGroupBean(GroupRepository.insert(Group(0, name)).toInt(), name, false)
        deviceGroupBeanList.add(deviceGroupBean)
        return deviceGroupBean.id
    }

    /**
     * With confirm true, an entry with the same address is first removed from the group and the
     * database, so the lamp is added again with fresh data; with confirm false, an address already
     * in the group leaves it untouched. isTop puts the new bean at the head of the list.
     */
    fun addNewControlBean(bean: DeviceBean, index: Int, confirm : Boolean = false,isTop:Boolean = false) {
        if(confirm){
            deviceGroupBeanList[index].deviceList.apply {
                for(i in 0 until size){
                    if(this[i].address == bean.address){
                        deleteDevice(index,i)
                        break
                    }
                }
            }
        }
        if(!confirm){
            Utils.getObjectByAddress(deviceGroupBeanList[index].deviceList,
                bean.address)?.let {
                //device exist
                return
            }
        }

        val newBean = DeviceBean(bean.address,bean.deviceName,bean.state)
        // A lamp already confirmed stays confirmed, so it gets the group's commands at once.
        newBean.confirmConnected = bean.confirmConnected
        // The fourth Device value packs the group id above bit 16 and, for appended beans, the
        // list size before the add below it: group id 3 with two beans already present gives 3 shl
        // 16 or 2 = 196610. A bean put on top keeps 0 in the low bits.
        if(isTop){
            val device = Device(
                0,
                bean.deviceName,
                bean.address,
                deviceGroupBeanList[index].id shl 16
            )

            deviceGroupBeanList[index].deviceList.add(0,newBean)
            // The id returned by the insert goes into both the row and the bean; the relation row
            // below and later deleteDevice calls rely on it.
            DeviceRepository.insert(device).let {
                device.id = it
                newBean.id = it
            }
            RDeviceGroupRepository.insert(RDeviceGroup(device.id, deviceGroupBeanList[index].id.toLong()))
        }else{
            val device = Device(
                0,
                bean.deviceName,
                bean.address,
                deviceGroupBeanList[index].id shl 16 or deviceGroupBeanList[index].deviceList.size
            )
            deviceGroupBeanList[index].deviceList.add(newBean)

            DeviceRepository.insert(device).let {
                device.id = it
                newBean.id = it
            }
            RDeviceGroupRepository.insert(RDeviceGroup(device.id, deviceGroupBeanList[index].id.toLong()))
        }

    }

    /**
     * Each bean is added with the default flags, so addresses already in the group are skipped.
     */
    fun addNewControlBean(beans: List<DeviceBean>, index: Int) {
        beans.forEach {
            addNewControlBean(it, index)
        }
    }

    fun deleteDevice(groupIndex : Int,deviceIndex : Int) {
        // Uses the database id kept on the bean; DeviceRepository.delete also drops its group
        // links before the bean leaves the list.
        val id = deviceGroupBeanList[groupIndex].deviceList[deviceIndex].id
        DeviceRepository.delete(id)
        deviceGroupBeanList[groupIndex].deviceList.removeAt(deviceIndex)
    }

    /**
     * Only the recent-connection group is searched, and the lamp must be confirmed as well as
     * connected.
     */
    fun isConnected(address: String) : Boolean {

        deviceGroupBeanList[RECENT_CONNECT_DEVICE_GROUP_INDEX].apply {
            deviceList.forEach {
                if (it.address == address && it.state == BluetoothProfile.STATE_CONNECTED && it.confirmConnected) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Rebuilds deviceGroupBeanList from scratch. With no stored groups it creates the two
     * defaults; otherwise it makes one bean per stored group in query order, with every device in
     * state 0.
     */
    private fun controlBeanList2DeviceGroupBeanList(){
        deviceGroupBeanList = arrayListOf()
        groupListWithDevices = GroupRepository.queryGroupAll()

        if(groupListWithDevices.isNullOrEmpty()){
            initDefaultData()
        }else{
            try {
                groupListWithDevices.forEach { group ->
                    val deviceGroup = group.group
                    val list = group.deviceList
                    val deviceGroupBean = DeviceGroupBean(deviceGroup.id.toInt(), deviceGroup.name,
                        selected = false)
                    // The group with id 2 starts selected, which matches the initial selectGroup
                    // value.
                    if(deviceGroup.id.toInt() == 2){
                        deviceGroupBean.selected = true
                    }
                    deviceGroupBeanList.add(deviceGroupBean)
                    val deviceBeans = arrayListOf<DeviceBean>()
                    list?.forEach { device ->
                        // 添加每个设备到对应组
                        val deviceBean = DeviceBean(device.address, device.name, 0, id = device.id)
                        deviceBeans.add(deviceBean)
                    }
                    deviceGroupBean.deviceList = deviceBeans
                }
            }catch (e : Exception){
                e.printStackTrace()
                DeviceRepository.deleteAll()
                initDefaultData()
            }
        }
    }

    /**
     * The nearby and recent groups are inserted with fixed ids so lookups by position and by id
     * agree; their names come from the app's string resources.
     */
    private fun initDefaultData(){
        deviceGroupBeanList.add(DeviceGroupBean(NEARBY_DEVICE_GROUP_INDEX + 1, SmartLedApplication.context.getString(
            R.string.string_nearby_devices), false))
        deviceGroupBeanList.add(DeviceGroupBean(RECENT_CONNECT_DEVICE_GROUP_INDEX + 1, SmartLedApplication.context.getString(
            R.string.string_recent_devices), false))
        deviceGroupBeanList[RECENT_CONNECT_DEVICE_GROUP_INDEX].selected = true
        GroupRepository.insert(Group((NEARBY_DEVICE_GROUP_INDEX + 1).toLong(), deviceGroupBeanList[
                NEARBY_DEVICE_GROUP_INDEX].groupName)
        )
        GroupRepository.insert(
            Group(
                (RECENT_CONNECT_DEVICE_GROUP_INDEX + 1).toLong(),
                deviceGroupBeanList[RECENT_CONNECT_DEVICE_GROUP_INDEX].groupName)
        )
    }

    /**
     * A lamp listed in several groups is marked selected in each of them, and every other bean is
     * cleared.
     */
    private fun updateSelectDeviceStatus(address: String){
        deviceGroupBeanList.forEach{
            it.deviceList.forEach { deviceBean ->
                deviceBean.selected = deviceBean.address == address
            }
        }
    }

    fun setSelectDevice(address: String){
        this.address = address
        updateSelectDeviceStatus(address)
    }

    /**
     * newGroup is a list position; only the first bean found selected is cleared before the new
     * one is set.
     */
    fun setSelectGroup(newGroup: Int) {
        deviceGroupBeanList.find { it.selected }?.selected = false
        deviceGroupBeanList[newGroup].selected = true
        selectGroup = newGroup
    }

    /**
     * Runs on first access to the object, so the database is read on whichever thread touches
     * CommonControl first.
     */
    init {
        controlBeanList2DeviceGroupBeanList()
    }
}
