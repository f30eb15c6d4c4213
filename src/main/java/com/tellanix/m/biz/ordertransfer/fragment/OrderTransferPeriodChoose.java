/*
 * Lets the user set the schedule of a recurring transfer order and submits it: a radio group picks
 * one of three modes sent as tranFlag "1", "2" or "3", a gallery of rotating wheels picks the
 * count (1 to 12) and, in modes 2 and 3, a weekday or a day of the month, and a date picker picks
 * the start date. processBiz reads the fragment arguments, builds one shared times holder plus the
 * weekday and day holders, and restores an incoming schedule when tranFlag is present. Wheel moves
 * write into shared fields (keyDayIndex) and the two labels, which submitTransfer reads when it
 * builds the request. doSucess then routes the response: a fraud type "0" shows a prompt,
 * otherwise the response data is saved in AppSession and a token is requested, whose success opens
 * TranConfirmFragment.
 */
package com.tellanix.m.biz.ordertransfer.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.base.adapter.CommAdapter;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.CommFragment;
import com.tellanix.m.biz.ordertransfer.holder.OrderTransferHolder;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.biz.tran.TranManageFragment;
import com.tellanix.m.biz.trans.TranConfirmFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.CustomGallery;
import com.tellanix.m.widget.WheelMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment state lives in the fields below; the adapters are inner classes, so they read and write
 * keyDayIndex, tranFlag, num and the labels directly.
 */
public class OrderTransferPeriodChoose extends CommFragment {
    /**
     * 周期与次数转盘
     */
    private CustomGallery gallery;
    /**
     * 日期adapter —— 周期日期时间
     */
    private PeriodAdapter dayAdapter;
    /**
     * 日期adapter —— 周周期日期时间
     */
    private PeriodAdapter weekAdapter;
    /**
     * 日期adapter —— 月周期日期时间
     */
    private PeriodAdapter monthAdapter;

    /**
     * Mode selector with rb_day, rb_week and rb_month; its checked id decides both the wheels
     * shown and the tranFlag that is submitted.
     */
    private RadioGroup rgDate;

    /**
     * Shows the start date; its text, with '-' removed, is what submitTransfer sends as startDate.
     */
    private TextView startDateView;
    /**
     * 订单次数
     */
    private TextView orderNumView;
    /**
     * 订单周期日期
     */
    private TextView periodView;
    /**
     * 转盘旋转动画
     */
    private RotateAnimation rotateAnim;

    /**
     * 订单期数的holder
     */
    private OrderTransferHolder timesItem;

    /**
     * Tomorrow relative to currentTime in yyyyMMdd form, computed once in processBiz; the date
     * picker rejects dates that DataUtil.compareDate does not accept against this lower bound.
     */
    private String startDate;

    /**
     * The last date picked in the dialog, in yyyyMMdd form; the dialog reopens on it even when
     * that pick was rejected, while startDateView keeps the last accepted date.
     */
    private String selectedDate;

    /**
     * Count used whenever no incoming count applies, i.e. for new orders or after switching away
     * from the incoming mode.
     */
    private String defaultNum = "1";

    /**
     * Entry variant from the arguments. Value 5 means no flowNo is sent and the start date
     * defaults to tomorrow; other values read startDate and flowNo from the arguments.
     */
    private int part;
    /**
     * Incoming mode from the arguments; null means nothing is being restored, so every wheel
     * starts at its first option.
     */
    private String tranFlag;
    /**
     * Incoming period day as text: a 1-based weekday position in week mode, or a day of the month
     * in month mode.
     */
    private String keyDay;

    /**
     * Incoming count as text and as int; numValue - 1 is the times wheel slot to rotate to, so "3"
     * lands on option index 2.
     */
    private String num;
    private int numValue;

    /**
     * 日期的选项
     */
    private final String dayFlag = "1";
    /**
     * Day-of-month text shown in periodView when month mode is chosen; replaced by keyDay when a
     * month schedule is restored.
     */
    private String dayDefault = "1";
    /**
     * 周期的选项
     */
    private final String weekFlag = "2";
    /**
     * Weekday text shown in periodView when week mode is chosen; set to the first entry of
     * order_week, or to the restored weekday.
     */
    private String weekDefault;
    /**
     * 月期的选项
     */
    private final String monthFlag = "3";

    /**
     * keyDayValue is the parsed incoming keyDay and stays fixed; keyDayIndex is the 1-based period
     * value actually submitted, changed by the wheels and by updatePeriodText.
     */
    private int keyDayValue = 0;
    private int keyDayIndex = 1;

    /**
     * Builds the view through the base class init with this layout and title, then hands back
     * mMainView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        init(R.layout.order_transfer_date, R.string.order_transfer);
        return mMainView;
    }

    /**
     * Looks up the views used by processBiz, the adapters and the listeners; these fields must be
     * set before any of them run.
     */
    @Override
    protected void findViewById() {
        gallery = (CustomGallery) findViewById(R.id.cg_date);
        startDateView = (TextView) findViewById(R.id.tv_start_date);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        periodView = (TextView) findViewById(R.id.tv_peroid);
        rgDate = (RadioGroup) findViewById(R.id.rg_date);
    }

    /**
     * Reads the arguments, builds the wheels, restores an incoming schedule and sets the default
     * start date.
     */
    @Override
    protected void processBiz() {
        Bundle extras = getArguments();
        part = extras.getInt("part");

        // Chooses the help page id by entry variant; any other part value leaves it as the base
        // class set it.
        if (part == 5) {
            setmHelpId(181);
        } else if (part == 6) {
            setmHelpId(183);
        } else if (part == 7) {
            setmHelpId(184);
        }

        // One times holder is shared by all three adapters, so its subtitle and label carry over
        // when the radio mode changes. Wheel type 3 marks it as the times wheel in getView; 1 is
        // the day-of-month wheel and 2 is the weekday wheel.
        timesItem = new OrderTransferHolder();
        timesItem.setWheelType(3);
        timesItem.setBgResId(R.drawable.order_transfer_times_bg);
        timesItem.setWheelResId(R.drawable.order_transfer_times_ruling);
        timesItem.setTitle(getString(R.string.order_times_hint));
        timesItem.setOptions(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"});
        timesItem.setLabel(orderNumView);
        timesItem.setSubtitle(defaultNum);

        // Day-of-month wheel: 31 options, so selection index i submits keyDay i + 1.
        OrderTransferHolder dayHolder = new OrderTransferHolder();
        dayHolder.setWheelType(1);
        dayHolder.setBgResId(R.drawable.order_transfer_day_bg);
        dayHolder.setWheelResId(R.drawable.order_transfer_day_ruling);
        dayHolder.setTitle(getString(R.string.transfer_period_hint));
        dayHolder.setOptions(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
                "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26",
                "27", "28", "29", "30", "31"});
        dayHolder.setLabel(periodView);
        dayHolder.setSubtitle(dayDefault);

        // Weekday wheel: its options come from the order_week array, and its first entry is the
        // default period label.
        OrderTransferHolder weekHolder = new OrderTransferHolder();
        weekHolder.setWheelType(2);
        weekHolder.setBgResId(R.drawable.order_transfer_week_bg);
        weekHolder.setWheelResId(R.drawable.order_transfer_week_ruling);
        weekHolder.setTitle(getString(R.string.transfer_period_hint));
        String[] weekdayNames = getResources().getStringArray(R.array.order_week);
        weekDefault = weekdayNames[0];
        weekHolder.setOptions(weekdayNames);
        weekHolder.setLabel(periodView);
        weekHolder.setSubtitle(weekDefault);

        // 日期
        List<OrderTransferHolder> dayList = new ArrayList<OrderTransferHolder>();
        dayList.add(timesItem);
        dayAdapter = new PeriodAdapter(mActivity, dayList);

        // 周周期
        List<OrderTransferHolder> weekList = new ArrayList<OrderTransferHolder>();
        weekList.add(timesItem);
        weekList.add(weekHolder);
        weekAdapter = new PeriodAdapter(mActivity, weekList);

        // 月周期
        List<OrderTransferHolder> monthList = new ArrayList<OrderTransferHolder>();
        monthList.add(timesItem);
        monthList.add(dayHolder);
        monthAdapter = new PeriodAdapter(mActivity, monthList);

        tranFlag = extras.getString("tranFlag");

        // With an incoming schedule, check the matching radio button, restore the period label and
        // keyDayIndex, and pick that adapter; an unknown tranFlag value leaves the gallery without
        // an adapter here.
        if (null != tranFlag) {
            keyDay = extras.getString("keyDay");
            if (null != keyDay) {
                keyDayValue = NumberUtil.valueOf(keyDay);
            }
            num = extras.getString("num");
            // num is parsed without a null check, unlike keyDay, so only keyDay may be absent when
            // tranFlag is present.
            numValue = NumberUtil.valueOf(num);

            if (dayFlag.equals(tranFlag)) {
                rgDate.check(R.id.rb_day);
                gallery.setAdapter(dayAdapter);
            } else if (weekFlag.equals(tranFlag)) {
                rgDate.check(R.id.rb_week);
                // keyDay is 1-based here, so it must lie between 1 and the length of order_week.
                // The value 1 selects weekdayNames[0].
                periodView.setText(weekdayNames[keyDayValue - 1]);
                weekDefault = weekdayNames[keyDayValue - 1];
                keyDayIndex = keyDayValue;

                weekHolder.setSubtitle(weekDefault);
                gallery.setAdapter(weekAdapter);
            } else if (monthFlag.equals(tranFlag)) {
                // In month mode keyDay is used as text both for the label and for the wheel
                // subtitle, and its parsed value becomes the submitted keyDayIndex, so "15"
                // restores to day 15.
                rgDate.check(R.id.rb_month);
                periodView.setText(keyDay);
                dayHolder.setSubtitle(keyDay);
                dayDefault = keyDay;
                keyDayIndex = keyDayValue;
                gallery.setAdapter(monthAdapter);
            }
        } else {
            gallery.setAdapter(dayAdapter);
        }

        // Start date is the day after the first eight characters of currentTime; if they fail to
        // parse, the calendar keeps the device's current time before the day is added.
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date date = sdf.parse(currentTime.substring(0, 8));
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add carries across month and year ends, so the last day of a month moves to the
        // first of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, hence month + 1 before the yyyyMMdd string is built.
        startDate = year + StringUtil.formatInt(month + 1) + StringUtil.formatInt(day);
        selectedDate = startDate;
        String string = startDate;
        // Entry variants other than 5 show the startDate from the arguments, but startDate and
        // selectedDate still hold tomorrow, so the picker opens on tomorrow.
        if (part != 5) {
            string = extras.getString("startDate");
        }
        startDateView.setText(DataUtil.getYYYY_MM_DD(string));

        if (num != null) {
            orderNumView.setText(num);
        }

        // 创建转盘旋转动画
        rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(mActivity,
                R.anim.order_transfer_date_rotate);
    }

    /**
     * Supplies the gallery with one wheel page per holder; the same adapter instances are reused
     * each time the mode changes.
     */
    class PeriodAdapter extends CommAdapter {

        private List<OrderTransferHolder> items;

        public PeriodAdapter(Context c, List<OrderTransferHolder> items) {
            super(c);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Pages are read straight from items by position in getView, so these two methods return
         * placeholders.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates the page once and caches its child views in a DateItemHolder tag, so
            // recycled views skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.order_transfer_date_adapter, null);
                DateItemHolder holder = new DateItemHolder();
                holder.bgView = (ImageView) convertView.findViewById(R.id.iv_bg);
                holder.wheel = (WheelMenu) convertView.findViewById(R.id.wm_ruling);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.leftArrow = (ImageView) convertView.findViewById(R.id.iv_left);
                holder.hintView = (TextView) convertView.findViewById(R.id.tv_gallery_hint);
                holder.rightArrow = (ImageView) convertView.findViewById(R.id.iv_right);
                convertView.setTag(holder);
            }

            DateItemHolder holder = (DateItemHolder) convertView.getTag();

            final OrderTransferHolder item = items.get(position);
            holder.bgView.setImageResource(item.getBgResId());
            holder.wheel.setWheelImage(item.getWheelResId());
            // The wheel is divided into as many slots as the holder has options: 12 for times, 31
            // for days, the order_week length for weekdays.
            holder.wheel.setDivCount(item.getOptions().length);

            // 开始动画
            holder.wheel.clearAnimation();
            holder.wheel.startAnimation(rotateAnim);

            holder.titleView.setText(item.getTitle());
            // Starts with the holder's subtitle; for the times wheel this is overwritten below by
            // num or defaultNum according to the mode.
            holder.numView.setText(item.getSubtitle());

            final TextView numText = holder.numView;
            // 监听转盘选中变化
            holder.wheel.setWheelChangeListener(new WheelMenu.WheelChangeListener() {
                @Override
                public void onSelectionChange(int selectionIndex) {
                    // selectionIndex indexes the options array, so the wheel must never report an
                    // index at or past options.length.
                    String text = item.getOptions()[selectionIndex];
                    numText.setText(text);
                    // Copies the pick into the label held by the page: orderNumView for the times
                    // wheel or periodView for a period wheel, which are what submitTransfer and
                    // the user see.
                    item.getLabel().setText(text);
                    // Only the day-of-month and weekday wheels (wheel types 1 and 2) set
                    // keyDayIndex. The times wheel (wheel type 3) is in every adapter, so it must
                    // never overwrite the period choice. keyDayIndex is 1-based: selection index 0
                    // becomes keyDay "1".
                    if (item.getWheelType() != 3) {
                        keyDayIndex = selectionIndex + 1;
                    }
                }
            });

            // Day-of-month page: shows the date view and the right arrow, and turns to the
            // incoming day only when a month schedule is being restored.
            if (item.getWheelType() == 1) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.leftArrow.setVisibility(View.GONE);
                holder.rightArrow.setVisibility(View.VISIBLE);
                holder.hintView.setVisibility(View.VISIBLE);
                holder.hintView.setText(getString(R.string.sliding_switch_dial));

                // 月期
                if (null != tranFlag && monthFlag.equals(tranFlag)) {
                    // keyDayValue is 1-based and the wheel slots 0-based, so day 15 turns to slot
                    // 14.
                    holder.wheel.setAlternateTopDiv(keyDayValue - 1);
                    holder.wheel.rotateWeel(keyDayValue - 1);
                } else {
                    holder.wheel.setAlternateTopDiv(0);
                }
            } else if (item.getWheelType() == 2) {
                holder.dateView.setVisibility(View.GONE);
                holder.leftArrow.setVisibility(View.GONE);
                holder.rightArrow.setVisibility(View.VISIBLE);
                holder.hintView.setVisibility(View.VISIBLE);
                holder.hintView.setText(getString(R.string.sliding_switch_dial));

                // 周期
                if (null != tranFlag && weekFlag.equals(tranFlag)) {
                    holder.wheel.setAlternateTopDiv(keyDayValue - 1);
                    holder.wheel.rotateWeel(keyDayValue - 1);
                } else {
                    holder.wheel.setAlternateTopDiv(0);
                }
            } else if (item.getWheelType() == 3) {
                holder.dateView.setVisibility(View.GONE);
                holder.leftArrow.setVisibility(View.VISIBLE);
                holder.rightArrow.setVisibility(View.GONE);

                // In each mode the incoming count is restored only if that mode matches tranFlag;
                // otherwise the wheel resets to slot 0 and shows defaultNum.
                switch (rgDate.getCheckedRadioButtonId()) {
                    case R.id.rb_day:
                        // 日期
                        if (null != tranFlag && dayFlag.equals(tranFlag)) {
                            holder.wheel.setAlternateTopDiv(numValue - 1);
                            holder.wheel.rotateWeel(numValue - 1);
                            holder.numView.setText(num);
                        } else {
                            holder.wheel.setAlternateTopDiv(0);
                            holder.numView.setText(defaultNum);
                        }
                        // In day mode the times page is the only page, so no arrow or swipe hint
                        // is shown.
                        holder.leftArrow.setVisibility(View.GONE);
                        holder.hintView.setVisibility(View.GONE);
                        break;
                    case R.id.rb_week:
                        // 周期
                        if (null != tranFlag && weekFlag.equals(tranFlag)) {
                            holder.wheel.setAlternateTopDiv(numValue - 1);
                            holder.wheel.rotateWeel(numValue - 1);
                            holder.numView.setText(num);
                        } else {
                            holder.wheel.setAlternateTopDiv(0);
                            holder.numView.setText(defaultNum);
                        }

                        holder.hintView.setText(getString(R.string.sliding_switch_dial));
                        holder.hintView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_month:

                        // 月期
                        if (null != tranFlag && monthFlag.equals(tranFlag)) {
                            holder.wheel.setAlternateTopDiv(numValue - 1);
                            holder.wheel.rotateWeel(numValue - 1);
                            holder.numView.setText(num);
                        } else {
                            holder.wheel.setAlternateTopDiv(0);
                            holder.numView.setText(defaultNum);
                        }

                        holder.hintView.setText(getString(R.string.sliding_switch_dial));
                        holder.hintView.setVisibility(View.VISIBLE);
                        break;
                }
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one wheel page, stored as the view tag.
     */
    class DateItemHolder {
        protected ImageView bgView;
        protected WheelMenu wheel;
        protected TextView titleView;
        protected TextView numView;
        protected TextView dateView;
        protected ImageView leftArrow;
        protected TextView hintView;
        protected ImageView rightArrow;
    }

    @Override
    protected void setListener() {
        // Opens the date picker on the last picked date rather than on the shown start date.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(selectedDate);
            }
        });

        // On a mode change, show or hide the period row, reset or restore the count and
        // keyDayIndex, then swap the adapter so the wheels rebind with the new values.
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_day:
                        setPeriodVisible(false);
                        updatePeriodText(dayFlag);
                        gallery.setAdapter(dayAdapter);
                        break;
                    case R.id.rb_week:
                        setPeriodVisible(true);
                        updatePeriodText(weekFlag);
                        gallery.setAdapter(weekAdapter);
                        // Restores the last default period label for the mode; the label is not
                        // carried over from the other mode.
                        periodView.setText(weekDefault);
                        break;
                    case R.id.rb_month:
                        setPeriodVisible(true);
                        updatePeriodText(monthFlag);
                        gallery.setAdapter(monthAdapter);
                        periodView.setText(dayDefault);
                        break;
                }
            }
        });

        // Shows the progress dialog before sending; it is dismissed in doSucess.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                submitTransfer();
            }
        });
    }

    /**
     * Builds and sends the transfer request from the current screen state and the arguments.
     */
    private void submitTransfer() {
        // This local shadows the incoming tranFlag field: the mode submitted is whatever radio
        // button is checked now, or "" if none is.
        String tranFlag = "";
        switch (rgDate.getCheckedRadioButtonId()) {
            case R.id.rb_day:
                tranFlag = dayFlag;
                break;
            case R.id.rb_week:
                tranFlag = weekFlag;
                break;
            case R.id.rb_month:
                tranFlag = monthFlag;
                break;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        Bundle extras = getArguments();
        // flowNo is sent only for entry variants other than 5.
        if (part != 5) {
            params.put("flowNo", extras.getString("flowNo"));
        }
        params.put("alias", extras.getString("alias"));
        params.put("fromAcctNo", extras.getString("fromAcctNo"));
        params.put("inAcctName", extras.getString("inAcctName"));
        params.put("toAcctNo", extras.getString("toAcctNo"));
        params.put("bankNo", extras.getString("bankNo"));
        params.put("bankName", extras.getString("bankName"));

        String tranCode = "";
        // The TranManageFragment.needVerify flag chooses the transaction code and adds the three
        // receiving-bank fields; doSucess accepts a response for either code.
        if (TranManageFragment.needVerify) {
            params.put("ubankNo", extras.getString("ubankNo"));
            params.put("ubankName", extras.getString("ubankName"));
            params.put("cityName", extras.getString("cityName"));
            tranCode = "ts130201";
        } else {
            tranCode = "ts130101";
        }
        params.put("transAmt", extras.getString("transAmt"));
        params.put("ccy", "CNY");
        params.put("startDate", startDateView.getText().toString().replace("-", ""));
        params.put("tranUse", extras.getString("tranUse"));
        // keyDay is keyDayIndex as text; in day mode it is 1 after a mode switch, since no wheel
        // there changes it.
        params.put("tranFlag", tranFlag);
        params.put("keyDay", "" + keyDayIndex);
        // num is taken from the label, which the times wheel and updatePeriodText keep in sync.
        params.put("num", orderNumView.getText().toString());
        params.put("smsMobile", extras.getString("smsMobile"));
        params.put("isSave", extras.getString("isSave"));
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 系统日期之后的日期
     */
    private void showDatePicker(String dateStr2) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date date = sdf.parse(dateStr2);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months are zero-based, hence monthOfYear + 1.
                            selectedDate = StringUtil.formatDate(year, monthOfYear + 1, dayOfMonth);

                            // First check rejects a pick that DataUtil.compareDate does not accept
                            // against tomorrow, with a message that the start date must be after
                            // the system date.
                            if (!DataUtil.compareDate(startDate, selectedDate)) {
                                DialogManager.getInstance().showMessage(mActivity,
                                        getString(R.string.input_error), "预约开始日期需大于系统时间");
                            } else if (DataUtil.compareDate(currentTime.substring(0, 8),
                                    DataUtil.getlast12Month(selectedDate))) {
                                DialogManager.getInstance().showMessage(mActivity,
                                        getString(R.string.input_error), "预约开始日期只能在一年之内");
                            } else {
                                startDateView.setText(DataUtil.getYYYY_MM_DD(selectedDate));
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog, then routes by interface: a token response opens the confirm
     * screen, and a transfer response goes through the fraud check; the base class handling always
     * runs afterwards.
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("getToken".equals(requestBankInterface)) {
            BizFragment fragment = new TranConfirmFragment();
            // The confirm screen receives this fragment's own arguments with part added, or a
            // fresh Bundle holding only part if there were none.
            Bundle args = getArguments();
            if (args == null)
                args = new Bundle();
            args.putInt("part", part);
            fragment.setArguments(args);
            addFragment(fragment);
        } else if ("ts130101".equals(requestBankInterface) || "ts130201".equals(requestBankInterface)) {
            // A flagged response stops here and waits for the user's choice in the dialog; an
            // unflagged one is saved and a token is requested at once.
            if (!handleFraudCheck(response)) {
                saveTransferData(response);
                getToken();
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * Adds isSave from the arguments into the response data map itself and stores the whole map
     * through AppSession.setLoginInfo for the later screens.
     */
    private void saveTransferData(MBSResponse resp) {
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, String> respData = resp.getData();
        Bundle prevArgs = getArguments();
        respData.put("isSave", prevArgs.getString("isSave"));
        AppSession.getInstance().setLoginInfo((Map) respData);
    }

    /**
     * Returns true only when the response type is "0", after showing the prompt; any other type,
     * including a missing one, returns false.
     */
    private boolean handleFraudCheck(final MBSResponse resp) {
        Map<String, String> respData = resp.getData();
        final String fraudCode = respData.get("type");
        final String fraudSeqNo = respData.get("fraudSeqNo");

        if ("0".equals(fraudCode)) {
            ProgressDialogHelper.getInstance().dismiss();
            DialogManager.getInstance().showTelecomDialog(mActivity,
                    mActivity.getString(R.string.tran_telecom_tip3), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // Cancel sends ts031302 with the fraud sequence number and shows
                                // progress; this class routes no response for that code, only the
                                // base class sees it.
                                case R.id.btn_cancle:
                                    ProgressDialogHelper
                                            .getInstance().showDefault(mActivity);
                                    Map<String, String> req = new HashMap<String, String>();
                                    req.put("fraudSeqNo", fraudSeqNo);
                                    HttpManager.requestMBSServer(req, "ts031302",
                                            OrderTransferPeriodChoose.this);
                                    break;
                                // Confirm continues as if the response had not been flagged: save
                                // the data, then request a token.
                                case R.id.btn_confirm:
                                    saveTransferData(resp);
                                    getToken();
                                    break;
                            }
                        }
                    });
            return true;
        }

        return false;
    }

    /**
     * 设置周期部分是否可见
     *
     * @param isVisible
     */
    private void setPeriodVisible(boolean isVisible) {
        // Shows or hides the period row and its divider together; day mode hides them.
        int visible = View.GONE;
        if (isVisible) {
            visible = View.VISIBLE;
        }
        findViewById(R.id.ll_order_peroid).setVisibility(visible);
        findViewById(R.id.view_peroid).setVisibility(visible);
    }

    /**
     * Returning to the incoming mode restores num and keyDayValue. Any other mode resets the count
     * to defaultNum and keyDayIndex to 1. Without an incoming tranFlag, only the label and
     * keyDayIndex are reset.
     */
    private void updatePeriodText(String flag) {
        // When restoring, keyDayIndex goes back to keyDayValue but the period wheel is not moved
        // here; getView turns it when the adapter rebinds.
        if (null != tranFlag) {
            if (tranFlag.equals(flag)) {
                orderNumView.setText(num);
                timesItem.setSubtitle(num);
                keyDayIndex = keyDayValue;
            } else {
                orderNumView.setText(defaultNum);
                keyDayIndex = 1;
                timesItem.setSubtitle(defaultNum);
            }
        } else {
            orderNumView.setText(defaultNum);
            keyDayIndex = 1;
        }
    }
}
