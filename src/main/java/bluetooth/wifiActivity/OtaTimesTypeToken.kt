/*
 * Gson type token that captures DeviceOtatimesBean as the target type for JSON parsing.
 */
package bluetooth.wifiActivity

import bluetooth.bean.DeviceOtatimesBean

import com.google.gson.reflect.TypeToken

class OtaTimesTypeToken: TypeToken<DeviceOtatimesBean>() {
}
