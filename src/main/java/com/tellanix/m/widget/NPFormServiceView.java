/*
 * Draws four images, left, top, right and bottom, around the view's centre, each in a default or a
 * pressed form, and flips an image's form when it is tapped. init reads a styled attribute to pick
 * one of two image sets, decodes all eight images and keeps the top default image's size, which
 * positions every image and sizes every hit box. onDraw places the images, storing their corners,
 * and installs the touch listener; the hit tests compare the touch-down point with those corners.
 * A tap flips the matching flags, redraws and hands all four flags to the listener as a map.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class NPFormServiceView extends View {

    /**
     * Keys of the map built by getStatusMap and read by setStatusMap, one per image.
     */
    public static final String MKEY_LEFT = "MKEY_LEFT";
    public static final String MKEY_TOP = "MKEY_TOP";
    public static final String MKEY_RIGHT = "MKEY_RIGHT";
    public static final String MKEY_BOTTOM = "MKEY_BOTTOM";

    public static final int BITMAP_RES_RED = 0; // 红色图片
    public static final int BITMAP_RES_BLUE = 1; // 蓝色图片

    /**
     * Set once in init from the styled attribute; the images are decoded only there, so the set
     * cannot change afterwards.
     */
    private int bitmapRes = BITMAP_RES_RED;


    private Context context;

    /* 四个Bitmap的状态变量 true表示按下图片， false表示默认图片 */
    private boolean bitmapLeftStatus = false;
    private boolean bitmapTopStatus = false;
    private boolean bitmapRightStatus = false;
    private boolean bitmapBottomStatus = false;

    /**
     * A single map reused by every getStatusMap call, so a caller holding it sees later calls
     * overwrite its values.
     */
    private Map<String, Boolean> statusMap;

    /* 四个Bitmap实例 */
    private Bitmap bitmapLeftP;
    private Bitmap bitmapTopP;
    private Bitmap bitmapRightP;
    private Bitmap bitmapBottomP;

    /* 四个Bitmap实例 */
    private Bitmap bitmapLeftD;
    private Bitmap bitmapTopD;
    private Bitmap bitmapRightD;
    private Bitmap bitmapBottomD;

    /* 四个Bitmap的宽度 */
    private float bitmapTopWidth;

    /* 四个Bitmap的高度 */
    private float bitmapTopHeight;

    /* 四个Bitmap的x坐标 */
    private float bitmapLeftX;
    private float bitmapTopX;
    private float bitmapRightX;
    private float bitmapBottomX;

    /* 四个Bitmap的y坐标 */
    private float bitmapLeftY;
    private float bitmapTopY;
    private float bitmapRightY;
    private float bitmapBottomY;

    /* View的中点 */
    private float centerX;
    private float centerY;

    /* 点击坐标 */
    private float downX;
    private float downY;

    /**
     * Canvas of the draw in progress, kept so the draw helpers, called only from onDraw, can paint
     * on it.
     */
    private Canvas canvas;

    private OnClickViewListener clickViewListener;

    /**
     * 点击View监听接口
     */
    public interface OnClickViewListener {
        void onClick(Map<String, Boolean> statusMap);
    }

    public NPFormServiceView(Context context, AttributeSet atts) {
        super(context, atts);
        init(context, atts);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet atts) {
        LogUtils.info("ABC", "---------init---------");
        this.context = context;
        // Makes sure onDraw runs; onDraw also computes the positions and installs the touch
        // listener, so nothing responds to touch before the first draw.
        setWillNotDraw(false);
        statusMap = new HashMap<>();

        // 获取theme属性
        TypedArray array = context.obtainStyledAttributes(atts, R.styleable.NPFormServiceViewTheme);
        // Index 0 of the styleable, falling back to red; the array is recycled straight after, as
        // TypedArray requires.
        bitmapRes = array.getInt(0, BITMAP_RES_RED);
        array.recycle();

        // Must run before the size lines below, which read bitmapTopD; that one size is then used
        // for every image's offset and hit box, whatever the other images' own sizes.
        getAllBitmap();

        // 初始化变量
        bitmapTopWidth = bitmapTopD.getWidth();
        bitmapTopHeight = bitmapTopD.getHeight();
    }

    /**
     * 获取全部Bitmap
     */
    private void getAllBitmap() {
        // Red only when the attribute equals BITMAP_RES_RED; any other value selects the blue set.
        if (bitmapRes == BITMAP_RES_RED) {
            // 红色图片
            bitmapLeftD = createBitmap(R.drawable.np_red_left_default);
            bitmapLeftP = createBitmap(R.drawable.np_red_left_pressed);

            bitmapTopD = createBitmap(R.drawable.np_red_top_default);
            bitmapTopP = createBitmap(R.drawable.np_red_top_pressed);

            bitmapRightD = createBitmap(R.drawable.np_red_right_default);
            bitmapRightP = createBitmap(R.drawable.np_red_right_pressed);

            bitmapBottomD = createBitmap(R.drawable.np_red_bottom_default);
            bitmapBottomP = createBitmap(R.drawable.np_red_bottom_pressed);
        } else {
            // 蓝色图片
            bitmapLeftD = createBitmap(R.drawable.np_blue_left_default);
            bitmapLeftP = createBitmap(R.drawable.np_blue_left_pressed);

            bitmapTopD = createBitmap(R.drawable.np_blue_top_default);
            bitmapTopP = createBitmap(R.drawable.np_blue_top_pressed);

            bitmapRightD = createBitmap(R.drawable.np_blue_right_default);
            bitmapRightP = createBitmap(R.drawable.np_blue_right_pressed);

            bitmapBottomD = createBitmap(R.drawable.np_blue_bottom_default);
            bitmapBottomP = createBitmap(R.drawable.np_blue_bottom_pressed);
        }
    }

    /**
     * 根据资源ID获取Bitmap实例
     */
    private Bitmap createBitmap(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return Bitmap.createBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        LogUtils.info("ABC", "---------onDraw---------");

        // 获取View中点
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 画四个Bitmap
        drawAllBitmap();

        // 监听触摸事件
        setOnTouchListener(new OnTouchListener() {
            // Returning true from DOWN keeps MOVE and UP of that gesture coming to this listener;
            // a DOWN outside every image falls through and returns false, as MOVE and UP always
            // do.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        LogUtils.info("ABC", "---------DOWN---------");
                        // 获取点击坐标
                        downX = event.getX();
                        downY = event.getY();
                        // 点击区域为有效bitmap区域时, 才继续Move等后续事件，否则直接返回
                        if (onClickBitmapLeft()) {
                            return true;
                        } else if (onClickBitmapTop()) {
                            return true;
                        } else if (onClickBitmapRight()) {
                            return true;
                        } else if (onClickBitmapBottom()) {
                            return true;
                        }
                    } break;
                    case MotionEvent.ACTION_MOVE: {
                        LogUtils.info("ABC", "---------MOVE---------");
                    } break;
                    case MotionEvent.ACTION_UP: {
                        LogUtils.info("ABC", "---------UP---------");
                        // 如果DOWN事件和UP事件的坐标差不大于10，则表示为点击事件，否则不处理
                        if (Math.abs(event.getX() - downX) <= 10 && Math.abs(event.getY() - downY) <= 10) {
                            // The toggle tests the DOWN point, not the UP point, so a tap that
                            // ends up to 10 pixels away still counts for the image where it began.
                            onClick();
                        }
                    } break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 画bitmap：左
     */
    private void drawLeft(Bitmap bitmap) {
        // Centres the image bitmapTopWidth/2 left of the view's centre, level with it. Example:
        // 200 by 200 view, 80 by 40 top image, 40 by 80 left image gives x = 100 - 20 - 40 = 40, y
        // = 100 - 40 = 60.
        bitmapLeftX = centerX - bitmap.getWidth() / 2 - bitmapTopWidth / 2;
        bitmapLeftY = centerY - bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, bitmapLeftX, bitmapLeftY, null);
    }

    /**
     * 画bitmap：上
     */
    private void drawTop(Bitmap bitmap) {
        bitmapTopX = centerX - bitmap.getWidth() / 2;
        // The vertical offset also uses the top image's width; with the example sizes x = 100 - 40
        // = 60 and y = 100 - 20 - 40 = 40.
        bitmapTopY = centerY - bitmap.getHeight() / 2 - bitmapTopWidth / 2;
        canvas.drawBitmap(bitmap, bitmapTopX, bitmapTopY, null);
    }

    /**
     * 画bitmap：右
     */
    private void drawRight(Bitmap bitmap) {
        // Mirror of drawLeft; with the example sizes x = 100 - 20 + 40 = 120 and y = 60.
        bitmapRightX = centerX - bitmap.getWidth() / 2 + bitmapTopWidth / 2;
        bitmapRightY = centerY - bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, bitmapRightX, bitmapRightY, null);
    }

    /**
     * 画bitmap：下
     */
    private void drawBottom(Bitmap bitmap) {
        bitmapBottomX = centerX - bitmap.getWidth() / 2;
        // Mirror of drawTop; with the example sizes x = 60 and y = 100 - 20 + 40 = 120.
        bitmapBottomY = centerY - bitmap.getHeight() / 2 + bitmapTopWidth / 2;
        canvas.drawBitmap(bitmap, bitmapBottomX, bitmapBottomY, null);
    }

    /**
     * 画所有bitmap，根据status
     */
    private void drawAllBitmap() {
        // Each flag picks the pressed or default image, and each draw refreshes the stored corners
        // the hit tests read.
        Bitmap leftBitmap = bitmapLeftStatus ? bitmapLeftP : bitmapLeftD;
        drawLeft(leftBitmap);
        Bitmap topBitmap = bitmapTopStatus ? bitmapTopP : bitmapTopD;
        drawTop(topBitmap);
        Bitmap rightBitmap = bitmapRightStatus ? bitmapRightP : bitmapRightD;
        drawRight(rightBitmap);
        Bitmap bottomBitmap = bitmapBottomStatus ? bitmapBottomP : bitmapBottomD;
        drawBottom(bottomBitmap);
    }

    /**
     * 当点击有效区域时，则更新bitmap图片，刷新View
     */
    private void onClick() {
        // The four tests run independently, so a point inside two overlapping boxes flips both
        // flags.
        if (onClickBitmapLeft()) {
            bitmapLeftStatus = !bitmapLeftStatus;
        }
        if (onClickBitmapTop()) {
            bitmapTopStatus = !bitmapTopStatus;
        }
        if (onClickBitmapRight()) {
            bitmapRightStatus = !bitmapRightStatus;
        }
        if (onClickBitmapBottom()) {
            bitmapBottomStatus = !bitmapBottomStatus;
        }
        // Redraws so the new images appear; the listener is told only after all flags have
        // changed.
        invalidate();
        // 回调监听接口，返回四个Bitmap的状态
        if (clickViewListener != null) {
            clickViewListener.onClick(getStatusMap());
        }
    }

    /**
     * 点击left bitmap时，计算该点击点是否在bitmap的区域内，如是，则为true，反之为false
     * 原理：通过与bitmap左上角坐标的差值推算
     */
    private boolean onClickBitmapLeft() {
        // The box is bitmapTopHeight wide and bitmapTopWidth tall, the top image's size turned
        // sideways, from the stored corner; the bounds are strict, so a point on an edge misses.
        // In the example the box is x 40 to 80, y 60 to 140.
        if (downX > bitmapLeftX && downX < bitmapLeftX + bitmapTopHeight) {
            if (downY > bitmapLeftY && downY < bitmapLeftY + bitmapTopWidth) {
                return true;
            }
        }
        return false;
    }

    /**
     * 点击top bitmap时，计算该点击点是否在bitmap的区域内，如是，则为true，反之为false
     */
    private boolean onClickBitmapTop() {
        // Uses the top image's own size; in the example x 60 to 140, y 40 to 80.
        if (downX > bitmapTopX && downX < bitmapTopX + bitmapTopWidth) {
            if (downY > bitmapTopY && downY < bitmapTopY + bitmapTopHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * 点击right bitmap时，计算该点击点是否在bitmap的区域内，如是，则为true，反之为false
     */
    private boolean onClickBitmapRight() {
        // Same sideways box as the left test, from the right image's corner; in the example x 120
        // to 160, y 60 to 140.
        if (downX > bitmapRightX && downX < bitmapRightX + bitmapTopHeight) {
            if (downY > bitmapRightY && downY < bitmapRightY + bitmapTopWidth) {
                return true;
            }
        }
        return false;
    }

    /**
     * 点击bottom bitmap时，计算该点击点是否在bitmap的区域内，如是，则为true，反之为false
     */
    private boolean onClickBitmapBottom() {
        // Same size as the top box, from the bottom image's corner; in the example x 60 to 140, y
        // 120 to 160.
        if (downX > bitmapBottomX && downX < bitmapBottomX + bitmapTopWidth) {
            if (downY > bitmapBottomY && downY < bitmapBottomY + bitmapTopHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取四个Bitmap的状态
     */
    public Map<String, Boolean> getStatusMap() {
        // Writes the current flags into the shared map before returning it, so its values are only
        // as fresh as the latest call.
        statusMap.put(MKEY_LEFT, bitmapLeftStatus);
        statusMap.put(MKEY_TOP, bitmapTopStatus);
        statusMap.put(MKEY_RIGHT, bitmapRightStatus);
        statusMap.put(MKEY_BOTTOM, bitmapBottomStatus);
        return statusMap;
    }

    /**
     * 设置四个Bitmap的状态
     */
    public void setStatusMap(Map<String, Boolean> statusMap) {
        if (statusMap != null) {
            // Each value is unboxed to boolean, so all four keys must be present with non-null
            // values or a NullPointerException is thrown; a null map is ignored and nothing is
            // redrawn.
            bitmapLeftStatus = statusMap.get(MKEY_LEFT);
            bitmapTopStatus = statusMap.get(MKEY_TOP);
            bitmapRightStatus = statusMap.get(MKEY_RIGHT);
            bitmapBottomStatus = statusMap.get(MKEY_BOTTOM);
            invalidate();
        }
    }

    /**
     * 设置点击View监听器
     */
    public void setOnClickViewListener(OnClickViewListener clickViewListener) {
        this.clickViewListener = clickViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes straight to View; the touch listener installed in onDraw sees each event before
        // this method does.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
