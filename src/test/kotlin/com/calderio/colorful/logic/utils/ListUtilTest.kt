/*
 * Checks ListUtil's rules for telling lamp kinds apart by name, on plain string lists. A list
 * counts when any one of its names matches, and an empty list never counts.
 */
package com.calderio.colorful.logic.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** Which lamp names count as colour-temperature, white-light or Y58C floor lamps. */
class ListUtilTest {
    private fun cct(vararg names: String) = ListUtil.isContainsCCTDevice(names.toList())
    private fun w(vararg names: String) = ListUtil.isContainsWDevice(names.toList())

    @Test
    fun colourTemperatureNamesNeedSomethingBetweenPrefixAndCt() {
        // "ELK_CT" fails while "ELK_BTCT" passes, so CT must follow at least one character after
        // the prefix. The separator may be _, - or ~, and a lower-case "ct" also matches.
        assertEquals(listOf(true, true, true, false, false, true, false),
            listOf(cct("ELK_BTCT"), cct("ELK-xct1"), cct("ELK~RCT"), cct("ELK_CT"), cct("ELK-BLEDOM"),
                cct("SP BULB5"), cct()))
        assertEquals(true, cct("ELK-BLE", "ELK-ACT"))
    }

    @Test
    fun whiteLightNamesAndBulbs() {
        // "ELK-W" fails, so W also needs something before it; BULB4 and BULB5 count without any
        // prefix.
        assertEquals(listOf(true, true, false, false, true, true, false),
            listOf(w("ELK-BLEW"), w("ELK_aw"), w("ELK-W"), w("ELK~RGB"), w("BULB4"), w("BULB5"), w()))
    }

    @Test
    fun floorLampIsFoundByBledomaOnly() {
        // Only upper-case BLEDOMA is found; "ELK-bledoma" is not.
        assertEquals(listOf(true, false, false),
            listOf(ListUtil.isY58cFootLampDevice(listOf("ELK", "ELK-BLEDOMA1")),
                ListUtil.isY58cFootLampDevice(listOf("ELK-bledoma")), ListUtil.isY58cFootLampDevice(emptyList())))
    }
}
