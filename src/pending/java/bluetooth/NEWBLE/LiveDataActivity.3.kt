package bluetooth.NEWBLE

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.MyGridView
import bluetooth.adapter.TemperListAdapter
import bluetooth.view.AreaAddWindowHint
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import alterio.BaseActivity
import alterio.myView.FloatProgressBar

/**
 * Screen that shows a device's live values and dispatches broadcast replies for the device
 * selected in DemoApplication.
 */
class LiveDataActivity : BaseActivity() {
    lateinit var tvshengyushijian: TextView
    lateinit var progressBar: FloatProgressBar
    lateinit var tvzuidawendu: TextView
    lateinit var tvzuixiaowendu: TextView
    private var dcList = arrayListOf<String>()
    private var temperList = arrayListOf<String>()
    lateinit var graidAdapter: DianChiNumberAdapter
    lateinit var graidTemperAdapter: TemperListAdapter

    private var currentDataUUID = ""
    private var BMSLatestUpdateVersion = ""
    private var BMSUpgradeData = ""


    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    lateinit var BMSUpFail: AreaAddWindowHint

    companion object {
        /**
         * Set in onResume, so getInstance before the first onResume throws, because a lateinit
         * property read before assignment throws.
         */
        lateinit var liveDataActivity: LiveDataActivity
        fun getInstance(): LiveDataActivity {
            return liveDataActivity
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_blelive_data
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Log.e("TAG", "RR收到广播" + action)
            // The branches compare against MyContext constants, while bindReceiver registers
            // literal action strings. Those constants must hold the same strings, or the receiver
            // gets the broadcast and no branch matches.
            if (action == MyContext.BROADCAST_RECVPIPE_TYPE_RUNINFO) {
                val data = intent.getStringExtra("Data")
                // The type value defaults to 1 when the extra is absent.
                val type = intent.getIntExtra("type", 1)
                // The "Data" extra is required here. A broadcast without it throws on the non-null
                // assertion.
                analysisRunInfo(data!!, type)
            } else if (action == MyContext.BROADCAST_RECVPIPE_TYPE_RUNINFO_LAST_BATTERY_V) {
                val data = intent.getStringExtra("Data")
                val type = intent.getIntExtra("type", 1)
                analysisRunInfoLastBatteryV(data!!)
            } else if (action == MyContext.BROADCAST_RECVPIPE_TYPE_VERSION) {
                val data = intent.getStringExtra("Data")
                val type = intent.getIntExtra("type", 1)
                analysisVersion(data!!)
            } else if (action == MyContext.BROADCAST_RECVPIPE_TYPE_PWD) {
                val data = intent.getStringExtra("Data")
                val type = intent.getIntExtra("type", 1)
                analysisPWD(data!!)
            } else if (action == MyContext.BROADCAST_READ_HISTORY_REPLY) {
                val data = intent.getStringExtra("Data")
                val uuid = intent.getStringExtra("UUID")
                // Only replies whose UUID equals currentDataUUID are handled; all others are
                // dropped. A broadcast with no UUID extra gives null, which never equals the
                // String field.
                if (currentDataUUID == uuid) {
                    analysisReadHistoryReply(data!!)
                }
            } else if (action == MyContext.BROADCAST_BMS_OTA_DATA) {
                val data = intent.getStringExtra("Data")
                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {
                    analysisBMSOTAReply(data!!)
                }
            } else if (action == MyContext.BROADCAST_BMS_OTA_DATA_FAILURE) {
                val data = intent.getStringExtra("Data")
                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {

                }
            } else if (action == MyContext.BROADCAST_BMS_OTA_DATA_SNCODE) {
                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {

                    analysisBMSOTAGetSnCode(data!!)
                }
            }
            else if (action == MyContext.BROADCAST_SEND_CHANGE_NAME) {

                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {

                    analysisChangeBleNamed(data!!)
                }
            }
            else if (action == MyContext.BROADCAST_SEND_E_MAIL_REPLY) {
                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {
                }
            }
            else if (action == MyContext.BROADCAST_READ_COMMUNICATION_PRODUCT_DATE) {
                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {
                    analysisRByProtoclDate(data!!)
                }
            }
            else if (action == MyContext.BROADCAST_READ_FORCESTART_AND_CALEFACTION) {
                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {
                    analysisQueryForceStartAndCalefaction(data!!)
                }
            }
            else if (action == MyContext.BROADCAST_SEND_PID) {
                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {
                   YToast.showTextToast(context,"PID发送成功")
                }
            }
            else if (action == MyContext.BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_STATE) {
                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {
                    analysisQueryJunHengState(data!!)
                }
            }
            else if (action == MyContext.BROADCAST_BMS_BIN_UP_REPLY) {
                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {
                    // The raw reply and the stored latest version are handed on to BMSOTAActivity,
                    // which runs the upgrade step from there.
                    val i = Intent(this@LiveDataActivity, BMSOTAActivity::class.java)
                    i.putExtra("data", data)
                    i.putExtra("latestVersion", BMSLatestUpdateVersion)
                    startActivity(i)
                }
            }

            else if (action == MyContext.BROADCAST_READ_BLE_DF_EF) {

                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {

                    analysisQueryFastResetState(data!!)
                }
            }
            else if (action == MyContext .BROADCAST_READ_BLE_63_7E) {

                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {

                    analysisQueryRVResetState(data!!)
                }
            }
            else if (action == MyContext.BROADCAST_RECVPIPE_TYPE_SETINFO) {

                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {

                    analysisReadRunInfo2(data!!)
                }
            }
            else if (action == MyContext.BROADCAST_BMS_WRITE_DATA) {

                val data = intent.getStringExtra("Data")

                val uuid = intent.getStringExtra("UUID")
                if (currentDataUUID == uuid) {
                 YToast.showTextToast(context,"数据写入成功")

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The static instance is assigned before the receiver is registered, so code reached from
        // a broadcast can already use getInstance.
        liveDataActivity=this@LiveDataActivity
        bindReceiver()
        initUI()
    }

    private fun bindReceiver() {
        val filter = IntentFilter()
        filter.addAction("BROADCAST_RECVPIPE_TYPE_RUNINFO")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_RUNINFO_LAST_BATTERY_V")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_VERSION")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_PWD")
        filter.addAction("BROADCAST_READ_HISTORY_REPLY")//查询历史记录
        filter.addAction("BROADCAST_SEND_CHANGE_NAME")//更改蓝牙名称
        filter.addAction("BROADCAST_BMS_OTA_DATA")
        filter.addAction("BROADCAST_BMS_OTA_DATA_FAILURE")//bms OTA失败返回事件
        filter.addAction("BROADCAST_BMS_OTA_DATA_SNCODE")//OTA验证返回事件
        filter.addAction("BROADCAST_SEND_E_MAIL_REPLY")//设置邮箱
        filter.addAction("BROADCAST_READ_COMMUNICATION_PRODUCT_DATE")//通讯协议日期
        filter.addAction("BROADCAST_READ_FORCESTART_AND_CALEFACTION")//强启动和加热参数
        filter.addAction("BROADCAST_SEND_PID")//发送PID返回数据接收事件
        filter.addAction("BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_STATE")//均衡状态
        filter.addAction("BROADCAST_BMS_BIN_UP_REPLY")
        filter.addAction("BROADCAST_READ_BLE_DF_EF")
        filter.addAction("BROADCAST_READ_BLE_63_7E")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_SETINFO")
        filter.addAction("BROADCAST_BMS_WRITE_DATA")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        getMContext().registerReceiver(broadcastReceiver,filter, Context.RECEIVER_NOT_EXPORTED)
    }


    private fun initUI() {
        tvshengyushijian = findViewById(R.id.tvshengyushijian)
        tvzuidawendu = findViewById(R.id.tvzuidawendu)
        tvzuixiaowendu = findViewById(R.id.tvzuixiaowendu)
       progressBar = findViewById(R.id.progressBar)
        val tvBLEName = findViewById<TextView>(R.id.tvBLEName)
        val device = DemoApplication.getInstance().nowSelectDevice
        tvBLEName.text = device.nameLong
        tvBLEName.setOnClickListener {
            val intent = Intent(getMContext(), MainBLEListActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainBLEListActivity and finishes the
            // activities above it instead of stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.tvBackList).text =
            getString(R.string.lanya_lianjie)
        findViewById<TextView>(R.id.tvBackList).setOnClickListener {
            val intent = Intent(getMContext(), MainBLEListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
        // Unlike the two list buttons, this one does not call finish, so this screen stays under
        // ConnectTypeActivity.
        findViewById<TextView>(R.id.tvBackType).setOnClickListener {
            val intent = Intent(getMContext(), ConnectTypeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tvHistory).setOnClickListener {
            loadingDialog.showAndMsg(getString(R.string.zhengzai_chaxun_lishi_jilu))
            // The timeout is posted before the query is sent, so it still fires if the send fails.
            // It is then the only thing that ends the loading dialog.
            mHandler.postDelayed(getHistoryTimeOut(), 5000)
            val query: String = CreateCtrDataHelper.getReadDataByLocNumber(0x0100, 0x007F)
            val mainOBJ = ConnectTypeActivity.getInstance().bleCombination
            val device = DemoApplication.getInstance().nowSelectDevice
            // When no connection is stored for the selected address, the safe call sends nothing
            // and the dialog waits for the timeout.
            mainOBJ[device.address]?.startSendData(query)

        }

        // Fills the 8 temperature cells with 0, 10, … 70 before any live data arrives.
        for (i in 0 until 8) {
            temperList.add((i * 10).toString())
        }

        graidTemperAdapter = TemperListAdapter(getMContext(), temperList)
        val gridViewTemper = findViewById<MyGridView>(R.id.gridViewTemper)
        gridViewTemper.setAdapter(graidTemperAdapter)


        // Fills the 32 cell entries with 0, 10, … 310 in the same way.
        for (i in 0 until 32) {
            dcList.add((i * 10).toString())
        }
        graidAdapter = DianChiNumberAdapter(getMContext(), dcList)
        val gridView = findViewById<MyGridView>(R.id.gridView)
        gridView.setAdapter(graidAdapter)
        findViewById<TextView>(R.id.tvZuiGao).setOnClickListener { }
        findViewById<TextView>(R.id.tvZuiDi).setOnClickListener { }
        findViewById<TextView>(R.id.tvPingJun).setOnClickListener { }
        findViewById<TextView>(R.id.tvYaCha).setOnClickListener { }
        findViewById<TextView>(R.id.tvXunHuan).setOnClickListener { }
        findViewById<TextView>(R.id.tvGongLv).setOnClickListener { }

        //获取BMS升级安全码
        findViewById<LinearLayout>(R.id.llOTA).setOnClickListener {
            getSecurityCode()

        }
        findViewById<LinearLayout>(R.id.llOTA22).setOnClickListener {

            // Calls the OTA reply handler directly with a fixed string, without the UUID check the
            // broadcast path applies.
            analysisBMSOTAReply("00000000000000")

        }



        // Confirming this hint requests the security code again, which restarts the upgrade check.
        checkBMSOTAWindowHint=AreaAddWindowHint(getMContext(), R.style.dialog_style, getMContext().getString(R.string.xitong_tishi),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(cycle: String) {
                    getSecurityCode()
                }
            }, getString(R.string.dangqian_shebei_shengji_wei_wancheng));

        // Confirming this hint closes the screen.
        BMSUpFail=AreaAddWindowHint(getMContext(), R.style.dialog_style, getMContext().getString(R.string.xitong_tishi),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(cycle: String) {
                    finish()
                }
            }, getString(R.string.shengji_shibai_tuichu_yemian), true);



        // Shows "--" until a reply fills in the real values.
        findViewById<TextView>(R.id.tvDianChiNumber).text =
            getString(R.string.dianchi_bianma) + "--"
        findViewById<TextView>(R.id.tvAppVersion).text = getString(R.string.ruanjian_banben) + "--"

    }

}
