/*
 * Draws the app's top bars as Compose rows and boxes with a shared background colour and 10dp side
 * padding. MainTopBar lays out a list button, the icon of the current BottomMode, and a settings
 * button, each reporting clicks through caller callbacks. BaseTopBar pairs a left icon button with
 * a title centred across the full width. AddDeviceTopBar only forwards its modifier and click
 * callback to BaseTopBar with a back icon and the add-device title.
 */
package com.calderio.colorful.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderio.colorful.R
import com.calderio.colorful.ui.theme.colorBottomSelected
import com.calderio.colorful.ui.theme.colorTopAndBottomBK

/**
 * Both callbacks default to no-ops, so the buttons do nothing unless the caller passes handlers.
 * The caller's modifier comes first, so any size it sets also bounds the background.
 */
@Composable
fun MainTopBar(
    modifier: Modifier = Modifier,
    currentMode: BottomMode,
    clickList: () -> Unit = {},
    clickSetting: () -> Unit = {}
) {

    // SpaceBetween pins the two buttons to the edges, and because they have identical content and
    // size, the mode icon lands in the exact centre.
    Row(
        modifier = modifier
            .background(color = colorTopAndBottomBK)
            .padding(horizontal = 10.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = clickList) {
            Icon(
                modifier = Modifier.size(32.dp),
                painter = painterResource(id = R.drawable.ic_list_u),
                contentDescription = null,
                tint = colorBottomSelected
            )
        }
        // Icon of the currently selected mode, shown between the two buttons
        Icon(
            modifier = Modifier.size(32.dp),
            painter = painterResource(id = currentMode.icon),
            contentDescription = null,
            tint = colorBottomSelected
        )
        IconButton(onClick = clickSetting) {
            Icon(
                modifier = Modifier.size(32.dp),
                painter = painterResource(id = R.drawable.ic_set_u),
                contentDescription = null,
                tint = colorBottomSelected
            )

        }
    }
}

/**
 * MainTopBar sets no size of its own, so the preview supplies full width and a 56dp height.
 */
@Preview
@Composable
private fun MainTopBarPreview() {
    MainTopBar(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        currentMode = BottomMode.COLOR
    )
}


@Composable
fun AddDeviceTopBar(
    modifier: Modifier = Modifier,
    onLeftButtonClick: () -> Unit = {}
) {
    // These arguments match BaseTopBar's defaults, so the bar stays the same if those defaults
    // change.
    BaseTopBar(
        modifier = modifier,
        leftIcon = R.drawable.ic_back_u,
        title = R.string.string_add_device,
        onLeftButtonClick = onLeftButtonClick
    )
}



@Composable
fun BaseTopBar(
    modifier: Modifier = Modifier,
    @DrawableRes leftIcon: Int = R.drawable.ic_back_u,
    @StringRes title: Int = R.string.string_add_device,
    onLeftButtonClick: () -> Unit = {},
) {
    // A Box keeps the title centred on the full width no matter how wide the button is; the align
    // modifiers on each child override TopStart.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(color = colorTopAndBottomBK)
            .padding(horizontal = 10.dp, vertical = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        IconButton(
            onClick = onLeftButtonClick,
            modifier = Modifier.align(Alignment.CenterStart)
        ) {
            // Tinted white rather than with colorBottomSelected as in MainTopBar.
            Icon(
                painter = painterResource(id = leftIcon),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = Color.White
            )
        }

        Text(
            text = stringResource(id = title),
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 20.sp
        )
    }
}


@Preview
@Composable
private fun AddDeviceTopBarPreview() {
    AddDeviceTopBar()
}
