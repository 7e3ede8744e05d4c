/*
 * Decides where the app goes at launch from a stored answer under the key IS_FIRST_POLICY. With 0
 * stored it shows a dialog that cannot be dismissed. Its refreshListener stores 1, and its
 * cancelListener opens a second dialog whose cancel path stores 2. Once 1 is stored, any missing
 * permission routes through PermissionsActivity, and onActivityResult then picks between closing
 * and WelcomeActivity. With every permission granted, or with 2 stored, it opens WelcomeActivity
 * directly and finishes.
 */
package bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import bluetooth.NEWBLE.WelcomeActivity;
import bluetooth.view.AreaAddWindowPermission;

import com.aliyun.iot.demo.R;

public class FirstActivity extends Activity {
    /**
     * Opened in onCreate and public static, so it stays null until this activity has been created;
     * the dialog listeners write through it.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * Checked as a group, so one denied entry is enough to route through PermissionsActivity,
     * which receives this same array.
     */
    static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.REQUEST_INSTALL_PACKAGES,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WAKE_LOCK
    };

    private static final int REQUEST_CODE = 0; // 请求码
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    /**
     * 0 shows the first dialog, 1 goes to the permission check, and any other value skips both.
     */
    private int IS_FIRST_POLICY = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getSharedPreferences("XlinkOfficiaDemo", Activity.MODE_PRIVATE);
        // 创建权限检测器
        mPermissionsChecker = new PermissionsChecker(this);

        IS_FIRST_POLICY = SharedPreferencesUtil.queryIntValue(sharedPreferences, "IS_FIRST_POLICY");
        // Example: if 0 is read here, the dialog appears; its refreshListener stores 1, so the
        // next launch takes the branch below instead.
        if (0 == IS_FIRST_POLICY) {
            AreaAddWindowPermission area = new AreaAddWindowPermission(FirstActivity.this, R.style.dialog_style,
                    getString(R.string.xitong_tishi),
                    new AreaAddWindowPermission.PeriodListener() {
                        @Override
                        public void refreshListener(String content) {
                            // Stored before leaving, so later launches skip this dialog and go to
                            // the permission check.
                            SharedPreferencesUtil.keepShared(sharedPreferences, "IS_FIRST_POLICY", 1);

                            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                                startPermissionsActivity();
                            } else {
                                Intent intent = new Intent(FirstActivity.this, WelcomeActivity.class);
                                startActivity(intent);
                                // finish removes this screen from the back stack, so Back from
                                // WelcomeActivity does not return here.
                                finish();
                            }
                        }

                        @Override
                        public void cancelListener(String content) {
                            // Nothing is stored on this path, so the second dialog decides; if the
                            // app closes now, the first dialog shows again on the next launch.
                            onSecondInquiry();
                        }
                    }, getString(R.string.shouci_yuedu),
                    false, getString(R.string.butong_yi), getString(R.string.tong_yi));
            // With both flags off, Back and touches outside do not dismiss the dialog, so the user
            // has to pick one of the two buttons.
            area.setCancelable(false);
            area.setCanceledOnTouchOutside(false);
            area.show();
        } else if (1 == IS_FIRST_POLICY) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                Intent intent = new Intent(FirstActivity.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(FirstActivity.this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shown only from the first dialog's cancel path. Unlike the first dialog, its cancel path
     * records an answer and still moves on to WelcomeActivity, with no permission check.
     */
    public void onSecondInquiry() {
        AreaAddWindowPermission area = new AreaAddWindowPermission(FirstActivity.this, R.style.dialog_style,
                getString(R.string.xitong_tishi),
                new AreaAddWindowPermission.PeriodListener() {
                    @Override
                    public void refreshListener(String content) {
                        SharedPreferencesUtil.keepShared(sharedPreferences, "IS_FIRST_POLICY", 1);
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            Intent intent = new Intent(FirstActivity.this, WelcomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void cancelListener(String content) {
                        // With 2 stored, later launches take the final else branch in onCreate and
                        // skip both dialogs and the permission check.
                        SharedPreferencesUtil.keepShared(sharedPreferences, "IS_FIRST_POLICY", 2);

                        Intent intent = new Intent(FirstActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, getString(R.string.jujue_houguo),
                false, getString(R.string.butong_yi), getString(R.string.tong_yi));
        area.setCancelable(false);
        area.setCanceledOnTouchOutside(false);
        area.show();
    }

    // 启动权限请求页
    private void startPermissionsActivity() {
        // The result comes back to onActivityResult tagged with REQUEST_CODE.
        PermissionsActivity.startActivityForResult(FirstActivity.this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 for this request ends the flow without opening WelcomeActivity; any other
        // result, or a different request code, proceeds to WelcomeActivity.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        } else {
            Intent intent = new Intent(FirstActivity.this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
