package com.calderio.colorful.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calderio.colorful.R

/**
 * Four icon lambdas for GroupListComponent, each built once and shared by every use.
 */
internal object ComposableSingletonsGroupListComponentKt {
    // Passes no modifier, where the sized icons below pass Modifier.size.
    internal var refreshIcon: @Composable () -> Unit =
        {
            Icon(
                painterResource(R.drawable.ic_menu_rotate),
                null,
                tint = Color.White
            )
        }

    internal var editIcon: @Composable () -> Unit =
        {
            Icon(
                painterResource(android.R.drawable.ic_menu_edit),
                null,
                tint = Color.LightGray
            )
        }

    // Uses the same 26 size as hookIcon.
    internal var addIcon: @Composable () -> Unit =
        {
            Icon(
                painterResource(R.drawable.ic_menu_add),
                null,
                Modifier.size(26.dp),
                Color.White
            )
        }

    // Drawn with Image rather than Icon, with no color passed. Its remaining parameters keep
    // their defaults.
    internal var hookIcon: @Composable () -> Unit =
        {
            Image(
                painterResource(R.drawable.ic_light_hook),
                null,
                Modifier.size(26.dp)
            )
        }
}
