/*
 * Shows a dropdown in the call log header for choosing which call types are listed, and reports
 * each choice to a callback as a type code. initFilterView finds and sizes the spinner, makes its
 * container open it, binds an adapter over the shared label list and applies a starting position.
 * refreshItems adds or removes the voicemail label in that same list, so positions 0 to 2 stay in
 * line with the listener's mapping. setOnItemSelectCallback must run before any selection is
 * reported, because the callback is lateinit.
 */
package com.android.contacts.calllog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.android.contacts.util.HwLog
import com.huawei.contacts.R

class CallLogFilterViewSpinner(private val mContext: Context) : CallLogFragment.ICallLogTypeFilterView {
    private lateinit var mAdapter: ArrayAdapter<String>
    private lateinit var mCallLogFilterCallback: CallLogFragment.ICallLogFilterSelectedCallback
    private lateinit var mSpinner: Spinner
    // Maps spinner positions to call log type filters: all, missed, voicemail
    private val mSpinnerListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            when (position) {
                0 -> mCallLogFilterCallback.onTypeFilterSelected(0)
                1 -> mCallLogFilterCallback.onTypeFilterSelected(3)
                2 -> mCallLogFilterCallback.onTypeFilterSelected(4)
                else -> HwLog.w(TAG, "mSpinnerListener.onItemSelected,position out of scope:$position")
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }
    /**
     * Label list handed to the adapter; its order defines the spinner positions that the listener
     * maps to type codes.
     */
    private val mFilterTypes: MutableList<String> = ArrayList(3)

    init {
        // Only "all" and "missed" are added here, at positions 0 and 1; voicemail comes only from
        // refreshItems.
        mFilterTypes.add(mContext.getString(R.string.contacts_str_filter_all_calls))
        mFilterTypes.add(mContext.getString(R.string.contacts_str_filter_missed_calls))
    }

    override fun getSelection(): Int {
        return mSpinner.selectedItemPosition
    }

    override fun setSelection(position: Int) {
        mSpinner.setSelection(position)
    }

    override fun initFilterView(headerView: View, itemSelected: Int, isShowVvm: Boolean) {
        // Throws if the header has no spinner with this id.
        mSpinner = headerView.findViewById(R.id.calllog_type_spinner)!!
        initFilterContainer(headerView)
        initSpinnerView(mSpinner)
        // The adapter is given this mutable list itself, so later edits in refreshItems appear
        // once notifyDataSetChanged is called.
        mAdapter = FilterSpinnerAdapter(headerView.context, android.R.layout.simple_spinner_item, mFilterTypes as List<String>)
        mAdapter.setDropDownViewResource(R.layout.call_log_spinner_drop_tiem)
        mSpinner.adapter = mAdapter
        refreshItems(isShowVvm)
        // Out-of-range values are ignored: for example, itemSelected 2 with voicemail hidden gives
        // count 2, so the spinner keeps its default position.
        if (itemSelected in 0 until mAdapter.count) {
            mSpinner.setSelection(itemSelected)
        }
        mSpinner.onItemSelectedListener = mSpinnerListener
    }

    private fun initFilterContainer(headerView: View) {
        val viewGroup = headerView.findViewById<View>(R.id.call_log_filter_container) as ViewGroup?
        if (viewGroup != null) {
            viewGroup.setBackgroundResource(R.drawable.call_log_filter_header_selector)
            viewGroup.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(view : View) {
                    // A tap anywhere on the container opens the spinner's dropdown.
                    mSpinner.performClick()
                }
            })
        }
    }

    private fun initSpinnerView(spinner: View) {
        val layoutParams = spinner.layoutParams
        layoutParams.height = spinner.resources.getDimensionPixelSize(R.dimen.contact_editor_item_height)
        spinner.layoutParams = layoutParams
    }

    override fun refreshItems(isShowVvm: Boolean) {
        val vvmType = mContext.getString(R.string.voicemail)
        // The contains checks keep voicemail from being added twice. Because it is appended last,
        // it lands at position 2, which the listener maps to 4.
        if (isShowVvm && !mFilterTypes.contains(vvmType)) {
            mFilterTypes.add(vvmType)
        } else if (!isShowVvm && mFilterTypes.contains(vvmType)) {
            mFilterTypes.remove(vvmType)
        }
        // Needs mAdapter set, so calling this before initFilterView throws
        // UninitializedPropertyAccessException.
        mAdapter.notifyDataSetChanged()
    }

    override fun setOnItemSelectCallback(callback: CallLogFragment.ICallLogFilterSelectedCallback) {
        mCallLogFilterCallback = callback
    }

    private class FilterSpinnerAdapter(context: Context, resource: Int, objects: List<String>) : ArrayAdapter<String>(context, resource, objects)
    companion object {
        private const val TAG = "CallLogFilterViewSpinner"
    }
}
