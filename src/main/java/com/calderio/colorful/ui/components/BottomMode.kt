/*
 * Defines the fixed set of bottom-bar modes, each a singleton carrying an index, an icon drawable
 * and a title string that BottomItem renders; the private constructor limits the set to the
 * objects declared here.
 */
package com.calderio.colorful.ui.components

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import com.calderio.colorful.R

@Stable
sealed class BottomMode private constructor(
    val index: Int,
    val icon: Int,
    @StringRes val title: Int
) {

    @Immutable
    data object COLOR : BottomMode(1, R.drawable.ic_adjust_u, R.string.string_color_change)

    @Immutable
    data object TIME : BottomMode(2, R.drawable.ic_timing_u, R.string.string_timing)
}
