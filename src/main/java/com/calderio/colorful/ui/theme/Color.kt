package com.calderio.colorful.ui.theme

import androidx.compose.ui.graphics.Color

/** Tint of the selected bottom tab and of the top bar and drawer header icons. */
val colorBottomSelected = Color(0xFF4FC3F7)

/** Background of the top and bottom bars; the white labels on them stay readable. */
val colorTopAndBottomBK = Color(0xFF1C1C24)

/** Divider lines. */
val colorCuttingLineBK = Color(0xFF5C5C66)

/** Device names and addresses in the group list: a softened white. */
val colorCuttingLineTransparentBK = Color(0xB3FFFFFF)

/** Track of a switch that is on. */
val switchSelectedColor = Color(0xFF26A69A)

/** Track of a switch that is off, kept apart from the "on" colour. */
val unSwitchSelectedColor = Color(0xFF6E6E78)

/** Buttons, cursor and check marks on the grey dialogs. */
val colorAlertDialogText = Color(0xFF80DEEA)
