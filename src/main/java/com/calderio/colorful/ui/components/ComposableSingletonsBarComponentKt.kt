package com.calderio.colorful.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderio.colorful.R

internal object ComposableSingletonsBarComponentKt {
    // Same ic_bsun icon as sunIcon but at size 10 instead of 16. Size is the only
    // difference between the two.
    internal var smallSunIcon: @Composable () -> Unit =
        {
            Icon(
                painterResource(R.drawable.ic_bsun),
                null,
                Modifier.size(10.dp),
                Color.Yellow
            )
        }

    internal var sunIcon: @Composable () -> Unit =
        {
            Icon(
                painterResource(R.drawable.ic_bsun),
                null,
                Modifier.size(16.dp),
                Color.Yellow
            )
        }

    // The minus and plus labels share color and text size 24, and differ only in the string.
    internal var minusLabel: @Composable () -> Unit =
        {
            Text("-", color = Color.White, fontSize = 24.sp)
        }

    internal var plusLabel: @Composable () -> Unit =
        {
            Text("+", color = Color.White, fontSize = 24.sp)
        }
}
