/*
 * Pairs a name string-resource ID with a three-integer command.
 */
package com.calderio.colorful.ui.components

import com.calderio.colorful.R

data class Mode(val name: Int = R.string.string_static, val cmd: Triple<Int, Int, Int> = Triple(0, 0, 0))
