package com.calderio.colorful.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calderio.colorful.R

/**
 * Two top-bar icons, ic_list_u and ic_set_u, drawn at the same size 32 and color Color.White.
 */
internal object ComposableSingletonsTopComponentKt {
    // Keep this call and the one in settingsIcon alike in size and color. They differ only in
    // the drawable.
    internal var listIcon: @Composable () -> Unit =
        {
            Icon(
                painterResource(R.drawable.ic_list_u),
                null,
                Modifier.size(32.dp),
                Color.White
            )
        }

    internal var settingsIcon: @Composable () -> Unit =
        {
            Icon(
                painterResource(R.drawable.ic_set_u),
                null,
                Modifier.size(32.dp),
                Color.White
            )
        }
}
