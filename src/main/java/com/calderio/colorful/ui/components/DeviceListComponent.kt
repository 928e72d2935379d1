/*
 * Renders a scrollable list of devices, each row showing its 1-based position, name and address,
 * with a checkbox at the right edge. DeviceList turns each DeviceBean into a keyed lazy item that
 * holds a DeviceItem and a divider. Each row keeps its own checked flag. On every toggle it passes
 * its list index and the new value to the caller's onCheckedChange, so the caller has to build its
 * selection from these events rather than feeding state back in.
 */
package com.calderio.colorful.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calderio.colorful.R
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.ui.theme.colorAlertDialogText

@Composable
private fun DeviceItem(
    index: Int = 0,
    name: String = stringResource(R.string.string_no_name),
    address: String = "00:00:00:00:00:00",
    onCheckedChange: (Int, Boolean) -> Unit = { _, _ -> }// 添加用于处理 Checkbox 状态变化的回调参数
) {
    // The row owns this flag and it starts unchecked; no parameter sets it, and plain remember
    // does not keep it across a configuration change.
    var checked by remember { mutableStateOf(false) } // 添加用于跟踪 Checkbox 状态的状态变量
    Box(
        Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp)
    ) {
        Row(
            Modifier
                .fillMaxHeight()
                .align(Alignment.CenterStart),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The index is zero-based, so index 0 is shown as "1.".
            Text(
                "${index + 1}.",
                fontSize = 20.sp,
                color = Color.White
            )
            Spacer(Modifier.width(22.dp))
            Column {
                Text(
                    name,
                    fontSize = 16.sp,
                    color = Color.White
                )
                Text(
                    address,
                    fontSize = 12.sp,
                    color = Color.White
                )
            }
        }
        // The colors are passed by position: the first is the checked box colour and the second
        // the unchecked border colour.
        Checkbox(checked,
            {
                // The local flag is set before the callback, so the value reported is the one the
                // box will draw.
                checked = it
                onCheckedChange(index, checked)
            },
            Modifier.align(Alignment.CenterEnd),
            colors = CheckboxDefaults.colors(
                colorAlertDialogText,
                Color.White
            )
            )
    }
}


@Composable
@Preview(showBackground = true)
private fun DeviceItemPreview() {
    DeviceItem()
}


@Composable
fun DeviceList(deviceList: List<DeviceBean>?, onCheckedChange: (Int, Boolean) -> Unit = { _, _ -> } ) {
    LazyColumn {
        // A null list adds no items and leaves an empty column. Items are keyed by address, which
        // LazyColumn requires to be unique, and each row's remembered flag follows that key. The
        // index sent to onCheckedChange is the row's position when it was composed.
        deviceList?.forEachIndexed { index, deviceBean ->
            item(key = deviceBean.address) {
                DeviceItem(
                    index,
                    deviceBean.deviceName,
                    deviceBean.address,
                    onCheckedChange
                )
                // The divider sits inside each item, so one also appears after the last row.
                HorizontalDivider(color = Color.White.copy(alpha = 0.2f))
            }
        }
    }
}


@Composable
@Preview(showBackground = true)
fun DeviceListPreview() {
    DeviceList(
        deviceList = listOf(
            DeviceBean("1", null, 1),
            DeviceBean("2", null, 1),
            DeviceBean("3", null, 1),
            DeviceBean("4", null, 1),
            DeviceBean("5", null, 1),
        )
    )
}
