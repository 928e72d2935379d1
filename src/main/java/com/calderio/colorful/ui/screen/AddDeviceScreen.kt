/*
 * Lays out the add-device page as a column: the top bar, a gray "nearby devices" label with a
 * colon appended, then the device list. The screen keeps no state; the list comes from the caller,
 * and every checked-state change goes back to it.
 */
package com.calderio.colorful.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calderio.colorful.R
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.ui.components.AddDeviceTopBar
import com.calderio.colorful.ui.components.DeviceList

@Composable
fun AddDeviceScreen(onLeftButtonClick: () -> Unit = {},
                    deviceList: List<DeviceBean>,
                    onCheckedChange: (Int, Boolean) -> Unit = { _, _ -> }
) {
    Column {
        // The left button runs the caller's callback, a no-op by default.
        AddDeviceTopBar(
            onLeftButtonClick = onLeftButtonClick
        )
        Text(text = stringResource(id = R.string.string_nearby_devices) + ":",
            modifier = Modifier.padding(16.dp),
            color = Color.Gray, fontSize = 16.sp)
        // Checked-state changes are passed through unchanged.
        DeviceList(deviceList = deviceList, onCheckedChange = onCheckedChange)
    }
}
