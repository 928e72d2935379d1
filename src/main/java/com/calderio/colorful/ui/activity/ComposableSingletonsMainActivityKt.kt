/*
 * Holds one shared composable lambda that draws the add-menu icon as a 20 dp white Icon with no
 * content description.
 */
package com.calderio.colorful.ui.activity

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calderio.colorful.R

/**
 * addIcon is a var, so assigning it changes the icon for every caller that reads it afterwards.
 */
internal object ComposableSingletonsMainActivityKt {
    // Content of the add button
    internal var addIcon: @Composable () -> Unit =
        {
            Icon(
                painterResource(R.drawable.ic_menu_add),
                null,
                Modifier.size(20.dp),
                Color.White
            )
        }
}
