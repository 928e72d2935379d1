/*
 * Renders a column of mode rows, each showing a mode's label beside three round swatches whose
 * taps pass one of the mode's three command values to a caller-supplied callback. Swatch colors
 * come from the two colors of the current PaletteMode, so switching the palette recolors every
 * row. ModeListComponent forwards the same palette and callback to every row; neither composable
 * holds state, so all effects happen in the caller's sendCmd.
 */
package com.calderio.colorful.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calderio.colorful.R
import androidx.compose.ui.graphics.Color

/**
 * Each row is fixed at 56dp tall with 24dp side padding; its defaults (CCT palette, Mode(), no-op
 * callback) let it render with no arguments.
 */
@Composable
fun ModeComponent(
    modifier: Modifier = Modifier,
    paletteMode: PaletteMode=PaletteMode.CCT,
    mode: Mode = Mode(),
    sendCmd: (Int) -> Unit = {}
)
{
    Row(modifier = modifier
        .height(56.dp)
        .fillMaxWidth()
        .padding(horizontal = 24.dp)
        , verticalAlignment = Alignment.CenterVertically
        ) {
        // The fixed 100dp label width keeps the swatch columns aligned across rows whatever the
        // label length; mode.name is passed to stringResource, so it must be a string resource id.
        Text(text= stringResource(mode.name), modifier = Modifier.width(100.dp), color = Color.White)
        // Weight 1f gives the swatches all remaining width, and SpaceBetween pins swatch 0 to the
        // left edge and swatch 2 to the right, with swatch 1 centered between them.
        Row (modifier=Modifier.weight(1f), horizontalArrangement = Arrangement.SpaceBetween){
            for(i in 0 .. 2){
                // Each swatch sends the command at its own index
                Row( modifier=Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .clickable{
                        // Index 0 sends first, index 1 sends second, and any other index sends
                        // third.
                        val c=
                            if(i==0) mode.cmd.first
                            else if(i==1) mode.cmd.second
                            else mode.cmd.third
                        // The callback gets only the Int value, not the swatch index or the mode,
                        // so the caller can tell taps apart only by their command values.
                        sendCmd(c)

                    }) {
                    // Left half. Only swatch 0 uses second here; the others use first.
                    Box(
                        modifier = Modifier.fillMaxHeight().weight(1f)
                            .background(color =
                                if (i == 0) paletteMode.getColor().second
                                else paletteMode.getColor().first
                            ))
                    // Right half. Only swatch 1 uses first here. So swatch 0 is all second, swatch 1
                    // is all first, and swatch 2 is split: first on the left, second on the right.
                    Box(
                        modifier = Modifier.fillMaxHeight().weight(1f)
                            .background(color =
                                if (i == 1) paletteMode.getColor().first
                                else paletteMode.getColor().second
                            )
                    )
                }

            }
        }
    }
}

@Composable
fun ModeListComponent(paletteMode: PaletteMode=PaletteMode.CCT, modeList: List<Mode>, sendCmd: (Int) -> Unit = {}){
    Column (modifier=Modifier){
        // Rows stack with no spacing; an empty list yields an empty column.
        for(i in 0 until modeList.size){
            val mode=modeList[i];
            ModeComponent(paletteMode = paletteMode, mode = mode, sendCmd = sendCmd)
        }
    }
}

@Preview
@Composable
fun ModeListComponentPreview(){
    val modeList=listOf(
        Mode(R.string.string_static),
        Mode(R.string.string_strobe),
        Mode(R.string.string_gradient)
    )
    ModeListComponent(modeList = modeList, sendCmd = {})

}
