/*
 * Draws a full-width red banner with a permission message on the left and a small yellow "turn on"
 * button on the right. The composable keeps no state: the caller decides through `open` whether
 * the banner appears and supplies through `navigateToSetting` what the button does. Both texts are
 * read from string resources.
 */
package com.calderio.colorful.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calderio.colorful.R

@Composable
fun BluePermissionToast(
    open: Boolean = false,
    navigateToSetting: () -> Unit = {}
) {
    // With `open` false the composable emits nothing, so the default arguments render an empty
    // slot.
    if (open)
        Row(
            modifier = Modifier
                .height(35.dp)
                .fillMaxWidth()
                .background(Color(0xffeb4d3d))
                .padding(
                    horizontal = 10.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The `weight(1f)` takes all width the button leaves over, pushing the button to the
            // right edge; the 8.sp size keeps the message inside the 35.dp bar.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = R.string.string_open_permissions),
                fontSize = 8.sp,
                color = Color.White
            )
            // The click handler comes after the padding, so the 3.dp side margins are drawn but
            // lie outside the touch area.
            Box(
                modifier = Modifier
                    .height(25.dp)
                    .background(
                        color = Color(0xffffe18c),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(
                        horizontal = 3.dp
                    )
                    .clickable(onClick = navigateToSetting),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(id = R.string.string_turn_on),
                    fontSize = 12.sp,
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )
            }
        }
}
