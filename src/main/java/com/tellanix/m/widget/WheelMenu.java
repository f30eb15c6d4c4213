package com.tellanix.m.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Dial picture turned with the finger. The dial is cut into divCount equal divisions numbered
 * clockwise; the one under the top mark is the selection. On release the dial snaps to the
 * nearest division and a changed selection is reported to the listener.
 */
public class WheelMenu extends ImageView {

    public interface WheelChangeListener {
        /**
         * @param selectionIndex index of the division now at the top, 0 to divCount - 1
         */
        void onSelectionChange(int selectionIndex);
    }

    private int divCount = 1;
    private float divAngle = 360f;
    private int selectedPosition = 0;
    private float wheelRotation = 0;
    private WheelChangeListener wheelChangeListener;

    private float lastTouchAngle;
    private float rotationAtTouchStart;
    private int selectionAtTouchStart;

    public WheelMenu(Context context) {
        super(context);
    }

    public WheelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the dial picture and turns it back to its start: division 0 at the top.
     */
    public void setWheelImage(int drawableId) {
        setImageResource(drawableId);
        wheelRotation = 0;
        setRotation(0);
        selectedPosition = 0;
    }

    public void setDivCount(int divCount) {
        if (divCount < 1) {
            return;
        }
        this.divCount = divCount;
        this.divAngle = 360f / divCount;
    }

    /**
     * Makes the given division the current selection without turning the dial; pair it with
     * rotateWeel to show that division at the top.
     */
    public void setAlternateTopDiv(int newTopDiv) {
        if (newTopDiv < 0 || newTopDiv >= divCount) {
            return;
        }
        selectedPosition = newTopDiv;
    }

    /**
     * Turns the dial so that the given division stands at the top.
     */
    public void rotateWeel(int div) {
        wheelRotation = -div * divAngle;
        setRotation(wheelRotation);
    }

    public void setWheelChangeListener(WheelChangeListener wheelChangeListener) {
        this.wheelChangeListener = wheelChangeListener;
    }

    /**
     * Angle of a screen point around the dial's centre, in degrees. Raw screen coordinates are
     * used because the view's own coordinates turn with it.
     */
    private float angleOf(MotionEvent event) {
        int[] parentLocation = new int[2];
        View parent = (View) getParent();
        if (parent != null) {
            parent.getLocationOnScreen(parentLocation);
        }
        float cx = parentLocation[0] + (getLeft() + getRight()) / 2f;
        float cy = parentLocation[1] + (getTop() + getBottom()) / 2f;
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - cy, event.getRawX() - cx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastTouchAngle = angleOf(event);
                rotationAtTouchStart = wheelRotation;
                selectionAtTouchStart = selectedPosition;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float angle = angleOf(event);
                float delta = angle - lastTouchAngle;
                // Keep each step within half a turn, across the -180/180 seam.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                lastTouchAngle = angle;
                wheelRotation += delta;
                setRotation(wheelRotation);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int steps = Math.round((wheelRotation - rotationAtTouchStart) / divAngle);
                wheelRotation = rotationAtTouchStart + steps * divAngle;
                setRotation(wheelRotation);
                // Turning clockwise brings the lower-numbered divisions to the top.
                int selection = ((selectionAtTouchStart - steps) % divCount + divCount) % divCount;
                if (selection != selectedPosition || steps != 0) {
                    selectedPosition = selection;
                    if (wheelChangeListener != null) {
                        wheelChangeListener.onSelectionChange(selectedPosition);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }
}
