/*
 * Draws a small clickable swatch that shows an RGB triple as three stacked rows, one per channel,
 * each pairing a label cell in that channel's full colour with a cell tinted by the channel's own
 * value. The whole grid sits inside a transparent Material Surface, so a tap anywhere on it calls
 * onClick. The preview renders it with sample values.
 */
package com.calderio.colorful.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RgbButton(
    red: Int = 0,
    green: Int = 0,
    blue: Int = 0,
    onClick: () -> Unit = {}
) {

    // Shared by every label cell (18dp square) and every value cell's height, so all cells line
    // up.
    var cellSize = 18.dp
    // White centred text is used on every cell, including value cells whose tint gets close to
    // black at low values.
    var textStyle = TextStyle(
        color = Color.White,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
    // A transparent Surface adds the click handling without painting a fill behind the cells.
    Surface(
        onClick = onClick,
        color = Color.Transparent
    ) {

        // One row per channel: a coloured label cell followed by a swatch showing the channel value
        Column {
            Row(
                modifier = Modifier.height(cellSize)
            ) {
                // Padding comes before background in the chain, so the colour is painted 1dp
                // inside the cell and a 1dp gutter separates neighbouring cells.
                Text(
                    text = "R",
                    modifier = Modifier.size(cellSize).padding(1.dp).background(Color.Red),
                    style = textStyle
                )
                // Only the red channel is set in the tint, so red = 14 gives Color(14, 0, 0), a
                // near-black red behind the text "14". Channel values are meant to be in 0..255.
                Text(
                    text = red.toString(),
                    modifier = Modifier.height(cellSize).width(36.dp).padding(1.dp)
                        .background(Color(red, 0, 0)),
                    style = textStyle
                )
            }
            Row {
                Text(
                    text = "G",
                    modifier = Modifier.size(cellSize).padding(1.dp).background(Color.Green),
                    style = textStyle
                )
                Text(
                    text = green.toString(),
                    modifier = Modifier.height(cellSize).width(36.dp).padding(1.dp)
                        .background(Color(0, green, 0)),
                    style = textStyle
                )
            }
            Row {
                Text(
                    text = "B",
                    modifier = Modifier.size(cellSize).padding(1.dp).background(Color.Blue),
                    style = textStyle
                )
                Text(
                    text = blue.toString(),
                    modifier = Modifier.height(cellSize).width(36.dp).padding(1.dp)
                        .background(Color(0, 0, blue)),
                    style = textStyle
                )
            }
        }
    }
}

@Composable
@Preview
private fun RgbComponentPreview() {
    // The three different sample values show how each row's tint follows its own channel.
    RgbButton(
        red = 14,
        green = 100,
        blue = 99
    )
}
