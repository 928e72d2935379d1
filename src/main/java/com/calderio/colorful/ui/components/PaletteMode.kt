/*
 * Defines the two palette options, W and CCT, each fixing a display name, an icon, the icon of the
 * other option and a pair of swatch colors. The fields are private and read only through the
 * getters.
 */
package com.calderio.colorful.ui.components

import com.calderio.colorful.R
import androidx.compose.ui.graphics.Color

sealed class PaletteMode(private val name: String,
                         private val image: Int,
                         private val nextImage: Int,
                         private val color:Pair<Color, Color>
){
    /**
     * W and CCT both use White as their second color and differ only in the first.
     */
    data object W: PaletteMode(
        name="W",
        image= R.drawable.black_s,
        nextImage= R.drawable.temprature_s,
        color = Pair(Color.Black, Color.White))

    data object CCT: PaletteMode(
        name="CCT",
        image= R.drawable.temprature_s,
        nextImage= R.drawable.black_s,
        color = Pair(Color.Yellow, Color.White))

    fun getColor():Pair<Color, Color> {
        return color
    }

    fun getImage(): Int {
        return image
    }

    fun getName():String {
        return name
    }

    /**
     * Each option's next image is the other's image, so W and CCT point to each other.
     */
    fun getNextImage():Int{
        return nextImage
    }


}
