/*
 * Builds the pages and texts of the guide pager in ContactsUserProfileFragment. A saved capability
 * bitmask decides which pages appear: layouts are inflated normally, while land pad mode uses
 * plain views with a drawable background. queryGuideMediaEffect sends a Messenger to a remote
 * service through CaasManager. handleQueryGuideResult takes a Message carrying a "media_effect"
 * long, saves it, rebuilds the page list and hands it to HiCallPagerAdapter.
 * HiCallPageChangeListener passes the selected position to a summary listener and, while the user
 * drags, pauses the dots indicator and posts message 9 to a handler. The summary list is filled
 * only in land pad mode.
 */
package com.android.contacts.hap.hicall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.meetime.api.CaasManager;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Holds only static helpers and nested types; the private constructor below stops it from being
 * instantiated.
 */
public class HiCallGuideHelper {

    private static final String TAG = HiCallGuideHelper.class.getSimpleName();

    private HiCallGuideHelper() {}

    public static List<View> getGuideViewPageList(ContactsUserProfileFragment fragment,
            boolean isInLandPadMode) {
        // This is only the initial capacity. Up to seven pages can be added (page1, page7 and
        // pages 2 to 6), and the ArrayList grows as needed.
        int guideSize = 5;
        List<View> viewList = new ArrayList<>(guideSize);

        // A null fragment yields an empty list, so the pager shows no pages.
        if (fragment != null) {
            long capability = HiCallUtils.Companion.getGuideMediaEffect(fragment.getContext());
            // Turns the -1 marker into a default mask. With the default 3L the pages are page1,
            // page7, page3, page4, page5 and page6, six in total; with 0 they are page1, page7,
            // page3 and page6.
            capability = getCapability(fragment, capability);

            // Page1 and page7 are always the first two pages, whatever the capability bits, which
            // keeps them aligned with the first two summary entries.
            LayoutInflater inflater = fragment.getLayoutInflater();
            // page1
            viewList.add(isInLandPadMode ? getGuideImageView(fragment, R.drawable.ic_guidance_page1)
                    : inflater.inflate(R.layout.hicall_guidance_page1, null /* root */));
            // page7
            viewList.add(isInLandPadMode ? getGuideImageView(fragment, R.drawable.ic_hi_guidance_page7)
                    : inflater.inflate(R.layout.hicall_guidance_page7, null /* root */));
            // Page2 appears only when bit 4L is set.
            if ((capability & 4L) != 0) {
                viewList.add(isInLandPadMode ? getGuideImageView(fragment, R.drawable.ic_guidance_page2)
                        : inflater.inflate(R.layout.hicall_guidance_page2, null /* root */));
            }
            // Page3 is skipped only when bit 0x10L is set and bit 8L is clear. For example, 0x10
            // drops it, while 0x18 and 0 both keep it.
            if ((capability & 0x10L) == 0) {
                viewList.add(isInLandPadMode ? getGuideImageView(fragment, R.drawable.ic_guidance_page3)
                        : inflater.inflate(R.layout.hicall_guidance_page3, null /* root */));
            } else if ((capability & 8L) != 0) {
                viewList.add(isInLandPadMode ? getGuideImageView(fragment, R.drawable.ic_guidance_page3)
                        : inflater.inflate(R.layout.hicall_guidance_page3, null /* root */));
            }
            // Bits 2L and 1L add page4 and page5 independently. The default 3L sets both.
            if ((capability & 2L) != 0) {
                viewList.add(isInLandPadMode ? getGuideImageView(fragment, R.drawable.ic_guidance_page4)
                        : inflater.inflate(R.layout.hicall_guidance_page4, null /* root */));
            }
            if ((capability & 1L) != 0) {
                viewList.add(isInLandPadMode ? getGuideImageView(fragment, R.drawable.ic_guidance_page5)
                        : inflater.inflate(R.layout.hicall_guidance_page5, null /* root */));
            }
            // Page6 is skipped only when bit 0x40L is set and bit 0x20L is clear. For example,
            // 0x40 drops it, while 0x60 and 0 keep it.
            if ((capability & 0x40L) != 0) {
                if ((capability & 0x20L) != 0) {
                    viewList.add(isInLandPadMode ? getGuideImageView(fragment, R.drawable.ic_guidance_page6)
                            : inflater.inflate(R.layout.hicall_guidance_page6, null /* root */));
                }
            } else {
                viewList.add(isInLandPadMode ? getGuideImageView(fragment, R.drawable.ic_guidance_page6)
                        : inflater.inflate(R.layout.hicall_guidance_page6, null /* root */));
            }
        }

        return viewList;
    }

    /**
     * Any value other than -1 is returned unchanged. Only the unsaved case gets 3L when the media
     * effect feature is unsupported, and 0 when it is supported.
     */
    private static long getCapability(ContactsUserProfileFragment fragment, long capability) {
        // -1 means no capability has been saved yet
        if (capability == -1) {
            if (!EmuiFeatureManager.isSupportMediaEffectFeature(fragment.getContext())) {
                capability = 3L;
            } else {
                capability = 0;
            }
        }
        return capability;
    }

    /**
     * Overload for entries without a note: passing 0 as the note id gives an empty note string.
     */
    private static void addGuideSummaryList(List<HiCallGuideSummary> funcSummaryLists,
            ContactsUserProfileFragment fragment, int guidanceTitleId, int guidanceSummaryId) {
        addGuideSummaryList(funcSummaryLists, fragment, guidanceTitleId, guidanceSummaryId, 0);
    }

    private static void addGuideSummaryList(List<HiCallGuideSummary> funcSummaryLists,
            ContactsUserProfileFragment fragment, int guidanceTitleId, int guidanceSummaryId,
            int guidanceNoteId) {
        // If either argument is null, nothing is added. The list can then be shorter than the page
        // list.
        if (funcSummaryLists != null && fragment != null) {
            String summaryNote = "";
            // A note id of 0 means no note, so no resource lookup is made for it.
            if (guidanceNoteId != 0) {
                summaryNote = fragment.getResources().getString(guidanceNoteId);
            }
            funcSummaryLists.add(new HiCallGuideSummary(
                    fragment.getResources().getString(guidanceTitleId),
                    fragment.getResources().getString(guidanceSummaryId),
                    summaryNote));
        }
    }

    /**
     * Returns a bare View whose background is the drawable, used as a whole page in land pad mode.
     * It returns null only when the fragment is null.
     */
    private static View getGuideImageView(ContactsUserProfileFragment fragment, final int drawableId) {
        Optional<ContactsUserProfileFragment> fragmentOptional = Optional.ofNullable(fragment);
        View imageView = null;
        if (fragmentOptional.isPresent()) {
            imageView = new View(fragmentOptional.get().getContext());
            imageView.setBackgroundResource(drawableId);
        }
        return imageView;
    }

    /**
     * Produces one title/summary/note entry per guide page, in the same order as
     * getGuideViewPageList. Outside land pad mode, or with a null fragment, the list is empty.
     */
    public static List<HiCallGuideSummary> getGuideSummaryList(ContactsUserProfileFragment fragment,
            boolean isInLandPadMode) {
        int guideSize = 5;
        List<HiCallGuideSummary> guideSummaryList = new ArrayList<>(guideSize);
        if (fragment != null && isInLandPadMode) {
            // The first two entries always correspond to page1 and page7.
            addGuideSummaryList(guideSummaryList, fragment,
                    R.string.hicall_user_profile_guidence_title,
                    R.string.guidance_hi_call_page1_body);
            addGuideSummaryList(guideSummaryList, fragment,
                    R.string.guidance_page11_title,
                    R.string.guidance_page11_body);
            // The bit rules for pages 2 to 5 repeat those in getGuideViewPageList, so each entry
            // lines up with its page.
            long capability = HiCallUtils.Companion.getGuideMediaEffect(fragment.getContext());
            capability = getCapability(fragment, capability);
            if ((capability & 4L) != 0) {
                addGuideSummaryList(guideSummaryList, fragment,
                        R.string.guidance_page2_title,
                        R.string.guidance_page2_body,
                        R.string.supported_in_china_account);
            }
            if ((capability & 0x10L) == 0) {
                addGuideSummaryList(guideSummaryList, fragment,
                        R.string.guidance_page3_title,
                        R.string.guidance_page3_body_temp);
            } else if ((capability & 8L) != 0) {
                addGuideSummaryList(guideSummaryList, fragment,
                        R.string.guidance_page3_title,
                        R.string.guidance_page3_body_temp);
            }
            if ((capability & 2L) != 0) {
                addGuideSummaryList(guideSummaryList, fragment,
                        R.string.guidance_page4_title,
                        R.string.guidance_page4_body);
            }
            if ((capability & 1L) != 0) {
                addGuideSummaryList(guideSummaryList, fragment,
                        R.string.guidance_page5_title,
                        R.string.guidance_page5_body);
            }
            // The page6 entry is added without checking bits 0x40L or 0x20L.
            addGuideSummaryList(guideSummaryList, fragment,
                    R.string.guidance_page6_title,
                    R.string.guidance_page6_body_content,
                    R.string.supported_in_china_account);
        }

        return guideSummaryList;
    }

    /**
     * In land pad mode only, sets the button width to a quarter of the value
     * ImmersionUtils.getScreenSize returns with true. For example, 2000 gives 500 by integer
     * division.
     */
    public static void adjustGuidanceButtonWidth(ContactsUserProfileFragment fragment,
                                                           View guidanceButton,
                                                           boolean isInLandPadMode) {
        if (fragment != null && guidanceButton != null) {
            if (isInLandPadMode) {
                int screenWidth = ImmersionUtils.getScreenSize(fragment.getContext(), true);
                // Only LinearLayout params are changed; a button inside another layout type keeps
                // its width.
                if (guidanceButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams guidanceLayoutParams = (LinearLayout.LayoutParams)
                            guidanceButton.getLayoutParams();
                    guidanceLayoutParams.width = screenWidth / 4;
                    guidanceButton.setLayoutParams(guidanceLayoutParams);
                }
            }
        }
    }

    public static void startAutoPlay(HwDotsPageIndicator indicator) {
        if (indicator != null) {
            indicator.startAutoPlay();
        }
    }

    /**
     * Rebuilds the pager from a query reply. A missing "media_effect" key is treated as 0, and
     * that 0 is saved, so later reads skip the -1 default and show page1, page7, page3 and page6.
     */
    public static void handleQueryGuideResult(Message message,
                                              ContactsUserProfileFragment fragment,
                                              HiCallPagerAdapter adapter,
                                              boolean isInLandPadMode) {
        if (message != null && fragment != null && adapter != null) {
            Bundle data = message.getData();
            if (data == null) {
                HwLog.i(TAG, false, "handleQueryGuideResult data is null!");
                return;
            }
            try {
                long mediaEffect = data.containsKey("media_effect")
                        ? data.getLong("media_effect")
                        : 0;
                HwLog.i(TAG, false, "handleQueryGuideResult " + "capability=" + mediaEffect);
                // Saving must come before the rebuild, because getGuideViewPageList reads the mask
                // through HiCallUtils.getGuideMediaEffect, not from this local value.
                HiCallUtils.Companion.saveGuideMediaEffect(
                        ContactsApplication.getContext(), mediaEffect);

                List<View> viewList = getGuideViewPageList(fragment, isInLandPadMode);
                fragment.refreshGuideSummaryList();
                // The adapter copies the list, and because getItemPosition returns POSITION_NONE,
                // notifyDataSetChanged makes the pager recreate every page from it.
                adapter.setPageViewList(viewList);
                adapter.notifyDataSetChanged();
            } catch (ArrayIndexOutOfBoundsException exception) {
                HwLog.w(TAG, false, "handleQueryGuideResult getLong error");
            }
        }
    }

    /**
     * Does nothing when the media effect feature is unsupported or either argument is null.
     * Otherwise it starts the service with the client Messenger and query type 7 as intent extras.
     */
    public static void queryGuideMediaEffect(Messenger messenger, Context context) {
        if (!EmuiFeatureManager.isSupportMediaEffectFeature(context)) {
            return;
        }
        if (context == null || messenger == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_client_messenger", messenger);
        intent.putExtra("extra_query_type", 7);
        CaasManager.getInstance()
                   .getCaasInterface()
                   .startCallManagerService(intent);
    }

    /**
     * Connects page selection to the summary text and pauses the indicator's auto play during
     * drags.
     */
    public static class HiCallPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The indicator and handler are held weakly, so this listener does not keep them alive.
         * Once either is collected, drag handling returns early.
         */
        private WeakReference<HwDotsPageIndicator> mWeakRef;
        private WeakReference<Handler> mWeakRefHandler;
        private HiCallGuideSummaryChangedListener mGuideSummaryChangedListener;
        /**
         * -1 means no page has been selected yet; refreshGuideSummary does nothing until a
         * position is set.
         */
        private int mCurrentPosition = -1;

        public HiCallPageChangeListener(HwDotsPageIndicator indicator, Handler handler,
                HiCallGuideSummaryChangedListener guideSummaryChangeListener) {
            mWeakRef = new WeakReference<>(indicator);
            mWeakRefHandler = new WeakReference<>(handler);
            mGuideSummaryChangedListener = guideSummaryChangeListener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            refreshGuideSummary();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the start of a drag is handled; the idle and settling states are ignored.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                HwDotsPageIndicator indicator = mWeakRef.get();
                Handler handler = mWeakRefHandler.get();
                if (indicator == null || handler == null) {
                    return;
                }
                // stop auto play while dragging and restart it after a delay
                indicator.stopAutoPlay();
                // Removing any pending message 9 first leaves at most one queued, so the 2000 ms
                // delay counts from the latest drag.
                if (handler.hasMessages(9)) {
                    handler.removeMessages(9);
                }
                handler.sendEmptyMessageDelayed(9, 2000L);
            }
        }

        /**
         * Can be called from outside to push the current position to the listener again, for
         * example after the summary list is rebuilt.
         */
        public void refreshGuideSummary() {
            if (mGuideSummaryChangedListener != null && mCurrentPosition > -1) {
                mGuideSummaryChangedListener.onGuideSummaryChanged(mCurrentPosition);
            }
        }

        /**
         * Only stores the position; it does not notify the listener until refreshGuideSummary or
         * onPageSelected runs.
         */
        public void setCurrentPosition(int currentPosition) {
            mCurrentPosition = currentPosition;
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }

    }

    /**
     * Holds the three strings of one summary entry. The note is an empty string when the entry has
     * none.
     */
    public static class HiCallGuideSummary {
        private String mGuideTitle;
        private String mGuideSummary;
        private String mGuideNote;

        HiCallGuideSummary(String guideTitle, String guideSummary, String guideNote) {
            mGuideTitle = guideTitle;
            mGuideSummary = guideSummary;
            mGuideNote = guideNote;
        }

        public String getGuideTitle() {
            return mGuideTitle;
        }

        public String getGuideSummary() {
            return mGuideSummary;
        }

        public String getGuideNote() {
            return mGuideNote;
        }
    }

    /**
     * Receives the pager position whose summary should be shown.
     */
    interface HiCallGuideSummaryChangedListener {
        void onGuideSummaryChanged(int position);
    }

    /**
     * Pager adapter that uses each page View itself as the page key.
     */
    static public class HiCallPagerAdapter extends PagerAdapter {

        /**
         * The adapter owns this list. setPageViewList copies the elements, so later changes to the
         * caller's list do not affect it, and its argument must not be null.
         */
        private List<View> mPageViewList = new ArrayList<>(5);

        private boolean mIsFreedomWindowMode = false;

        public void setPageViewList(List<View> viewList) {
            mPageViewList.clear();
            mPageViewList.addAll(viewList);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the Views returned by instantiateItem, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return mPageViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View && container != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item;
            // An out-of-range position returns a placeholder Object that is never attached and
            // never matches a view in isViewFromObject.
            if (position > -1 && mPageViewList != null && position < mPageViewList.size()) {
                View view = mPageViewList.get(position);
                item = view;
                // in freedomWindowMode when switch picture and desc, donot show desc
                View contentView = view.findViewById(R.id.hicall_guidance_page_content);
                if (contentView != null) {
                    if (mIsFreedomWindowMode) {
                        contentView.setVisibility(View.GONE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on every instantiation, so a change in screen size applies the next time
                // the page is created.
                calculateIllustrationHeight(view);
                if (container != null) {
                    container.addView(view);
                }
            } else {
                item = new Object();
            }

            return item;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object forces a full rebuild on
            // notifyDataSetChanged, so both a new page list and a freedom window mode change take
            // effect.
            return POSITION_NONE;
        }

        /**
         * Changes only a LinearLayout page whose first child is an ImageView. For example, a
         * getScreenSize(context, false) of 2400 sets the image height to 1200.
         */
        private void calculateIllustrationHeight(View pageParentView) {
            Context context = ContactsApplication.getContext();
            // illustration is display 1/2 of the screen
            int illustrationHeight = ContactDpiAdapter.getScreenSize(context, false) / 2;

            if (pageParentView instanceof LinearLayout) {
                LinearLayout viewParent = (LinearLayout) pageParentView;
                if (viewParent.getChildCount() > 0 && viewParent.getChildAt(0) instanceof ImageView) {
                    ImageView imageView = (ImageView) viewParent.getChildAt(0);
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.height = illustrationHeight;
                    imageView.setLayoutParams(params);
                }
            }
        }

        /**
         * When isNeedNotify is false, the new mode applies only to pages instantiated later.
         */
        public void setPagerDisplayMode(boolean isFreedomWindowMode, boolean isNeedNotify) {
            mIsFreedomWindowMode = isFreedomWindowMode;
            if (isNeedNotify) {
                notifyDataSetChanged();
            }
        }
    }
}
