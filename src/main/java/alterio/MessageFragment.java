/*
 * Lists the current user's stored push messages in a grid and lets the user delete one message by
 * long-pressing it, or all of them with the clear button, after confirming in a dialog. The
 * inflated view is cached and reused. initUI runs only on the first onViewCreated, which also
 * publishes the instance for getInstance, while updateMessage reloads from the database on every
 * view creation. A deletion changes the database first, then the list the adapter shares, then
 * notifies the adapter.
 */
package alterio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;

import java.util.ArrayList;

import alterio.adapter.MessageFragmentAdapter;
import alterio.dao.PushMessageCache;
import alterio.dao.PushMsgInfoDao;
import alterio.http.HttpVolume;
import alterio.myView.AreaAddWindowHint;

public class MessageFragment extends Fragment {

    /**
     * Cached so a recreated fragment view reuses the same widgets that initUI already bound,
     * instead of inflating fresh ones that would have no adapter or listeners.
     */
    private View viewParent;
    private GridView gvMessagelist;
    private TextView tvClearAll;
    private boolean isFirstShow = true;
    private MessageFragmentAdapter messageFragmentAdapter;
    /**
     * The adapter holds this exact list, so it is always cleared and refilled or edited in place
     * and never reassigned.
     */
    private ArrayList<PushMessageCache> messageList = new ArrayList<>();
    private static MessageFragment messageFragment;
    private TextView tvNoTimerData;
    /**
     * Returns null until the first onViewCreated has run.
     */
    public static MessageFragment getInstance() {
        return messageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (viewParent == null) {
            viewParent = inflater.inflate(R.layout.fragment_message, null);
        }
        return viewParent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapter and listeners are attached once; later view creations only reload the data.
        if (isFirstShow) {
            initUI();
            isFirstShow = false;
            messageFragment=this;
        }
        updateMessage();
    }

    private void initUI() {
        tvClearAll=(TextView) viewParent.findViewById(R.id.tvClearAll);
        tvNoTimerData=(TextView) viewParent.findViewById(R.id.tvNoTimerData);
        gvMessagelist = (GridView) viewParent.findViewById(R.id.gvMessage);
        messageFragmentAdapter = new MessageFragmentAdapter(messageList, this);
        gvMessagelist.setAdapter(messageFragmentAdapter);
        messageFragmentAdapter.notifyDataSetChanged();
        gvMessagelist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int positionID, long arg3) {
                sureCancelMsgByID(positionID );
                return false;
            }
        });

        tvClearAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sureCancelMsgByID( -1);
            }
        });
    }

    public void updateMessage() {
        messageList.clear();
        // Messages are stored per account under the mobile number plus "_JPush", e.g. mobile
        // "5551234" gives key "5551234_JPush"; the clear-all path builds the same key.
        String strAccount=HttpVolume.nowUserInfo.getMobile()+"_JPush";
        PushMsgInfoDao pmim=new PushMsgInfoDao(DemoApplication.getInstance());
        messageList.addAll(pmim.queryMsgByAccountID(strAccount));
        // The DAO is opened per call and closed right after the query, so no database handle
        // outlives this method.
        pmim.closeDb();
        messageFragmentAdapter.notifyDataSetChanged();
        // An empty result shows the placeholder text and hides both the grid and the clear button;
        // otherwise the reverse.
        if(messageList.size()==0){
            tvNoTimerData.setVisibility(View.VISIBLE);
            gvMessagelist.setVisibility(View.GONE);
            tvClearAll.setVisibility(View.GONE);
        }else{
            tvNoTimerData.setVisibility(View.GONE);
            gvMessagelist.setVisibility(View.VISIBLE);
            tvClearAll.setVisibility(View.VISIBLE);
        }
    }

    private void sureCancelMsgByID( final int iPosition) {
        String msg="确定要删除该条信息？";
        // -1 is the clear-all sentinel; grid positions start at 0, so a long-press never produces
        // it.
        if(iPosition==-1){
            msg="确定要清除所有信息？";
        }
        new AreaAddWindowHint(this.getContext(), R.style.ASlideDialog, "系统提示", new AreaAddWindowHint.PeriodListener() {

            @Override
            public void refreshListener(String strMessage) {
                PushMsgInfoDao pmid = new PushMsgInfoDao(DemoApplication.getInstance());
                // The row is removed from the database and from the list at the same index,
                // keeping the list aligned with grid positions for later long-presses.
                if (iPosition != -1) {
                    PushMessageCache pmi = messageList.get(iPosition);
                    pmid.deleteData(pmi);
                    pmid.closeDb();
                    messageList.remove(iPosition);
                } else {
                    String strAccount = HttpVolume.nowUserInfo.getMobile() + "_JPush";
                    pmid.deleteDataAllByAccount(strAccount);
                    pmid.closeDb();
                    messageList.clear();
                }
                messageFragmentAdapter.notifyDataSetChanged();
            }
            @Override
            public void cancelListener() {
            }
        }, msg).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
