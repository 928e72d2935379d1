/*
 * Shows a row of seven round day toggles that edit a weekly repeat pattern held as a bitmask, with
 * bit 0 for Monday up to bit 6 for Sunday. Each circle reads its selected state from its own bit.
 * A tap reports the flipped state, and the row sets or clears only that bit and hands the new mask
 * to the caller from a coroutine. The caller owns the mask and must pass the updated value back in
 * before any circle changes colour, as the preview does with remembered state.
 */
package com.calderio.colorful.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calderio.colorful.R
import kotlinx.coroutines.launch

/**
 * Stateless: the circles only reflect weeksSelected, and onValueChange receives the whole new
 * mask, not just the day that was tapped.
 */
@Composable
fun SwitchWeekComponent(weeksSelected: Int = 0, onValueChange: (selectedAll: Int) -> Unit = {}) {
    // Callbacks are launched in this composition-bound scope, so they run after the click handler
    // returns and are cancelled if the row leaves composition.
    val scope = rememberCoroutineScope()
    Surface(color = Color.Transparent) {
        Row(modifier = Modifier.height(50.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.string_timing_week_repeat),
                color = Color.LightGray,
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Each day box takes weight 1f, so the width left after the label and spacer is split
            // equally seven ways.
            Box(modifier = Modifier.weight(1f)) {
                WeekComponent(
                    selected = weeksSelected and 0b1 != 0,
                    week = Week.Monday,
                    onValueChange = { selected, week ->
                        scope.launch {
                            // Example: with weeksSelected = 0b101 (Monday and Wednesday), tapping
                            // Monday sends selected = false, and 0b101 and 0b1.inv() gives 0b100,
                            // so only Wednesday remains.
                            onValueChange(
                                if (selected) weeksSelected or 0b1 else weeksSelected and (0b1.inv())
                            )
                        }
                    }
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                // Infix shr and and run left to right and bind tighter than !=, so this reads as
                // ((weeksSelected shr 1) and 1) != 0, which tests bit 1.
                WeekComponent(
                    selected = weeksSelected shr 1 and 0b1 != 0,
                    week = Week.Tuesday,
                    onValueChange = { selected, week ->
                        scope.launch {
                            // Example: starting from 0b101, selecting Tuesday gives 0b101 or 0b010
                            // = 0b111. Bits belonging to other days pass through unchanged.
                            onValueChange(
                                if (selected) weeksSelected or (0b1 shl 1) else weeksSelected and (0b1 shl 1).inv()
                            )
                        }
                    }
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                WeekComponent(
                    selected = weeksSelected shr 2 and 0b1 != 0,
                    week = Week.Wednesday,
                    onValueChange = { selected, week ->
                        scope.launch {
                            onValueChange(
                                if (selected) weeksSelected or (0b1 shl 2) else weeksSelected and (0b1 shl 2).inv()
                            )
                        }
                    }
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                WeekComponent(
                    selected = weeksSelected shr 3 and 0b1 != 0,
                    week = Week.Thursday,
                    onValueChange = { selected, week ->
                        scope.launch {
                            onValueChange(
                                if (selected) weeksSelected or (0b1 shl 3) else weeksSelected and (0b1 shl 3).inv()
                            )
                        }
                    }
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                WeekComponent(
                    selected = weeksSelected shr 4 and 0b1 != 0,
                    week = Week.Friday,
                    onValueChange = { selected, week ->
                        scope.launch {
                            onValueChange(
                                if (selected) weeksSelected or (0b1 shl 4) else weeksSelected and (0b1 shl 4).inv()
                            )
                        }
                    }
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                WeekComponent(
                    selected = weeksSelected shr 5 and 0b1 != 0,
                    week = Week.Saturday,
                    onValueChange = { selected, week ->
                        scope.launch {
                            onValueChange(
                                if (selected) weeksSelected or (0b1 shl 5) else weeksSelected and (0b1 shl 5).inv()
                            )
                        }
                    }
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                WeekComponent(
                    selected = weeksSelected shr 6 and 0b1 != 0,
                    week = Week.Sunday,
                    onValueChange = { selected, week ->
                        scope.launch {
                            // Sunday is bit 6, so 0b1 shl 6 = 64, and a mask with every day
                            // selected is 0b1111111 = 127.
                            onValueChange(
                                if (selected) weeksSelected or (0b1 shl 6) else weeksSelected and (0b1 shl 6).inv()
                            )
                        }
                    }
                )
            }
        }
    }
}

@Composable
@Preview
private fun SwitchWeekComponentPreview() {
    // The preview starts with no days selected and writes each reported mask back, so taps visibly
    // toggle the circles.
    var weeksSelected by remember { mutableIntStateOf(0b0) }
    SwitchWeekComponent(weeksSelected = weeksSelected, onValueChange = { weeksSelected = it })
}

/**
 * Draws one 28 dp day circle. It keeps no state of its own and reports the opposite of its current
 * selected value together with its week, leaving the caller to decide whether it becomes selected.
 */
@Composable
fun WeekComponent(
    selected: Boolean = false,
    week: Week = Week.Sunday,
    onValueChange: (selected: Boolean, Week) -> Unit
) {
    Box(
        modifier = Modifier
            .size(28.dp)
            .background(color = if (selected) Color.Blue else Color.White, shape = CircleShape)
            .clickable { onValueChange(!selected, week) },
        contentAlignment = Alignment.Center
    ) {
        // The label comes from the string resource that the Week value supplies through res.
        Text(
            text = stringResource(id = week.res),
            color = if (selected) Color.White else Color(
                0xFFA6A6A6
            ),
            textAlign = TextAlign.Center
        )
    }
}

@Preview
@Composable
private fun WeekComponentPreview() {
    // Holds the selection locally and ignores the week argument, since only one circle is shown.
    var selected by remember { mutableStateOf(false) }
    WeekComponent(selected = selected, onValueChange = { newSelected, week ->
        selected = newSelected
    })
}
