/*
 * A draggable LinearLayout that shows a device icon, follows the finger by moving its own bounds
 * inside a clamp rectangle (the screen size by default), and reports each touch phase to an
 * OnViewTouchListener. ACTION_DOWN records the view's start position and the raw pointer position,
 * ACTION_MOVE shifts the bounds by the raw pointer delta and clamps them, and ACTION_UP treats the
 * gesture as a click or a drop depending on net displacement. Bounds from the first layout pass
 * are kept so resetDefaultLocation can move the view back there. setDeviceInfo tags the view with
 * the device id and picks the icon from the model type.
 */
package alterio.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aliyun.iot.demo.R;

import alterio.data.DeviceInfo;

public class TouchView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TouchView";
    /**
     * lastX/lastY hold the raw screen coordinates of the previous pointer event, while downX/downY
     * hold the view's left/top at ACTION_DOWN, which ACTION_UP compares against to tell a click
     * from a drag.
     */
    int lastX = 0;
    int lastY = 0;
    int downX = 0;
    int downY = 0;
    final int DEFAULT_LIMITLEFT = 0;
    final int DEFAULT_LIMITTOP = 0;
    /**
     * Clamp rectangle applied to the bounds passed to layout in onTouchEvent; the first two
     * constructors set right/bottom to the screen size through setLimitAuto.
     */
    int limitLeft = DEFAULT_LIMITLEFT;
    int limitTop = DEFAULT_LIMITTOP;
    int limitRight;
    int limitBottom;

    int screenWidth;
    int screenHeight;

    private OnViewTouchListener onViewTouchListener;

    /**
     * Home bounds captured on the first onLayout call and restored by resetDefaultLocation.
     */
    private int iDefaultLeft = 0;
    private int iDefaultTop = 0;
    private int iDefaultRight = 0;
    private int iDefaultBottom = 0;

    private boolean isFirstShow = true;

    private ImageView imgIcon;

    private DeviceInfo deviceInfo;

    long lastDownInMills = 0;

    public TouchView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on this finds imgIcon.
        LayoutInflater.from(context).inflate(R.layout.touch_layout, this, true);

        imgIcon = (ImageView) findViewById(com.inuker.zenithlithium.R.id.imgIcon);

        // Screen pixel size from display metrics; it becomes the default right/bottom limit.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        setLimitAuto();
    }


    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.touch_layout, this, true);

        imgIcon = (ImageView) findViewById(com.inuker.zenithlithium.R.id.imgIcon);


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setLimitAuto();
    }

    public TouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The device must be non-null; its did string becomes the view tag so the view can be looked
     * up by tag, and the icon is chosen by exact model-type match, leaving the layout's image for
     * any other type.
     */
    public void setDeviceInfo(DeviceInfo device){
        this.deviceInfo = device;
        this.setTag(device.getStrDid());
        if (deviceInfo.getTyepByModel().equals("eaglerise.window_covering")) { //窗帘
            imgIcon.setImageResource(R.drawable.img_chuanglian_icon);
        }else if (deviceInfo.getTyepByModel().equals("eaglerise.light_dimmer") ||
                deviceInfo.getTyepByModel().equals("eaglerise.light_color")){ //灯
            imgIcon.setImageResource(R.drawable.img_deng_icon);
        }else if (deviceInfo.getTyepByModel().equals("eaglerise.scene_selector")){ //面板
            imgIcon.setImageResource(R.drawable.img_mianban_icon);
        }
    }



    private void setLimitAuto() {
        this.limitLeft = 0;
        this.limitTop = 0;
        this.limitRight = screenWidth;
        this.limitBottom = screenHeight;
    }

    public void setOnViewTouchListener(OnViewTouchListener onViewTouchListener) {
        this.onViewTouchListener = onViewTouchListener;
    }

    /**
     * onTouchEvent checks left and top first, then right and bottom, so if the rectangle is
     * smaller than the view the right/bottom limits decide the final position.
     */
    public void setLimitParams(int limitLeft, int limitTop, int limitRight, int limitBottom) {
        this.limitLeft = limitLeft;
        this.limitTop = limitTop;
        this.limitRight = limitRight;
        this.limitBottom = limitBottom;
    }

    /**
     * Before any layout pass has run, the saved bounds are all zero.
     */
    public void resetDefaultLocation() {
        this.layout(iDefaultLeft, iDefaultTop, iDefaultRight, iDefaultBottom);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Dragging calls layout, which calls onLayout again, so only the first pass is recorded;
        // otherwise the home position would follow every move.
        if (isFirstShow) {
            isFirstShow = false;
            iDefaultLeft = left;
            iDefaultTop = top;
            iDefaultRight = right;
            iDefaultBottom = bottom;
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN keeps MOVE and UP events for the rest of the gesture
        // coming to this view.
        boolean retVal = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {  //按下的时候的numxy
                lastDownInMills = System.currentTimeMillis();
                // Raw coordinates are used for the pointer because view-relative coordinates shift
                // as the view itself moves.
                downX = this.getLeft();
                downY = this.getTop();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                if (onViewTouchListener != null) {
                    onViewTouchListener.onDownAction(this, lastX, lastY);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {  //移动的时候触发numxy
                // Example: previous raw pointer (100,200), now (110,195) gives dx 10 and dy -5,
                // moving the view 10 px right and 5 px up.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                if (dx != 0 || dy != 0) {   //没有位移时不处理
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    int left = this.getLeft();
                    int top = this.getTop();
                    int right = this.getRight();
                    int bottom = this.getBottom();

                    //开始执行位移
                    left = left + dx;
                    top = top + dy;
                    right = right + dx;
                    bottom = bottom + dy;

                    //检测是否合理，是否超出位置限制
                    if (left < this.limitLeft) {
                        left = limitLeft;
                        right = left + this.getWidth();
                    }
                    if (top < limitTop) {
                        top = limitTop;
                        bottom = top + this.getHeight();
                    }

                    if (right > limitRight) {
                        right = limitRight;
                        left = right - this.getWidth();
                    }
                    if (bottom > limitBottom) {
                        bottom = limitBottom;
                        top = bottom - this.getHeight();
                    }

                    //执行位移
                    this.layout(left, top, right, bottom);

                    //执行回调
                    if (onViewTouchListener != null) {
                        onViewTouchListener.onMoveAction(this, left, top);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Net displacement since ACTION_DOWN; under 2 px on both axes counts as a click,
                // so a shift of (1,1) is a click and (3,0) is a drop.
                int dx = this.getLeft() - downX;
                int dy = this.getTop() - downY;
                downX = this.getLeft();
                downY = this.getTop();
                if (Math.abs(dx) < 2 && Math.abs(dy) < 2) {
                    if (onViewTouchListener != null) {
                        onViewTouchListener.onClickAction(this);
                    }
                } else {
                    //手指抬起的时候,当前控件中心所在的位置
                    int currentX = (int) (this.getLeft() + (this.getWidth() / 2f));
                    int currentY = (int) (this.getTop() + (this.getHeight() / 2f));
                    if (onViewTouchListener != null) {
                        onViewTouchListener.onUpAction(this, this.getLeft(), this.getTop(), currentX, currentY);
                    }
                }
                break;
            }
        }
        return retVal;
    }

    @Override
    public void onClick(View view) {
        if (onViewTouchListener != null) {
            onViewTouchListener.onClickAction(this);
        }
    }


    //------------------------------------------------------------------------------------
    //  手势相关回调接口
    public interface OnViewTouchListener {
        void onClickAction(View view);

        void onDownAction(View view, int downX, int downY);

        void onMoveAction(View view, int currentLeft, int currentTop);

        void onUpAction(View view, int left, int top, int currentX, int currrentY);
    }
}
