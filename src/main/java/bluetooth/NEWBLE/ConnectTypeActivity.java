/*
 * Lists remembered battery devices, scans BLE advertisements for recognised ones, keeps one
 * BluetoothRegulate connection per MAC and turns their readings into voltage, current, power and
 * charge gauges according to the saved connection type (0 single, 1 parallel, 2 series). Three
 * structures are shared by every path: mDevices (the adapter's list, persisted as "name,mac;"
 * under BLE_MAC_LIST), bleCombination (MAC to connection object) and searchBle (newly seen
 * devices). onCreate restores the list and type and registers a receiver and EventBus; onResume
 * starts the 5 second read poll and a scan; RUNINFO broadcasts trigger the gauge recalculation.
 * onPause stops the poll, and onDestroy unregisters everything and disconnects connected devices.
 */
package bluetooth.NEWBLE;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bluetooth.ClientManager;
import bluetooth.SharedPreferencesUtil;
import bluetooth.StringUtils;
import bluetooth.adapter.DeviceRecordListAdapter;
import bluetooth.circleprogress.CircleProgress;
import bluetooth.circleprogress.DialProgress;
import bluetooth.circleprogress.utils.MiscUtil;
import bluetooth.data.BluetoothRegulate;
import bluetooth.otaHelp.BluetoothLeClass;
import bluetooth.view.CheckDeveloperDialog;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.amap.api.maps.MapView;
import com.inuker.bluetooth.data.BaseVolume;
import com.inuker.bluetooth.data.CreateCtrDataHelper;
import com.inuker.bluetooth.data.DataAnalysisHelper;
import com.inuker.bluetooth.data.MessageWrap;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import alterio.myView.FloatProgressBar;

/**
 * Screen for choosing the connection type and watching the devices; also a click listener for the
 * three type tiles, and reachable from other classes through the static getInstance.
 */
public class ConnectTypeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llSingleUnit;
	private LinearLayout llParallel;
	private LinearLayout llSeries;
	private ImageView imgZhiZhen;
	private TextView tvSingleUnit;
	private TextView tvParallel;
	private TextView tvSeries;
	private TextView tvGL;
	private TextView tvNumber;
	private TextView tvDYValue;
	private TextView tvDLValue;
	private TextView tvNowValue;
	private TextView tvGLValue;
	private FloatProgressBar progressBar;
	private ListView listView;
	private TextView tvVersion;
	private String TAG = "ConnectTypeActivity";
	private DeviceRecordListAdapter mAdapter;
	/**
	 * Devices shown in the list, in adapter order; every change to it is followed by a rewrite of
	 * BLE_MAC_LIST wherever the name or membership changes.
	 */
	public List<SearchResult> mDevices = new ArrayList<>();
	/**
	 * At most one connection object per MAC key: created only by setBleCombination, and closed and
	 * removed only by removeBLE.
	 */
	public HashMap<String, BluetoothRegulate> bleCombination = new HashMap<>();
	/**
	 * Devices seen during the current scan that are not already in mDevices; emptied on every
	 * onResume and every searchState call.
	 */
	public List<SearchResult> searchBle = new ArrayList<>();
	public String filePath;
	private BlueWindowHint hintDialog;
	private CircleProgress circle_progress_bar;//显示剩余电量的进度条
	private DialProgress dial_progress_bar;//显示剩余多少电量的进度条
	private SharedPreferences sharedPreferences;//用来判断是否是开发者模式的
	/**
	 * Tap counter and start time of the current tap window for the five-tap developer gesture on
	 * the version label.
	 */
	private int iClickVersionCount = 0;
	private long firstClickVersionTime = 0;
	private OnAddBLE onAddBLE;
	public SearchResult nowSelectDevice = null;
	/**
	 * Assigned in onCreate and handed out by getInstance.
	 */
	private static ConnectTypeActivity connectTypeActivity = null;
	/**
	 * A device whose advertised name contains this substring is accepted in onLeScan even if its
	 * advertisement carries no recognised tag.
	 */
	private static final String strBLESign = "DL";//设备名称标识
	private MapView mapView;
	/**
	 * True between onResume and onPause; gates rescanning on adapter state changes and the
	 * handling of SETINFO broadcasts.
	 */
	private boolean isShowListActivity = true;

	/**
	 * Returns the most recently created instance, or null before the first onCreate.
	 */
	public static ConnectTypeActivity getInstance() {
		return connectTypeActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_type);
		// The map view must receive each lifecycle call; onResume, onPause and onDestroy below
		// forward theirs.
		mapView = (MapView) findViewById(R.id.map);
		//在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
		mapView.onCreate(savedInstanceState);
		mapView.getMap();

		// Private preferences file that holds only the developer flag used by checkDeveloper; the
		// other keys go through the base class helpers.
		sharedPreferences = getSharedPreferences("XlinkOfficiaDemo", Context.MODE_PRIVATE);
		// Set before the listener and receiver exist so any callback from them can already reach
		// this instance.
		connectTypeActivity = this;
		// On every adapter on/off change: rescans if the screen is in front, then reposts the new
		// state on EventBus, where this activity's own getEventMessage also receives it.
		ClientManager.getClient().registerBluetoothStateListener(new BluetoothStateListener() {
			@Override
			public void onBluetoothStateChanged(boolean openOrClosed) {
				if (isShowListActivity) {
					ChikcBlue();
				}
				BluetoothLog.e(String.format("onBluetoothStateChanged %b", openOrClosed));
				MessageWrap msg = new MessageWrap("BROADCAST_RECVPIPE_TYPE_BLE_STATE", openOrClosed);
				EventBus.getDefault().post(msg);
			}
		});
		// init must run first, because it creates mAdapter and the views that the receiver and the
		// EventBus handler update.
		init();
		bindReceiver();
		EventBus.getDefault().register(this);//注册订阅者
	}

	private void bindReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_RECVPIPE_TYPE_RUNINFO");
		intentFilter.addAction("BROADCAST_RECVPIPE_TYPE_RUNINFO_LAST_BATTERY_V");
		intentFilter.addAction("BROADCAST_RECVPIPE_TYPE_VERSION");
		intentFilter.addAction("BROADCAST_RECVPIPE_TYPE_PWD");
		intentFilter.addAction("BROADCAST_RECVPIPE_TYPE_SETINFO");

		// Not exported, so only broadcasts from inside this app reach the receiver; the five
		// actions match the intents other screens send.
		mContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}


	/**
	 * Binds views and listeners, then fills mDevices from BLE_MAC_LIST and restyles the tiles for
	 * the saved type.
	 */
	private void init() {
		progressBar = (FloatProgressBar) findViewById(R.id.progressBar);
		tvVersion = (TextView) findViewById(com.inuker.zenithlithium.R.id.tvVersion);
		tvNowValue = (TextView) findViewById(com.inuker.zenithlithium.R.id.tvNowValue);
		circle_progress_bar = (CircleProgress) findViewById(com.inuker.zenithlithium.R.id.circle_progress_bar);
		dial_progress_bar = (DialProgress) findViewById(com.inuker.zenithlithium.R.id.dial_progress_bar);
		imgZhiZhen = (ImageView) findViewById(com.inuker.zenithlithium.R.id.imgZhiZhen);
		tvDYValue = (TextView) findViewById(com.inuker.zenithlithium.R.id.tvDYValue);
		tvDLValue = (TextView) findViewById(com.inuker.zenithlithium.R.id.tvDLValue);
		tvGLValue = (TextView) findViewById(com.inuker.zenithlithium.R.id.tvGLValue);
		tvGL = (TextView) findViewById(com.inuker.zenithlithium.R.id.tvGL);
		llSingleUnit = (LinearLayout) findViewById(com.inuker.zenithlithium.R.id.llSingleUnit);
		llSingleUnit.setOnClickListener(this);
		tvSingleUnit = (TextView) findViewById(R.id.tvSingleUnit);
		llParallel = (LinearLayout) findViewById(com.inuker.zenithlithium.R.id.llParallel);
		llParallel.setOnClickListener(this);
		tvParallel = (TextView) findViewById(R.id.tvParallel);
		llSeries = (LinearLayout) findViewById(com.inuker.zenithlithium.R.id.llSeries);
		llSeries.setOnClickListener(this);
		tvSeries = (TextView) findViewById(R.id.tvSeries);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		listView = (ListView) findViewById(com.inuker.zenithlithium.R.id.listview);
		// Shows the package versionName, or "0.0" when getVersion fails.
		tvVersion.setText("V " + getVersion(this));

		tvVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fifth tap opens the check without testing the time, so only taps two to four
				// must fall in the window; for example taps at 0, 1, 2, 2.5 and 10 seconds still
				// reach five and open it.
				iClickVersionCount++;
				long currentTime = System.currentTimeMillis();
				if (iClickVersionCount == 5) {
					Log.e("MainBLEListActivity", "进入开发者模式");
					// Resetting the counter makes the next sequence start from one.
					iClickVersionCount = 0;
					firstClickVersionTime = currentTime;
					checkDeveloper();
				} else {
					// A tap more than 3000 ms after the window start begins a new window with
					// itself as tap one; the very first tap always lands here because
					// firstClickVersionTime starts at 0.
					if (currentTime - firstClickVersionTime > 3000) {
						iClickVersionCount = 1;
						firstClickVersionTime = currentTime;
					}
					Log.e("MainBLEListActivity", "点击Version:距离进入开发者模式，还差" + (5 - iClickVersionCount) + "次");
				}
			}
		});
		findViewById(R.id.tvYinSi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ServicePolicyInfoActivity.class));
			}
		});
		findViewById(com.inuker.zenithlithium.R.id.img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter reads mDevices directly, so each change to the list below needs
		// notifyDataSetChanged to show.
		mAdapter = new DeviceRecordListAdapter(this, mDevices);
		listView.setAdapter(mAdapter);
		mAdapter.setOnItemClick(new DeviceRecordListAdapter.OnItemClick() {
			@Override
			public void setOnItemClick(View view, final int position) {//条目点击
				// The work runs 300 ms later on the base class's mHandler, using the position
				// captured at tap time.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The global selection is stored before branching, so the connect path in
						// setBleCombination can read it later.
						DemoApplication.getInstance().nowSelectDevice = mDevices.get(position);
						// Not connected: make sure a connection object exists (setBleCombination
						// does nothing if one is present) and show a failed item (state 3) as
						// connecting (state 1) again.
						if (mDevices.get(position).getState() != BluetoothProfile.STATE_CONNECTED) {
							Log.e(TAG, "run: /////////111111111///" + mDevices.get(position).getVersions());
							setBleCombination(mDevices.get(position).getAddress(), false, mDevices.get(position));
							if (mDevices.get(position).getState() == 3) {
								mDevices.get(position).setState(1);
								mAdapter.notifyDataSetChanged();
							}
						} else {//已经连接好了，直接跳转
							Log.e(TAG, "run: /////////0000000///" + mDevices.get(position).getVersions());
							// Connected: copy the device's flag to the application, then open the
							// control screen with the type decoded from the advertisement.
							if (mDevices.get(position).isIspuredevice()) {
								DemoApplication.getInstance().ispuredevice = true;
							} else {
								DemoApplication.getInstance().ispuredevice = false;
							}
							startActivity(new Intent(mContext, MainControlActivity.class).putExtra("devicetype", mDevices.get(position).getDevicetype()));
						}
					}
				}, 300);

			}

			@Override
			public void setOnItemStateClick(String address, int state, int p) {//连接状态点击
				switch (state) {
					case BluetoothProfile.STATE_DISCONNECTED://未连接
						if (getValueBySharedPreferences("CONNECT_TYPE").equals(0)) {
							return;
						}
						setBleCombination(mDevices.get(p).getAddress(), false, mDevices.get(p));//先设置连接
						break;
					case BluetoothProfile.STATE_CONNECTED:
					case 3://断开连接
						// Forgetting a device: clear its saved type key, disconnect, drop it from
						// the list, rewrite the saved list, then close and remove its connection
						// object and refresh the count.
						DemoApplication.getInstance().saveValueBySharedPreferences(address + "//" + "type", "");
						ClientManager.getClient().disconnect(address);
						mDevices.remove(p);
						// Rebuilds the "name,mac;" string that upBLEList parses; for devices A at
						// aa and B at bb it becomes "A,aa;B,bb;".
						String BleMacS = "";
						for (int x = 0; x < mDevices.size(); x++) {
							BleMacS += mDevices.get(x).getNameLong() + "," + mDevices.get(x).getAddress() + ";";
						}
						saveValueBySharedPreferences("BLE_MAC_LIST", BleMacS);
						mAdapter.notifyDataSetChanged();
						removeBLE(address);
						tvNumber.setText(mDevices.size() + "");
						break;
					case BluetoothProfile.STATE_CONNECTING://正在连接
						break;
				}
			}
		});
		// Restores saved devices first, then applies the saved type only when one was stored,
		// since parseInt needs a number.
		upBLEList();
		String type = getValueBySharedPreferences("CONNECT_TYPE");
		if (!"".equals(type)) {
			upConnectType(Integer.parseInt(type));
		}
	}

	/**
	 * @param isFirst 连接成功后是否直接跳转到控制页面
	 */
	public void setBleCombination(String mac, boolean isFirst,SearchResult searchResult) {
		if (bleCombination.get(mac) == null) {//只用单独的连接设备，如果有连接的就直接用不管
			// Every failure callback below (connect, MTU, services, notify) leaves the device with
			// no connection object and state 3, so a later tap or scan hit builds a fresh one.
			BluetoothRegulate mBluetoothRegulate = new BluetoothRegulate(mac, mContext, new BluetoothRegulate.OnConnectListener() {
				@Override
				public void onBLEConnect(String mac, boolean success) {
					Log.e(TAG, "onBLEConnect: " + mac + success);
					if (!success) {
						removeBLE(mac);
						upBLEConnectState(mac, 3);
					}
				}

				@Override
				public void onSetMTU(String mac, boolean success) {
					Log.e(TAG, "onSetMTU: " + mac + success);
					//如果MTU设置失败就断开
					if (!success) {
						removeBLE(mac);
						upBLEConnectState(mac, 3);
					}
				}

				@Override
				public void onGetSever(String mac, boolean success) {
					Log.e(TAG, "onGetSever: " + mac + success);
					if (!success) {
						removeBLE(mac);
						upBLEConnectState(mac, 3);
					}
				}

				@Override
				public void onSendDataResult(String mac, boolean success) {

				}

				@Override
				public void onNotifyRsp(final String mac, boolean success, final String rsp, boolean isB40) {
					Log.e("TAG", "setOnItemStateClick: 测试连接速度，上层接口接收到，开始准备跳转页面" + isB40);
					if (success) {
						for (int i = 0; i < mDevices.size(); i++) {
							if (mDevices.get(i).isChangeName() && mDevices.get(i).getAddress().equalsIgnoreCase(mac)) {
								if (isReconnect) {
									if (bleCombination.get(mac).mCharacterName != null) {
										bleCombination.get(mac).sendChangeName("?");
									}
									if (mDevices.get(i).isChangeName()) {
										ClientManager.getClient().disconnect(mac);
									}
									return;
								} else {
									sendBroadcast(true);
									mDevices.get(i).setChangeName(false);
									mDevices.get(i).setNeedClear(true);
								}
							}
						}
						// Stores the B40 flag on the first device whose MAC matches, ignoring
						// case.
						for (int i = 0; i < mDevices.size(); i++) {
							if (mDevices.get(i).getAddress().equalsIgnoreCase(mac)) {
								mDevices.get(i).setIsb40(isB40);
								break;
							}
						}
						if (isFirst) {
							Log.e("TAG", "setOnItemStateClick: 测试连接速度，开始跳转页面，准备到下个页面");
							// After the loop z equals the list size only when no MAC matched,
							// because a match sets it to size + 1; with three devices and a match
							// at index 1 z ends at 4, and with no match at 3, which appends the
							// selected device.
							int z;
							DemoApplication.getInstance().ispuredevice = searchResult.isIspuredevice();

							startActivity(new Intent(mContext, MainControlActivity.class).putExtra("devicetype", searchResult.getDevicetype()));
							for (z = 0; z < mDevices.size(); z++) {
								if (mDevices.get(z).getAddress().equalsIgnoreCase(mac)) {
									z = mDevices.size() + 1;
									break;
								}
							}
							if (z == mDevices.size()) {
								DemoApplication.getInstance().nowSelectDevice.setIsb40(isB40);
								mDevices.add(DemoApplication.getInstance().nowSelectDevice);
							}
						}

						// Persist the list and mark the device connected; upBLEConnectState also
						// broadcasts BLE_CONNECT with state 2.
						String BleMacS = "";
						for (int x = 0; x < mDevices.size(); x++) {
							BleMacS += mDevices.get(x).getNameLong() + "," + mDevices.get(x).getAddress() + ";";
						}
						saveValueBySharedPreferences("BLE_MAC_LIST", BleMacS);
						upBLEConnectState(mac, 2);
					} else {//断开连接
						removeBLE(mac);
						upBLEConnectState(mac, 3);
					}
					// Reached on both success and failure, but not after the early return for a
					// pending rename.
					loadingDialog.dismissAndTime();
				}

				@Override
				public void onNotifyOTA(String mac, boolean success, byte[] rsp) {
					// Raw OTA notification bytes are relayed as an app-private broadcast together
					// with the MAC.
					Intent intent = new Intent("BROADCAST_OTA");
					intent.putExtra("OTA_RECEIVE_DATA", rsp);
					intent.putExtra("BLE_MAC", mac);
					intent.setPackage(mContext.getPackageName());
					sendBroadcast(intent);
				}

				@Override
				public void onSendOutTime(String mac, boolean success) {
					// Timeouts are only relayed and end the loading dialog; the connection itself
					// is kept.
					Intent intentTimeOut = new Intent("BROADCAST_SEND_TIMEOUT");
					intentTimeOut.setPackage(mContext.getPackageName());
					sendBroadcast(intentTimeOut);
					loadingDialog.dismissAndTime();
				}

				@Override
				public void onChangeName(String mac, boolean success, String name) {
					// On success every entry with this MAC takes the new name and the saved list
					// is rewritten; the result broadcast goes out whether or not it succeeded.
					if (success) {
						for (int i = 0; i < mDevices.size(); i++) {
							if (mDevices.get(i).getAddress().equalsIgnoreCase(mac)) {
								mDevices.get(i).setName(name);
								String BleMacS = "";
								for (int x = 0; x < mDevices.size(); x++) {
									BleMacS += mDevices.get(x).getNameLong() + "," + mDevices.get(x).getAddress() + ";";
								}
								saveValueBySharedPreferences("BLE_MAC_LIST", BleMacS);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
					Intent intentChangeOut = new Intent("BROADCAST_SEND_CHANGE_NAME");
					intentChangeOut.putExtra("MAC", mac);
					intentChangeOut.putExtra("STATE", success);
					intentChangeOut.setPackage(mContext.getPackageName());
					sendBroadcast(intentChangeOut);
				}
			});
			// Registered after construction, so a second call for the same MAC finds it and
			// returns.
			bleCombination.put(mac, mBluetoothRegulate);
		}
	}

	@Override
	public void onClick(View v) {
		// Single unit switches at once; parallel and series first pass through
		// selectTypeHintWindow with type 1 or 2 and a hint text.
		switch (v.getId()) {
			case com.inuker.zenithlithium.R.id.llSingleUnit:
				selectSingleUnit();
				break;
			case com.inuker.zenithlithium.R.id.llParallel://并联选择
				selectTypeHintWindow(getString(R.string.binglian_tishi), 1);
				break;
			case com.inuker.zenithlithium.R.id.llSeries://串联选择
				selectTypeHintWindow(getString(R.string.chuanlian_tishi), 2);
				break;
		}
	}

	/**
	 * Ignored while any device is in state 1. When the requested type is already saved it is
	 * applied directly; otherwise it is applied only after the user confirms the dialog.
	 */
	private void selectTypeHintWindow(String hint, final int type) {
		for (int i = 0; i < mDevices.size(); i++) {
			if (mDevices.get(i).getState() == 1) {
				return;
			}
		}
		String select = getValueBySharedPreferences("CONNECT_TYPE");
		if (select.equals("" + type)) {
			switch (type) {
				case 0:
					selectSingleUnit();
					break;
				case 1:
					selectParallelConnection();
					break;
				case 2:
					// Case 2 has no break, but the default it falls into only breaks.
					selectSeriesConnection();
				default:
					break;
			}
		} else {
			SelectTypeWindowHint selectConnectTypeWindowHint = new SelectTypeWindowHint(mContext, R.style.dialog_style, new SelectTypeWindowHint.PeriodListener() {
				@Override
				public void confirmListener() {
					switch (type) {
						case 0:
							selectSingleUnit();
							break;
						case 1:
							selectParallelConnection();
							break;
						case 2:
							selectSeriesConnection();
						default:
							break;
					}
				}

				@Override
				public void cancelListener() {
				}
			}, hint, true);
			selectConnectTypeWindowHint.show();
		}
	}

	/**
	 * 更换进度显示
	 *
	 * @param related 显示的进度值
	 */
	private void updateNowValue(float related) {
		// 0xFFFF (65535) is a no-value marker: the text shows "--", both dials go to zero and the
		// needle returns to 45 degrees.
		if (related == 0xFFFF) {
			tvNowValue.setText("--");
			circle_progress_bar.setValue(0);
			dial_progress_bar.setValue(0);
			startAnimator(imgZhiZhen.getRotation(), 45, 1000);
		} else {
			tvNowValue.setText(MiscUtil.getSOCData(related) + "%");
			circle_progress_bar.setValue((float) (related));
			dial_progress_bar.setValue(related);
			progressBar.setProgress(related);//方形背景的进度显示，滑动那种
			// The needle sweeps 270 degrees starting at 45: 0 gives 45, 50 gives 180, 100 gives
			// 315 degrees.
			startAnimator(imgZhiZhen.getRotation(), (float) ((related / 100) * 270) + 45, 1000);
		}
	}

	/**
	 * Turns the needle from its current rotation to endValue over duration ms; each call starts
	 * its own animator.
	 */
	private void startAnimator(float startValue, float endValue, long duration) {
		//用于控制动画的实时更新，我们通过控制其值从startValue过渡到endValue时带来的UI变化
		ValueAnimator surr_animator = ValueAnimator.ofFloat(startValue, endValue);
		//动画执行的时间
		surr_animator.setDuration(duration);
		//为动画添加一个监听器，在回调函数中对图片的旋转进行实时控制
		surr_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = Float.parseFloat(animation.getAnimatedValue().toString());
				// The null check keeps frames that arrive after the view is gone from failing.
				if (imgZhiZhen != null) {
					imgZhiZhen.setRotation(value);
				}
			}
		});
		surr_animator.start();
	}

	private void upConnectType(int type) {
		// Types 0 and 1 swap the highlight between the single and parallel tiles; type 2 restyles
		// only the series label and leaves the other two tiles as they were.
		switch (type) {
			case 0://单机
				llSingleUnit.setBackgroundResource(R.drawable.blemodeshape);
				llParallel.setBackgroundResource(R.drawable.bg_radius_grey1);
				break;
			case 1://并联
				llSingleUnit.setBackgroundResource(R.drawable.bg_radius_grey1);
				llParallel.setBackgroundResource(R.drawable.blemodeshape);
				break;
			case 2://串联
				tvSeries.setBackgroundResource(R.drawable.bg_radius_red_top);
				tvSeries.setTextColor(getResources().getColor(R.color.color_white));
				break;
		}
	}

	/**
	 * Parses BLE_MAC_LIST entries of the form "name,mac", where index 0 is the name and index 1
	 * the MAC; "A,aa;B,bb;" yields two record entries, and an empty value adds nothing.
	 */
	private void upBLEList() {
		String BleMac = getValueBySharedPreferences("BLE_MAC_LIST");
		String BleMac4[] = BleMac.split(";");
		if (!BleMac.equals("")) {
			// kong becomes true once any entry's MAC is already in mDevices, and entries are added
			// only while it is still false; during init the list is empty, so each saved entry is
			// added.
			boolean kong = false;
			for (int i = 0; i < BleMac4.length; i++) {
				for (int j = 0; j < mDevices.size(); j++) {
					if (mDevices.get(j).getAddress().equals(BleMac4[i].split(",")[1])) {
						kong = true;
					}
				}
				if (!kong) {
					SearchResult s = new SearchResult(BleMac4[i].split(",")[1], BleMac4[i].split(",")[0]);
					s.setRecord(true);
					mDevices.add(s);
				}
			}
		}

		mAdapter.notifyDataSetChanged();
		tvNumber.setText("" + mDevices.size());
	}

	/**
	 * Updates the first device whose MAC matches exactly (case-sensitive, unlike most lookups
	 * here); the adapter refresh and the BLE_CONNECT broadcast happen even when no device matches.
	 */
	private void upBLEConnectState(String mac, int state) {

		for (int i = 0; i < mDevices.size(); i++) {
			if (mDevices.get(i).getAddress().equals(mac)) {
				if (state == 2) {
					// A connected report for a MAC with no connection object disconnects it and
					// builds a new object instead of showing it as connected.
					if (bleCombination.get(mac) == null) {
						ClientManager.getClient().disconnect(mac);
						setBleCombination(mac, false, mDevices.get(i));
					} else {
						mDevices.get(i).setState(state);
					}
				} else {
					mDevices.get(i).setState(state);
				}
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
		Intent intent = new Intent("BLE_CONNECT");
		intent.putExtra("BLE_CONNECT_STATE", state);
		intent.putExtra("BLE_MAC", mac);
		intent.setPackage(mContext.getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Refused while any device is connecting; devices are cleared only if the saved type changes,
	 * then "0" is saved and the device list screen opens.
	 */
	private void selectSingleUnit() {
		for (int i = 0; i < mDevices.size(); i++) {
			if (mDevices.get(i).getState() == 1) {
				return;
			}
		}
		disconnectClearData("0");
		saveValueBySharedPreferences("CONNECT_TYPE", "0");
		upConnectType(0);
		startActivity(new Intent(mContext, MainBLEListActivity.class));
	}

	/**
	 * No connecting check here; selectTypeHintWindow performs it before this is reached.
	 */
	private void selectParallelConnection() {
		disconnectClearData("1");
		saveValueBySharedPreferences("CONNECT_TYPE", "1");
		upConnectType(1);
		startActivity(new Intent(mContext, MainBLEListActivity.class));
	}

	private void selectSeriesConnection() {
		disconnectClearData("2");
		saveValueBySharedPreferences("CONNECT_TYPE", "2");
		upConnectType(2);
		startActivity(new Intent(mContext, MainBLEListActivity.class));
	}

	/**
	 * Changing type wipes everything: connected devices are disconnected, every connection object
	 * is closed, and the saved list and mDevices are emptied. Re-choosing the same type keeps all
	 * of it; only the count label is refreshed either way.
	 */
	private void disconnectClearData(String type) {
		if (!getValueBySharedPreferences("CONNECT_TYPE").equals(type)) {
			for (int i = 0; i < mDevices.size(); i++) {
				if (ClientManager.getClient().getConnectStatus(mDevices.get(i).getAddress()) == BluetoothProfile.STATE_CONNECTED) {
					ClientManager.getClient().disconnect(mDevices.get(i).getAddress());
				}
				removeBLE(mDevices.get(i).getAddress());
			}
			saveValueBySharedPreferences("BLE_MAC_LIST", "");
			mDevices.clear();
			mAdapter.notifyDataSetChanged();
		}
		tvNumber.setText("" + mDevices.size());
	}

	/**
	 * Removes entries whose MAC matches ignoring case, closes the connection object, then rewrites
	 * the saved list from what remains.
	 */
	public void deleteBLE(String mac) {
		for (int i = 0; i < mDevices.size(); i++) {
			if (mDevices.get(i).getAddress().equalsIgnoreCase(mac)) {
				mDevices.remove(i);
				removeBLE(mac);
			}
		}

		String BleMacS = "";
		for (int x = 0; x < mDevices.size(); x++) {
			BleMacS += mDevices.get(x).getNameLong() + "," + mDevices.get(x).getAddress() + ";";
		}
		saveValueBySharedPreferences("BLE_MAC_LIST", BleMacS);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getEventMessage(MessageWrap msg) {//获取订阅事件
		if (!msg.getBlState()) {
			for (int i = 0; i < mDevices.size(); i++) {
				if (msg.getMsgCode().equalsIgnoreCase(mDevices.get(i).getAddress())) {
					// During a rename, the drop is used to reconnect: needClear is turned off so
					// the device is not cleared, and the reconnect is attempted one second later.
					if (isReconnect && mDevices.get(i).isChangeName()) {//利用这个无效数据断开蓝牙，接着去连接蓝牙
						final String mac = mDevices.get(i).getAddress();
						mDevices.get(i).setNeedClear(false);
						// The subscriber runs on the main thread, so the one-second wait runs on
						// its own thread; isReconnect is cleared whether or not a connection
						// object was still there.
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									sleep(1000);
									if (bleCombination.get(mac) != null) {
										bleCombination.get(mac).connectDevice();
									} else {
										Log.e(TAG, "run: 连接对象为空，所以不连接");
									}
									isReconnect = false;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						// Any other drop of a device marked needClear shows it as failed (3) and
						// closes its connection object.
						if (mDevices.get(i).isNeedClear()) {
							mDevices.get(i).setState(3);
							removeBLE(mDevices.get(i).getAddress());
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		} else {
			return;
		}

	}


	/**
	 * Used only to schedule runnableSendTime; handleMessage adds nothing to the default handling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Every 5 seconds sends the read command built from (128, 41) to each connected device that
	 * has a connection object; with none connected the gauges show zero and the three readouts
	 * "--".
	 */
	private Runnable runnableSendTime = new Runnable() {
		@Override
		public void run() {
			//    每5秒钟发送一次读取命令
			int connectNumber = 0;
			for (int i = 0; i < mDevices.size(); i++) {
				if (ClientManager.getClient().getConnectStatus(mDevices.get(i).getAddress()) == BluetoothProfile.STATE_CONNECTED) {
					String cmdFunc = CreateCtrDataHelper.Companion.getReadDataByLocNumber(128, 41);
					if (bleCombination.get(mDevices.get(i).getAddress()) != null) {
						bleCombination.get(mDevices.get(i).getAddress()).startSendData(cmdFunc);
					}
					connectNumber++;
				}
			}
			if(connectNumber==0){
				// Returns before rescheduling if the needle view is missing, which ends the poll
				// until the next onResume.
				if(imgZhiZhen==null){
					return;
				}
				updateNowValue(0);
				tvDYValue.setText("--");
				tvDLValue.setText("--");
				tvGLValue.setText("--");
			}
			// onPause clears timeSend and removes the callback, so a run already in progress does
			// not queue another.
			if (timeSend) {
				handler.postDelayed(runnableSendTime, 5000);
			}
		}
	};

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// While the screen is in front, each SETINFO broadcast triggers a read built from (0,
			// 62) to every connected device with a connection object.
			if (action.equalsIgnoreCase("BROADCAST_RECVPIPE_TYPE_SETINFO")) {//设置信息
				if (!isShowListActivity){
					return;
				}
				for (int i = 0; i < mDevices.size(); i++) {
					if (ClientManager.getClient().getConnectStatus(mDevices.get(i).getAddress()) == BluetoothProfile.STATE_CONNECTED) {
						String cmdFunc = CreateCtrDataHelper.Companion.getReadDataByLocNumber(0, 62);
						if (bleCombination.get(mDevices.get(i).getAddress()) != null) {
							bleCombination.get(mDevices.get(i).getAddress()).startSendData(cmdFunc);
						}
					}
				}
			}
			// Recalculates the gauges from DataAnalysisHelper's per-MAC state for connected
			// devices: sums of current, voltage, battery and power, plus the lowest battery value.
			if (action.equalsIgnoreCase("BROADCAST_RECVPIPE_TYPE_RUNINFO")) {//运行状态
				// 1000 is the starting point for the minimum search; if no device lowers it, it is
				// reset to 0 below.
				double BLEElectricityValue = 1000;
				double BLEVoltageValue = 0;
				double BLECurrentValue = 0;
				double BLEPowerValue = 0;
				double BLEBatteryValue = 0;
				int BleNumber = 0;
				for (int i = 0; i < mDevices.size(); i++) {
					if (ClientManager.getClient().getConnectStatus(mDevices.get(i).getAddress()) == BluetoothProfile.STATE_CONNECTED) {
						if (DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()) != null) {
							if (DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadRun() == null
									|| DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadSet() == null) {
								// A device missing either array is skipped, but an array shorter
								// than 60 (run) or 39 (set) entries ends the whole handler and
								// leaves the gauges unchanged for this broadcast.
								continue;
							}
							if (DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadRun().size() < 60) {
								return;
							}
							if (DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadSet().size() < 39) {
								return;
							}
							// Set entries 12 and 14 are scaled by 0.001 and formatted to two
							// decimals; each of two exact string pairs selects its own multiplier
							// for the current.
							String fixedIA = String.format(Locale.US, "%.2f", DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadSet().get(12) * .001f);
							String fixedUA = String.format(Locale.US, "%.2f", DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadSet().get(14) * .001f);
							double fixed = 1;
							// Current is (run[41] - 30000) * 0.1: raw 30150 gives 15.0 and raw
							// 29900 gives -10.0; the sign later selects the status text.
							double BLECurrent41 = (DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadRun().get(41) - 30000) * 0.1;
							if ("3.71".equals(fixedIA) && "2.71".equals(fixedUA)) {
								fixed = 3.472;
								BLECurrent41 = BLECurrent41 * fixed;
							} else if ("3.72".equals(fixedIA) && "2.72".equals(fixedUA)) {
								fixed = 3.37;
								BLECurrent41 = BLECurrent41 * fixed;
							}
							// Battery is |run[42] * 0.1| and voltage |run[40] * 0.1|; power per
							// device is |current| times that voltage, and these values are summed.
							BLEBatteryValue += Math.abs(DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadRun().get(42) * 0.1);
							BLECurrentValue += BLECurrent41;
							BLEVoltageValue += Math.abs(DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadRun().get(40) * 0.1);
							BleNumber++;
							BLEPowerValue += Math.abs(BLECurrent41) * Math.abs(DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadRun().get(40) * 0.1);
							if (Math.abs(DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadRun().get(42) * 0.1) < BLEElectricityValue) {
								BLEElectricityValue = Math.abs(DataAnalysisHelper.Companion.getDeviceStateMap().get(mDevices.get(i).getAddress()).getContentByteArrayByReadRun().get(42) * 0.1);
							}
						}
					}
				}
				// The guard keeps the averages from dividing by zero; with no usable device the
				// previous readings stay.
				if (BleNumber > 0) {
					// Average battery rounded half-up to one decimal: 80.0 and 75.5 give 77.75,
					// shown as 77.8.
					BigDecimal b = new BigDecimal(BLEBatteryValue / BleNumber);
					float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					if (BLEElectricityValue == 1000) {
						BLEElectricityValue = 0;
					}
					String connectType = getValueBySharedPreferences("CONNECT_TYPE");
					if (connectType != null) {
						// The saved type must be a number here; it selects how the per-device sums
						// are combined.
						switch (Integer.parseInt(connectType)) {

							// Single: average current and voltage, power = |current| * voltage;
							// 15.0 A at 51.2 V gives 768.0 W.
							case 0:
								float DLValue = new BigDecimal(BLECurrentValue / BleNumber).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
								tvDLValue.setText(DLValue + "A");
								float DYValue = new BigDecimal(BLEVoltageValue / BleNumber).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
								tvDYValue.setText(DYValue + "V");
								float GLValue = new BigDecimal(Math.abs(DLValue) * DYValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
								tvGLValue.setText(GLValue + "W");
								updateNowValue(f1);
								if (DLValue > 0) {
									tvGL.setText(getString(R.string.chongdian));
								} else if (DLValue < 0) {
									tvGL.setText(getString(R.string.fangdian));
								} else {
									tvGL.setText(getString(R.string.jingzhi));
								}
								break;
							// Parallel: currents and powers add, voltage is averaged; two devices
							// at 10 A and 51.2 V give 20.0 A, 51.2 V and 1024.0 W.
							case 1:
								float DLValueC = new BigDecimal(BLECurrentValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
								tvDLValue.setText(DLValueC + "A");
								float DYValueC = new BigDecimal(BLEVoltageValue / BleNumber).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
								tvDYValue.setText(DYValueC + "V");
								float GLValueC = new BigDecimal(BLEPowerValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
								tvGLValue.setText(GLValueC + "W");
								updateNowValue(f1);
								if (DLValueC > 0) {
									tvGL.setText(getString(R.string.chongdian));
								} else if (DLValueC < 0) {
									tvGL.setText(getString(R.string.fangdian));
								} else {
									tvGL.setText(getString(R.string.jingzhi));
								}
								break;
							// Series: voltages add, current is averaged, and the gauge shows the
							// lowest battery; two devices at 10 A and 51.2 V with 80 and 70 give
							// 10.0 A, 102.4 V, 1024.0 W and a gauge of 70.0.
							case 2:
								float DLValueCL = new BigDecimal(BLECurrentValue / BleNumber).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
								tvDLValue.setText(DLValueCL + "A");
								float DYValueCL = new BigDecimal(BLEVoltageValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
								tvDYValue.setText(DYValueCL + "V");
								float GLValueCL = new BigDecimal(Math.abs(DLValueCL) * DYValueCL).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
								tvGLValue.setText(GLValueCL + "W");
								updateNowValue(new BigDecimal(BLEElectricityValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
								if (DLValueCL > 0) {
									tvGL.setText(getString(R.string.chongdian));
								} else if (DLValueCL < 0) {
									tvGL.setText(getString(R.string.fangdian));
								} else {
									tvGL.setText(getString(R.string.jingzhi));
								}
								break;
							default:
								break;
						}
					}
				}
			}
		}
	};
	/**
	 * Turns each advertisement into a SearchResult, then either updates a listed device, updates a
	 * scanned one, or adds it to searchBle.
	 */
	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			BluetoothLog.e("ConnectTypeActivity.leScanCallback:" + device.getAddress() + ",name:" + device.getName());
			SearchResult sr = new SearchResult(device);
			boolean bFound = false;
			// Two hex characters per byte, so hex offsets 28 to 32 are bytes 14 and 15 of the scan
			// record.
			String BleMessage = BaseVolume.bytesToHexString(scanRecord);
			Log.e(TAG, "onLeScan: ///////广播数据///" + BleMessage);
			// Records with these two byte values at hex offsets 10 and 34 are dropped before any
			// other check.
			if (BleMessage.length() >= 36 && BleMessage.substring(10, 12).equalsIgnoreCase("08") && BleMessage.substring(34, 36).equalsIgnoreCase("01")) {
				return;
			}
			if (BleMessage.length() > 32) {
				// Each recognised tag sets the device type (0, 2 or 1) and the flag; the name is
				// read from the hex after the byte that follows the tag when that byte matches.
				if (BleMessage.substring(28, 32).equalsIgnoreCase("444C")) {//DL
					sr.setIspuredevice(false);
					Log.e(TAG, "onLeScan: ///////广播数据///444c");
					sr.setDevicetype(0);
					if (BleMessage.length() >= 36 && BleMessage.substring(34, 36).equalsIgnoreCase("09")) {

						Log.e(TAG,"onLeScan: ///////广播数据///444c+++++"+ ByteUtils.hexStringToString(BleMessage.substring(36, BleMessage.length())));
						sr.setName(StringUtils.hexStringToString(BleMessage.substring(36, BleMessage.length())));

					}

					bFound = true;
				}
				if (BleMessage.substring(28, 32).equalsIgnoreCase("5055")) {//PU
					sr.setIspuredevice(true);
					sr.setDevicetype(2);
					if (BleMessage.length() >= 36 && BleMessage.substring(34, 36).equalsIgnoreCase("09")) {
						Log.e("onLeScan", "onLeScan: ///////广播数据///444c+++++" + ByteUtils.hexStringToString(BleMessage.substring(36, BleMessage.length())));
						sr.setName(StringUtils.hexStringToString(BleMessage.substring(36, BleMessage.length())));
					}
					bFound = true;
				}
				if (BleMessage.length() >= 34 && BleMessage.substring(28, 34).equalsIgnoreCase("4A4842")) {//JHB
					sr.setIspuredevice(false);
					sr.setDevicetype(1);
					if (BleMessage.length() >= 38 && BleMessage.substring(36, 38).equalsIgnoreCase("09")) {
						Log.e("onLeScan", "onLeScan: ///////广播数据///444c+++++" + ByteUtils.hexStringToString(BleMessage.substring(36, BleMessage.length())));
						sr.setName(StringUtils.hexStringToString(BleMessage.substring(38, BleMessage.length())));
					}
					bFound = true;

				}
			}

			String name = sr.getName();
			String MEid = sr.getAddress();
			// A device counts when its name contains strBLESign or its advertisement carried a
			// recognised tag.
			if (name.indexOf(strBLESign) >= 0 || bFound) {//设备名称里是否包含“DL”字样，或广播数据可识别
				boolean kong = false;
				// For a device already in searchBle, store the latest record; a changed name is
				// stored, the saved list is rewritten and the listener is told.
				for (int i = 0; i < searchBle.size(); i++) {
					if (searchBle.get(i).getAddress().equalsIgnoreCase(MEid)) {
						Log.e(TAG, "run: /////////454444444///");
						kong = true;
						searchBle.get(i).versions = BleMessage;
						if (!searchBle.get(i).getVersions().equalsIgnoreCase(BleMessage)) {
							searchState(false);
							searchState(true);
							searchBle.get(i).versions = BleMessage;
						}
						if (!searchBle.get(i).getName().equals(name)) {//名称不同明显要修改
							searchBle.get(i).setName(name);
							String BleMacS = "";
							for (int x = 0; x < mDevices.size(); x++) {
								BleMacS += mDevices.get(x).getNameLong() + "," + mDevices.get(x).getAddress() + ";";
							}
							saveValueBySharedPreferences("BLE_MAC_LIST", BleMacS);
							mAdapter.notifyDataSetChanged();
							if (onAddBLE != null) {
								onAddBLE.AddBLE();
							}
						}
					}
				}

				// A listed device: refresh its record and type. When its name changed and it is
				// connected the callback returns early; otherwise the name is stored and
				// persisted.
				for (int q = 0; q < mDevices.size(); q++) {
					if (mDevices.get(q).getAddress().equalsIgnoreCase(MEid)) {
						mDevices.get(q).versions = BleMessage;
						Log.e(TAG, "run: /////////333333333///" + mDevices.get(q).getVersions());
						mDevices.get(q).setDevicetype(sr.getDevicetype());
						if (!mDevices.get(q).getVersions().equalsIgnoreCase(BleMessage)) {
							searchState(false);
							searchState(true);
							mDevices.get(q).versions = BleMessage;
						}

						if (!mDevices.get(q).getName().equals(name)) {//名称不同明显要修改
							Log.e(TAG, "onLeScan: 前后名称的对比" + mDevices.get(q).getName() + "  " + name);
							if (ClientManager.getClient().getConnectStatus(mDevices.get(q).getAddress()) == BluetoothProfile.STATE_CONNECTED) {
								return;
							}
							mDevices.get(q).setName(name);
							String BleMacS = "";
							for (int x = 0; x < mDevices.size(); x++) {
								BleMacS += mDevices.get(x).getNameLong() + "," + mDevices.get(x).getAddress() + ";";
							}
							saveValueBySharedPreferences("BLE_MAC_LIST", BleMacS);
							mAdapter.notifyDataSetChanged();
							if (onAddBLE != null) {
								onAddBLE.AddBLE();
							}
						}
						Log.e(TAG, "onLeScan: 搜到了缓存设备" + mDevices.get(q).getName() + "  " + name);
						// The flag is only ever set here, never cleared.
						if (sr.isIspuredevice()) {
							mDevices.get(q).setIspuredevice(true);
						}
						// Any listed device that is seen but not connected gets a connection
						// object and is shown as connecting.
						if (ClientManager.getClient().getConnectStatus(mDevices.get(q).getAddress()) != BluetoothProfile.STATE_CONNECTED) {
							setBleCombination(mDevices.get(q).getAddress(), false, mDevices.get(q));
							upBLEConnectState(mDevices.get(q).getAddress(), 1);
						}
						// Listed devices never reach searchBle.
						return;
					}
				}

				// Devices new to this scan are added once and reported through onAddBLE.
				if (!kong) {
					Log.e(TAG, "run: /////////555555555///" + sr.versions);
					sr.versions = BleMessage;
					searchBle.add(sr);
					if (onAddBLE != null) {
						onAddBLE.AddBLE();
					}
				}
			}
		}
	};
	private BluetoothAdapter bluetoothAdapter;
	public BluetoothLeClass mBLE;

	/**
	 * Requires bluetoothAdapter, which ChikcBlue assigns first.
	 */
	private void searchDevice() {
		bluetoothAdapter.startLeScan(leScanCallback);
	}


	/**
	 * Refreshes the adapter and mBLE on every call; if Bluetooth is on it scans and closes any
	 * open hint, otherwise it shows a dialog whose confirm button tries to enable it and scans on
	 * success.
	 */
	public void ChikcBlue() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mBLE = new BluetoothLeClass(this, bluetoothAdapter);
		if (bluetoothAdapter != null) {//支持蓝牙
			if (bluetoothAdapter.isEnabled()) {//蓝牙已经打开
				Log.e("MainBLEActivity", "ChikcBlue: 蓝牙已打开！");
				searchDevice();
				if (hintDialog != null && hintDialog.isShowing()) {
					hintDialog.dismiss();
				}
			} else {//打开蓝牙
				hintDialog = new BlueWindowHint(mContext, R.style.dialog_style, getString(R.string.xitong_tishi), new BlueWindowHint.PeriodListener() {
					@Override
					public void confirmListener() {
						boolean open = turnOnBluetooth();
						if (open) {
							searchDevice();
						} else {
							showToasta(getString(R.string.lanya_shibai));
						}
					}

					@Override
					public void cancelListener() {
					}
				}, getString(R.string.lanya_weikai), true);

				if (!hintDialog.isShowing()) {
					hintDialog.show();
				}
			}
		} else {
			showToasta(getString(R.string.buzhichi_lanya));
		}
	}

	/**
	 * One listener at a time, set through setAddBLE and called when searchBle gains a device or a
	 * scanned name changes.
	 */
	public interface OnAddBLE {
		void AddBLE();
	}

	public void setAddBLE(OnAddBLE onAddBLE) {
		this.onAddBLE = onAddBLE;
	}

	/**
	 * 打开蓝牙
	 *
	 * @return 成功返回true,失败返回false
	 */
	private boolean turnOnBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return adapter.enable();
		}
		return false;
	}

	/**
	 * Any failure to read package info falls back to "0.0".
	 */
	private String getVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);

			return packageInfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
			return "0.0";
		}
	}

	/**
	 * Shows the check dialog only if the developer flag has not been stored yet; confirming stores
	 * true, so later five-tap sequences only show a toast.
	 */
	private void checkDeveloper() {
		boolean isDeveloperChecked = SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "IS_DEVELOPER_CHECKED");
		if (isDeveloperChecked == false) {
			CheckDeveloperDialog dialog = new CheckDeveloperDialog(mContext, R.style.dialog_style);
			dialog.setOldPwd("201501");
			dialog.setOnClickListener(new CheckDeveloperDialog.onClickListener() {
				@Override
				public void onClick(String pwd) {
					SharedPreferencesUtil.keepShared(sharedPreferences, "IS_DEVELOPER_CHECKED", true);
					showToasta(mContext.getString(R.string.jinru_kaifazhe_moshi));
				}

				@Override
				public void onCancel() {
				}
			});
			dialog.show();
		} else {
			showToasta(mContext.getString(R.string.yi_jinru_kaifa_moshi));
		}

	}

	/**
	 * Set by reconnect(); read in onNotifyRsp and getEventMessage to treat a renamed device's drop
	 * as a reconnect; cleared by the delayed reconnect thread.
	 */
	public boolean isReconnect = false;

	/**
	 * Every device that is not connected gets a connection object and state 1, and isReconnect is
	 * raised; if all are connected the flag is left as it was.
	 */
	public void reconnect() {//重启连接，用于改名
		for (int i = 0; i < mDevices.size(); i++) {
			if (ClientManager.getClient().getConnectStatus(mDevices.get(i).getAddress()) != BluetoothProfile.STATE_CONNECTED) {
				setBleCombination(mDevices.get(i).getAddress(), false, mDevices.get(i));
				mDevices.get(i).setState(1);
				mAdapter.notifyDataSetChanged();
				isReconnect = true;
			}
		}
	}

	/**
	 * Read by runnableSendTime before it reschedules itself.
	 */
	public boolean timeSend = true;

	/**
	 * App-private broadcast of the rename-reconnect result; it calls the Intent overload, not
	 * itself.
	 */
	private void sendBroadcast(boolean isSuccess) {
		Intent intent = new Intent("BROADCAST_CHANGE_NAME_RECONNECTION");
		intent.putExtra("STATE", isSuccess);
		intent.setPackage(mContext.getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Closes the connection object before dropping it from the map; an unknown MAC does nothing.
	 */
	private void removeBLE(String mac) {
		if (bleCombination.get(mac) != null) {
			bleCombination.get(mac).close();
			bleCombination.remove(mac);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// post runs later on the main thread, so timeSend is already true when the first poll
		// checks it.
		handler.post(runnableSendTime);
		timeSend = true;
		isShowListActivity = true;
		ChikcBlue();
		mAdapter.notifyDataSetChanged();
		tvNumber.setText(mDevices.size() + "");
		// Cleared so the scan just started can rebuild the list of new devices.
		searchBle.clear();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Polling stops and SETINFO or adapter-state rescans are skipped; the running LE scan
		// itself is not stopped here.
		isShowListActivity = false;
		handler.removeCallbacks(runnableSendTime);
		timeSend = false;
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver and EventBus, stops the scan, and disconnects every device
		// still connected.
		super.onDestroy();
		mapView.onDestroy();
		handler.removeCallbacks(runnableSendTime);
		unregisterReceiver(broadcastReceiver);
		EventBus.getDefault().unregister(this);
		bluetoothAdapter.stopLeScan(leScanCallback);
		for (int i = 0; i < mDevices.size(); i++) {
			if (ClientManager.getClient().getConnectStatus(mDevices.get(i).getAddress()) == BluetoothProfile.STATE_CONNECTED) {
				ClientManager.getClient().disconnect(mDevices.get(i).getAddress());
			}
		}
	}

	/**
	 * Starts or stops the LE scan with the shared callback; searchBle is emptied either way, so
	 * onLeScan's stop-then-start rebuilds it.
	 */
	public void searchState(boolean isOpen) {
		if (isOpen) {
			bluetoothAdapter.startLeScan(leScanCallback);
		} else {
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
		searchBle.clear();
	}


}
