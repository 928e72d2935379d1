/*
 * Two stateless horizontal controls that edit a fraction between 0 and 1. Each is a slider with a
 * decrease button on its left and an increase button on its right. The caller holds the value and
 * gets every change through callbacks. Slider drags go out through onValueChange. Button presses
 * step the value by 0.01, keep it within range, pass it to reduce or add, and then call
 * onValueChangeFinished. The preview binds both bars to one float state, so moving either bar
 * moves both.
 */
package com.calderio.colorful.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material.icons.outlined.Brightness6
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material.icons.outlined.SlowMotionVideo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
fun BarComponentPreview() {
    var value by remember {
        mutableFloatStateOf(0.1f)
    }

    Column(
        verticalArrangement = Arrangement.Top
    ) {
        // Each of the three callbacks stores its argument into the same state, so drags and button
        // steps update this preview in the same way.
        BrightnessBarComponent(
            value = value,
            onValueChange = {
                value = it
            },
            reduce = {
                value = it
            },
            add = {
                value = it
            }
        )
        SpeedBarComponent(
            value = value,
            onValueChange = {
                value = it
            },
            reduce = {
                value = it
            },
            add = {
                value = it
            }
        )
    }
}

/**
 * Nothing reaches the screen unless the caller feeds new values back through value. With the
 * default no-op callbacks the bar cannot change. The incoming value is not clamped here.
 */
@Composable
fun BrightnessBarComponent(
    modifier: Modifier = Modifier,
    value: Float = 0f,
    onValueChange: (Float) -> Unit = {},
    onValueChangeFinished: () -> Unit = {},
    reduce: (Float) -> Unit = {},
    add: (Float) -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = {
                reduce((value - 0.01f).coerceAtLeast(0f))
                onValueChangeFinished()
            }
        ) {
            Icon(
                imageVector = Icons.Outlined.Brightness6,
                contentDescription = "Decrease",
            )
        }

        // The slider's onValueChange is passed through unchanged, so the thumb only moves when the
        // caller writes the reported position back into value.
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            valueRange = 0f..1f,
            colors = SliderDefaults.colors(
                thumbColor = Color(0xFF80CBC4),
                activeTrackColor = Color(0xFF80CBC4),
                inactiveTrackColor = Color.Black.copy(alpha = 0.1f),
            ),
            onValueChangeFinished = onValueChangeFinished
        )

        IconButton(
            onClick = {
                add((value + 0.01f).coerceAtMost(1f))
                onValueChangeFinished()
            }
        ) {
            Icon(imageVector = Icons.Outlined.LightMode, contentDescription = "Increase")
        }
    }
}

/**
 * The layout, the 0.01 step with its clamping, and the callback order all match
 * BrightnessBarComponent. Only the two button icons differ.
 */
@Composable
fun SpeedBarComponent(
    modifier: Modifier = Modifier,
    value: Float = 0f,
    onValueChange: (Float) -> Unit = {},
    onValueChangeFinished: () -> Unit = {},
    reduce: (Float) -> Unit = {},
    add: (Float) -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = {
                reduce((value - 0.01f).coerceAtLeast(0f))
                onValueChangeFinished()
            }
        ) {
            Icon(
                imageVector = Icons.Outlined.SlowMotionVideo,
                contentDescription = "Decrease",
            )
        }

        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            valueRange = 0f..1f,
            colors = SliderDefaults.colors(
                thumbColor = Color(0xFF80CBC4),
                activeTrackColor = Color(0xFF80CBC4),
                inactiveTrackColor = Color.Black.copy(alpha = 0.1f),
            ),
            onValueChangeFinished = onValueChangeFinished
        )

        IconButton(
            onClick = {
                add((value + 0.01f).coerceAtMost(1f))
                onValueChangeFinished()
            }
        ) {
            Icon(imageVector = Icons.Outlined.Bolt, contentDescription = "Increase")
        }
    }
}
