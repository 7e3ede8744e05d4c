/*
 * Manages one Bluetooth LE link to the device at the given MAC address through the client from
 * ClientManager. The constructor registers a status listener that reposts every connection change
 * to EventBus, then connects. On success it requests an MTU, scans the GATT profile for three
 * services, records their characteristic UUIDs and enables notifications. Once the fff1
 * notification is enabled, it writes a key to the fe00 service and sends a time-sync command.
 * Incoming bytes collect as hex in strOldBuffer, and SyncData cuts them into frames for
 * DataAnalysisHelper or package-scoped broadcasts. Outgoing commands share sendByte and
 * iSendCount, so only the latest command is retried, and results reach the OnConnectListener given
 * at construction.
 */
package bluetooth.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bluetooth.ClientManager;

import com.inuker.bluetooth.data.BaseVolume;
import com.inuker.bluetooth.data.CreateCtrDataHelper;
import com.inuker.bluetooth.data.DataAnalysisHelper;
import com.inuker.bluetooth.data.MessageWrap;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;

/**
 * One instance serves one MAC address; the UUID fields it writes to stay null until getProFileInfo
 * runs after a successful connect, so send methods called earlier pass null UUIDs to the client.
 */
public class BluetoothRegulate {

	private String TAG = "BluetoothRegulate";

	private Context mContext;
	private String mac = "";
	/**
	 * Reset to false at the start of each profile scan and set to true when a service matching
	 * UUID_BY_SERVER_OTA is found; the value is forwarded in onNotifyRsp.
	 */
	public boolean isB40 = false;

	/**
	 * Field initializers run before this body, so mConnectStatusListener already exists when it is
	 * registered, and onConnectListener is assigned before connectDevice so the connect callbacks
	 * can use it.
	 */
	public BluetoothRegulate(String mac, Context mContext, OnConnectListener onConnectListener) {
		this.mac = mac;
		this.mContext = mContext;
		this.onConnectListener = onConnectListener;
		Log.e("TAG", "setOnItemStateClick: 测试连接速度，创建蓝牙连接对象");
		// 注册连接状态监听器
		ClientManager.getClient().registerConnectStatusListener(mac, mConnectStatusListener);
		connectDevice();
	}

	/**
	 * Every callback in this class calls it without a null check, so a non-null listener must be
	 * supplied.
	 */
	private OnConnectListener onConnectListener;

	/**
	 * Callbacks are raised from the client's response objects, each with the MAC address;
	 * onSendDataResult is only ever raised with false, after write retries run out, and onGetSever
	 * only with false.
	 */
	public interface OnConnectListener {

		public void onBLEConnect(String mac, boolean blState);

		public void onSetMTU(String mac, boolean blState);

		public void onNotifyRsp(String mac, boolean blState, String msg, boolean isBF);

		public void onGetSever(String mac, boolean blState);

		public void onNotifyOTA(String mac, boolean blState, byte[] bResult);

		public void onSendDataResult(String mac, boolean blState);

		public void onSendOutTime(String mac, boolean blState);

		public void onChangeName(String mac, boolean blState,String newName);

	}

	/**
	 * Each UUID is filled only when getProFileInfo finds a matching service or characteristic; a
	 * later scan overwrites matches but does not clear entries that are absent.
	 */
	private UUID mService;
	private UUID mCharacterRead;
	private UUID mCharacterWrite;
	private UUID mServiceV;
	private UUID mServiceOTA;
	private UUID mCharacterReadV;
	private UUID mCharacterWriteV;
	private UUID mCharacterSKV;
	private UUID mCharacterWriteOTA;
	private UUID mCharacterReadOTA;
	public UUID mCharacterName;    //发送改名指令的特征
	public UUID mCharacterB35;//蓝牙校验密码

	/**
	 * The fff0 service is the main channel: fff1 carries incoming frames, fff2 takes commands,
	 * fff3 takes AT text commands and fffA takes the password bytes.
	 */
	private final String UUID_BY_SERVER_3432 = "0000fff0-0000-1000-8000-00805f9b34fb";
	private final String UUID_BY_READ_3432 = "0000fff1-0000-1000-8000-00805f9b34fb";
	private final String UUID_BY_WRITE_3432 = "0000fff2-0000-1000-8000-00805f9b34fb";
	/**
	 * The version and OTA service strings are identical, so one service on the device runs both
	 * matching blocks in getProFileInfo.
	 */
	private final String UUID_BY_SERVER_V = "02f00000-0000-0000-0000-00000000fe00";
	private final String UUID_BY_READ_V = "02f00000-0000-0000-0000-00000000ff04";
	private final String UUID_BY_WRITE_V = "02f00000-0000-0000-0000-00000000ff04";
	private final String UUID_BY_SK_V = "02f00000-0000-0000-0000-00000000ff05";
	private final String UUID_BY_SERVER_OTA = "02f00000-0000-0000-0000-00000000fe00";
	private final String UUID_BY_READ_OTA = "02f00000-0000-0000-0000-00000000ff02";
	private final String UUID_BY_WRITE_OTA = "02f00000-0000-0000-0000-00000000ff01";
	private final String UUID_BY_NAME_3432 = "0000fff3-0000-1000-8000-00805f9b34fb";
	/**
	 * UUID.toString yields lowercase hex, which is why every comparison against these constants
	 * uses equalsIgnoreCase; this constant contains an uppercase letter.
	 */
	private final String UUID_BY_NAME_B35 = "0000fffA-0000-1000-8000-00805f9b34fb";

	/**
	 * The mac parameter shadows the field; any status other than STATUS_CONNECTED is posted as
	 * false, so subscribers see one MessageWrap per change.
	 */
	private BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {

		@Override
		public void onConnectStatusChanged(String mac, int status) {
			Log.e(TAG, String.format("DeviceDetailActivity onConnectStatusChanged %d in %s",
					status, Thread.currentThread().getName()));
			Boolean blState = false;
			if (status == STATUS_CONNECTED) {
				blState = true;
			}
			MessageWrap messageWrap = new MessageWrap(mac, blState);
			EventBus.getDefault().post(messageWrap);
		}
	};

	/**
	 * Two retries with ten-second timeouts apply to both the connect and the service discovery;
	 * the response decides between the handshake and a disconnect.
	 */
	public void connectDevice() {
		Log.e("TAG", "setOnItemStateClick: 测试连接速度，走到连接蓝牙的方法");
		BleConnectOptions options = new BleConnectOptions.Builder()
				.setConnectRetry(2)
				.setConnectTimeout(10000)
				.setServiceDiscoverRetry(2)
				.setServiceDiscoverTimeout(10000)
				.build();

		ClientManager.getClient().connect(mac, options, new BleConnectResponse() {
			@Override
			public void onResponse(int code, BleGattProfile data) {
				BluetoothLog.v(String.format("profile:\n%s", data));
				if (code == REQUEST_SUCCESS) {
					Log.e(TAG, "连接成功，获取并绑定通道！");
					Log.e("TAG", "setOnItemStateClick: 测试连接速度，蓝牙连接上了，准备去获取通道");
					// The MTU request completes asynchronously through mMtuResponse, while the
					// profile scan and onBLEConnect run right away, so onGetSever(false) from a
					// missing main service can reach the listener before onBLEConnect(true).
					ClientManager.getClient().requestMtu(mac, 512, mMtuResponse);
					getProFileInfo(data);
					onConnectListener.onBLEConnect(mac, true);
				} else {
					Log.e(TAG, "连接失败，code：" + Code.toString(code));
					ClientManager.getClient().disconnect(mac);
					onConnectListener.onBLEConnect(mac, false);
					Log.e("TAG", "setOnItemStateClick: 测试连接速度，蓝牙连接不上");
				}
			}
		});
	}

	/**
	 * Only the success flag is forwarded; the granted MTU value is logged but not passed on.
	 */
	private BleMtuResponse mMtuResponse = new BleMtuResponse() {
		@Override
		public void onResponse(int code, Integer data) {
			if (code == REQUEST_SUCCESS) {
				Log.e(TAG, "request mtu success,!!!!!!!!! MTU = " + data + "!!!!!!!!");
				onConnectListener.onSetMTU(mac, true);
			} else {
				Log.e(TAG, "request mtu failed");
				onConnectListener.onSetMTU(mac, false);
			}
		}
	};

	/**
	 * The three service checks are separate if statements, not else-if, so one service can match
	 * more than one block; notifications are enabled on fff1, fff2, the version read
	 * characteristic and the OTA read characteristic as each is found.
	 */
	private void getProFileInfo(BleGattProfile data) {
		boolean isHas3432 = false;
		isB40 = false;
		List<BleGattService> services = data.getServices();
		for (BleGattService service : services) {
			if (service.getUUID().toString().equalsIgnoreCase(UUID_BY_SERVER_3432)) {
				mService = service.getUUID();
				isHas3432 = true;
				for (BleGattCharacter character : service.getCharacters()) {
					if (character.getUuid().toString().equalsIgnoreCase(UUID_BY_READ_3432)) {
						mCharacterRead = character.getUuid();
						Log.e("TAG", "setOnItemStateClick: 测试连接速度，获取到通道，准备去创建Notify");
						// Enabling this notification starts the handshake: its success callback in
						// mNotifyRsp sends the key and the time-sync command.
						ClientManager.getClient().notify(mac, mService, mCharacterRead,
								mNotifyRsp);
					} else if (character.getUuid().toString()
							.equalsIgnoreCase(UUID_BY_WRITE_3432)) {
						mCharacterWrite = character.getUuid();
						ClientManager.getClient().notify(mac, mService, mCharacterWrite,
								mNotifyWsp);
					} else if (character.getUuid().toString()
							.equalsIgnoreCase(UUID_BY_NAME_3432)) {
						mCharacterName = character.getUuid();
					} else if (character.getUuid().toString()
							.equalsIgnoreCase(UUID_BY_NAME_B35)) {
						mCharacterB35 = character.getUuid();
					}
				}
			}

			if (service.getUUID().toString().equalsIgnoreCase(UUID_BY_SERVER_V)) {
				mServiceV = service.getUUID();
				for (BleGattCharacter character : service.getCharacters()) {
					if (character.getUuid().toString().equalsIgnoreCase(UUID_BY_READ_V)) {
						mCharacterReadV = character.getUuid();
						ClientManager.getClient().notify(mac, mServiceV, mCharacterReadV,
								mNotifySK);
					} else if (character.getUuid().toString()
							.equalsIgnoreCase(UUID_BY_WRITE_V)) {
						mCharacterWriteV = character.getUuid();
					} else if (character.getUuid().toString()
							.equalsIgnoreCase(UUID_BY_SK_V)) {
						mCharacterSKV = character.getUuid();
					}
				}
			}

			if (service.getUUID().toString().equalsIgnoreCase(UUID_BY_SERVER_OTA)) {
				mServiceOTA = service.getUUID();
				isB40 = true;
				Log.e(TAG, "判断是否是b40: " + isB40);
				for (BleGattCharacter character : service.getCharacters()) {
					if (character.getUuid().toString().equalsIgnoreCase(UUID_BY_READ_OTA)) {
						mCharacterReadOTA = character.getUuid();
						ClientManager.getClient().notify(mac, mServiceOTA, mCharacterReadOTA,
								mNotifyOTA);
					} else if (character.getUuid().toString()
							.equalsIgnoreCase(UUID_BY_WRITE_OTA)) {
						mCharacterWriteOTA = character.getUuid();
					}
				}
			}
		}

		// Without the fff0 service there is no command channel, so the link is dropped and the
		// listener is told.
		if (!isHas3432) {
			ClientManager.getClient().disconnect(mac);
			onConnectListener.onGetSever(mac, false);
		}

		if (!isHas3432) {
			ClientManager.getClient().disconnect(mac);
			onConnectListener.onGetSever(mac, false);
		}

		if (!isHas3432) {
			ClientManager.getClient().disconnect(mac);
			onConnectListener.onGetSever(mac, false);
		}
	}

	private BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {

		@Override
		public void onResponse(int code) {
			if (code == REQUEST_SUCCESS) {
				Log.e("TAG", "setOnItemStateClick: 测试连接速度，Notify成功，准备通过接口发到上层页面");
				Log.e("BlueDeviceListActivity", "接收广播已开启！");
				// Clearing the buffer here keeps bytes left from an earlier session from being
				// glued onto the first new frame.
				strOldBuffer = "";
				Log.e(TAG, "mNotifyRsp onResponse: " + isB40);
				onConnectListener.onNotifyRsp(mac, true, "", isB40);
				sendSecretKey();//发送数字密钥
				Calendar calendar = Calendar.getInstance();
				// Calendar.MONTH is zero-based, so the + 1 turns March (2) into 3 before the value
				// is encoded.
				String startTodoData = CreateCtrDataHelper.Companion.getWriteTime(
						0xD4,
						0x03,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH),
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						calendar.get(Calendar.SECOND));
				Log.e(TAG, "onResponse: 同步时间的指令" + startTodoData);
				// startSendData(String) also parses characters 4 to 8 of this hex string as the
				// read location, so the string must be at least 8 hex characters long.
				startSendData(startTodoData);
			} else {
				Log.e("BlueDeviceListActivity", "接收广播开启失败！code：" + Code.toString(code));
				Log.e(TAG, "mNotifyRsp onResponse: " + isB40);
				onConnectListener.onNotifyRsp(mac, false, Code.toString(code), isB40);
				ClientManager.getClient().disconnect(mac);
			}
		}

		@Override
		public void onNotify(UUID service, UUID character, byte[] value) {
			// Each packet from fff1 is treated both ways: as hex for SyncData framing and as UTF-8
			// text for AT replies, because the same characteristic carries both.
			if (service.equals(mService) && character.equals(mCharacterRead)) {
				String strRsp = BaseVolume.bytesToHexString(value);
				strRsp = strRsp.toUpperCase();
				Log.e("BlueDeviceListActivity", "接收数据:" + strRsp + "           MAC地址=" + mac);
				SyncData(strRsp);
				String recPid = new String(value, StandardCharsets.UTF_8);
				if (recPid.length() > 8 && recPid.substring(0, 8).equalsIgnoreCase("AT+NAME=")) {
					Log.e(TAG, "onNotify: AT指令的格式" + recPid);
					// The name lies between the 8-character "AT+NAME=" prefix and the last 3
					// characters of the trimmed text. For "AT+NAME=Bike OK" the name is "Bike". A
					// reply shorter than 11 characters after trimming gives an empty name.
					String newName = recPid.substring(8, Math.max(8, recPid.trim().length() - 3));
					// Any "OK" anywhere in the text counts as success; otherwise the parsed name
					// is still reported, with false.
					if (recPid.indexOf("OK") >= 0) {
						onConnectListener.onChangeName(mac,true,newName);
					}else {
						onConnectListener.onChangeName(mac,false,newName);
					}
				}
				// The length check guarantees at least 15 characters, so substring(15) cannot
				// throw; it skips the 14-character prefix plus one separator, e.g.
				// "AT+PRODUCTINFO=ABC\r\n" yields "ABC" after trim.
				if (recPid.length() > 14 && recPid.substring(0, 14).equalsIgnoreCase("AT+PRODUCTINFO")) {
					Log.e(TAG, "onNotify: AT指令的格式" + recPid);
					String realPID = recPid.substring(15);
					realPID = realPID.trim();
					// setPackage limits delivery of the broadcast to receivers in this app's own
					// package.
					mContext.sendBroadcast(new Intent("BROADCAST_SEND_PID").putExtra("BLE_MAC", mac)
							.putExtra("PID", realPID)
							.setPackage(mContext.getPackageName()));
				}
			}
		}
	};

	/**
	 * Handles notifications on the fff2 command characteristic; incoming bytes are only decoded as
	 * UTF-8 and logged.
	 */
	private BleNotifyResponse mNotifyWsp = new BleNotifyResponse() {

		@Override
		public void onResponse(int code) {
			if (code == REQUEST_SUCCESS) {
				Log.e("BlueDeviceListActivity", "接收广播已开启！");
			} else {
				Log.e("BlueDeviceListActivity", "接收广播开启失败！code：" + Code.toString(code));
			}
		}

		@Override
		public void onNotify(UUID service, UUID character, byte[] value) {
			if (service.equals(mService) && character.equals(mCharacterWrite)) {
				String strRsp = new String(value, StandardCharsets.UTF_8);
				Log.e("BlueDeviceListActivity", "接收波特率数据:" + strRsp + "           MAC地址=" + mac);
			}
		}
	};

	private BleNotifyResponse mNotifySK = new BleNotifyResponse() {

		@Override
		public void onResponse(int code) {
			// Only logs whether notifications on the version read characteristic were enabled.
			if (code == REQUEST_SUCCESS) {
				Log.e("BlueDeviceListActivity", "查询版本接收广播已开启！");
			} else {
				Log.e("BlueDeviceListActivity",
						"查询版本接收广播开启失败！code：" + Code.toString(code));
			}
		}

		@Override
		public void onNotify(UUID service, UUID character, byte[] value) {
			if (service.equals(mServiceV)) {
				if (character.equals(mCharacterReadV)) {
				}
			}
		}
	};

	private BleNotifyResponse mNotifyOTA = new BleNotifyResponse() {

		/**
		 * 开启OTA通道监听的回调
		 * @param code
		 */
		@Override
		public void onResponse(int code) {
			if (code == REQUEST_SUCCESS) {
				Log.e("BlueDeviceListActivity", "OTA接收广播已开启！");
			} else {
				Log.e("BlueDeviceListActivity", "OTA接收广播开启失败！code：" + Code.toString(code));
			}
		}

		/**
		 * 接收到OTA指令的回调
		 * @param service OTA的serviceUUID
		 * @param character OTA 的characteristicUUID
		 * @param value OTA接收到的指令
		 */
		@Override
		public void onNotify(UUID service, UUID character, byte[] value) {
			//判断收到的数据对不对
			if (service.equals(mServiceOTA) && character.equals(mCharacterReadOTA)) {
				String sValue = BaseVolume.bytesToHexString(value);
				sValue = sValue.toUpperCase();
				Log.e("BlueDeviceListActivity", "OTA接收数据:" + sValue);
				// The raw bytes are handed on; the uppercase hex string exists only for the log
				// line.
				onConnectListener.onNotifyOTA(mac, true, value);

			}
		}
	};

	/**
	 * The target is the mac parameter while the service and characteristic UUIDs are this
	 * instance's; the log prints the field mac via BluetoothRegulate.this.
	 */
	public void sendOTADataForNoRsp(String mac, byte[] bCMD) {
		ClientManager.getClient().writeNoRsp(mac, mServiceOTA, mCharacterWriteOTA, bCMD, new BleWriteResponse() {
			@Override
			public void onResponse(int code) {
				Log.e("TAG", "sendOTADataForResult，" + BluetoothRegulate.this.mac + ",发送OTA数据结果：code：" + code + " :" + Code.toString(code));
			}
		});

	}

	/**
	 * Holds uppercase hex of received bytes not yet consumed, two characters per byte, so a frame
	 * split across several notifications is put back together.
	 */
	String strOldBuffer = "";

	/**
	 * Loops while at least 14 hex characters (7 bytes) remain, choosing a frame type from the
	 * first 4 characters; a bad CRC or an unknown header drops 2 characters (one byte) and tries
	 * again from the next byte.
	 */
	public void SyncData(String strReceive) {
		strOldBuffer += strReceive;
		while (strOldBuffer.length() >= 14) {
			boolean isFirst = strOldBuffer.substring(0, 4).equalsIgnoreCase("DA03");
			boolean isSecond = strOldBuffer.substring(0, 4).equalsIgnoreCase("DA06");
			boolean isThird = strOldBuffer.substring(0, 4).equalsIgnoreCase("DA10"); //修改密码、同步时间
			boolean isFour = strOldBuffer.substring(0, 4).equalsIgnoreCase("A5FF"); // s19升级
			boolean isFive = strOldBuffer.substring(0, 4).equalsIgnoreCase("5110"); // bin升级
			if (isFirst) {
				String temString = strOldBuffer.substring(4, 6);
				// The byte at characters 4 to 6 counts payload bytes; e.g. "02" gives 2*2+6 = 10
				// hex characters for header, count and payload, followed by 4 CRC characters, so
				// 14 are needed before checking.
				int length = Integer.parseInt(temString, 16) * 2 + 6;
				if (strOldBuffer.length() >= length + 2 + 2) {
					String checkCode = strOldBuffer.substring(0, length);
					String crc = strOldBuffer.substring(length, length + 4);
					if (BaseVolume.getCRC(checkCode).equalsIgnoreCase(crc)) {
						String useage = strOldBuffer.substring(0, length + 4);
						Log.e("BlueDeviceListActivity", "有效数据:" + useage);
						DataAnalysisHelper.getInstance(mContext).analysisPressValueByCan(mac, useage);
						strOldBuffer = strOldBuffer.substring(length + 4);
					} else {
						strOldBuffer = strOldBuffer.substring(2);
					}
				} else
					break;
			} else if (isSecond) {
				// DA06 frames are a fixed 8 bytes: 12 hex characters covered by the CRC, then 4
				// CRC characters.
				if (strOldBuffer.length() >= 16) {
					String checkCode = strOldBuffer.substring(0, 12);
					String crc = strOldBuffer.substring(12, 16);
					if (BaseVolume.getCRC(checkCode).equalsIgnoreCase(crc)) {
						String useage = strOldBuffer.substring(0, 16);
						Log.e("BlueDeviceListActivity", "有效数据S:" + useage);
						DataAnalysisHelper.getInstance(mContext).analysisPressValueByCan(mac, useage);
						strOldBuffer = strOldBuffer.substring(16);
					} else {
						strOldBuffer = strOldBuffer.substring(2);
					}
				} else
					break;
			} else if (isThird) {
				// DA10 frames share the fixed 16-character layout; characters 4 to 8 pick the
				// reply type, and a valid frame with an unlisted type is dropped one byte at a
				// time.
				if (strOldBuffer.length() >= 16) {
					String checkCode = strOldBuffer.substring(0, 12);
					String crc = strOldBuffer.substring(12, 16);
					if (BaseVolume.getCRC(checkCode).equalsIgnoreCase(crc)) {
						if (strOldBuffer.substring(4,8).equalsIgnoreCase("00C9")){//修改密码
							String useage = strOldBuffer.substring(0, 16);
							Log.e("BlueDeviceListActivity", "修改密码的回调数据:" + useage);
							mContext.sendBroadcast(new Intent("BROADCAST_RECVPIPE_TYPE_SETI_PWD")
									.putExtra("BROADCAST_RECVPIPE_TYPE_SETI_PWD",useage)
									.setPackage(mContext.getPackageName()));
							strOldBuffer = strOldBuffer.substring(16);
						}else if (strOldBuffer.substring(4,8).equalsIgnoreCase("00D4")){//写同步时间
							Log.e("BlueDeviceListActivity", "写收到同步时间的回复"+strOldBuffer);
							strOldBuffer = strOldBuffer.substring(16);
						}else if (strOldBuffer.substring(4,8).equalsIgnoreCase("00D1")){
							// Only the MAC address is sent; the frame's other characters are
							// discarded.
							mContext.sendBroadcast(new Intent("BROADCAST_READ_COMMUNICATION_MODE_AND_PROTOCOL_TYPE")
									.putExtra("BLE_MAC",mac)
									.setPackage(mContext.getPackageName()));
							strOldBuffer = strOldBuffer.substring(16);
						}else {
							strOldBuffer = strOldBuffer.substring(2);
						}
					} else {
						strOldBuffer = strOldBuffer.substring(2);
					}
				} else
					break;
			} else if (isFour) {
				Log.e(TAG, "SyncData: s19升级的回调"+strOldBuffer);
				// A5FF frames are taken as 26 hex characters without a CRC check; after
				// broadcasting, the rest is kept only if more than 4 characters remain and they do
				// not start with 5110, so e.g. a 30-character buffer is cleared.
				if (strOldBuffer.length() >= 26) {
					mContext.sendBroadcast(new Intent("BROADCAST_BMS_OTA_DATA")
							.putExtra("BLE_MAC",mac)
							.putExtra("BMSOTADATA", strOldBuffer.substring(0,26))
							.setPackage(mContext.getPackageName()));
					if (strOldBuffer.substring(26).length() > 4) {
						if (!strOldBuffer.substring(26).substring(0, 4).equalsIgnoreCase("5110")) {
							strOldBuffer = strOldBuffer.substring(26);
						} else {
							strOldBuffer = "";
						}
					} else {
						strOldBuffer = "";
					}
				} else
					break;
			}else if (isFive) {
				Log.e(TAG, "SyncData: bin升级的回调"+strOldBuffer);
				// A 5110 frame is 16 characters; the CRC result goes out as a boolean extra
				// instead of deciding whether to drop the frame, and the remainder follows the
				// same rule as above with A5FF.
				if (strOldBuffer.length() >= 16) {
					mContext.sendBroadcast(new Intent("BROADCAST_BMS_BIN_UP_REPLY")
							.putExtra("BLE_MAC",mac)
							.putExtra("BROADCAST_BMS_BIN_UP_ID_REPLY", strOldBuffer.substring(4,8))
							.putExtra("BROADCAST_BMS_BIN_UP_RESULT_REPLY", strOldBuffer.substring(8,12))
							.putExtra("BROADCAST_BMS_BIN_UP_CHECK_REPLY", strOldBuffer.substring(12,16).equalsIgnoreCase(BaseVolume.getCRC(strOldBuffer.substring(0,12))))
							.setPackage(mContext.getPackageName()));
					if (strOldBuffer.substring(16).length() > 4) {
						if (!strOldBuffer.substring(16).substring(0, 4).equalsIgnoreCase("A5FF")) {
							strOldBuffer = strOldBuffer.substring(16);
						} else {
							strOldBuffer = "";
						}
					} else {
						strOldBuffer = "";
					}
				} else
					break;
			} else
				strOldBuffer = strOldBuffer.substring(2);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object; here it
	 * posts the send-failure callback and removes runnableSendTime.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Counts write attempts for the current sendByte; every send method resets it to 0, and both
	 * mWriteRsp and runnableSendTime increment it.
	 */
	private int iSendCount;
	private byte[] sendByte = null;
	private Runnable runnableSendTime = new Runnable() {
		@Override
		public void run() {
			// Starting from 0, runs with counts 0, 1 and 2 each rewrite sendByte; the run that
			// finds 3 disconnects and reports the timeout instead.
			if (iSendCount > 2) {
				Log.e("BlueDeviceListActivity", "连续发送3次都超时了，提示用户。" + mac);
				ClientManager.getClient().disconnect(mac);
				onConnectListener.onSendOutTime(mac, true);
				return;
			}
			iSendCount++;
			Log.e("BlueDeviceListActivity", "发送数据：" + sendByte + ",IotID：" + mac);
			ClientManager.getClient().write(mac, mService, mCharacterWrite, sendByte, mWriteRsp);
		}
	};

	/**
	 * 特征值写指令的回调
	 */
	private BleWriteResponse mWriteRsp = new BleWriteResponse() {
		@Override
		public void onResponse(int code) {
			// Only failures are handled. Starting from 0, failures raise the count to 1, 2 and 3
			// with a rewrite each time, so four writes happen before onSendDataResult(false) is
			// posted to the handler's thread.
			if (code != REQUEST_SUCCESS) {
				Log.e("BlueDeviceListActivity", "数据发送失败！code：" + Code.toString(code));
				if (iSendCount < 3) {
					Log.e("BlueDeviceListActivity", "重新发送！IotID：" + mac);
					iSendCount++;
					ClientManager.getClient().write(mac, mService, mCharacterWrite, sendByte, mWriteRsp);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							onConnectListener.onSendDataResult(mac, false);
						}
					});
				}
			}
		}
	};

	/**
	 * Stores characters 4 to 8 as the read location before sending; e.g. "DA030064..." gives
	 * "0064" = 100. Non-hex characters there throw NumberFormatException before anything is
	 * written.
	 */
	public void startSendData(String sSend) {
		int iLocation = Integer.parseInt(sSend.substring(4, 8), 16);
		DataAnalysisHelper.Companion.setNowReadLocaction(iLocation);
		sendByte = BaseVolume.hexStringToBytes(sSend);
		Log.e("BlueDeviceListActivity", "发送数据：" + sSend + ",IotID：" + mac);
		iSendCount = 0;
		ClientManager.getClient().write(mac, mService, mCharacterWrite, sendByte, mWriteRsp);
	}

	/**
	 * Writes raw bytes to the main fff2 command characteristic through the same retry path as
	 * other commands.
	 */
	public void startSendDeviceOTAData(byte[] bSend) {
		iSendCount = 0;
		sendByte = bSend;
		ClientManager.getClient().write(mac, mService, mCharacterWrite, bSend, mWriteRsp);

	}

	/**
	 * Same write as startSendData(String), but the read location is left unchanged.
	 */
	public void startSetData(String sSend) {
		sendByte = BaseVolume.hexStringToBytes(sSend);
		Log.e("BlueDeviceListActivity", "发送数据：" + sSend + ",IotID：" + mac);
		iSendCount = 0;
		ClientManager.getClient().write(mac, mService, mCharacterWrite, sendByte, mWriteRsp);
	}

	public void startSendData(byte[] bSend) {
		// Writes without response but passes mWriteRsp, so a failure is retried through mWriteRsp
		// with a normal write.
		handler.removeCallbacks(runnableSendTime);
		iSendCount = 0;
		sendByte = bSend;
		ClientManager.getClient().writeNoRsp(mac, mService, mCharacterWrite, sendByte, mWriteRsp);
	}

	public void stopSendData() {
		Log.e("BlueDeviceListActivity", "停止发送！");
		// Only cancels a pending runnableSendTime; writes already handed to the client still
		// complete.
		handler.removeCallbacks(runnableSendTime);
	}


	/**
	 * 发送密钥的写入回调，成功后读取校验结果。
	 */
	private BleWriteResponse mWriteSK = new BleWriteResponse() {
		@Override
		public void onResponse(int code) {
			if (code == REQUEST_SUCCESS) {
				// sendQueryVersions shares this callback, so the flag makes sure only the key
				// write triggers reading the result from the key characteristic.
				if (sendSK) {
					ClientManager.getClient().read(mac, mServiceV, mCharacterSKV, mReadSK);
				}
			} else {
				Log.e("BlueDeviceListActivity", "数据发送失败！code：" + Code.toString(code));
			}
		}
	};

	/**
	 * Set to true by sendSecretKey and sendB35; cleared by the version, name and band commands.
	 */
	private boolean sendSK = true;

	public void sendSecretKey() {
		sendSK = true;
		byte[] bSwt = "HiLink".getBytes();
		// The result is read in mWriteSK once this write succeeds, then checked in mReadSK.
		ClientManager.getClient().write(mac, mServiceV, mCharacterSKV, bSwt, mWriteSK);
	}

	public void sendQueryVersions() {
		sendSK = false;
		// The reply would arrive through mNotifySK, which enables notifications on this same
		// characteristic.
		byte[] bSwt = "AT+VER=?\r\n".getBytes();
		ClientManager.getClient().write(mac, mServiceV, mCharacterReadV, bSwt, mWriteSK);
	}


	public String newName = "";

	/**
	 * The reply is only parsed if it arrives on fff1, where mNotifyRsp looks for the AT+NAME=
	 * prefix; the name reported comes from that reply, not from this field.
	 */
	public void sendChangeName(String newName) {
		sendSK = false;
		this.newName = newName;
		byte[] bSwt = ("AT+NAME=" + newName).getBytes();
		ClientManager.getClient().write(mac, mService, mCharacterName, bSwt, mWriteAT);
		Log.e(TAG, "sendChangeName: 发送修改名称指令");
	}

	/**
	 * Sends the caller's text as-is and leaves sendSK unchanged; an AT+PRODUCTINFO reply on fff1
	 * is turned into a BROADCAST_SEND_PID broadcast.
	 */
	public void sendCheckPID(String checkPID) {
		byte[] rDPID = checkPID.getBytes();
		ClientManager.getClient().write(mac, mService, mCharacterName, rDPID, mWriteAT);
		Log.e(TAG, "sendChangeName: 发送查询PID的指令");
	}

	public String newBAND = "";

	/**
	 * mReadSK calls this with "?" after a passing key check.
	 */
	public void sendChangeBAND(String newBAND) {
		sendSK = false;
		this.newBAND = newBAND;
		byte[] bSwt = ("AT+BAND=" + newBAND).getBytes();
		ClientManager.getClient().write(mac, mService, mCharacterName, bSwt, mWriteAT);
	}

	//AT指令写入回调。
	private BleWriteResponse mWriteAT = new BleWriteResponse() {
		@Override
		public void onResponse(int code) {
			// Failures are only logged; AT writes are not retried.
			if (code != REQUEST_SUCCESS) {
				Log.e("BlueDeviceListActivity", "数据发送失败！code：" + Code.toString(code));
			}
		}
	};


	//蓝牙密码回调。
	private BleWriteResponse mWriteB35 = new BleWriteResponse() {
		@Override
		public void onResponse(int code) {
			if (code == REQUEST_SUCCESS) {
				// Reads the password result back from fffA on the main service.
				ClientManager.getClient().read(mac, mService, mCharacterB35, mReadB35);
			} else {
				Log.e("BlueDeviceListActivity", "数据发送失败！code：" + Code.toString(code));
			}
		}
	};

	//B35密码校验结果读取回调。
	private BleReadResponse mReadB35 = new BleReadResponse() {
		@Override
		public void onResponse(int code, byte[] data) {
			// The response code is not checked; the result is only logged.
			String checkResult = ByteUtils.byteToString(data).toUpperCase();
			Log.e("BlueDeviceListActivity", "校验密码结果:" + checkResult);
		}
	};

	/**
	 * Writes the same bytes as sendSecretKey, but to fffA on the main service; mWriteB35 then
	 * reads the result back.
	 */
	public void sendB35() {
		sendSK = true;
		byte[] bSwt = "HiLink".getBytes();
		ClientManager.getClient().write(mac, mService, mCharacterB35, bSwt, mWriteB35);
	}

	//密钥校验结果读取回调，校验通过后查询版本和波特率。
	private BleReadResponse mReadSK = new BleReadResponse() {
		@Override
		public void onResponse(int code, byte[] data) {
			String checkResult = ByteUtils.byteToString(data).toUpperCase();
			Log.e("BlueDeviceListActivity", "校验密码结果:" + checkResult);
			// Only this exact text starts the follow-up queries; the band query is written right
			// after the version query without waiting for its callback.
			if (checkResult.equals("0100")) {
				sendQueryVersions();
				sendChangeBAND("?");
			}
		}
	};

	/**
	 * Nulling these fields does not take back the objects the client already holds, and close
	 * neither disconnects nor unregisters the status listener; calls made afterwards pass null
	 * callbacks.
	 */
	public void close() {
		mConnectStatusListener = null;
		mMtuResponse = null;
		mNotifyRsp = null;
		mNotifyWsp = null;
		mNotifySK = null;
		mNotifyOTA = null;
		mWriteRsp = null;
		mWriteSK = null;
		mReadSK = null;
		mWriteAT = null;
		handler.removeCallbacks(runnableSendTime);
	}
}
