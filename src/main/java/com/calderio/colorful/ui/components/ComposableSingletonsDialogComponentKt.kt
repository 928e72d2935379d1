package com.calderio.colorful.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calderio.colorful.ui.theme.colorAlertDialogText

/**
 * Button-content lambdas for DialogComponent. The RowScope receiver is accepted but never read in
 * any of them.
 */
internal object ComposableSingletonsDialogComponentKt {
    // OK and Cancel come from the platform string resources with colorAlertDialogText,
    // so their wording follows the device locale.
    internal var okText: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(android.R.string.ok), color = colorAlertDialogText)
        }

    internal var cancelText: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(android.R.string.cancel), color = colorAlertDialogText)
        }

    // Fixed literal text with every style argument left at its default and no resource lookup,
    // so it is never translated.
    internal var sampleNameText: @Composable RowScope.() -> Unit =
        {
            Text("张三")
        }
}
