package com.calderio.colorful.ui.components

import com.calderio.colorful.R
import f3.m_2
import u0.m1_2

/**
 * Each palette's nextImage is the other palette's image, so the two pictures swap back and forth.
 */
sealed class PaletteMode(private val name: String,
                         private val image: Int,
                         private val nextImage: Int,
                         private val color:m_2<m1_2, m1_2>
){
    /**
     * W and CCT both use j() as their second color and differ only in the first.
     */
    data object W: PaletteMode(
        name="W",
        image= R.drawable.black_s,
        nextImage= R.drawable.temprature_s,
        color = m_2(m1_2.b.a(), m1_2.b.j()))

    data object CCT: PaletteMode(
        name="CCT",
        image= R.drawable.temprature_s,
        nextImage= R.drawable.black_s,
        color = m_2(m1_2.b.k(), m1_2.b.j()))

    fun getColor():m_2<m1_2, m1_2> {
        return color
    }

    fun getImage(): Int {
        return image
    }

    fun getName():String {
        return name
    }

    fun getNextImage():Int{
        return nextImage
    }


}
