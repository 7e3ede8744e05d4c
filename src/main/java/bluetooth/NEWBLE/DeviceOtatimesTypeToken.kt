package bluetooth.NEWBLE

import bluetooth.bean.DeviceOtatimesBean
import com.google.gson.reflect.TypeToken

/**
 * 内容：DeviceOtatimesBean的Gson类型
 */
internal class DeviceOtatimesTypeToken : TypeToken<DeviceOtatimesBean>()
