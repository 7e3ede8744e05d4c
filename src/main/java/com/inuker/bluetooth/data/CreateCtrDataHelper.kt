/*
 * Builds hex command strings for the device: each builder formats numeric fields as uppercase hex,
 * joins them behind a fixed hex prefix, and appends the checksum from BaseVolume.getCRC computed
 * over everything before it. The builders share no state and can be called in any order.
 */
package com.inuker.bluetooth.data

import kotlin.text.Charsets

class CreateCtrDataHelper {
    public companion object {
        //从某个位置读某个长度的数据
        fun getReadDataByLocNumber(iStartLoc: Int, iMaxLenght: Int): String {
            // %04X pads to four uppercase hex digits, so 300 becomes "012C". Values above 0xFFFF
            // give more digits, and negative Ints give eight "F"-led digits, which shifts every
            // later field.
            val strLoc = String.format("%04X", iStartLoc)
            val strMax = String.format("%04X", iMaxLenght)
            val strCtr = "DA03$strLoc$strMax"
            // The checksum covers the prefix and both fields, so it must be computed after the
            // whole control string is assembled.
            val strCrc = BaseVolume.getCRC(strCtr)
            return "$strCtr$strCrc"
        }

        //向某个位置写某个数据
        fun getWriteDataByLocNumber(iStartLoc: Int, iValue: Int): String {
            val strLoc = String.format("%04X", iStartLoc)
            val strData = String.format("%04X", iValue)
            val strCtr = "DA06$strLoc$strData"
            val strCrc = BaseVolume.getCRC(strCtr)
            return "$strCtr$strCrc"
        }

        //开机密码
        fun getWritePwd(strPwd: String): String {
            // Each UTF-8 byte becomes two hex characters, so a multi-byte character adds more than
            // two.
            val strPwdHex = BaseVolume.bytesToHexString(strPwd.toByteArray(Charsets.UTF_8))
            // The location and count fields are fixed here at 00C9 and 0003, and the password
            // length is not checked against that count.
            val strCtr = "DA1000C90003$strPwdHex"
            val strCrc = BaseVolume.getCRC(strCtr)
            return "$strCtr$strCrc"
        }

        //写入多个数据
        fun getWriteDataByLocNumber(iStartLoc: Int, iValue: String, number: Int): String {
            val strLoc = String.format("%04X", iStartLoc)
            val strNumber = String.format("%04X", number)
            // iValue is appended exactly as given, so the caller must supply hex already sized to
            // match number.
            val strCtr = "DA10$strLoc$strNumber$iValue"
            val strCrc = BaseVolume.getCRC(strCtr)
            return "$strCtr$strCrc"
        }

        //写入时间
        fun getWriteTime(iStartLoc: Int, number: Int, year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): String {
            val strLoc = String.format("%04X", iStartLoc)
            val strNumber = String.format("%04X", number)
            // The year is sent as an offset from 2000 in two hex digits, so an offset of 25
            // becomes "19". An offset above 255 or below 0 breaks the fixed width.
            val strYear = String.format("%02X", year - 2000)
            val strMoth = String.format("%02X", month)
            val strDay = String.format("%02X", day)
            val strHours = String.format("%02X", hour)
            val strMinute = String.format("%02X", minute)
            val strSecond = String.format("%02X", second)
            val strCtr = "DA10$strLoc$strNumber$strYear$strMoth$strDay$strHours$strMinute$strSecond"
            val strCrc = BaseVolume.getCRC(strCtr)
            return "$strCtr$strCrc"
        }

        //BinOTA的固件数据块
        fun getBinOTAData(location: String, lenght: String, data: String): String {
            // All three fields are inserted unpadded, so the caller controls their hex width.
            val strCtr = "8110$location$lenght$data"
            val strCrc = BaseVolume.getCRC(strCtr)
            return "$strCtr$strCrc"
        }
    }
}
