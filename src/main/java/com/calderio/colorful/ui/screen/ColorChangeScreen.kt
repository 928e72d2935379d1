/*
 * Composes the colour-control screen, with every value passed in and every user action forwarded
 * to caller callbacks, so the caller owns all state. A weighted top area holds the palette
 * selector, the light switch and the palette. A fixed-height bottom column holds the brightness
 * bar, the mode list and the speed bar. The current PaletteMode goes to the selector, the palette
 * and the mode list, so a mode change from the caller re-renders all three together.
 */
package com.calderio.colorful.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.calderio.colorful.R
import com.calderio.colorful.ui.components.BrightnessBarComponent
import com.calderio.colorful.ui.components.CCTPaletteComponent
import com.calderio.colorful.ui.components.Mode
import com.calderio.colorful.ui.components.ModeListComponent
import com.calderio.colorful.ui.components.PaletteMode
import com.calderio.colorful.ui.components.SelectPaletteComponent
import com.calderio.colorful.ui.components.SpeedBarComponent
import com.calderio.colorful.ui.theme.colorCuttingLineBK
import com.calderio.colorful.ui.theme.switchSelectedColor
import com.calderio.colorful.ui.theme.unSwitchSelectedColor

/**
 * Each default Mode pairs a string resource with a Triple of ints that is handed unchanged to
 * ModeListComponent, whose use of the numbers is not shown here. Leaving onCheckedChange as null
 * makes the Material 3 Switch display-only, so the caller must pass a handler for the switch to
 * respond to taps.
 */
@Composable
fun ColorChangeScreen(
    enabledPaletteSelect: Boolean = false,
    mode: PaletteMode,
    onModeChange: (PaletteMode) -> Unit = {},
    switchOnLight: Boolean,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    onProgressChange: (Float) -> Unit = {},


    brightness: Float,
    onBrightnessChange: (Float) -> Unit = {},
    onBrightnessChangeFinished: () -> Unit = {},
    onBrightnessReduce: (Float) -> Unit = {},
    onBrightnessAdd: (Float) -> Unit = {},

    speed: Float,
    onSpeedChange: (Float) -> Unit = {},
    onSpeedChangeFinished: () -> Unit = {},
    onSpeedReduce: (Float) -> Unit = {},
    onSpeedAdd: (Float) -> Unit = {},

    modeList: List<Mode> = listOf(
        Mode(R.string.string_static, Triple(0x00, 2, 4)),
        Mode(R.string.string_strobe, Triple(0x16, 0x17, 7)),
        Mode(R.string.string_gradient, Triple(0x0b, 0x0c, 9)),
    ),
    sendModeCmd: (mode: Int) -> Unit = {},
)
{
    // Column measures its unweighted child first, so the bottom controls keep their natural
    // height.
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {

        // weight(1f) gives this Box whatever height is left after the bottom column.
        Box(modifier = Modifier.weight(1f)) {

            // This 56dp header row shares the weighted Box with the palette Box below. That Box
            // fills the same area and is drawn after this one, so the palette is centred in the
            // whole area rather than below the header.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 16.dp)
            ) {
                //模式切换
                Box(modifier = Modifier.align(Alignment.CenterStart)) {
                    // enabledPaletteSelect defaults to false, so the selector is disabled unless
                    // the caller enables it.
                    SelectPaletteComponent(mode = mode, onModeChange = onModeChange, enabled = enabledPaletteSelect)
                }

                // Only these colour slots are overridden, so the checked thumb keeps its Material
                // default colour.
                val switchColors = SwitchDefaults.colors(
                    checkedTrackColor = switchSelectedColor,
                    checkedBorderColor = switchSelectedColor,
                    //MD3未选择状态属性
                    uncheckedThumbColor = Color.Black,
                    uncheckedTrackColor = unSwitchSelectedColor,
                    uncheckedBorderColor = unSwitchSelectedColor
                )
                // The switch shows switchOnLight and changes only when the caller updates that
                // value from onCheckedChange.
                Switch(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    colors = switchColors,
                    onCheckedChange = onCheckedChange,
                    checked = switchOnLight,
                )
            }

            //调色板
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Progress from the palette goes straight to onProgressChange, and this screen
                // keeps no copy of it.
                CCTPaletteComponent(
                    mode = mode,
                    onProgressChange = onProgressChange
                )
            }
        }

        // These controls stack top to bottom in code order: brightness, divider, mode list, speed.
        Column {
            //亮度
            BrightnessBarComponent(
                value = brightness,
                onValueChange = onBrightnessChange,
                reduce = onBrightnessReduce,
                add = onBrightnessAdd,
                onValueChangeFinished = onBrightnessChangeFinished
            )

            // The line separates the brightness bar from the mode list.
            Divider(thickness = 1.dp, color = colorCuttingLineBK)

            //模式列表
            ModeListComponent(
                paletteMode = mode,
                modeList = modeList,
                sendCmd = sendModeCmd
            )

            //速度
            SpeedBarComponent(
                value = speed,
                onValueChange = onSpeedChange,
                onValueChangeFinished = onSpeedChangeFinished,
                reduce = onSpeedReduce,
                add = onSpeedAdd
            )
        }

    }
}
