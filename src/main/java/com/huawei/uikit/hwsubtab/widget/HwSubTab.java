package com.huawei.uikit.hwsubtab.widget;

/**
 * The tab management class of second-level navigation bar.
 *
 */
public class HwSubTab {
    /**
     * Target of select(); select() fails on a null widget.
     */
    private HwSubTabWidget widget;

    private CharSequence text;

    private HwSubTabListener callback;

    private Object tag;

    /**
     * Stays -1 until the owner calls setPosition.
     */
    private int position = -1;

    // The ID of the tab of the secondary navigation bar.
    private int subTabId = -1;

    /**
     * Constructor
     *
     * @param wid HwSubTabWidget
     * @param text tab string
     * @param listener listener
     * @param tag custom object attached to the tab
     */
    public HwSubTab(HwSubTabWidget wid, CharSequence text, HwSubTabListener listener, Object tag) {
        // No argument is checked; text, listener and tag may all be null.
        this.widget = wid;
        this.text = text;
        this.callback = listener;
        this.tag = tag;
    }

    /**
     * Constructor
     *
     * @param wid HwSubTabWidget
     * @param text tab string
     * @param listener tab listener
     */
    public HwSubTab(HwSubTabWidget wid, CharSequence text, HwSubTabListener listener) {
        // Leaves the tag null.
        this(wid, text, listener, null);
    }

    /**
     * Constructor
     *
     * @param wid HwSubTabWidget
     * @param text tab string
     */
    public HwSubTab(HwSubTabWidget wid, CharSequence text) {
        // Leaves both listener and tag null.
        this(wid, text, null);
    }

    /**
     * Get the callback object
     *
     * @return listener
     */
    public HwSubTabListener getCallback() {
        return this.callback;
    }

    /**
     * Get the position of the tab.
     *
     * @return int position
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Get text
     *
     * @return CharSequence
     */
    public CharSequence getText() {
        return this.text;
    }

    /**
     * Select tab.
     */
    public void select() {
        // Selection is handled by the widget, which receives this tab.
        widget.selectSubTab(this);
    }

    /**
     * Set the position of the tab.
     *
     * @param position the position of the tab.
     */
    public void setPosition(int position) {
        // Stored as given, with no range check.
        this.position = position;
    }

    /**
     * Set the callback object.
     *
     * @param callback listener
     * @return HwSubTab
     */
    public HwSubTab setSubTabListener(HwSubTabListener callback) {
        // Returns this tab so setters can be chained.
        this.callback = callback;
        return this;
    }

    /**
     * Set custom information.
     *
     * @param obj object
     * @return HwSubTab
     */
    public HwSubTab setTag(Object obj) {
        this.tag = obj;
        return this;
    }

    /**
     * Get custom information.
     *
     * @return object
     */
    public Object getTag() {
        return this.tag;
    }

    /**
     * Set the tag ID of the second level navigation bar.
     *
     * @param tabId second level tab ID
     */
    public void setSubTabId(int tabId) {
        this.subTabId = tabId;
    }

    /**
     * Obtain the tag ID of the second level navigation bar.
     *
     * @return tag id
     */
    public int getSubTabId() {
        return this.subTabId;
    }
}
