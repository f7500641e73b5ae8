/*
 * Builds the call-log screen's views in code with Anko rather than XML: list rows, tab containers,
 * the voicemail status bar, the empty-list screen and the voicemail playback panel. Each public
 * builder takes a Context, creates a detached view tree and returns its root, and callers find
 * children by the R.id values set here. The list row is built in layers. callLogListItemTimeAxis
 * wraps the shared row body in a swipe layout with a delete icon, while
 * getCallLogListItemChildContent returns the same body without one. That body nests the two-line
 * block from callLogListItemTimeAxisChildContent. replaceViewSubWithView puts a ready-made view in
 * a ViewStub's place instead of inflating the stub.
 */
package com.android.contacts.calllog

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.calllog.PrimaryActionView
import com.android.contacts.util.Constants
import com.android.contacts.util.ThemeUtils
import com.huawei.contacts.R
import com.huawei.contacts.dialpadfeature.dialpad.DialpadDimenUtil

import huawei.android.widget.SwipeLayout

import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.spinner
import org.jetbrains.anko.tableRow
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.viewStub
import org.jetbrains.anko.wrapContent

// Numeric ids such as 33620170 are theme attributes and dimensions of the system framework.
fun callLogListItemTimeAxis(context: Context): View {
    // with(context) exposes the Anko Context builders; the single top-level view built in the
    // block becomes the returned root, and it is not attached to any parent.
    return with(context) {
        // include inflates swipelayout_listview_item_wl as a SwipeLayout and runs the block on it,
        // so the delete panel and then the row body are added to it as children, in that order.
        include<SwipeLayout>(R.layout.swipelayout_listview_item_wl) {
            verticalLayout {
                // This wrapper holds the trash icon that a swipe uncovers; its id lets the swipe
                // code find it.
                id = R.id.swipelayout_wrapper
                gravity = Gravity.CENTER_VERTICAL
                backgroundColor = context.getColor(R.color.swipe_layout_background_alpha)
                // The wrapper's width wraps the icon and its margins instead of filling the row.
                lparams(wrapContent)

                imageView {
                    id = R.id.iv_swipelayout_delete
                    imageResource = R.drawable.option_menu_trash_bg
                    scaleType = ImageView.ScaleType.CENTER
                    // The icon has no text, so the content description is what accessibility
                    // services announce for it.
                    contentDescription = resources.getString(R.string.description_minus_button)
                }.lparams(wrapContent, wrapContent) {
                    marginStart = resources.getDimensionPixelSize(R.dimen.swipe_layout_icon_margin_start)
                    // The end margin is a framework dimension resolved against the current theme,
                    // so it can differ between themes.
                    marginEnd = ThemeUtils.getDimensionPixelSize(context.resources, context.theme, 33620170)
                }
            }

            // The row body is added after the delete panel, as the swipe layout's next child.
            callLogListItemChildContent()
        }
    }
}

/**
 * Returns the same row body as callLogListItemTimeAxis, inside a plain LinearLayout and without
 * the swipe layout or delete icon.
 */
fun getCallLogListItemChildContent(context: Context): View {
    return with(context) {
        linearLayout {
            callLogListItemChildContent()
        }
    }
}

/**
 * Builds the shared row body as a vertical stack with three parts: the clickable primary action
 * area, a stub for the actions row and a bottom divider. As a ViewManager extension, it adds the
 * stack to whichever builder calls it.
 */
private fun ViewManager.callLogListItemChildContent() {
    verticalLayout {
        layoutDirection = 3
        // With theme 0, ankoView builds the PrimaryActionView on the enclosing context rather than
        // on a themed wrapper.
        ankoView({ PrimaryActionView(it) }, theme = 0) {
            id = R.id.primary_action_view
            TypedValue()
            setBackgroundResource(R.color.attr_click_effect)
            // The row is focusable and long-clickable, so key navigation can reach it and a long
            // press can be handled on it.
            isFocusable = true
            isLongClickable = true
            // Pressing right on a D-pad or keyboard moves focus from the row to the view whose id
            // is secondary_action_icon.
            nextFocusRightId = R.id.secondary_action_icon
            // The two-line block comes first inside the primary action view, ahead of the two
            // included layouts, and spans the full width.
            callLogListItemTimeAxisChildContent().lparams(matchParent) {
                orientation = LinearLayout.VERTICAL
                minimumHeight = context.dimen(R.dimen.contact_CallLog_list_item_height)
                topPadding = context.dimen(R.dimen.contact_list_item_padding_top)
                bottomPadding = context.dimen(R.dimen.contact_list_item_padding_bottom)
                gravity = Gravity.CENTER_VERTICAL
            }
            (this as ViewGroup).include<View>(R.layout.call_log_list_item_secondary_layout)
            (this as ViewGroup).include<View>(R.layout.calllog_multi_select_checkbox)
        }.lparams(matchParent)
        // The actions row stays a stub until it is needed. After inflate(), the new view replaces
        // the stub and carries the id call_log_entry_actions, so later lookups must use that id.
        viewStub {
            id = R.id.call_log_entry_actions_stub
            inflatedId = R.id.call_log_entry_actions
            layoutResource = R.layout.call_log_list_item_actions
        }.lparams(matchParent) {
            // On a tablet with an extra-huge display, the start margin is the playback margin
            // scaled by 1.33 and truncated: 24 px becomes 31 px, from 31.92. The end margin is the
            // same framework dimension in both branches.
            if (Constants.IS_TABLET && CommonUtilMethods.isExtraHugeDisplay()) {
                marginEnd = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620169)
                marginStart = (DialpadDimenUtil
                        .getDimenPixelSize(context, R.dimen.voicemail_playback_margin_start) * 1.33f).toInt()
            } else {
                marginEnd = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620169)
                marginStart = dimen(R.dimen.voicemail_playback_margin_start)
            }
            gravity = Gravity.BOTTOM
        }
        view {
            id = R.id.call_log_divider
            backgroundDrawable = resources.getDrawable(R.drawable.horizontal_divider, context.theme)
        }.lparams(matchParent, context.dimen(R.dimen.call_log_list_divider_height)) {
            // The divider starts at the framework start dimension plus the second-line offset, the
            // same sum as marginStartSecond in callLogListItemTimeAxisChildContent, so it lines up
            // under the second text line rather than at the row edge.
            marginStart = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620167) +
                    dimen(R.dimen.call_log_item_margin_start_offset_second)
            marginEnd = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620170)
        }
    }
}

/**
 * Builds the two-line block of a call-log row inside a RelativeLayout and returns the outer
 * vertical layout, so callers can attach layout params to it. The first line holds the call icons,
 * the name and the missed-call count, the second holds badges, number and location, the date
 * column sits at the end, and an optional stub hangs below.
 */
fun ViewManager.callLogListItemTimeAxisChildContent(): LinearLayout {
    return verticalLayout {
        id = R.id.call_log_list_item_time_axis_child_content
        minimumHeight = context.dimen(R.dimen.contact_CallLog_list_item_height)
        topPadding = context.dimen(R.dimen.contact_list_item_padding_top)
        bottomPadding = context.dimen(R.dimen.contact_list_item_padding_bottom)
        gravity = Gravity.CENTER_VERTICAL
        // marginStartFirst indents the first-line icons. marginStartSecond adds the second-line
        // offset to it, so 16 px plus 24 px gives 40 px, and that larger indent is used by the
        // second line and the rcs_layout stub.
        val marginStartFirst = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620167)
        val marginStartSecond = marginStartFirst +
                context.dimen(R.dimen.call_log_item_margin_start_offset_second)

        // The rules below point at sibling ids, some of them declared later, such as
        // date_and_duration. RelativeLayout resolves them by id when it measures, so declaration
        // order does not matter here, but changing an id silently breaks every rule that names it.
        relativeLayout {
            linearLayout {
                id = R.id.call_log_first_line
                imageView {
                    id = R.id.outgoing_call
                    scaleType = ImageView.ScaleType.CENTER
                    imageResource = R.drawable.ic_call_out
                }.lparams(context.dimen(R.dimen.call_log_first_line_outgoingicon_width), wrapContent) {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = marginStartFirst
                }
                imageView {
                    id = R.id.voicemail
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageResource = R.drawable.contact_icon_voicemail
                    contentDescription = resources.getString(R.string.content_description_voicemail)
                    // The voicemail icon starts hidden; when made visible, it gets the same start
                    // margin as the outgoing-call icon.
                    visibility = View.GONE
                }.lparams(context.dimen(R.dimen.call_log_first_line_voicemail_width),
                        context.dimen(R.dimen.call_log_first_line_voicemail_width)) {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = marginStartFirst
                }
                linearLayout {
                    id = R.id.call_log_first_line_name_view
                    gravity = Gravity.CENTER_VERTICAL
                    textView {
                        id = R.id.name
                        // The size is in pixels from a framework dimension, so the user's
                        // font-scale setting does not rescale it.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620200).toFloat())
                        typeface = Typeface.create("HwChinese-medium", Typeface.NORMAL)
                        // A long name is cut to one line with a trailing ellipsis. With
                        // first-strong direction, mixed-script names follow their first strong
                        // character and fall back to left-to-right.
                        ellipsize = TextUtils.TruncateAt.END
                        singleLine = true
                        textColor = resources.getColor(R.color.attr_text_color_primary, context.theme)
                        textDirection = View.TEXT_DIRECTION_FIRST_STRONG_LTR
                        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    }.lparams(wrapContent, wrapContent) {
                        gravity = 8388627
                        weight = 1f
                    }
                    textView {
                        id = R.id.missed_call
                        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620200).toFloat())
                        typeface = Typeface.create("HwChinese-medium", Typeface.NORMAL)
                        singleLine = true
                        // The missed-call count is never narrower than the circle dimension, so a
                        // single digit still fills the circle, and the text is centred within that
                        // width.
                        minimumWidth = dimen(R.dimen.call_log_missed_call_circle_size)
                        gravity = Gravity.CENTER

                        textColor = resources.getColor(R.color.attr_text_color_primary, null)
                    }.lparams(wrapContent, wrapContent) {
                        marginStart = dimen(R.dimen.call_log_second_line_item_distance)
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }.lparams(wrapContent) {
                    marginStart = dimen(R.dimen.call_log_first_line_icon_text_distance)
                }
            }.lparams(wrapContent) {
                // The first line runs from the parent's start up to the date column, minus a gap,
                // so a long name is ellipsized before it can overlap the date.
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.START_OF, R.id.date_and_duration)
                marginEnd = dimen(R.dimen.call_log_first_line_and_date_distance)
            }
            linearLayout {
                id = R.id.call_type
                gravity = Gravity.CENTER_VERTICAL
                imageView {
                    id = R.id.work_profile_icon
                    imageResource = R.drawable.ic_work_profile
                    scaleType = ImageView.ScaleType.CENTER
                    visibility = View.GONE
                }.lparams {
                    // dip converts 0.5 dp to pixels by truncation, giving 1 px at density 2.0 and
                    // 0 px at density 1.0.
                    topMargin = dip(0.5f)
                    marginEnd = dimen(R.dimen.call_log_second_line_item_distance)
                }
                imageView {
                    id = R.id.card_type
                    scaleType = ImageView.ScaleType.CENTER
                    visibility = View.GONE
                }.lparams(dimen(R.dimen.call_log_second_line_cardtype_width)) {
                    topMargin = dip(0.5f)
                    marginEnd = dimen(R.dimen.call_log_second_line_item_distance)
                }
                imageView {
                    id = R.id.encrypt_call
                    // The encryption badge has a null content description, so accessibility
                    // services skip it.
                    contentDescription = null
                    scaleType = ImageView.ScaleType.FIT_XY
                    imageResource = R.drawable.ic_contacts_encryption
                    visibility = View.GONE
                }.lparams(dimen(R.dimen.call_log_encrypt_call_mark_width),
                        dimen(R.dimen.call_log_encrypt_call_mark_height)) {
                    topMargin = dimen(R.dimen.call_log_list_item_axis_child_marginTop)
                    marginEnd = dimen(R.dimen.call_log_second_line_item_distance)
                }
                imageView {
                    id = R.id.call_log_hd_icon
                    scaleType = ImageView.ScaleType.FIT_XY
                    visibility = View.GONE
                    contentDescription = null
                }.lparams {
                    topMargin = dip(0.5f)
                    marginEnd = dimen(R.dimen.call_log_second_line_item_distance)
                }
                textView {
                    id = R.id.espace_call
                    // The textSize property takes scaled-pixel units, so this pixel value is read
                    // as sp here. setTextViewFontStyle later sets it again in plain pixels, and
                    // that is the size that stays.
                    textSize = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620201).toFloat()
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                    textColor = resources.getColor(R.color.attr_text_color_tertiary, context.theme)
                    ellipsize = TextUtils.TruncateAt.END
                    singleLine = true
                    visibility = View.GONE
                    setText(R.string.name_escape)
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL
                    marginEnd = dimen(R.dimen.call_log_second_line_item_distance)
                }
                textView {
                    id = R.id.number
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620201).toFloat())
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                    ellipsize = TextUtils.TruncateAt.END
                    // The number may wrap onto a second line before it is ellipsized, unlike the
                    // single-line name and location.
                    maxLines = 2
                    textColor = resources.getColor(R.color.attr_text_color_tertiary, context.theme)
                }.lparams {
                    gravity = 8388627
                }
                textView {
                    id = R.id.location
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620201).toFloat())
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                    ellipsize = TextUtils.TruncateAt.END
                    singleLine = true
                    textColor = resources.getColor(R.color.attr_text_color_tertiary, context.theme)
                    visibility = View.GONE
                }.lparams {
                    marginStart = 0
                    gravity = Gravity.CENTER_VERTICAL
                }
            }.lparams(wrapContent) {
                // The second line sits below the first, from the parent's start to the first
                // line's end, so it also stays clear of the date column; its start is indented by
                // marginStartSecond.
                marginStart = marginStartSecond
                topMargin = dimen(R.dimen.call_log_lines_margin)
                addRule(RelativeLayout.BELOW, R.id.call_log_first_line)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.ALIGN_END, R.id.call_log_first_line)
            }
            verticalLayout {
                id = R.id.date_and_duration
                // The date column is pinned to the parent's end, centred vertically across both
                // lines, with its text aligned to the view's end.
                gravity = Gravity.END
                textView {
                    id = R.id.date_right
                    // As with espace_call, this size is read as sp until setTextViewFontStyle sets
                    // it again in pixels.
                    textSize = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620201).toFloat()
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                    textColor = resources.getColor(R.color.attr_text_color_tertiary, context.theme)
                    textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                }
            }.lparams(wrapContent) {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            // The stub has no inflatedId, so after inflate() the new root keeps the id from its
            // own layout file. It sits below call_type, indented like the second line and ending
            // at the first line's end.
            viewStub {
                id = R.id.rcs_layout
                layoutResource = R.layout.call_log_list_item_rcs_content
            }.lparams {
                gravity = Gravity.CENTER_VERTICAL
                topMargin = dimen(R.dimen.call_log_lines_margin)
                marginStart = marginStartSecond
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.BELOW, R.id.call_type)
                addRule(RelativeLayout.ALIGN_END, R.id.call_log_first_line)
            }
        }.lparams(matchParent).applyRecursively { view ->
            if (view is TextView) {
                // applyRecursively visits the relative layout and all its descendants once the
                // tree is complete, so this pass runs after each TextView's own block and its
                // values win.
                setTextViewFontStyle(view, resources, context.theme)
            }
        }
    }
}

/**
 * Sets tertiary colour, pixel text size and a sans-serif typeface again on the two TextViews it
 * matches by id; every other id is left as built. The theme is needed because both the colour and
 * the framework dimension are resolved against it.
 */
private fun setTextViewFontStyle(view: TextView, resources: Resources, theme: Resources.Theme) {
    when (view.id) {
        R.id.date_right -> {
            view.setTextColor(resources.getColor(R.color.attr_text_color_tertiary, theme))
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ThemeUtils.getDimensionPixelSize(resources, theme, 33620201).toFloat())
            view.typeface = Typeface.create("sans-serif", Typeface.NORMAL)

        }
        R.id.espace_call->{
            view.setTextColor(resources.getColor(R.color.attr_text_color_tertiary, theme))
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ThemeUtils.getDimensionPixelSize(resources, theme, 33620201).toFloat())
            view.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        }
    }

}

/**
 * Builds a relative layout holding a horizontally centred filter container whose only child is a
 * ViewStub with no layout resource. The stub must be given one before inflate(), or be swapped for
 * a view, for example with replaceViewSubWithView.
 */
fun createCallLogTabContainer(context: Context): View {
    return with(context) {
        relativeLayout {
            relativeLayout {
                id = R.id.call_log_filter_container
                gravity = Gravity.CENTER_HORIZONTAL
                viewStub {
                    id = R.id.btn_status_group_parent_stub
                }
            }.lparams(matchParent)
        }
    }
}

/**
 * Builds the call-log tab: on ultra-lite products a frame with a spinner built in code, otherwise
 * the contacts_calllog_subtab XML layout.
 */
fun inflateCallLogTab(context: Context): View {
    return with(context) {
        if (CommonUtilMethods.isUltraLiteProduct()) {
            frameLayout {
                // The spinner's height is contact_editor_item_height, and its width is left at
                // Anko's default.
                spinner {
                    id = R.id.calllog_type_spinner
                }.lparams(height = dimen(R.dimen.contact_editor_item_height))
            }
        } else {
            // Inflating with a null root and attachToRoot false returns the root unattached, and
            // its layout_ attributes produce no layout params; the caller's addView supplies them.
            LayoutInflater.from(context).inflate(R.layout.contacts_calllog_subtab,
                    null, false)
        }
    }
}

/**
 * Puts view where the stub sits in its parent, at the stub's index and with the stub's layout
 * params. If the stub declares an inflatedId, view takes that id; otherwise view keeps its own. A
 * stub with no ViewGroup parent, including one already inflated or replaced, makes this throw
 * IllegalStateException.
 */
fun replaceViewSubWithView(viewStub: ViewStub, view: View) {
    val parent = viewStub.parent
    if (parent !is ViewGroup) {
        throw IllegalStateException("ViewStub must have a non-null ViewGroup viewParent")
    } else {
        if (viewStub.inflatedId != View.NO_ID) {
            view.id = viewStub.inflatedId
        }

        replaceWithView(viewStub, view, parent)
    }
}

private fun replaceWithView(viewStub: ViewStub, view: View, parent: ViewGroup) {
    // The index is read before the stub is removed. Removing it shifts later children down by one,
    // so re-adding at the same index restores the order: a stub at index 2 of 4 children leaves
    // view at index 2.
    val index = parent.indexOfChild(viewStub)
    parent.removeView(viewStub)
    // When the stub has no layout params, addView(view, index) falls back to view's own params or
    // to the parent's defaults.
    if (viewStub.getLayoutParams() != null) {
        parent.addView(view, index, viewStub.getLayoutParams())
    } else {
        parent.addView(view, index)
    }

}

/**
 * The list view is passed only so the XML layout_ attributes become layout params suited to it;
 * with attachToRoot false the view is not added, and the caller must add it.
 */
fun inflateNotifyDialer(context: Context, listView: ListView): View {
    return LayoutInflater.from(context).inflate(R.layout.notify_dialer,
            listView, false)
}

/**
 * Builds the voicemail status bar. It is a row at least single-line-item tall with an error
 * message, carrying a failure icon at its start, and a clickable action with an arrow at its end,
 * both centred vertically.
 */
fun inflateCallLogVoicemailStatus(context: Context): View {
    return with(context) {
        relativeLayout {
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = dimen(R.dimen.list_item_single_line_height)
            backgroundColor = context.getColor(R.color.contact_default_dialer_notify_bg)
            linearLayout {
                id = R.id.voicemail_status_message_layout
                gravity = Gravity.CENTER_VERTICAL
                textView {
                    id = R.id.voicemail_status_message
                    gravity = Gravity.CENTER_VERTICAL
                    ellipsize = TextUtils.TruncateAt.END
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620200).toFloat())
                    textColor = context.getColor(R.color.attr_text_color_error)
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawable(R.drawable.ic_public_fail), null, null, null)
                    compoundDrawablePadding = dimen(R.dimen.notify_bar_set_margin_start)
                    maxLines = 3
                }.lparams(0, wrapContent) {
                    weight = 1F

                }

                textView {
                    id = R.id.voicemail_status_action
                    isClickable = true
                    maxLines = 3
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620201).toFloat())
                    textColor = context.getColor(R.color.attr_text_color_tertiary)
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                    ellipsize = TextUtils.TruncateAt.END
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            null, getDrawable(R.drawable.btn_detail_normal), null)
                    compoundDrawablePadding = dimen(R.dimen.notify_bar_arrow_margin_start)
                    // The action text is centred vertically and pushed to the end, next to its
                    // trailing arrow.
                    gravity = Gravity.CENTER_VERTICAL or Gravity.END

                }.lparams(wrapContent) {
                    marginStart = dimen(R.dimen.notify_bar_set_margin_start)
                }
            }.lparams(matchParent) {
                addRule(RelativeLayout.CENTER_VERTICAL)
                topPadding = dimen(R.dimen.notify_bar_padding_top)
                bottomPadding = dimen(R.dimen.notify_bar_padding_top)
                marginStart = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620168)
                marginEnd = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620170)
            }
        }
    }
}

/**
 * Builds the call log's empty-state layer with three alternatives: the empty-list text, the
 * voicemail activation description with its button, and the dialpad search guide. Each starts
 * GONE, so the caller decides which one to show.
 */
fun inflateCallLogEmptyViewStub(context: Context): View {
    return with(context) {
        relativeLayout {
            lparams(width = matchParent, height = matchParent)
            verticalLayout {
                id = R.id.ll_empty_text_parent_view
                gravity = Gravity.CENTER
                visibility = View.GONE
                scrollView {
                    textView {
                        id = R.id.empty_text
                        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620201).toFloat())
                        textColor = ThemeUtils.getColor(resources, context.theme, android.R.attr.textColorTertiary)
                        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                        contentDescription = resources.getString(R.string.contact_calllog_empty_string_alltab)
                        setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getDrawable(R.drawable.nocalls), null, null)
                        gravity = Gravity.CENTER
                        setText(R.string.contact_calllog_empty_string_alltab)
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent) {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                // The empty text area fills the parent except for this bottom margin, so its
                // centred text sits in the space above it.
                bottomMargin = dimen(R.dimen.above_hwfab_marginbottom)
            }
            linearLayout {
                id = R.id.vm_active_description
                gravity = Gravity.CENTER_VERTICAL
                visibility = View.GONE
                scrollView {
                    id = R.id.vm_description
                    visibility = View.GONE
                    verticalLayout {
                        imageView {
                            imageResource = R.drawable.ic_contacts_no_voicemail
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            bottomMargin = dimen(R.dimen.no_voice_mail_drawable_margin_bottom)
                        }

                        textView {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    resources.getDimension(R.dimen.contact_label_empty_text_size))
                            textColor = context.getColor(R.color.attr_text_color_tertiary)
                            setText(R.string.voicemail_activation_description)
                        }.lparams(matchParent, wrapContent)

                    }.lparams(matchParent, wrapContent) {
                        marginStart = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620168)
                        marginEnd = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620170)
                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent) {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                // The description fills the area above the activation button, whose id is declared
                // further down.
                addRule(RelativeLayout.ABOVE, R.id.vm_free_activation)
            }

            button {
                id = R.id.vm_free_activation
                gravity = Gravity.CENTER
                visibility = View.GONE
                setText(R.string.button_voicemail_enable)
            }.lparams(dimen(R.dimen.no_contacts_empty_portrait_button_width),
                    dimen(R.dimen.no_contacts_empty_portrait_button_height)) {
                topMargin = dimen(R.dimen.active_button_margin_top)
                bottomMargin = dimen(R.dimen.active_button_margin_bottom)
                // The activation button has a fixed width and height and is pinned to the bottom
                // centre, with margins above and below.
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            verticalLayout {
                id = R.id.search_guide
                visibility = View.GONE
                gravity = Gravity.CENTER_VERTICAL
                scrollView {
                    // The guide scrolls when it does not fit, but shows no scroll bar.
                    isVerticalScrollBarEnabled = false
                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        textView {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620200).toFloat())
                            typeface = Typeface.create("HwChinese-medium", Typeface.NORMAL)
                            textColor = context.getColor(R.color.attr_text_color_tertiary)
                            setText(R.string.dialpad_guide_title)
                        }.lparams(wrapContent, wrapContent)

                        textView {
                            id = R.id.guideContent
                            gravity = Gravity.CENTER_HORIZONTAL
                            textColor = context.getColor(R.color.attr_text_color_tertiary)
                            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620201).toFloat())
                            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620184)
                        }
                        // The first row shows five guide texts side by side; each after the first
                        // is spaced by search_guide_tablerow1_margin_start.
                        tableRow {
                            gravity = Gravity.CENTER_HORIZONTAL
                            textView {
                                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620246).toFloat())
                                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                                setText(R.string.dialpad_guide_content1)
                            }.lparams(wrapContent, wrapContent)
                            textView {
                                id = R.id.dialpad_guide_content2
                                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        resources.getDimension(R.dimen.calllog_emptyview_guideContent2))
                                setText(R.string.dialpad_guide_content2)
                            }.lparams(wrapContent, wrapContent) {
                                marginStart = dimen(R.dimen.search_guide_tablerow1_margin_start)
                            }
                            textView {
                                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620246).toFloat())
                                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                                setText(R.string.dialpad_guide_content3)
                            }.lparams(wrapContent, wrapContent) {
                                marginStart = dimen(R.dimen.search_guide_tablerow1_margin_start)
                            }
                            textView {
                                id = R.id.dialpad_guide_content4
                                textColor = context.getColor(R.color.attr_text_color_secondary)
                                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        resources.getDimension(R.dimen.calllog_emptyview_guideContent2))
                                setText(R.string.dialpad_guide_content4)
                            }.lparams(wrapContent, wrapContent) {
                                marginStart = dimen(R.dimen.search_guide_tablerow1_margin_start)
                            }
                            textView {
                                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620246).toFloat())
                                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                                setText(R.string.dialpad_guide_content5)
                            }.lparams(wrapContent, wrapContent) {
                                marginStart = dimen(R.dimen.search_guide_tablerow1_margin_start)
                            }
                        }.lparams(matchParent) {
                            topMargin = ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620184)
                        }.applyRecursively { view ->
                            when (view) {
                                is TextView -> {
                                    // This pass runs after the row is built and sets secondary
                                    // colour on all five texts, overriding any colour set in their
                                    // own blocks.
                                    view.textColor = context.getColor(R.color.attr_text_color_secondary)
                                }
                            }
                        }
                        tableRow {
                            gravity = Gravity.CENTER_HORIZONTAL
                            textView {
                                id = R.id.dialpad_guide_content6
                                setText(R.string.dialpad_guide_content6)
                            }.lparams(wrapContent, wrapContent)
                            textView {
                                id = R.id.dialpad_guide_content7
                                setText(R.string.dialpad_guide_content7)
                            }.lparams(wrapContent, wrapContent) {
                                marginStart = dimen(R.dimen.search_guide_tablerow2_margin_start)
                            }
                            textView {
                                id = R.id.dialpad_guide_content8
                                setText(R.string.dialpad_guide_content8)
                            }.lparams(wrapContent, wrapContent) {
                                marginStart = dimen(R.dimen.search_guide_tablerow2_margin_start)
                            }
                        }.lparams(matchParent).applyRecursively { view ->
                            when (view) {
                                is TextView -> {
                                    // The three texts of the second row get their colour, pixel
                                    // size and typeface only here, since their own blocks set just
                                    // id and text.
                                    view.textColor = context.getColor(R.color.attr_text_color_tertiary)
                                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                            ThemeUtils.getDimensionPixelSize(resources, context.theme, 33620201).toFloat())
                                    view.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                                }
                            }
                        }
                    }.lparams(wrapContent, wrapContent)
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }.lparams(wrapContent, matchParent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }

        }
    }
}

/**
 * Builds the voicemail playback panel: a state text, the included media layout, a hidden
 * translation text and a row of action buttons whose size is set in one pass at the end.
 */
fun inflateVoicemailPlaybackLayout(context: Context): View {
    return with(context) {
        verticalLayout {
            lparams(matchParent)
            textView {
                id = R.id.playback_state_text
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ThemeUtils.getDimensionPixelOffset(context.resources, context.theme, 33620203).toFloat())
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                textColor = context.getColor(R.color.attr_text_color_tertiary)
                minHeight = dimen(R.dimen.voicemail_playback_state_content_min_height)
            }.lparams(matchParent, wrapContent)
            (this as ViewGroup).include<View>(R.layout.voicemail_playback_media)
            textView {
                id = R.id.playback_translate_text
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(34472236))
                maxLines = 2
                visibility = View.GONE
            }.lparams(matchParent, wrapContent)

            // The buttons are separated by zero-size spaces of weight 1, which split the leftover
            // width evenly. GONE views take no share, so with translate and its space hidden, five
            // buttons share four equal gaps.
            linearLayout {
                gravity = Gravity.CENTER
                topPadding = dimen(R.dimen.voicemail_playback_button_layout_paddingTop)
                bottomPadding = dimen(R.dimen.voicemail_playback_button_layout_paddingBottom)
                imageView {
                    id = R.id.playback_start_stop
                    contentDescription = resources.getString(R.string.notification_action_voicemail_play)
                    imageResource = R.drawable.ic_contacts_play_voicemail
                }
                space {
                }.lparams(width = 0, height = 0) {
                    weight = 1.0f
                }

                imageView {
                    id = R.id.playback_speakerphone
                    contentDescription = resources.getString(R.string.content_description_earpiece)
                    imageResource = R.drawable.ic_contacts_earpiece
                }
                space {
                }.lparams(width = 0, height = 0) {
                    weight = 1.0f
                }
                imageView {
                    id = R.id.msg
                    contentDescription = resources.getString(R.string.notification_missedCall_message)
                    imageResource = R.drawable.voicemail_send_message
                }
                space {
                }.lparams(width = 0, height = 0) {
                    weight = 1.0f
                }

                imageView {
                    id = R.id.call
                    contentDescription = resources.getString(R.string.call_other)
                    imageResource = R.drawable.voicemail_ic_phone
                }
                space {
                }.lparams(width = 0, height = 0) {
                    weight = 1.0f
                }

                imageView {
                    id = R.id.delete_voicemail
                    contentDescription = resources.getString(R.string.menu_deleteContact)
                    imageResource = R.drawable.ic_trash_normal
                }
                // This space starts hidden along with the translate icon; showing the icon without
                // it leaves the icon with no gap before it.
                space {
                    id = R.id.translate_space
                    visibility = View.GONE
                }.lparams(width = 0, height = 0) {
                    weight = 1.0f
                }
                imageView {
                    id = R.id.translate
                    contentDescription = resources.getString(R.string.content_description_translate)
                    imageResource = R.drawable.ic_contacts_switch_voicemail
                    visibility = View.GONE
                }

            }.lparams(matchParent, wrapContent).applyRecursively { view ->
                when (view) {
                    is ImageView -> {
                        // Every ImageView in the row gets the same button width, height and
                        // padding. On an extra-huge tablet display, each value is scaled by 1.33
                        // and truncated, so a 48 px width becomes 63 px, from 63.84.
                        if (Constants.IS_TABLET && CommonUtilMethods.isExtraHugeDisplay()) {
                            view.layoutParams.width = (DialpadDimenUtil.getDimenPixelSize(context,
                                    R.dimen.voicemail_playback_button_width) * 1.33f).toInt()
                            view.layoutParams.height = (DialpadDimenUtil.getDimenPixelSize(context,
                                    R.dimen.voicemail_playback_button_height) * 1.33f).toInt()
                            val padding = (DialpadDimenUtil.getDimenPixelSize(context,
                                    R.dimen.voicemail_playback_button_padding) * 1.33f).toInt()
                            // The same padding goes on all four sides, which keeps the icon
                            // centred in its enlarged bounds.
                            view.setPadding(padding, padding, padding, padding)
                        } else {
                            view.layoutParams.width = dimen(R.dimen.voicemail_playback_button_width)
                            view.layoutParams.height = dimen(R.dimen.voicemail_playback_button_height)
                            val padding = dimen(R.dimen.voicemail_playback_button_padding)
                            view.setPadding(padding, padding, padding, padding)
                        }
                        // Width and height were changed on the existing params object, which does
                        // not trigger a new layout by itself, so a layout pass is requested.
                        view.requestLayout()
                    }
                }
            }
        }
    }
}
