/*
 * Lets the user pick nearby devices and add the chosen ones to a device group. On creation it
 * takes the nearby group's device list from CommonControl and builds a parallel list of false
 * flags, one per device, which AddDeviceScreen toggles by index. The target group index arrives as
 * an intent extra. Pressing the left button with at least one flag set asks for confirmation, then
 * passes the selected devices to CommonControl.addNewControlBean and returns RESULT_OK. Cancelling
 * returns RESULT_CANCELED, and with nothing selected the activity simply finishes.
 */
package com.calderio.colorful.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.calderio.colorful.R
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.logic.repository.CommonControl
import com.calderio.colorful.ui.screen.AddDeviceScreen

class DevicePickActivity : BaseActivity() {
    /**
     * Assigned in initNearbyDevices; reading it before that call throws because it is lateinit.
     */
    private lateinit var nearbyDevices: List<DeviceBean>
    /**
     * Index-aligned with nearbyDevices: entry i is true when device i is ticked.
     */
    private val nearbyDeviceSelectList: MutableList<Boolean> =
        arrayListOf()
    /**
     * Target group for the save; stays -1 when the intent carries no extra.
     */
    private var groupIndex = 0

    fun getSelectDeviceBean(
        deviceList: List<DeviceBean>?,
        deviceSelect: List<Boolean>
    ): MutableList<DeviceBean> {
        // Keeps the devices whose flag is true, in list order; for example, flags [false, true,
        // true] pick devices 1 and 2. deviceList must hold at least as many entries as
        // deviceSelect.
        val temp: MutableList<DeviceBean> = mutableListOf()
        for (i in deviceSelect.indices) {
            if (deviceSelect[i]) {
                temp.add(deviceList!![i])
            }
        }
        return temp
    }

    /**
     * Counts the true flags; an empty or all-false list gives 0, which makes the left button
     * finish without a dialog.
     */
    fun getSelectedCount(): Int {
        var count = 0
        for (i in nearbyDeviceSelectList.indices) {
            if (nearbyDeviceSelectList[i]) {
                count++
            }
        }
        return count
    }

    private fun initNearbyDevices() {
        nearbyDevices = CommonControl.deviceGroupBeanList[CommonControl.NEARBY_DEVICE_GROUP_INDEX].deviceList
        repeat(nearbyDevices.size) {
            nearbyDeviceSelectList.add(false)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Must run before setContent, because the screen reads nearbyDevices and writes into the
        // flag list by index.
        initNearbyDevices()
        groupIndex = intent.getIntExtra("wl.extra.group.index", -1)
        setContent {
            Box {
                Image(
                    painter = painterResource(R.drawable.ic_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // The screen reports each toggle through onCheckedChange, which overwrites the flag at that
                // index.
                AddDeviceScreen(onLeftButtonClick = {
                    if (getSelectedCount() > 0) {
                        // The title is the target group's name, so groupIndex has to be a valid
                        // index into deviceGroupBeanList at this point.
                        AlertDialog
                            .Builder(this@DevicePickActivity)
                            .setIcon(android.R.drawable.ic_menu_info_details)
                            .setTitle(
                                CommonControl.deviceGroupBeanList[groupIndex].groupName
                            )
                            .setMessage(getString(R.string.string_save_to_group))
                            .setPositiveButton(getString(android.R.string.ok)) { _, _ ->
                                CommonControl.addNewControlBean(
                                    getSelectDeviceBean(
                                        nearbyDevices,
                                        nearbyDeviceSelectList
                                    ), groupIndex
                                )
                                // The result is set before finish() so that the launching activity
                                // receives it.
                                setResult(RESULT_OK)
                                finish()
                            }
                            .setNegativeButton(getString(android.R.string.cancel)) { _, _ ->
                                setResult(RESULT_CANCELED)
                                finish()
                            }.show()
                    } else finish()
                }, deviceList = nearbyDevices, onCheckedChange = { index, selected ->
                    nearbyDeviceSelectList[index] = selected
                })
            }
        }
    }

}
