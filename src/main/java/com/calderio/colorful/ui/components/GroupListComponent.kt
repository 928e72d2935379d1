/*
 * Draws a collapsible list of device groups with Jetpack Compose. GroupList passes each
 * DeviceGroupBean to GroupItem through a LazyColumn keyed by group id. GroupItem draws a header
 * row and, once its name is tapped, adds one DeviceItem per device below it. Every toggle (light
 * switch, expanded, selected) is held in `remember` inside its own composable. None of these
 * toggles is written back to the beans, so each resets when its item leaves composition. The
 * preview functions build sample beans so each level can be rendered on its own.
 */
package com.calderio.colorful.ui.components

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calderio.colorful.R
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.beans.DeviceGroupBean
import com.calderio.colorful.ui.theme.colorCuttingLineTransparentBK

@Composable
private fun DeviceItem(bean: DeviceBean = DeviceBean(state = 0)) {
    // Local UI state only: tapping flips the icon, but bean.state is not changed and nothing
    // outside is told.
    var lightSwitched by remember { mutableStateOf(false) }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Spacer(modifier = Modifier.width(33.dp))
        IconButton(onClick = {
            lightSwitched = !lightSwitched
        }) {
            Image(
                painter = painterResource(id = if (lightSwitched) R.drawable.ic_light_n1 else R.drawable.ic_light_u1),
                contentDescription = null
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the name and address column all leftover width, so the status icons
        // stay pinned to the right edge however long the texts are.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = bean.deviceName,
                fontSize = 12.sp,
                color = colorCuttingLineTransparentBK,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                text = bean.address,
                fontSize = 10.sp,
                color = colorCuttingLineTransparentBK,
                maxLines = 1,
            )
        }
        // The Box stacks the 30 dp disconnect image under the 33 dp loading ring, both centred, so
        // the ring frames the button.
        Box {
            Image(
                painter = painterResource(id = R.drawable.disconnectbutton),
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .align(alignment = Alignment.Center)
            )
            // The transition is created whatever the state, so it keeps ticking. The angle runs
            // linearly from 0 to 360 over 1000 ms and then restarts at 0, which is one full turn
            // per second.
            val infiniteTransition = rememberInfiniteTransition(label = "")
            val angle by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                ),
                label = ""
            )
            // The loading ring only spins while the device state is 1
            Image(
                painter = painterResource(id = R.drawable.loading_01),
                contentDescription = null,
                modifier = Modifier
                    .size(33.dp)
                    .rotate(if (bean.state == 1) angle else 0f)
                    .align(alignment = Alignment.Center),
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
    }
}

@Preview(showBackground = true, name = "Group Device", device = Devices.PIXEL_4,
    uiMode = UI_MODE_NIGHT_NO
)
@Composable
fun GroupDeviceItemPreview() {
    // State 0 here, so the preview shows a still ring.
    DeviceItem(DeviceBean("00:00:00:00:00:00", "ELK-CWCCT", 0))
}

/**
 * Shows one group's header row, with its device rows below it while expanded. The callback is only
 * wired to the refresh button that id 2 gets.
 */
@Composable
fun GroupItem(onGroupRefresh: () -> Unit = {},
              groupWithDevices: DeviceGroupBean = DeviceGroupBean(0)) {
    var isGroupSwitched by remember { mutableStateOf(false) }
    var shouldShow by remember { mutableStateOf(false) }
    var selectThisGroup by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(18.dp))
        IconButton(modifier = Modifier.size(36.dp),
            onClick = {
                isGroupSwitched = !isGroupSwitched
            }) {
            Image(
                painter = painterResource(id = if (isGroupSwitched) R.drawable.ic_light_n else R.drawable.ic_light_u),
                contentDescription = null,
                modifier = Modifier.size(36.dp)
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = groupWithDevices.groupName,
            modifier = Modifier
                .weight(1f)
                .clickable {
                    // One tap flips both flags together, so expansion and the check mark stay in
                    // step. Both start false, so every group begins collapsed and unselected.
                    shouldShow = !shouldShow
                    selectThisGroup = !selectThisGroup
                },
            color = Color.Black,
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp,
            maxLines = 2
        )
        Spacer(modifier = Modifier.width(6.dp))
        // Only the group with id 2 gets the text button wired to onGroupRefresh. Every other group
        // gets a menu icon whose click handler is empty.
        if (groupWithDevices.id == 2) {
            IconButton(onClick = onGroupRefresh,
                modifier = Modifier
                    .size(26.dp)) {
                Text(text = "R")
            }
        } else {
            IconButton(modifier = Modifier
                .size(26.dp)
                .padding(3.dp), onClick = {
            }) {
                Image(
                    painter = painterResource(id = R.drawable.group_item),
                    contentDescription = "group_item_menu",
                    modifier = Modifier.size(20.dp)
                )
            }
        }
        Spacer(modifier = Modifier.width(6.dp))
        IconButton(modifier = Modifier.size(26.dp),
            onClick = {
            }) {
            Image(
                painter = painterResource(id = R.drawable.ic_group_colorful),
                contentDescription = "group_item_menu"
            )
        }
        // The check mark appears only while the group is expanded through its name.
        if (selectThisGroup) {
            IconButton(
                modifier = Modifier
                    .size(26.dp)
                    .padding(3.dp),
                onClick = {
                }) {
                Image(
                    painter = painterResource(id = R.drawable.ic_light_hook),
                    contentDescription = "group_item_selection",
                    modifier = Modifier.size(20.dp)
                )
            }
        }
    }
    // Device rows come after the header Row with no wrapping container, so their placement is left
    // to the parent. The plain loop composes every device at once, not lazily.
    if (shouldShow) {
        for (bean: DeviceBean in groupWithDevices.deviceList) {
            DeviceItem(bean)
        }
    }
}

@Preview(showSystemUi = true, showBackground = true,
    name = "Group Item",
    device = Devices.PIXEL_4,
    uiMode = UI_MODE_NIGHT_NO
)
@Composable
fun GroupItemPreview() {
    val list: MutableList<DeviceBean> = ArrayList()
    // Builds five devices with states 0 to 4. For example, i = 1 gives the address
    // "00:00:00:00:00:10" with state 1, the only one whose ring spins.
    for (i in 0..4) {
        list.add(DeviceBean("00:00:00:00:00:$i" + "0", "ELK-CWCCT", i))
    }
    // Id 2 makes the header show the refresh button instead of the menu icon.
    GroupItem(groupWithDevices = DeviceGroupBean(2, "My Devices", true, deviceList = list))
}

@Preview(showBackground = true,
    name = "Group List",
    device = Devices.PIXEL_4,
    uiMode = UI_MODE_NIGHT_NO
)
@Composable
fun GroupList(groupList: List<DeviceGroupBean> = ArrayList()) {
    LazyColumn {
        // The key lambda reads groupList[it].id, so ids must be unique: LazyColumn rejects
        // duplicate keys. Keying by id keeps a group's remembered toggles with that group when the
        // list is reordered. contentType returning null puts every item in one shared type.
        items(
            count = groupList.size,
            key = { groupList[it].id },
            contentType = { null }
        ) {
            // No onGroupRefresh is passed, so the default empty lambda is used and the id-2
            // refresh button does nothing here.
            GroupItem(groupWithDevices = groupList[it])
        }
    }
}
