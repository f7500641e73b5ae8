/*
 * Lets the user choose how incoming calls are shown, as a banner notification (mode 1) or full
 * screen (mode 0), by tapping one of two cards. onCreateView looks up the views and reads the mode
 * from saved state or from the Settings.Global key incoming_call_banner_notification_phone. It
 * then swaps in tablet or fold-screen images, sizes the cards from the column system, draws the
 * selection and attaches the click listener. The sizing helpers share mCardWidth, mCardHeight and
 * mLayoutMargin, so card size and margin must be computed before the images are placed. A click
 * highlights one card, checks its box and writes the new mode back to the same global setting.
 */
package com.android.contacts.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.ThemeUtils;
import com.huawei.contacts.R;
import com.huawei.story.utils.NoDuplicateClickListener;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;

import huawei.android.widget.columnsystem.HwColumnSystem;

public class IncomingCallNotificationSettingFragment extends Fragment {

    private View mView;
    private Context mContext;
    private HwAdvancedCardView mBannerCard;
    private HwAdvancedCardView mFullScreenCard;
    private RelativeLayout mBannerLayout;
    private RelativeLayout mFullScreenLayout;
    private ImageView mBannerImage;
    private ImageView mFullScreenImage;
    private TextView mBannerText;
    private TextView mFullScreenText;
    private HwCheckBox mBannerCheckBox;
    private HwCheckBox mFullScreenCheckBox;
    /**
     * Current display mode: 1 for banner, 0 for full screen. It is saved across recreation and
     * written to Settings.Global on each card click.
     */
    private int mSelectMode;

    /**
     * Card size in pixels. initCardViewSize sets it, and image placement reads it later; it stays
     * 0 until then.
     */
    private int mCardWidth = 0;
    private int mCardHeight = 0;
    /**
     * Start/end padding inside a card in pixels, set by setRelativeLayoutParams. If neither inner
     * layout passes that method's checks it stays 0, and the images then take the full card width.
     */
    private int mLayoutMargin = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, because the fragment framework
        // adds the returned view itself.
        mView = inflater.inflate(R.layout.incoming_call_notification_setting_fragment,
                container, false);
        // mContext must be set before initIncomingCallSelectedMode, which reads the global setting
        // through its content resolver.
        mContext = getActivity();
        mBannerCard = mView.findViewById(R.id.ic_mode_banner_notification_card);
        mFullScreenCard = mView.findViewById(R.id.ic_mode_full_screen_card);
        mBannerLayout = mView.findViewById(R.id.ic_mode_banner_layout);
        mFullScreenLayout = mView.findViewById(R.id.ic_mode_full_screen_layout);
        mBannerImage = mView.findViewById(R.id.ic_mode_banner_image);
        mFullScreenImage = mView.findViewById(R.id.ic_mode_full_screen_image);
        mBannerText = mView.findViewById(R.id.ic_mode_banner_text);
        mFullScreenText = mView.findViewById(R.id.ic_mode_full_screen_text);
        mBannerCheckBox = mView.findViewById(R.id.ic_mode_banner_notification_check);
        mFullScreenCheckBox = mView.findViewById(R.id.ic_mode_full_screen_check);
        // The mode is read before the cards are drawn as selected. initCardViewParams computes the
        // sizes before the images are positioned.
        initIncomingCallSelectedMode(savedInstanceState);
        initDeviceImageView();
        initCardViewParams();
        initIncomingCallCardSelected();
        initCardViewsClickListener();
        return mView;
    }

    /**
     * The mode is stored under the key that initIncomingCallSelectedMode reads first. A recreated
     * fragment therefore shows the last on-screen choice instead of re-reading the global setting.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("last_selected_incoming_call_mode", mSelectMode);
        }
    }

    // 初始化当前所选中的展示方式（1：横幅通知，0：全屏）
    private void initIncomingCallSelectedMode(Bundle savedInstanceState) {
        // Saved state takes priority over the global setting. Both sources fall back to 1 (banner)
        // when the value is absent.
        if (savedInstanceState != null) {
            mSelectMode = savedInstanceState.getInt("last_selected_incoming_call_mode", 1);
        } else {
            mSelectMode = Settings.Global.getInt(mContext.getContentResolver(),
                    "incoming_call_banner_notification_phone", 1);
        }
        HwLog.i("IncomingCallNotificationSettingFragment",
                "initIncomingCallSelectedMode mSelectMode:" + mSelectMode);
    }

    // 根据平板和折叠屏状态，是否设置不同背景图片
    private void initDeviceImageView() {
        // Only tablets and unfolded foldables get replacement images; other devices keep the
        // images set in the layout.
        if (Constants.isTabletOrUnfoldedState()) {
            if (Constants.IS_TABLET) {
                setImageViewDrawable(mBannerImage, R.drawable.ic_mode_banner_notification_pad);
                setImageViewDrawable(mFullScreenImage, R.drawable.ic_mode_full_screen_pad);
            } else {
                setImageViewDrawable(mBannerImage,
                        R.drawable.ic_mode_banner_notification_fold_screen);
                setImageViewDrawable(mFullScreenImage,
                        R.drawable.ic_mode_full_screen_fold_screen);
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setImageViewDrawable(ImageView imageview, int id) {
        // The method logs and does nothing if the context, its resources or the target view is
        // missing.
        if (mContext == null || mContext.getResources() == null || imageview == null) {
            HwLog.e("IncomingCallNotificationSettingFragment",
                    "setImageViewDrawable context or getResources or imageView null");
            return;
        }
        Resources resource = mContext.getResources();
        Resources.Theme theme = mContext.getTheme();
        // The drawable is loaded against the context's theme so that theme attributes inside it
        // resolve.
        Drawable themeInfo = resource.getDrawable(id, theme);
        if (themeInfo != null) {
            imageview.setImageDrawable(themeInfo);
        }
    }

    // 对卡片显示区域参数进行初始化，平板和折叠屏状态需要进行修正
    private void initCardViewParams() {
        if (mContext == null || mContext.getResources() == null) {
            HwLog.e("IncomingCallNotificationSettingFragment",
                    "initCardViewParams context or getResources null");
            return;
        }
        // initRelativeLayoutParams sets mLayoutMargin, and initImageViewParams then uses it
        // together with the card size from initCardViewSize. Reordering these calls would place
        // the images using zero values.
        initCardViewSize();
        initRelativeLayoutParams();
        initImageViewParams();
        initTextViewParams();
    }

    /**
     * Phones use 2 columns and a height of width / 2 × 3. Tablets and unfolded foldables use 3
     * columns and a height of width / 4 × 5. For example, a 400 px card on a tablet is 400 / 4 × 5
     * = 500 px tall.
     */
    private void initCardViewSize() {
        int columnWidth = 2;
        int divisorA = 2;
        int divisorB = 3;
        if (Constants.isTabletOrUnfoldedState()) {
            columnWidth = 3;
            divisorA = 4;
            divisorB = 5;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(mContext);
        mCardWidth = (int) columnSystem.getColumnWidth(columnWidth);
        // The division is done in float and truncated only at the end. A width of 301 gives 150.5
        // × 3 = 451.5, which becomes 451.
        mCardHeight = (int) ((float) mCardWidth / divisorA * divisorB);
        HwLog.i("IncomingCallNotificationSettingFragment", "initCardViewSize mCardWidth:"
                + mCardWidth + ",mCardHeight:" + mCardHeight);
        setCardViewSize(mBannerCard, columnWidth);
        setCardViewSize(mFullScreenCard, columnWidth);
    }

    /**
     * Width follows the column count and height is the precomputed mCardHeight. The params are
     * changed in place; this runs from onCreateView, before the card has been laid out.
     */
    private void setCardViewSize(HwAdvancedCardView cardView, int columnWidth) {
        if (cardView == null) {
            HwLog.e("IncomingCallNotificationSettingFragment", "setCardViewSize cardView is null");
            return;
        }
        setViewWidthByColumnCount(cardView, columnWidth);
        setViewWidthByColumnCount(cardView, columnWidth);

        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = mCardHeight;
        }
    }

    private void setViewWidthByColumnCount(View view, int column) {
        if (view == null) {
            return;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(view.getContext());
        // The column width is cast to int, which drops any fraction of a pixel.
        int columnWidth = (int) columnSystem.getColumnWidth(column);
        setViewWidth(view, columnWidth, false);
    }

    /**
     * With isText true, a TextView only gets a maximum width; otherwise the layout width is set.
     * Every call in this class passes false.
     */
    private void setViewWidth(View view, int viewWidth, boolean isText) {
        if (view == null) {
            HwLog.e("IncomingCallNotificationSettingFragment", "setViewWidth: view = null");
            return;
        }

        if (view instanceof TextView && isText) {
            TextView textView = (TextView) view;
            textView.setMaxWidth(viewWidth);
        } else {
            ViewGroup.LayoutParams marginLayoutParams = view.getLayoutParams();
            if (marginLayoutParams != null) {
                marginLayoutParams.width = viewWidth;
            }
        }
    }

    // 初始化卡片内部背景大小及边距参数
    private void initRelativeLayoutParams() {
        setRelativeLayoutParams(mBannerLayout);
        setRelativeLayoutParams(mFullScreenLayout);
    }

    private void setRelativeLayoutParams(RelativeLayout relativeLayout) {
        if (relativeLayout == null) {
            HwLog.e("IncomingCallNotificationSettingFragment",
                    "setRelativeLayoutParams relativeLayout is null");
            return;
        }
        // Both early returns leave mLayoutMargin unchanged.
        if (!(relativeLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            HwLog.e("IncomingCallNotificationSettingFragment",
                    "setRelativeLayoutParams not ViewGroup.LayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
        // On tablets and unfolded foldables the margin is applied as start and end margins. On
        // other devices it is only recorded for image sizing, and the layout keeps its existing
        // margins.
        if (Constants.isTabletOrUnfoldedState()) {
            if (Constants.IS_TABLET) {
                mLayoutMargin = mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.ic_mode_select_image_pad_margin);
            } else {
                mLayoutMargin = mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.ic_mode_select_image_full_screen_margin);
            }
            marginLayoutParams.setMarginStart(mLayoutMargin);
            marginLayoutParams.setMarginEnd(mLayoutMargin);
            relativeLayout.setLayoutParams(marginLayoutParams);
        } else {
            mLayoutMargin = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.ic_mode_select_image_margin);
        }
    }

    // 初始化背景边距和大小等参数
    private void initImageViewParams() {
        setImageViewParams(mBannerImage);
        setImageViewParams(mFullScreenImage);
    }

    private void setImageViewParams(ImageView imageView) {
        if (imageView == null) {
            HwLog.e("IncomingCallNotificationSettingFragment",
                    "setImageViewParams imageView is null");
            return;
        }
        if (!(imageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            HwLog.e("IncomingCallNotificationSettingFragment",
                    "setImageViewParams not ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // The image height is the card width minus the padding on both sides. The top margin then
        // puts the image's vertical centre at 40% of the card height, since top margin + height /
        // 2 = 0.4 × mCardHeight. For example, with width 300, margin 24 and height 450: height
        // 252, top margin 180 − 126 = 54.
        int drawableHeight = mCardWidth - mLayoutMargin * 2;
        int drawableMarginTop = (int) (mCardHeight * 0.4f - drawableHeight / 2.0f);

        HwLog.i("IncomingCallNotificationSettingFragment",
                "setImageViewParams drawableHeight:" + drawableHeight
                        + ",drawableMarginTop:" + drawableMarginTop);

        marginLayoutParams.height = drawableHeight;
        marginLayoutParams.topMargin = drawableMarginTop;
        imageView.setLayoutParams(marginLayoutParams);
        // FIT_CENTER scales the whole drawable inside the resized view while keeping its aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    // 初始化文本边距参数
    private void initTextViewParams() {
        setTextViewParams(mBannerText, mBannerImage);
        setTextViewParams(mFullScreenText, mFullScreenImage);
    }

    private void setTextViewParams(TextView textView, ImageView imageView) {
        if (textView == null || imageView == null) {
            HwLog.e("IncomingCallNotificationSettingFragment",
                    "setTextViewParams textView or imageView is null");
            return;
        }
        if (!(textView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            HwLog.e("IncomingCallNotificationSettingFragment",
                    "setTextViewParams not RelativeLayout.LayoutParams");
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Text placement changes only on tablets in portrait; in every other case the inflated
        // rules stay as they are.
        if (Constants.IS_TABLET
                && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            // At default or smaller font scale, the text drops its BELOW rule and aligns its
            // bottom with the image's bottom. With larger fonts it stays below the image and gets
            // an extra top margin.
            if (!isLargeThanDefaultFont()) {
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
            } else {
                layoutParams.topMargin = mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.ic_mode_text_pad_top_margin);
            }
            textView.setLayoutParams(layoutParams);
        }
    }

    private boolean isLargeThanDefaultFont() {
        Configuration cfg = mContext.getResources().getConfiguration();
        // The comparison is strict, so a scale of exactly 1.0 counts as default.
        return cfg.fontScale > 1.0f;
    }

    // 初始化卡片当前选中状态
    private void initIncomingCallCardSelected() {
        // Both cards are cleared first so that at most one is highlighted. An unknown mode leaves
        // both cleared.
        clearAllCards();
        switch (mSelectMode) {
            case 0: // 全屏
                setCardViewSelected(mFullScreenCard, mFullScreenCheckBox, true);
                break;
            case 1: // 横幅通知
                setCardViewSelected(mBannerCard, mBannerCheckBox, true);
                break;
            default:
                HwLog.e("IncomingCallNotificationSettingFragment",
                        "initIncomingCallCardSelected unknown selectMode:" + mSelectMode);
                break;
        }
    }

    // 初始化卡片点击监听
    private void initCardViewsClickListener() {
        if (mBannerCard != null) {
            mBannerCard.setOnClickListener(mClickListener);
        }
        if (mFullScreenCard != null) {
            mFullScreenCard.setOnClickListener(mClickListener);
        }
    }

    private void clearAllCards() {
        setCardViewSelected(mBannerCard, mBannerCheckBox, false);
        setCardViewSelected(mFullScreenCard, mFullScreenCheckBox, false);
    }

    /**
     * Either view may be null; each one that is present is updated on its own.
     */
    private void setCardViewSelected(HwAdvancedCardView radioButton, HwCheckBox checkBox,
                                     boolean isSelected) {
        if (radioButton != null) {
            setCardViewBound(radioButton, isSelected);
        }
        if (checkBox != null) {
            checkBox.setChecked(isSelected);
        }
    }

    /**
     * set layout bound
     *
     * @param radioButton radioButton
     * @param isSelected  isSelected
     */
    private void setCardViewBound(HwAdvancedCardView radioButton, boolean isSelected) {
        // Nothing is drawn while the fragment has no activity.
        if (getActivity() == null || getActivity().getResources() == null || radioButton == null) {
            return;
        }
        Resources res = getResources();
        Activity activity = getActivity();
        int backgroundColor = activity.getColor(R.color.emui_card_panel_bg);
        int radius = activity.getResources().getDimensionPixelOffset(R.dimen.ic_mode_select_card_radius);
        // Unselected cards get a zero-width stroke in the background color, so no border shows. A
        // selected card gets the configured border width and a theme color from ThemeUtils.
        int boundWidth = 0;
        int boundColor = backgroundColor;

        if (isSelected) {
            boundWidth = activity.getResources().getDimensionPixelOffset(
                    R.dimen.ic_mode_select_card_bound_width);
            boundColor = ThemeUtils.getColor(res, mContext.getTheme(), 33620365);
        }
        // The rectangle becomes a rounded rectangle through the corner radius.
        radioButton.setBackground(getCustomDrawable(GradientDrawable.RECTANGLE, radius, backgroundColor, boundWidth,
                boundColor));
    }

    /**
     * get custom gradientDrawable
     *
     * @param shape        shape
     * @param radius       radius
     * @param color        color
     * @param boundWidth   width
     * @param boundColor   boundColor
     * @return GradientDrawable
     */
    private GradientDrawable getCustomDrawable(int shape, float radius, int color, int boundWidth,
                                               int boundColor) {
        // Each call builds a new drawable, so the two cards never share drawable state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setShape(shape);
        drawable.setStroke(boundWidth, boundColor);
        return drawable;
    }

    /**
     * Clicks that this listener classes as duplicates go to onDuplicateClick, which ignores them.
     * Only normal clicks change the selection and the stored setting.
     */
    private final NoDuplicateClickListener mClickListener
            = new NoDuplicateClickListener(100) {
        @Override
        protected void onNormalClick(View v) {
            if (v != null) {
                // Both cards are cleared before the clicked one is selected, so only one highlight
                // remains.
                clearAllCards();
                switch (v.getId()) {
                    case R.id.ic_mode_banner_notification_card:
                        setCardViewSelected(mBannerCard, mBannerCheckBox, true);
                        mSelectMode = 1;
                        break;
                    case R.id.ic_mode_full_screen_card:
                        setCardViewSelected(mFullScreenCard, mFullScreenCheckBox, true);
                        mSelectMode = 0;
                        break;
                    // For any other view, both cards stay cleared and mSelectMode keeps its
                    // previous value, which is still written to the global setting below.
                    default:
                        HwLog.e("IncomingCallNotificationSettingFragment",
                                "onNormalClick other view is clicked:" + v);
                        break;
                }

                // 将选中结果保存在Settings.Global
                Settings.Global.putInt(
                        mContext.getContentResolver(),
                        "incoming_call_banner_notification_phone",
                        mSelectMode);
            }
        }

        @Override
        protected void onDuplicateClick() {
            // do nothing
        }
    };
}
