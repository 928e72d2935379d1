/*
 * Lists the seven weekdays as a closed set of singleton objects, each holding the string resource
 * id used to show its name.
 */
package com.calderio.colorful.ui.components

import com.calderio.colorful.R

sealed class Week(val res: Int) {
    data object Monday : Week(R.string.string_monday)
    data object Tuesday : Week(R.string.string_tuesday)
    data object Wednesday : Week(R.string.string_wednesday)
    data object Thursday : Week(R.string.string_thursday)
    data object Friday : Week(R.string.string_friday)
    data object Saturday : Week(R.string.string_saturday)
    data object Sunday : Week(R.string.string_sunday)
}
