package bluetooth.wifiActivity;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;

import alterio.BaseActivity;
import alterio.data.CurrentPosition;
import alterio.http.HttpHelperByUser;

/**
 * GPS 定位: where a Wi-Fi/4G pack (its SN in the "iotid" extra) was last seen, on the map.
 */
public class BaiDuMapActivity extends BaseActivity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bai_du_map);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        TextView tvLocation = findViewById(R.id.tvLocation);
        HttpHelperByUser.getInstance().GPSThinglocation(DemoApplication.getInstance().getLanguage(),
                getIntent().getStringExtra("iotid"), new HttpHelperByUser.HttpHelperCallBack() {
                    @Override
                    public void onSuccess(int code, Object object) {
                        CurrentPosition position = (CurrentPosition) object;
                        if (position.data == null) {
                            tvLocation.setText(R.string.map_wu_dingwei);
                        } else {
                            tvLocation.setText(position.data.lat + ", " + position.data.lng + "  " + position.data.time);
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        tvLocation.setText(code + ":" + info);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
