/*
 * Feeds an ExpandableListView from a fixed list of DeviceGroupBean objects, and each group's
 * deviceList supplies that group's child rows. Each bind either inflates a row or rebinds a
 * recycled one through view binding, then sets every shown field and click listener again from the
 * beans. A caller therefore changes the beans and asks the list to redraw. Icon taps go to the
 * single registered OnControlerClickListener, along with the positions of the tapped row; until a
 * listener is set, taps do nothing.
 */
package com.calderio.colorful.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.calderio.colorful.R
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.beans.DeviceGroupBean
import com.calderio.colorful.databinding.DeviceManagerRowBinding
import com.calderio.colorful.databinding.GroupManagerRowBinding
import com.calderio.colorful.logic.repository.CommonControl

/**
 * The left drawer list: one group row per DeviceGroupBean, one device row per DeviceBean. Every row
 * carries its group position (and a device row its device position) as tags, which MainActivity
 * reads in its click handlers.
 */
class GroupManagerListAdapter(
    private val context: Context,
    private val groupList: List<DeviceGroupBean>
) : BaseExpandableListAdapter() {

    /**
     * Called with the positions of the row whose icon was tapped; the row lambdas drop the Boolean
     * each method returns.
     */
    interface OnControlerClickListener {
        fun onRefreshClick(groupIndex: Int): Boolean
        fun onAddClick(groupIndex: Int): Boolean
        fun onRenameClick(groupIndex: Int): Boolean
        fun onDeviceLightOnClick(groupIndex: Int, deviceIndex: Int): Boolean
        fun onGroupLightOnClick(groupIndex: Int): Boolean
    }

    private var listener: OnControlerClickListener? = null

    /**
     * Replaces any listener set earlier.
     */
    fun OnControlerClickListener(listener: OnControlerClickListener) {
        this.listener = listener
    }

    /**
     * Indexes straight into both lists, so a position past either list throws
     * IndexOutOfBoundsException.
     */
    fun getDevice(groupIndex: Int, deviceIndex: Int): DeviceBean = groupList[groupIndex].deviceList[deviceIndex]

    override fun getGroupCount(): Int = groupList.size

    override fun getChildrenCount(groupPosition: Int): Int = groupList[groupPosition].deviceList.size

    override fun getGroup(groupPosition: Int): DeviceGroupBean = groupList[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): DeviceBean = getDevice(groupPosition, childPosition)

    /**
     * Ids are only positions, and hasStableIds reports false, so the list does not rely on an id
     * staying with one bean when the lists change.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is rebound instead of inflated; since every field below is set on each
        // call, nothing shown for the row's earlier group is left over.
        val binding = if (convertView == null) GroupManagerRowBinding.inflate(LayoutInflater.from(context), parent, false)
        else GroupManagerRowBinding.bind(convertView)
        val group = groupList[groupPosition]
        // Only the nearby group is rescanned; only own groups take devices, a rename or a delete.
        val ownGroup = groupPosition > CommonControl.RECENT_CONNECT_DEVICE_GROUP_INDEX
        binding.idTvGroupName.text = group.groupName
        binding.idIvRefresh.visibility = if (groupPosition == CommonControl.NEARBY_DEVICE_GROUP_INDEX) View.VISIBLE else View.GONE
        binding.idIvDeviceAdd.visibility = if (ownGroup) View.VISIBLE else View.GONE
        binding.idIvGroupRename.visibility = if (ownGroup) View.VISIBLE else View.GONE
        binding.idFlGroupSelect.visibility = if (group.selected) View.VISIBLE else View.GONE
        // Listeners are set again on each bind, so a recycled row reports its current
        // groupPosition, not the one it was first built for.
        binding.idIvRefresh.setOnClickListener { listener?.onRefreshClick(groupPosition) }
        binding.idIvDeviceAdd.setOnClickListener { listener?.onAddClick(groupPosition) }
        binding.idIvGroupRename.setOnClickListener { listener?.onRenameClick(groupPosition) }
        binding.idIvPicGroup.setOnClickListener { listener?.onGroupLightOnClick(groupPosition) }
        // MainActivity's click handlers read this tag back to find the group of a tapped row.
        binding.root.setTag(R.id.tag_group_index, groupPosition)
        return binding.root
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) DeviceManagerRowBinding.inflate(LayoutInflater.from(context), parent, false)
        else DeviceManagerRowBinding.bind(convertView)
        val device = getDevice(groupPosition, childPosition)
        binding.idTvDeviceName.text = device.deviceName
        binding.idTvDeviceAddress.text = device.address
        // 1 connecting, 3 reading the connection state, 4 disconnecting
        binding.idPbConnectionPending.visibility = if (device.state == 1 || device.state == 3 || device.state == 4) View.VISIBLE else View.GONE
        // Only state 2 shows the connected icon; states 0 and 5 show neither this icon nor the
        // progress bar.
        binding.idIvDeviceConnected.visibility = if (device.state == 2) View.VISIBLE else View.GONE
        binding.idIvDeviceSelect.visibility = if (device.selected) View.VISIBLE else View.GONE
        // The child position is captured on each bind, as with the group listeners, so a reused
        // row reports the device it now shows.
        binding.idFlDeviceLightOn.setOnClickListener { listener?.onDeviceLightOnClick(groupPosition, childPosition) }
        binding.root.setTag(R.id.tag_group_index, groupPosition)
        // Device rows carry the device index as well as the group index; group rows carry only the
        // group index.
        binding.root.setTag(R.id.tag_device_index, childPosition)
        return binding.root
    }
}
