/*
 * Shows a modal dialog with a title row and one text field, and keeps no state of its own. The
 * caller owns the field's text and what each button does. The preview keeps a remembered
 * visibility flag: its button sets the flag, and dismissing the dialog clears it.
 */
package com.calderio.colorful.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calderio.colorful.R
import com.calderio.colorful.ui.theme.colorAlertDialogText

/**
 * The text field is controlled: it shows only the `value` passed in, so typing appears only if
 * `onValueChange` feeds the new text back into caller state. `onOk` and `onCancel` do not close
 * the dialog; the caller must stop calling this composable.
 */
@Composable
fun TextFieldDialog(
    @StringRes title: Int = R.string.string_group_name,
    value: String = "",
    onValueChange: (String) -> Unit = {},
    onDismissRequest: () -> Unit = {},
    onOk: () -> Unit = {},
    onCancel: () -> Unit = {},
) {
    // `onDismissRequest` fires on a back press or an outside tap, separately from the two buttons.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(
                onClick = onOk
            ) {
                // The platform's own OK and Cancel strings are used, so the labels follow the
                // device language.
                Text(stringResource(android.R.string.ok))
            }
        },
        dismissButton = {
            Button(
                onClick = onCancel
            ) {
                Text(stringResource(android.R.string.cancel))
            }
        },
        title = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has a null content description, so accessibility services skip it and
                // only the title text is read.
                Image(painterResource(id = android.R.drawable.ic_menu_save), null, modifier = Modifier.size(32.dp))
                Text(
                    stringResource(title),
                    style = TextStyle(fontSize = 24.sp, color = Color.Cyan, fontWeight = FontWeight.Bold)
                )
            }
        },
        text = {
            TextField(
                value = value,
                onValueChange = onValueChange,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Gray,
                    unfocusedContainerColor = Color.Gray,
                    unfocusedIndicatorColor = Color.LightGray,
                    focusedIndicatorColor = colorAlertDialogText,
                    cursorColor = colorAlertDialogText,
                ),
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = Color.Cyan)
            )
        },
        containerColor = Color.Gray,
    )
}


@Preview
@Composable
fun TextFieldDialogPreview() {
    // `remember` keeps the flag across recompositions; a plain local would reset to false on each
    // one.
    var openDialog by remember { mutableStateOf(false) }
    // The preview passes only `onDismissRequest`, so OK and Cancel fall back to empty lambdas and
    // leave the dialog open.
    if (openDialog) {
        TextFieldDialog(
            onDismissRequest = { openDialog = false }
        )
    }

    Button(
        onClick = { openDialog = true }
    ) {
        Text("open")
    }
}
