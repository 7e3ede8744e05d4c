/*
 * Lists a device's offline history records page by page, ten per page, using HttpHelperByUser's
 * history request. onCreate reads the device name, registers with EventBus and requests the first
 * page. Each successful response appends to historyInfoArrayList, which HistoryofflineAdapter
 * displays directly. Scrolling to the bottom fetches the next page as long as every page so far
 * came back full, and pull-to-refresh empties the list and starts again from page one. The page
 * counter loadSum is shared by the scroll listener, the refresh runnable and gethistoryinfo, which
 * reads it when it builds the request.
 */
package bluetooth.wifiActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluetooth.NEWBLE.BaseActivity;
import bluetooth.NEWBLE.BlueWindowHint;
import bluetooth.NEWBLE.HistoryActivity;
import bluetooth.adapter.HistoryAdapter;
import bluetooth.adapter.HistoryofflineAdapter;
import bluetooth.view.SendEmailWindowHint;
import bluetooth.view.ServerOrEmailWindowHint;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.inuker.bluetooth.data.MessageWrap;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import alterio.data.HistorylistofflineBean;
import alterio.http.HttpHelperByUser;

import util.Utils;

public class WifiofflineHistoryActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "WifiofflineHistoryActivity";
    private ImageView imgBack;
    private ImageView imgSendEmail;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HistoryofflineAdapter historyAdapter;
    /**
     * The adapter is built over this same list instance, so clear and addAll must change it in
     * place for notifyDataSetChanged to show the change.
     */
    private ArrayList<HistorylistofflineBean.DataBean.Databean> historyInfoArrayList = new ArrayList<>();
    private BlueWindowHint hintDialog;
    private SendEmailWindowHint sendEmailWindowHint;
    private ServerOrEmailWindowHint serverOrEmailWindowHint;
    private TextView title;
    private ArrayList<String> alarmInfoList;
    private String devicename;
    /**
     * Page number starting at 1; it is sent as the page index of each request.
     */
    private int loadSum = 1;
    HistorylistofflineBean.DataBean.Databean seledatabean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        devicename = getIntent().getStringExtra("devicename");
        alarmInfoList = getIntent().getStringArrayListExtra("alarmInfoList");
        init();
        EventBus.getDefault().register(this);
        loadingDialog.showAndTime(5);
        gethistoryinfo("",devicename);

    }

    private void init() {
        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.lixianlishijilu));
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgSendEmail = findViewById(R.id.imgSendEmail);
        // The send-email icon is hidden, and onClick has no case for it.
        imgSendEmail.setVisibility(View.GONE);
        imgSendEmail.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        //设置Adapter
        historyAdapter = new HistoryofflineAdapter(this, historyInfoArrayList);
        // A tap opens HistoryofflineLiveDataActivity with the whole loaded list as a Serializable
        // extra, plus the tapped index as "Position".
        historyAdapter.setOnItemClick(new HistoryAdapter.OnItemClick() {
            @Override
            public void setOnItemClick(View view, int position) {
                //跳转至详情
                startActivity(new Intent(mContext, HistoryofflineLiveDataActivity.class).putExtra("listdata",historyInfoArrayList).putExtra("Position",position));

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(historyAdapter);
        /**
         * 滚动到底部事件
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 场景：实现RecyclerView上拉加载更多,下拉刷新
                boolean isSlideToBottom = isSlideToBottom(recyclerView);
                // Only downward scrolls (positive dy) can trigger loading, so upward scrolls that
                // touch the end are ignored.
                if (dy > 0) {
                    //向下滚动
                    if (isSlideToBottom) {
                        //判断是否需要进行加载
                        Log.e(TAG, "------->isSlideToBottom:上拉加载********************************************************");
                        // The next page is fetched only while the list size equals loadSum times
                        // 10. For example, a first page of 10 gives 10 == 1*10, so page 2 is
                        // requested; if page 2 returns 7, then 17 != 20 and loading stops.
                        if (historyInfoArrayList.size() == loadSum * 10) {
                            // The counter is raised before the request because gethistoryinfo
                            // reads loadSum for the page number.
                            loadSum += 1;
                            //网络请求获取更多的数据
                            gethistoryinfo("",devicename);
                            loadingDialog.showAndTime(5);
                        }
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The runnable runs after 2000 ms and resets everything, so a refresh always
                // reloads from the first page.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新的时候把list清空，然后从军新添加，如果为直接添加的话有缓存 直接noti没用
                        historyInfoArrayList.clear();
                        // Notifying right after clearing empties the view before the new page
                        // arrives.
                        historyAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        // Resetting to 1 keeps the size check in the scroll listener consistent
                        // with the rebuilt list.
                        loadSum = 1;
                        gethistoryinfo("",devicename);
                    }
                }, 2000);
            }
        });
        historyAdapter.notifyDataSetChanged();

    }
    /**
     * 获取历史记录列表数据
     * @param searchnamestr  搜索名称内容
     * @param devNamestr 设备名称
     */
    private void gethistoryinfo(String searchnamestr,String devNamestr) {
        // The page size passed here is 10, which must match the 10 used in the scroll listener's
        // size check.
        HttpHelperByUser.getInstance().gethistorylist("zh",
                searchnamestr,
                devNamestr,
                loadSum,
                10,
                "",
                "",
                new HttpHelperByUser.HttpHelperCallBack() {
                    @Override
                    public void onSuccess(int modelNumber, Object data) {
                        //解析信息
                        HistorylistofflineBean historylistofflineBean = (HistorylistofflineBean) data;
                        // Only code 1 with a non-empty data list changes the list. An empty page
                        // leaves the size below loadSum times 10, so later scrolls stop
                        // requesting.
                        if (historylistofflineBean.getCode() == 1) {
                            if (historylistofflineBean.getData().getData().size() > 0) {
                                historyInfoArrayList.addAll(historylistofflineBean.getData().getData());
                                historyAdapter.notifyDataSetChanged();
                            }

                        }

                    }

                    // Errors change nothing; the list and loadSum keep their current values.
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                });
    }
    /**
     * 检测连接断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(MessageWrap messageWrap) {
        // hintDialog is never assigned in this class, so the hint is shown only when a dialog
        // exists, the device address matches and HistoryActivity is on top.
        if (messageWrap.getMsgCode().equalsIgnoreCase(DemoApplication.getInstance().nowSelectDevice.getAddress())) {
            if (Utils.isActivityTop(HistoryActivity.class, mContext)) {
                if (hintDialog != null && !hintDialog.isShowing()) {
                    hintDialog.show();
                }
            }
        }
    }


    /**
     * 终止滑动：判断是否滑动到底部
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        // A null view counts as not at the bottom.
        if (recyclerView == null)
            return false;
        // The bottom is reached when visible extent plus scroll offset covers the full range, for
        // example 800 + 1200 >= 2000.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared list on destroy also empties the adapter's data.
        historyInfoArrayList.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.imgBack: {
                finish();
                break;
            }
        }

    }
}
