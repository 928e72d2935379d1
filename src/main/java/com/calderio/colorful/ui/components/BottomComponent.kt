/*
 * Draws a bottom navigation bar: BottomBar lays out one equally weighted BottomItem per mode in a
 * fixed-height row and marks the item equal to the current mode as selected. Each item shows its
 * mode's icon and title, tinted with the selected color or white, and reports a tap only when it
 * is not already selected, so tapping the current mode again does nothing. The caller owns the
 * selection and must pass the new mode back as currentBottomMode for the highlight to move.
 */
package com.calderio.colorful.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calderio.colorful.ui.theme.colorBottomSelected as ColorBottomSelected
import com.calderio.colorful.ui.theme.colorTopAndBottomBK as ColorTopAndBottomBK

@Composable
fun BottomItem(
    modifier: Modifier = Modifier,
    bottomMode: BottomMode = BottomMode.COLOR,
    selected: Boolean = false,
    onSelectedValue: () -> Unit = {},
) {
    val colorContent = if (selected) ColorBottomSelected else Color.White
    Column(modifier = modifier.clickable {
        if (!selected) onSelectedValue()
    }, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
            painter = painterResource(id = bottomMode.icon),
            contentDescription = null,
            tint = colorContent,
            modifier = Modifier.size(32.dp)
        )
        Text(text = stringResource(id = bottomMode.title), color = colorContent)
    }
}

@Composable
fun BottomBar(
    currentBottomMode: BottomMode,
    bottomModeList: List<BottomMode>,
    onSelectedMode: (BottomMode) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(ColorTopAndBottomBK)
            .padding(vertical = 3.dp)
    ) {
        bottomModeList.forEach { bottomItem ->
            val isSelected = currentBottomMode == bottomItem
            BottomItem(modifier = Modifier.weight(1f), bottomItem, isSelected) {
                onSelectedMode(bottomItem)
            }
        }
    }
}
