/*
 * Picks a rounded-corner card background for each bound preference row from where it sits among
 * its siblings. A preference calls onBindViewHolder on the shared instance from newInstance. If
 * the preference is not a category and reports card style through CardStyleSate, getCardType
 * classifies it as full, top, bottom or no rounding. setViewCardBackground then maps that type and
 * the row's selectability to a drawable, taken from one of two sets chosen by a version flag in
 * Constants.
 */
package com.android.contacts.preference;

import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

public class PreferenceCardManager {
    // Card types, chosen by the position of a preference inside its category.
    private static final int NO_ROUND_CORNER = 1;
    private static final int TOP_ROUND_CORNER = 3;
    private static final int BOTTOM_ROUND_CORNER = 5;
    private static final int FULL_ROUND_CORNER = 7;

    /**
     * Volatile so the double-checked locking in newInstance never hands a partly constructed
     * instance to another thread.
     */
    private static volatile PreferenceCardManager sPreferenceCardManager;

    private PreferenceCardManager() {
    }

    /**
     * Every call after the first returns the same instance; the second null check inside the lock
     * stops two racing threads from each creating one.
     */
    static PreferenceCardManager newInstance() {
        if (sPreferenceCardManager == null) {
            synchronized (PreferenceCardManager.class) {
                if (sPreferenceCardManager == null) {
                    sPreferenceCardManager = new PreferenceCardManager();
                }
            }
        }
        return sPreferenceCardManager;
    }

    /**
     * Only non-category preferences that opt into card style get a background here; others keep
     * whatever their layout gives them. A null preference or holder falls through to the same log
     * line as a category.
     */
    void onBindViewHolder(Preference preference, PreferenceViewHolder holder) {
        if (preference != null && holder != null) {
            if (!(preference instanceof PreferenceCategory)) {
                if (isUseCardStyle(preference)) {
                    // Selectable rows get a selector drawable so they show a pressed state;
                    // non-selectable rows get the plain background.
                    setViewCardBackground(holder.itemView, getCardType(preference),
                            preference.isSelectable());
                }
                return;
            }
        }
        HwLog.i("PreferenceFeatureManager", false, "preference is PreferenceCategory");
    }

    private void setViewCardBackground(View view, int cardType, boolean isNeedPressBackground) {
        if (view == null) {
            HwLog.i("PreferenceFeatureManager", false, "setViewCardBackground view is null");
            return;
        }
        int backgroundResId;
        // The flag picks between two parallel drawable sets with the same four shapes.
        if (Constants.IS_BELOW_HARMONYOS2_0_0) {
            backgroundResId = getCardBackgroundResIdForEmui11(cardType, isNeedPressBackground);
        } else {
            backgroundResId = getCardBackgroundResId(cardType, isNeedPressBackground);
        }
        view.setBackgroundResource(backgroundResId);
    }

    /**
     * A preference whose parent is missing or is not a PreferenceCategory stands alone, so it is
     * drawn fully rounded.
     */
    private int getCardType(Preference preference) {
        int cardType = FULL_ROUND_CORNER;
        PreferenceGroup parent = preference.getParent();
        if (parent instanceof PreferenceCategory) {
            cardType = getChildCardType((PreferenceCategory) parent, preference);
        }
        return cardType;
    }

    /**
     * Rounds the edges that touch the category's ends or a non-card neighbour. Example with
     * children [A, B, C] where only C is not card style: A at index 0 is TOP, B at index 1 has a
     * non-card next so is BOTTOM. A category with zero or one child yields FULL.
     */
    private int getChildCardType(PreferenceCategory category, Preference child) {
        int cardType;
        int count = category.getPreferenceCount();
        if (count <= 1) {
            cardType = FULL_ROUND_CORNER;
        } else {
            cardType = NO_ROUND_CORNER;
            for (int i = 0; i < count; i++) {
                Preference preference = category.getPreference(i);
                // Matches by reference, so a child not found in the category keeps
                // NO_ROUND_CORNER.
                if (child == preference) {
                    if (i > 0 && i < count - 1) {
                        Preference nextPreference = category.getPreference(i + 1);
                        Preference previousPreference = category.getPreference(i - 1);
                        // The next neighbour is checked first, so a middle child with non-card
                        // rows on both sides becomes BOTTOM, not FULL.
                        if (!isUseCardStyle(nextPreference)) {
                            cardType = BOTTOM_ROUND_CORNER;
                        } else if (!isUseCardStyle(previousPreference)) {
                            cardType = TOP_ROUND_CORNER;
                        } else {
                            cardType = NO_ROUND_CORNER;
                        }
                    }
                    // The first and last positions override the neighbour checks; since count is
                    // at least two here, they cannot both apply.
                    if (i == 0) {
                        cardType = TOP_ROUND_CORNER;
                    }
                    if (i == count - 1) {
                        cardType = BOTTOM_ROUND_CORNER;
                    }
                }
            }
        }
        return cardType;
    }

    /**
     * Anything not implementing CardStyleSate, including null, counts as not card style and so
     * breaks a run of cards in getChildCardType.
     */
    private boolean isUseCardStyle(Preference preference) {
        if (preference instanceof CardStyleSate) {
            return ((CardStyleSate) preference).isUseCardStyle();
        }
        return false;
    }

    /**
     * An unrecognised card type leaves the id at 0; getCardType only yields the four constants, so
     * onBindViewHolder never reaches that case.
     */
    private int getCardBackgroundResId(int cardType, boolean isNeedPressBackground) {
        int cardBackgroundResId = 0;
        switch (cardType) {
            case NO_ROUND_CORNER:
                if (isNeedPressBackground) {
                    cardBackgroundResId = R.drawable.contact_card_no_corner_selector;
                } else {
                    cardBackgroundResId = R.drawable.contact_card_no_corner_normal_background;
                }
                break;
            case TOP_ROUND_CORNER:
                if (isNeedPressBackground) {
                    cardBackgroundResId = R.drawable.contact_card_top_selector;
                } else {
                    cardBackgroundResId = R.drawable.contact_card_top_normal_background;
                }
                break;
            case BOTTOM_ROUND_CORNER:
                if (isNeedPressBackground) {
                    cardBackgroundResId = R.drawable.contact_card_bottom_selector;
                } else {
                    cardBackgroundResId = R.drawable.contact_card_bottom_normal_background;
                }
                break;
            case FULL_ROUND_CORNER:
                if (isNeedPressBackground) {
                    cardBackgroundResId = R.drawable.contact_card_full_selector;
                } else {
                    cardBackgroundResId = R.drawable.contact_card_full_normal_background;
                }
                break;
            default:
                break;
        }
        return cardBackgroundResId;
    }

    /**
     * Same mapping as getCardBackgroundResId, drawing from the alternate drawable set used when
     * the version flag is set.
     */
    private int getCardBackgroundResIdForEmui11(int cardType, boolean isNeedPressBackground) {
        int cardBackgroundResId = 0;
        switch (cardType) {
            case NO_ROUND_CORNER:
                if (isNeedPressBackground) {
                    cardBackgroundResId = R.drawable.contact_card_no_corner_selector_emui11;
                } else {
                    cardBackgroundResId = R.drawable.contact_card_no_corner_normal_background_emui11;
                }
                break;
            case TOP_ROUND_CORNER:
                if (isNeedPressBackground) {
                    cardBackgroundResId = R.drawable.contact_card_top_selector_emui11;
                } else {
                    cardBackgroundResId = R.drawable.contact_card_top_normal_background_emui11;
                }
                break;
            case BOTTOM_ROUND_CORNER:
                if (isNeedPressBackground) {
                    cardBackgroundResId = R.drawable.contact_card_bottom_selector_emui11;
                } else {
                    cardBackgroundResId = R.drawable.contact_card_bottom_normal_background_emui11;
                }
                break;
            case FULL_ROUND_CORNER:
                if (isNeedPressBackground) {
                    cardBackgroundResId = R.drawable.contact_card_full_selector_emui11;
                } else {
                    cardBackgroundResId = R.drawable.contact_card_full_normal_background_emui11;
                }
                break;
            default:
                break;
        }
        return cardBackgroundResId;
    }
}
