/*
 * Gathers app-wide constants (preference keys, message and broadcast names, device type strings,
 * cloud command names) with stateless helper functions in one singleton object. The helpers cover
 * device labels by type, system queries (foreground check, Wi-Fi SSID and band, app and SDK
 * versions), bitmap scaling, JPEG compression and release, file reading, and conversions between
 * strings, hex, binary and comma-separated character codes. The object holds only constants, so
 * the helpers can be called in any order. readFile closes its file through closeQuietly,
 * hexStringToBytes looks up digits through charToByte, and hexToBinary expands digits through
 * hexCharToBinary.
 */
package alterio.util

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Locale
import kotlin.jvm.JvmStatic

object BaseVolume {

	const val SINGLE_UNIT_TYPE = 0
	const val PARALLEL_CONNECTION_TYPE = 1
	const val SERIES_CONNECTION_TYPE = 2

	const val NowGradeType = "NowGradeType"
	const val grade_js = 1
	const val grade_lc = 2
	const val grade_ld = 3
	const val grade_school = 4//中小学版本


	//ZigBee设备描述字段
	const val zigbee_write: String = "write"
	/**
	 * Online state is carried as the strings "1" and "0", so compare it with these constants and
	 * not with numbers.
	 */
	const val zigbee_online: String = "1"
	const val zigbee_offline: String = "0"

	/**
	 * getNameByType maps exactly these four type strings to labels.
	 */
	const val ZigBee_Type_DanSe = "eaglerise.light_dimmer"
	const val ZigBee_Type_SeWen = "eaglerise.light_color"
	const val ZigBee_Type_ChuangLian = "eaglerise.window_covering"
	const val ZigBee_Type_MianBan = "eaglerise.scene_selector"

	//ZigBee网络，场景编辑的相关
	const val iEditScenceItemNum = 10
	const val RunScenceDid: String = "eaglerise.ffffffffffffffff"
	const val NULL_DID: String = "eaglerise.0000000000000000"
	const val EwayDid: String = "eaglerise.0"

	//Device
	const val PRODUCTKEY = "YOUR_PRODUCT_KEY"
	const val DEVICE_IOTID = "DEVICE_IOTID"
	const val DEVICE_ID = "DEVICE_ID"
	const val TCP_LAN_ID = "TCP_LAN_ID"//主设备局域网ID

	//SHARE
	const val SHARED_LOGIN_TYPE = "SHARED_LOGIN_TYPE"
	const val SHARED_AUTO_LOGIN = "SHARED_AUTO_LOGIN"
	const val SHARED_USER_PHONE = "SHARED_USER_PHONE"
	const val SHARED_USER_PWD = "SHARED_USER_PWD"
	/**
	 * The stored key ends with a plus sign, unlike the constant's name, so a literal copied from
	 * the name will not match.
	 */
	const val SHARED_CONNECT_WIFI_SSID = "SHARED_CONNECT_WIFI_SSID+"

	//Ali_Add
	const val WIFI_CONNECT_TYPE = "WIFI_CONNECT_TYPE"
	const val WIFI_IOTID_LIST = "WIFI_IOTID_LIST"

	//Message
	const val BIND_DEV_SUCCESS = "BIND_DEV_SUCCESS"   //绑定设备成功
	const val GET_BIND_DEV_LIST = "GET_BIND_DEV_LIST"   //获取绑定设备列表
	const val REFRESH_DEV_LIST = "REFRESH_DEV_LIST"   //刷新设备列表
	const val SELECT_AREA_INFO = "SELECT_AREA_INFO"   //选择区域信息
	const val COMMAND_SEND_START = "COMMAND_SEND_START"  //开始加入设备
	const val COMMAND_SEND_TIMEOUT = "COMMAND_SEND_TIMEOUT"  //等待配网超时
	const val COMMAND_SEND_STOP = "COMMAND_SEND_STOP"
	const val DESTROY = "DESTROY"

	//Broadcast
	const val BROADCAST_BMS_ALI_DATA_00TO7E = "BROADCAST_BMS_ALI_DATA_00TO7E"
	const val BROADCAST_BMS_ALI_DATA_80TOEF = "BROADCAST_BMS_ALI_DATA_80TOEF"
	const val BROADCAST_BMS_OTA_DATA = "BROADCAST_BMS_OTA_DATA"
	const val BROADCAST_RECVPIPE_TYPE_SETI_PWD = "BROADCAST_RECVPIPE_TYPE_SETI_PWD"
	const val BROADCAST_TCP_DEVICE_OVER_FLOW = "BROADCAST_TCP_DEVICE_OVER_FLOW"
	const val BROADCAST_UPDATE_LAN = "BROADCAST_UPDATE_LAN"
	const val BROADCAST_UPDATE_LAN_STATUS = "BROADCAST_UPDATE_LAN_STATUS"
	const val BROADCAST_UPDATE_LAN_STATUS_INFO = "BROADCAST_UPDATE_LAN_STATUS_INFO"

	//Push
	const val _JPush = "_JPush"
	const val Push_Message_Type = "Push_Message_Type"
	const val Push_Message_Type_App = 1
	const val Push_Message_Type_Account_logout = 2
	const val Push_Message_Type_mcu = 3
	const val Push_Message_Type_fail = 4
	const val Push_APP_Upgreadle = "Push_APP_Upgreadle"
	const val Push_APP_Upgradle_Url = "Push_APP_Upgradle_Url"
	const val Push_MCU_Upgreadle = "Push_MCU_Upgreadle"

	//OTA升级
	const val UPGRADE_STATE_WAIT = "TO_BE_UPGRADED"
	const val UPGRADE_STATE_ING = "UPGRADING"
	const val UPGRADE_STATE_SUCCESS = "SUCCEEDED"
	const val UPGRADE_STATE_FAILED = "FAILED"


	const val cloud_get_dev_list: String = "cloud_get_dev_list"
	const val cloud_get_dev_list_to_server: String = "cloud_get_dev_list_to_server"
	const val cloud_get_scene_list: String = "cloud_get_scene_list"
	const val cloud_add_scene: String = "cloud_add_scene"
	const val cloud_modify_scene: String = "cloud_modify_scene"
	const val cloud_del_scene: String = "cloud_del_scene"
	const val cloud_control_dev_list: String = "cloud_control_dev_list"
	const val cloud_update_dev_status: String = "cloud_update_dev_status"
	const val cloud_get_scene_details: String = "cloud_get_scene_details"
	const val cloud_get_scene_details_to_server: String = "cloud_get_scene_details_to_server"
	const val cloud_update_gw_info: String = "cloud_update_gw_info"
	const val cloud_scene_selector_bind: String = "cloud_scene_selector_bind"
	const val cloud_scene_selector_unbind: String = "cloud_scene_selector_unbind"
	const val cloud_set_lock: String = "cloud_set_lock"

	const val cloud_create_model: String = "cloud_create_model"
	const val cloud_get_model_sever: String = "cloud_get_model_sever"


	const val cloud_import_scene_cnt: String = "cloud_import_scene_cnt"
	const val cloud_export_scene_cnt: String = "cloud_export_scene_cnt"

	const val cloud_get_dev_name_template: String = "cloud_get_dev_name_template"
	const val cloud_set_dev_name_template: String = "cloud_set_dev_name_template"
	const val cloud_modify_devname: String = "cloud_modify_devname"

	const val cloud_del_gateway_info: String = "cloud_del_gateway_info"

	/****
	 * 获取设备的name byType
	 *
	 * @param strType
	 * @return
	 */
	fun getNameByType(strType: String): String {
		// The comparison is exact and case-sensitive, and any other string, including an empty
		// one, falls through to the unknown label.
		if (strType == ZigBee_Type_ChuangLian) {
			return "窗帘"
		} else if (strType == ZigBee_Type_DanSe) {
			return "调光灯"
		} else if (strType == ZigBee_Type_SeWen) {
			return "色温灯"
		} else if (strType == ZigBee_Type_MianBan) {
			return "面板"
		}
		return "未知"
	}

	//当前的activity是否处于前台
	fun isForeground(context: Context?, className: String): Boolean {
		// A null context or an empty class name returns false before any system service is
		// touched.
		if (context == null || TextUtils.isEmpty(className)) return false
		val am =
			context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		// getRunningTasks(1) asks only for the top task, and on newer Android versions it may
		// report only the caller's own tasks, so the answer holds for this app's activities.
		val list = am.getRunningTasks(1)
		if (list != null && list.size > 0) {
			// The match is against the fully qualified class name, so a simple name such as
			// MainActivity never matches.
			val cpn: ComponentName = list[0].topActivity!!
			return className == cpn.className
		}
		return false
	}

	fun getWIFISSID(mContext: Context): String {
		var ssId: String
		// The only level that passes this range is API 27, and it reads the SSID from the active
		// network's extraInfo instead of WifiManager.
		if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT < 28) {
			if (Build.VERSION.SDK_INT == 27) {
				val cm = mContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
				// With no active network the SSID is empty.
				val info = cm.activeNetworkInfo
				ssId = if (info != null && info.isConnected && info.extraInfo != null) {
					val extraInfo = info.extraInfo
					// Every double quote is removed, so "Home" with quotes becomes Home.
					extraInfo.replace("\"", "")
				} else {
					""
				}
			} else {
				ssId = ""
			}
		} else {
			// Every other API level reads the SSID from WifiManager.connectionInfo.
			val wifiManager = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
			val wifiInfo = wifiManager.connectionInfo
			// Below API 19 the SSID is returned as reported, and from 19 on its quotes are
			// stripped.
			if (Build.VERSION.SDK_INT < 19) {
				/***
				 * Android4.4之前需要这样
				 */
				ssId = wifiInfo.ssid
			} else {
				//android4.4获取当前连接的热点名称
				/***
				 * Android4.4之后需要这样，去掉SSID两边的双引号
				 */
				ssId = wifiInfo.ssid
				ssId = ssId.replace("\"", "")
			}
		}
		Log.e("Util", "getWIFISSID,获取到当前WIFI:::$ssId")
		return ssId
	}

	//检测当前wifi 频率
	fun getFrequencyByValue(mContext: Context): Boolean {
		var isSumliao = true // 是否为2.4G频段（频率未知时也视为符合）

		val wifiManager = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
		val wifiInfo = wifiManager.connectionInfo

		// Below API 21 the frequency is never read and the result stays true.
		if (Build.VERSION.SDK_INT >= 21) {
			val frequency = wifiInfo.frequency

			// Frequency is in MHz: 2412 gives true and 5180 gives false, while -1, meaning
			// unknown, also gives true.
			isSumliao = if (2401 <= frequency && 2499 >= frequency) {
				//2.4G
				true
			} else {
				//5G
				if (frequency == -1) {
					true
				} else {
					false
				}
			}
		}

		return isSumliao
	}

	//获取当前APP版本号
	fun getVersion(con: Context): String {
		// Any failure while reading package info returns "0.0", which can then go to
		// contrastVersion like any other version string.
		try {
			val manager = con.packageManager
			val info = manager.getPackageInfo(con.packageName, 0)
			return info.versionName
		} catch (e: Exception) {
			e.printStackTrace()
			return "0.0"
		}
	}

	//比较服务器版本号，查询到当前的APP版本号是否需要更新
	//TRUE 有新版本，FALSE，无新版本
	fun contrastVersion(current: String, server: String): Boolean {
		var NewVersionFlag = false
		val localVersion = current.split(".")
		val ServerVersion = server.split(".")
		// Compares segment by segment and reports true at the first segment where the server part
		// is larger. It stops with false at the first segment where the local part is larger.
		// Extra server segments are ignored, and a non-numeric segment
		// throws NumberFormatException.
		for (i in localVersion.indices) {
			if (ServerVersion.size > i) {
				val str1 = localVersion[i]
				val strSevrT = ServerVersion[i]
				val iV1 = str1.toInt()
				val iV2 = strSevrT.toInt()

				// Example: current 1.2.9 against server 1.3 finds 1 equal, then 2 below 3, and
				// returns true. For 1.10 against 1.9 it stops at 10 above 9 and returns false,
				// because segments compare as numbers and not as text. Equal versions return
				// false.
				if (iV1 < iV2) {
					NewVersionFlag = true
					break
				} else if (iV1 > iV2) {
					break
				}
			}
		}
		return NewVersionFlag
	}

	/**
	 * 返回当前系统的版本号
	 */
	fun getAndroidSDKVersion(): Int {
		var versionCode = 0
		try {
			// Build.VERSION.SDK is the string form of the API level, and a parse failure leaves 0
			// instead of throwing.
			versionCode = Build.VERSION.SDK.toInt()
		} catch (e: NumberFormatException) {

		}
		return versionCode
	}

	/**
	 * 压缩图像文件
	 */
	fun getSmallSizePhoto(file: File): Bitmap? {
		// decodeFile returns null for an unreadable or undecodable file, which gives no bitmap.
		val bitmap = BitmapFactory.decodeFile(file.path) ?: return null
		Log.e(
			"BaseVolume",
			"压缩前大小：" + bitmap.byteCount / 1024 + "KB" + "宽度为" + bitmap.width + "高度为" + bitmap.height
		)
		// 压缩后尺寸改为 300*300
		val bitmap3 = Bitmap.createScaledBitmap(bitmap, 300, 300, true)
		Log.e(
			"BaseVolume",
			"压缩后大小" + bitmap3.byteCount / 1024 + "KB" + "宽度为" + bitmap3.width + "高度为" + bitmap3.height
		)
		return bitmap3
	}

	/**
	 * 压缩图像文件
	 */
	fun compressImage(bitmap0: Bitmap, strName: String): File {
		val bitmap = bitmap0
		// Encoding starts at JPEG quality 100 and drops by 10 each pass until the size is at most
		// 500 KB. The size uses integer division, so 500 KB plus up to 1023 bytes still passes.
		var baos = ByteArrayOutputStream()
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		var options = 100;
		while (baos.toByteArray().size / 1024 > 500) {    //循环判断如果压缩后图片是否大于500kb,大于继续压缩
			baos.reset();//重置baos即清空baos
			options -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

			val length = baos.toByteArray().size
		}
		// The file sits in the root of external storage under strName, and an existing file with
		// that name is overwritten.
		val file = File(Environment.getExternalStorageDirectory(), "$strName.png");
		try {
			val fos = FileOutputStream(file);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
			} catch (e: IOException) {
				e.printStackTrace();
			}
		} catch (e: FileNotFoundException) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 释放bitmap
	 */
	fun recycleBitmap(vararg bitmaps: Bitmap?) {
		// Null entries and bitmaps that are already recycled are skipped, so passing the same
		// bitmap twice is harmless.
		for (bitmap in bitmaps) {
			if (bitmap != null && !bitmap.isRecycled) {
				bitmap.recycle()
			}
		}
	}


	/**
	 * 读取File到Byte数组。
	 */
	@JvmStatic
	fun readFile(file: File?): ByteArray? {
		// The buffer is sized from the file length and then read fully. On an exception the method
		// returns whatever buf holds: null if opening failed, or an allocated but partly filled
		// array if reading failed.
		var raf: RandomAccessFile? = null
		var buf: ByteArray? = null
		try {
			raf = RandomAccessFile(file, "r")
			buf = ByteArray(raf.length().toInt())
			raf.readFully(buf)
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			// Because this runs in finally, the file handle is released after both success and
			// failure.
			closeQuietly(raf)
		}
		return buf
	}

	/**
	 * 安静关闭一个可关闭对象。若关闭操作抛出异常，则将其吞没。
	 *
	 * @param closeable 可关闭的对象。如InputStream,OutputStream,Reader,Writer等
	 * @see Closeable
	 */
	fun closeQuietly(closeable: Closeable?) {
		try {
			// A null argument does nothing.
			if (closeable != null) {
				closeable.close()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	@JvmStatic
	fun hexStringToBytes(hexString: String?): ByteArray {
		// Null or empty input gives an empty array.
		if (hexString == null || hexString == "") {
			return ByteArray(0)
		}
		// Upper-casing lets lower-case digits match the upper-case table in charToByte.
		val hexString_T = hexString.uppercase(Locale.getDefault())
		// Two characters make one byte and an odd trailing character is dropped, so "ABC" gives
		// the single byte 0xAB.
		val len = hexString_T.length / 2
		val chars = hexString_T.toCharArray()
		val d = ByteArray(len)
		var i = 0
		while (i < len) {
			val pos = i * 2
			// The high nibble is shifted left by 4 and ORed with the low nibble, so "1F" gives 1
			// shl 4 or 15 = 31.
			d[i] = (charToByte(chars[pos]).toInt() shl 4 or charToByte(chars[pos + 1]).toInt()).toByte()
			i++
		}
		return d
	}

	private fun charToByte(c: Char): Byte {
		// A digit's position in the upper-case table is its value, from 0 to 15.
		return "0123456789ABCDEF".indexOf(c).toByte()
	}

	@JvmStatic
	fun bytesToHexString(src: ByteArray?): String {
		val stringBuilder = StringBuilder("")
		if (src == null || src.size <= 0) {
			return ""
		}
		for (aSrc in src) {
			// Masking with 0xFF turns a negative byte into 0 to 255, so -1 prints as ff instead of
			// ffffffff.
			val v = aSrc.toInt() and 0xFF
			val hv = Integer.toHexString(v)
			// Values below 16 get a leading zero, so 10 becomes 0a, and all output is lower case.
			if (hv.length < 2) {
				stringBuilder.append(0)
			}
			stringBuilder.append(hv)
		}
		return stringBuilder.toString()
	}

	fun intToBinary(iValue: Int, iNumber: Int): String {
		var strTemp = Integer.toBinaryString(iValue)

		// The target width is iNumber bytes of 8 bits each, so intToBinary(5, 1) pads 101 to
		// 00000101. A string already wider than that is returned as it is, and a negative value
		// yields all 32 bits.
		val iT = iNumber * 8 - strTemp.length
		for (i in 0 until iT) {
			strTemp = "0$strTemp"
		}
		return strTemp
	}

	/**
	 * 字符串转成以逗号分隔的ASCII码字符串
	 */
	fun stringToAscii(value: String): String {
		val sbu = StringBuffer()
		val chars = value.toCharArray() //将字符串转为字符数组
		// Each char's UTF-16 code is written in decimal with commas between and no trailing comma,
		// so "AB" gives 65,66 and empty input gives an empty string.
		for (i in chars.indices) {
			if (i != chars.size - 1) {
				sbu.append((chars[i].code)).append(",")
			} else {
				sbu.append(chars[i].code)
			}
		}
		return sbu.toString()
	}

	fun asciiToString(value: String): String {
		var sbu: String
		// Splitting on commas and turning each decimal code back into a char reverses
		// stringToAscii, so 65,66 gives AB. The loop breaks on its first pass.
		val temparr = value.split(",").toTypedArray()
		while (true)
			if (true) {
				val sbuTmp = StringBuffer()
				for (str in temparr) {
					sbuTmp.append(str.toInt().toChar())
				}
				sbu = sbuTmp.toString()
				break
			}
		return sbu
	}

	fun convertStringToHex(str: String): String {
		val chars = str.toCharArray()
		val hex = StringBuffer()
		for (i in chars.indices) {
			// Each char code is appended in lower-case hex with no padding or separator, so a code
			// below 16 adds one digit and "A\n" gives 41a.
			hex.append(Integer.toHexString(chars[i].code))
		}
		return hex.toString()
	}

	private fun hexCharToBinary(charAt: Char): String? {
		// Only upper-case digits are listed, which is why hexToBinary upper-cases its input first.
		return when (charAt) {
			'0' -> "0000"
			'1' -> "0001"
			'2' -> "0010"
			'3' -> "0011"
			'4' -> "0100"
			'5' -> "0101"
			'6' -> "0110"
			'7' -> "0111"
			'8' -> "1000"
			'9' -> "1001"
			'A' -> "1010"
			'B' -> "1011"
			'C' -> "1100"
			'D' -> "1101"
			'E' -> "1110"
			'F' -> "1111"
			else -> null
		}
	}


	fun hexToBinary(string: String): String {
		// 先把全部转化为大写
		var hex = string
		hex = hex.uppercase(Locale.getDefault())
		var binaryStr = ""
		// 一个十六进制位对应四个二进制位，所以把每一位转换后就转化为二进制的了
		for (i in 0 until hex.length) {
			// Each character adds four bits, so "a3" becomes A3 and then 10100011.
			binaryStr += hexCharToBinary(hex[i])
		}
		return binaryStr
	}

}
