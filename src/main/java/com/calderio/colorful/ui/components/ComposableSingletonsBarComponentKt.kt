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
    // Same ic_bsun icon as lambda_2 but at size 10 instead of 16. Size is the only
    // difference between the two.
    internal var lambda_1: @Composable () -> Unit =
        {
            Icon(
                painterResource(R.drawable.ic_bsun),
                null,
                Modifier.size(10.dp),
                Color.Yellow
            )
        }

    internal var lambda_2: @Composable () -> Unit =
        {
            Icon(
                painterResource(R.drawable.ic_bsun),
                null,
                Modifier.size(16.dp),
                Color.Yellow
            )
        }

    // The minus and plus labels in lambda_3 and lambda_4 share color and text size 24, and
    // differ only in the string.
    internal var lambda_3: @Composable () -> Unit =
        {
            Text("-", color = Color.White, fontSize = 24.sp)
        }

    internal var lambda_4: @Composable () -> Unit =
        {
            Text("+", color = Color.White, fontSize = 24.sp)
        }
}
