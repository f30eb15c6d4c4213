/*
 * Touch events feed detectAndAddHit, which hit-tests the nine cell centres, appends new cells to
 * mPattern and marks them in mPatternDrawLookup. addCell and resetPattern keep these two in step,
 * and onDraw reads both. Cell geometry is fixed in onSizeChanged and read through the centre
 * helpers by both hit-testing and drawing. A new touch clears any earlier pattern first.
 * mPatternInProgress decides whether moves are processed and whether the loose segment to the
 * finger is drawn.
 */
package com.tellanix.m.widget.gesturepwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern pad. The finger links cells into a pattern; each cell counts once, and a
 * cell passed over between two linked cells joins the pattern too. The listener hears the start,
 * every added cell and the finished pattern. The drawn pattern stays shown until resetPattern.
 */
public class LockPatternView extends View {

    /**
     * One cell of the 3x3 grid. Instances are shared, so cells compare by identity.
     */
    public static class Cell {
        /**
         * Built once when the class loads; Cell.of only indexes into this table.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * @param row    0 to 2
         * @param column 0 to 2
         */
        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2: " + row + "," + column);
            }
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * 手势绘制过程的回调
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    /**
     * Cells in the order they were linked; capacity nine, as each cell joins at most once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * [row][column] flags for cells already in mPattern; checkForHit uses them to refuse repeats
     * and onDraw uses them to colour cells.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private boolean mPatternInProgress = false;
    /**
     * Last finger position, the loose end of the line; it is read only while mPatternInProgress is
     * true.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    private float mSquareWidth;
    private float mSquareHeight;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCurrentPath = new Path();
    private final int mDefaultSize;

    private static final int COLOR_IDLE = Color.parseColor("#C8C8C8");
    private static final int COLOR_SELECTED = Color.parseColor("#3399FF");

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        // The width wanted when the parent leaves it open; an AT_MOST limit caps it.
        mDefaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
                getResources().getDisplayMetrics());
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(4 * density);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setColor(COLOR_SELECTED);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * 清除已绘制的手势
     */
    public void resetPattern() {
        // Does not notify the listener; onTouchEvent sends onPatternCleared itself when a touch
        // wipes an earlier pattern.
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        mPatternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(mDefaultSize, widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Without a fixed height the pad is as tall as it is wide, within the room given.
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Example: 300 px wide with at most 500 px of height gives 300 by 300; with at most
            // 200 px it gives 300 by 200, and onSizeChanged then sizes the cells from the 200.
            height = Math.min(width, heightSize);
        } else {
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The cells form a square block sized by the smaller inner side, so the cells stay round.
        // Example: 330 by 300 px with no padding gives a side of 300 and 100 px squares.
        int side = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom());
        mSquareWidth = side / 3.0f;
        mSquareHeight = side / 3.0f;
    }

    private float getCenterXForColumn(int column) {
        float side = mSquareWidth * 3;
        // The block is centred across the width left after padding, but vertically it starts at
        // the top padding, so spare height falls below it.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
        return left + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    /**
     * The cell whose circle holds the point, or null.
     */
    private Cell checkForHit(float x, float y) {
        // The hit circle is 35% of the square width, a little larger than the 30% ring drawn; with
        // 100 px squares a point hits within 35 px of a centre, and points between circles hit
        // nothing.
        float radius = mSquareWidth * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - getCenterXForColumn(column);
                float dy = y - getCenterYForRow(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    // A hit on a cell already in the pattern returns null, so passing over it
                    // again adds nothing.
                    return mPatternDrawLookup[row][column] ? null : Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Adds the hit cell, first adding the cell between it and the last one when the finger
     * jumped over it (e.g. from (0,0) to (0,2) through (0,1)).
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForHit(x, y);
        if (cell == null) {
            return null;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // True for a jump of two rows, two columns or both, where the midpoint is a cell. A
            // move such as (0,0) to (1,2) fails this test and adds no middle cell. Zero in both
            // directions cannot reach here, because that cell would already be marked.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                // Example: last (2,0) and hit (0,2) give dRow -2 and dColumn 2, so the middle is
                // (1,1).
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                if (!mPatternDrawLookup[midRow][midColumn]) {
                    addCell(Cell.of(midRow, midColumn));
                }
            }
        }
        addCell(cell);
        return cell;
    }

    private void addCell(Cell cell) {
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            // The listener gets a copy, so keeping or changing it leaves mPattern alone.
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Read before resetPattern empties the list, so onPatternCleared fires only when
                // an earlier pattern was shown.
                boolean hadPattern = !mPattern.isEmpty();
                resetPattern();
                if (hadPattern && mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
                mPatternInProgress = true;
                // A touch that starts between cells adds nothing yet; later moves can still begin
                // the pattern.
                detectAndAddHit(x, y);
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPatternInProgress) {
                    // Points batched into this move event are tested in order too, so a fast swipe
                    // across a cell does not skip it.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    detectAndAddHit(x, y);
                    mInProgressX = x;
                    mInProgressY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPatternInProgress) {
                    mPatternInProgress = false;
                    invalidate();
                    // A cancel ends the gesture without onPatternDetected, and a lift that linked
                    // no cell reports nothing.
                    if (!mPattern.isEmpty() && mOnPatternListener != null
                            && event.getAction() == MotionEvent.ACTION_UP) {
                        mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Lets click listeners on the view hear each lift.
                    performClick();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rings use 30% of the square width; a selected cell also gets a filled dot one third of
        // that radius.
        float radius = mSquareWidth * 0.3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = getCenterXForColumn(column);
                float cy = getCenterYForRow(row);
                boolean selected = mPatternDrawLookup[row][column];
                mCirclePaint.setStyle(Paint.Style.STROKE);
                mCirclePaint.setColor(selected ? COLOR_SELECTED : COLOR_IDLE);
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
                if (selected) {
                    mCirclePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, radius / 3f, mCirclePaint);
                }
            }
        }
        if (!mPattern.isEmpty()) {
            // The path is rebuilt from mPattern on every draw, linking the centres in order, so it
            // follows any reset or newly added cell.
            mCurrentPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = getCenterXForColumn(cell.column);
                float cy = getCenterYForRow(cell.row);
                if (i == 0) {
                    mCurrentPath.moveTo(cx, cy);
                } else {
                    mCurrentPath.lineTo(cx, cy);
                }
            }
            if (mPatternInProgress) {
                // While the finger is down, a last segment runs from the newest cell to the
                // finger; after the lift it is dropped and only the linked cells remain.
                mCurrentPath.lineTo(mInProgressX, mInProgressY);
            }
            canvas.drawPath(mCurrentPath, mPathPaint);
        }
    }
}
