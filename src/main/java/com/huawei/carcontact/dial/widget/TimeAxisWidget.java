/*
 * Compound view that shows one timestamp as a date, a time and an AM/PM label beside a swappable
 * content view. The constructor reads the 12/24-hour setting and builds a digit-only month/day
 * formatter from the system date-format setting, then inflates the child layout. setCalendar
 * writes the formatted text into the labels, while setMode and onFinishInflate decide which labels
 * are visible. setAxisStyle sets the gravity of the date/time column, and setContent replaces the
 * child of the content container.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.carcontact.R;
import com.huawei.carcontact.common.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeAxisWidget extends LinearLayout {
    /**
     * Display style, time for today, otherwise date
     */
    public static final int MODE_DATETIME = 0;

    /**
     * Display style, date only
     */
    public static final int MODE_DATE = 1;

    /**
     * Display style, time only
     */
    public static final int MODE_TIME = 2;

    /**
     * Display style, empty
     */
    public static final int MODE_EMPTY = 3;

    /**
     * Display style, date + time
     */
    public static final int MODE_DATA_AND_TIME_WITHOUT_AMPM = 4;

    /**
     * Axis Style, top aligned
     */
    public static final int AXIS_ALIGN_TOP = 1;

    /**
     * Axis Style, centered
     */
    public static final int AXIS_ALIGN_CENTER = 0;

    /**
     * Time Layout Widget
     */
    private ViewGroup mViewGroup;
    /**
     * These stay null in edit mode or when the layout lookups fail, which is why every method that
     * touches them checks for null first.
     */
    private TextView mDate;
    private TextView mTime;
    private TextView mAmPm;

    /**
     * Time Layout
     */
    private LinearLayout mDateTimeView;

    /**
     * Time stamp
     */
    private Calendar mCalendar = null;

    /**
     * The view last passed to setContent, or null if none was given.
     */
    private View mContentView;

    /**
     * Display style
     *
     * @see TimeAxisWidget#MODE_DATETIME
     * @see TimeAxisWidget#MODE_DATE
     * @see TimeAxisWidget#MODE_TIME
     * @see TimeAxisWidget#MODE_EMPTY
     * @see TimeAxisWidget#MODE_DATA_AND_TIME_WITHOUT_AMPM
     */
    private int mMode = MODE_DATETIME;

    /**
     * Axis style
     *
     * @see TimeAxisWidget#AXIS_ALIGN_TOP
     * @see TimeAxisWidget#AXIS_ALIGN_CENTER
     */
    private int mAxisStyle = AXIS_ALIGN_CENTER;

    /**
     * Save last style
     */
    private int mCurrentAxisStyle = AXIS_ALIGN_CENTER;

    /**
     * Fixed at construction, so a later change to the system time or date setting does not reach
     * an existing widget.
     */
    private final boolean mIs24HourFormat;
    private final java.text.DateFormat mDateFormatter;
    private final java.text.DateFormat mTimeFormatter;

    public TimeAxisWidget(Context context) {
        this(context, null);
    }

    public TimeAxisWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The formatters are built before initTimeAxis, so later methods never find them null.
     */
    public TimeAxisWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mIs24HourFormat = android.text.format.DateFormat.is24HourFormat(context);
        mDateFormatter = getDigitMonthDayFormat(context);
        mTimeFormatter = android.text.format.DateFormat.getTimeFormat(context);
        initTimeAxis();
    }

    /**
     * Applies the style defaults once XML inflation is done; with the default axis style equal to
     * the saved style, the axis step returns at once.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setDateTimeStyle();
        setAxisStyle();
    }

    /**
     * In edit mode nothing is inflated and every child reference stays null.
     */
    private void initTimeAxis() {
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View root = inflater.inflate(R.layout.hicar_time_axis, this, true);
                if (root != null) {
                    mDate = (TextView) root.findViewById(R.id.ta_date);
                    mTime = (TextView) root.findViewById(R.id.ta_time);
                    mAmPm = (TextView) root.findViewById(R.id.amPm);
                    mViewGroup = (ViewGroup) root.findViewById(R.id.content_view_group);
                    mDateTimeView = (LinearLayout) root.findViewById(R.id.date_time_layout);
                }
            }
        }
    }

    /**
     * Reports this class name to accessibility services instead of the LinearLayout name.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TimeAxisWidget.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TimeAxisWidget.class.getName());
    }

    /**
     * Set Display Style - from {@link TimeAxisWidget#MODE_DATETIME} ...
     *
     * @param type type
     */
    public void setMode(int type) {
        // Visibility is applied at once using whatever calendar is stored now; since setCalendar
        // does not redo visibility, call setCalendar before setMode when MODE_DATETIME should
        // reflect the new date.
        this.mMode = type;
        setDateTimeStyle();
    }

    /**
     * Set Axis Style - from {@link TimeAxisWidget#AXIS_ALIGN_TOP} ...
     *
     * @param style Axis style
     */
    public void setAxisStyle(int style) {
        this.mAxisStyle = style;
        setAxisStyle();
    }

    /**
     * Set Axis Style - from {@link TimeAxisWidget#AXIS_ALIGN_TOP} ...
     */
    private void setAxisStyle() {
        // Returns early when the requested style equals the last applied one, so asking for
        // AXIS_ALIGN_CENTER first does nothing and the layout keeps its XML gravity.
        if (mAxisStyle == mCurrentAxisStyle || mDateTimeView == null) {
            return;
        }

        if (mAxisStyle == AXIS_ALIGN_TOP) {
            mDateTimeView.setGravity(Gravity.TOP);
        } else if (mAxisStyle == AXIS_ALIGN_CENTER) {
            mDateTimeView.setGravity(Gravity.CENTER);
        } else {
            // An unknown value only logs a warning and changes no gravity, but the next line still
            // records it as the current style.
            LogUtils.w("TimeAxisWidget ", "setAxisStyle mAxisStyle == " + mAxisStyle);
        }
        mCurrentAxisStyle = mAxisStyle;
    }

    public View getContent() {
        return mContentView;
    }

    public void setContent(View viewContent) {
        // Any previous child is removed first, so the container holds at most the one view just
        // given.
        if (mViewGroup.getChildCount() > 0) {
            mViewGroup.removeAllViews();
        }
        mViewGroup.addView(viewContent);
        mContentView = viewContent;
    }

    /**
     * Set time stamp and show
     *
     * @param calender time stamp
     */
    public void setCalendar(Calendar calender) {
        // Only the label text is refreshed here; visibility from setMode is not re-run.
        mCalendar = calender;
        setDateTime(mCalendar);
    }

    private void setDateTime(Calendar calender) {
        // With no calendar, the current time is shown.
        if (calender == null) {
            calender = Calendar.getInstance();
        }

        if (mDate != null) {
            String viewDate = formatDate(calender.getTime());
            mDate.setText(viewDate);
        }

        // In 24-hour mode the whole formatted string goes to the time label and the AM/PM label is
        // left unchanged.
        String viewTime = formatTime(calender.getTime());
        if (mIs24HourFormat) {
            if (mTime != null) {
                mTime.setText(viewTime);
            }
        } else {
            // The digits from the first to the last digit form the time, and the text on the far
            // side forms the marker; for "3:45 PM", start 0 and end 4 give "3:45", and startAMPM 4
            // with endAMPM 7 give " PM", which trim turns into "PM".
            int start, end, startAMPM, endAMPM;
            start = TimeAxisWidget.this.findFirstDigit(viewTime);
            end = findLastDigit(viewTime) + 1;
            startAMPM = 0;
            endAMPM = 0;
            if (findFirstDigit(viewTime) == 0) {
                startAMPM = findLastDigit(viewTime) + 1;
                endAMPM = viewTime.length();
            }
            // Covers a marker placed before the time; for "PM 3:45" the last digit is index 6, the
            // last index, so the marker runs from 0 to the first digit at 3, giving "PM ".
            if (findLastDigit(viewTime) == (viewTime.length() -1)) {
                endAMPM = findFirstDigit(viewTime);
            }
            if (mTime != null && mAmPm != null) {
                mTime.setText(viewTime.substring(start, end).trim());
                mAmPm.setText(viewTime.substring(startAMPM, endAMPM).trim());
            }
        }
    }

    private void setDateTimeStyle() {
        // If any label is missing, mostly in edit mode, the mode is ignored and visibility is left
        // as it is.
        boolean nullCheck = mTime != null && mDate != null && mAmPm != null;
        if (nullCheck) {
            switch (mMode) {
                case MODE_DATETIME:
                    // The same day as now shows only the time (plus AM/PM in 12-hour mode); any
                    // other day shows only the date.
                    if (isSameDate(mCalendar)) {
                        mDate.setVisibility(GONE);
                        mTime.setVisibility(VISIBLE);
                        mAmPm.setVisibility(mIs24HourFormat ? GONE : VISIBLE);
                    } else {
                        mDate.setVisibility(VISIBLE);
                        mTime.setVisibility(GONE);
                        mAmPm.setVisibility(GONE);
                    }
                    break;

                case MODE_DATE:
                    mDate.setVisibility(VISIBLE);
                    mTime.setVisibility(GONE);
                    mAmPm.setVisibility(GONE);
                    break;

                case MODE_TIME:
                    mDate.setVisibility(GONE);
                    mTime.setVisibility(VISIBLE);
                    if (mIs24HourFormat) {
                        mAmPm.setVisibility(GONE);
                        mTime.setTextSize(16f);
                    } else {
                        mAmPm.setVisibility(VISIBLE);
                        mTime.setTextSize(21f);
                    }
                    break;

                case MODE_EMPTY:
                    mDate.setVisibility(GONE);
                    mTime.setVisibility(GONE);
                    mAmPm.setVisibility(GONE);
                    break;

                case MODE_DATA_AND_TIME_WITHOUT_AMPM:
                    mDate.setVisibility(VISIBLE);
                    mTime.setVisibility(VISIBLE);
                    mAmPm.setVisibility(mIs24HourFormat ? GONE : VISIBLE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Reads the system date-format string and keeps only the order of month and day from it.
     */
    private java.text.DateFormat getDigitMonthDayFormat(Context context) {
        String machineReadableForm = Settings.System.getString(
                context.getContentResolver(), Settings.System.DATE_FORMAT);
        return getDigitMonthDayFormatForSetting(Locale.getDefault(), machineReadableForm);
    }

    private java.text.DateFormat getDigitMonthDayFormatForSetting(Locale locale,
                                                                  String machineReadableForm) {
        String digitMonthDay = getDigitMonthDay(machineReadableForm);
        return new SimpleDateFormat(digitMonthDay, locale);
    }

    /**
     * Falls back to "M/d" when the setting is null or lacks 'M' or 'd'.
     */
    private String getDigitMonthDay(String machineReadableForm) {
        String digitMonthDay = "M/d";
        String temp = machineReadableForm;
        if (temp != null) {
            int month = temp.indexOf('M');
            int day = temp.indexOf('d');

            if (month >= 0 && day >= 0) {
                // The template always comes from "M/d", giving "%s/%s", so the separator is always
                // '/'; only the order follows the setting.
                String template = getStringForDate(digitMonthDay);
                // For "dd-MM-yyyy", 'M' sits at 3 and 'd' at 0, so the result is "dd/MM"; for
                // "MM-dd-yyyy" it is "MM/dd".
                if (month < day) {
                    temp = String.format(Locale.ROOT, template,
                            "MM", "dd");
                } else {
                    temp = String.format(Locale.ROOT, template,
                            "dd", "MM");
                }
                digitMonthDay = temp;
            }
        }
        return digitMonthDay;
    }

    /**
     * Turns each run of the same character into one item: a run of 'M' or 'd' becomes "%s", and
     * any other character is kept once, so "MM/dd" and "M/d" both give "%s/%s".
     */
    private String getStringForDate(String machineReadableForm) {
        StringBuilder stringBuilder = new StringBuilder(machineReadableForm.length());
        for (int i = 0, len = machineReadableForm.length(); i < len; i++) {
            char ch = machineReadableForm.charAt(i);

            if (i == 0 || ch != machineReadableForm.charAt(i - 1)) {
                if (ch == 'M' || ch == 'd') {
                    stringBuilder.append("%s");
                } else {
                    stringBuilder.append(ch);
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Returns -1 when the string holds no digit.
     */
    private int findFirstDigit(String timeString) {
        for (int i = 0, len = timeString.length(); i < len; i++) {
            if (Character.isDigit(timeString.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the whole string and keeps the last match, or -1 if no digit is found.
     */
    private int findLastDigit(String timeString) {
        int last = -1;
        for (int i = 0, len = timeString.length(); i < len; i++) {
            if (Character.isDigit(timeString.charAt(i))) {
                last = i;
            }
        }
        return last;
    }

    private boolean isSameDate(Calendar calendar) {
        // A missing calendar counts as today, so MODE_DATETIME then shows the time.
        if (calendar == null) {
            return true;
        }

        // Only month and day are compared, because the formatter has no year field; the same day
        // in another year also counts as today.
        String targetString = formatDate(calendar.getTime());
        String currentString = formatDate(Calendar.getInstance().getTime());
        return targetString.equals(currentString);
    }

    private String formatDate(Date date) {
        // java.text.DateFormat is not thread-safe, so each call holds the formatter's lock while
        // it formats.
        synchronized (mDateFormatter) {
            return mDateFormatter.format(date);
        }
    }

    private String formatTime(Date date) {
        synchronized (mTimeFormatter) {
            return mTimeFormatter.format(date);
        }
    }
}
