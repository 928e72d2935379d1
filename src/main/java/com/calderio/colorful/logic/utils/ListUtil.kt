/*
 * Searches device lists by address and checks lists of device names for name patterns.
 * findInGroupBeanList reads the shared CommonControl.deviceGroupBeanList. The three name checks
 * return at the first matching name and give false for an empty list.
 */
package com.calderio.colorful.logic.utils

import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.logic.repository.CommonControl
import java.util.regex.Pattern

object ListUtil {
    /**
     * Returns the index of the first entry whose non-empty address equals address, or -1 if there
     * is none. An empty address never matches, because entries with empty addresses are skipped.
     */
    fun containsDeviceBean(list: List<DeviceBean>, address: String): Int {
        for (i in list.indices) {
            if (list[i].address.isNotEmpty()) {
                if (list[i].address == address) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Adds at most one result per group, in group order. A non-null result that is not a
     * DeviceBean makes the cast throw.
     */
    fun findInGroupBeanList(address: String): List<DeviceBean> {
        val resultList: MutableList<DeviceBean> = ArrayList()
        for (groupBean in CommonControl.deviceGroupBeanList) {
            val obj: Any? = Utils.getObjectByAddress(groupBean.deviceList, address)
            if (obj != null) {
                resultList.add(obj as DeviceBean)
            }
        }
        return resultList
    }

    /**
     * 是否包含CCT参数可调的设备
     */
    fun isContainsCCTDevice(deviceNameList: List<String>): Boolean {
        if (!deviceNameList.isEmpty()) {
            for (deviceName in deviceNameList) {
                // The case-sensitive separator after ELK picks the pattern, and any other name
                // gets the ELK~ pattern. At least one character must sit between the prefix and
                // CT, so ELK_A_CT matches but ELK-CT does not.
                val pattern: String = when {
                    deviceName.startsWith("ELK_") -> {
                        "^ELK_.+CT.*"
                    }
                    deviceName.startsWith("ELK-") -> {
                        "^ELK-.+CT.*"
                    }
                    else -> {
                        "^ELK~.+CT.*"
                    }
                }

                if (Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(deviceName).find() || deviceName.contains("BULB5")) {
                    //包含CCT调节设备
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否包含 白光 灯具
     */
    fun isContainsWDevice(deviceNameList: List<String>): Boolean {
        if (!deviceNameList.isEmpty()) {
            for (deviceName in deviceNameList) {
                val pattern: String = when {
                    deviceName.startsWith("ELK_") -> {
                        "^ELK_.+W.*"
                    }
                    deviceName.startsWith("ELK-") -> {
                        "^ELK-.+W.*"
                    }
                    else -> {
                        "^ELK~.+W.*"
                    }
                }

                // Uses the same pattern scheme with W, matched case-insensitively. Names
                // containing BULB4 or BULB5 count regardless of the pattern.
                if (Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(deviceName).find()
                    || deviceName.contains("BULB4") || deviceName.contains("BULB5")) {
                    //包含 白光 调节设备
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否是y58c落地灯
     */
    fun isY58cFootLampDevice(deviceNameList: List<String>): Boolean {
        if (!deviceNameList.isEmpty()) {
            for (deviceName in deviceNameList) {
                if (deviceName.contains("BLEDOMA")) {
                    return true
                }
            }
        }
        return false
    }
}
