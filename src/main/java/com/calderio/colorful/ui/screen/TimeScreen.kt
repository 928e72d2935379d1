/*
 * Draws a stateless Compose screen with two equal halves, one for a power-on schedule and one for
 * a power-off schedule. Each half has a labelled switch, a tappable row showing a time string and
 * a weekday selector. The caller owns every value. Each value comes in with a matching callback,
 * and the screen only reports user actions back through those callbacks. Defaults on every
 * parameter let it render with no arguments, as the preview does.
 */
package com.calderio.colorful.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderio.colorful.R
import com.calderio.colorful.ui.components.SwitchWeekComponent
import com.calderio.colorful.ui.theme.colorCuttingLineBK
import com.calderio.colorful.ui.theme.switchSelectedColor
import com.calderio.colorful.ui.theme.unSwitchSelectedColor

/**
 * Each control reads its value only from a parameter. If the caller does not update, for example,
 * switchOnLight inside switchOnLightChange, the switch snaps back on the next recomposition. The
 * time strings are displayed as given and are never parsed, so any format the caller passes
 * appears verbatim.
 */
@Composable
fun TimeScreen(
    switchOnLight: Boolean = false,
    switchOnLightChange: (Boolean) -> Unit = {},
    switchOnTime: String = "00:00",
    switchOnTimeSelect: () -> Unit = {},
    weeksOnSelected: Int = 0,
    weeksOnSelectedChange: (Int) -> Unit = {},
    switchOffLight: Boolean = false,
    switchOffLightChange: (Boolean) -> Unit = {},
    switchOffTime: String = "00:00",
    switchOffTimeSelect: () -> Unit = {},
    weeksOffSelected: Int = 0,
    weeksOffSelectedChange: (Int) -> Unit = {},
) {

    // The two child columns both use weight(1f), so they split the full height equally, each
    // taking half the screen whatever its content.
    Column(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.weight(1f)) {
            // SpaceBetween pushes the label to the start edge and the switch to the end edge of
            // the full-width row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp, 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.string_timing_power_on_alarm),
                    color = Color.LightGray,
                    fontSize = 16.sp,
                )
                // The checked state shares one colour for track and border. The unchecked state
                // shows a white thumb on an unSwitchSelectedColor track and border.
                Switch(
                    checked = switchOnLight,
                    onCheckedChange = switchOnLightChange,
                    colors = SwitchDefaults.colors(
                        checkedTrackColor = switchSelectedColor,
                        checkedBorderColor = switchSelectedColor,
                        uncheckedBorderColor = unSwitchSelectedColor,
                        uncheckedThumbColor = Color.White,
                        uncheckedTrackColor = unSwitchSelectedColor
                    )
                )
            }

            Divider(
                thickness = 1.dp,
                color = colorCuttingLineBK
            )
            // The whole column, including the label, is the tap target. A tap only calls
            // switchOnTimeSelect. Picking a time is left to the caller, which must pass the new
            // string back in through switchOnTime for it to show. The remembered interaction
            // source keeps the same instance across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp, 6.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        // no ripple on tap
                        indication = null,
                        onClick = switchOnTimeSelect
                    ),
            ) {
                Text(
                    stringResource(R.string.string_timing_power_on_time),
                    color = Color.LightGray,
                    fontSize = 16.sp,
                )
                // The current time value is shown smaller and slightly indented under its label.
                Text(
                    switchOnTime,
                    modifier = Modifier.padding(start = 3.dp, top = 6.dp),
                    color = Color.LightGray,
                    fontSize = 12.sp,
                )
            }
            Divider(
                thickness = 1.dp,
                color = colorCuttingLineBK
            )
            // The transparent Surface adds only padding around the weekday selector. The selection
            // Int and its callback are handed through unchanged.
            Surface(
                modifier = Modifier
                    .padding(20.dp, 6.dp),
                color = Color.Transparent
            ) {
                SwitchWeekComponent(weeksOnSelected, weeksOnSelectedChange)
            }
        }

        // Mirrors the power-on half and differs only in its string resources and the parameters it
        // binds. A layout change to one half needs the same change in the other to keep the halves
        // aligned.
        Column(modifier = Modifier.weight(1f)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp, 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.string_timing_power_off_alarm),
                    color = Color.LightGray,
                    fontSize = 16.sp,
                )
                Switch(
                    checked = switchOffLight,
                    onCheckedChange = switchOffLightChange,
                    colors = SwitchDefaults.colors(
                        checkedTrackColor = switchSelectedColor,
                        checkedBorderColor = switchSelectedColor,
                        uncheckedBorderColor = unSwitchSelectedColor,
                        uncheckedThumbColor = Color.White,
                        uncheckedTrackColor = unSwitchSelectedColor
                    )
                )
            }
            Divider(
                thickness = 1.dp,
                color = colorCuttingLineBK
            )
            // This clickable gets its own remembered interaction source, separate from the
            // power-on row's.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp, 6.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        // no ripple on tap
                        indication = null,
                        onClick = switchOffTimeSelect
                    ),
            ) {
                Text(
                    stringResource(R.string.string_timing_power_off_time),
                    color = Color.LightGray,
                    fontSize = 16.sp,
                )
                Text(
                    switchOffTime,
                    modifier = Modifier.padding(start = 3.dp, top = 6.dp),
                    color = Color.LightGray,
                    fontSize = 12.sp,
                )
            }
            Divider(
                thickness = 1.dp,
                color = colorCuttingLineBK
            )
            Surface(
                modifier = Modifier
                    .padding(20.dp, 6.dp),
                color = Color.Transparent
            ) {
                SwitchWeekComponent(weeksOffSelected, weeksOffSelectedChange)
            }
        }
    }
}


/**
 * All defaults apply here: both switches off, both times "00:00", both week selections 0 and no-op
 * callbacks, so taps in the preview change nothing.
 */
@Preview
@Composable
fun TimeScreenPreview() {
    TimeScreen()
}
