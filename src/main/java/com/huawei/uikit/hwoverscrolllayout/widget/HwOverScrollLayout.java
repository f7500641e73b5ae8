/*
 * Adds rubber-band over-scroll to a scrollable body child, and optionally a head child, by taking
 * over the touch stream in dispatchTouchEvent instead of intercepting it. A down records the start
 * point and resolves the scroll axis once. Moves check whether the body sits at an edge while the
 * finger pulls past it. If so, the children get a cancel, and the layout scrolls itself by damped
 * deltas; when the offset returns to zero a synthetic down hands the gesture back. Release starts
 * a spring-back drawn through computeScroll. A fling detected by the gesture detector is simulated
 * in FlingRunnable, offered to nested-scrolling parents, and turned into an over-fling when it
 * hits an edge.
 */
package com.huawei.uikit.hwoverscrolllayout.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwoverscrolllayout.utils.HwSpringBackHelper;

/**
 * HwOverScrollLayout
 *
 * A layout that adds over-scroll and spring-back effects to its scrollable body child
 * (ListView, ScrollView, RecyclerView, HorizontalScrollView or ViewPager), optionally
 * together with a head child.
 */
public class HwOverScrollLayout extends FrameLayout implements NestedScrollingChild2 {
    /**
     * Unconstrained height measured in setHeadChild; comparing it with the head child's current
     * getHeight() tells whether the head child is at its measured size.
     */
    private int headChildHeight;

    /**
     * When true, head-height checks in onActionMove, handleHeadTouch and handleVerticalOverScroll
     * can block or pass through vertical over-scroll.
     */
    private boolean checkHeadChildHeight = true;

    /**
     * Fling velocity along the resolved axis for the current gesture; reset to 0 on down, and
     * onFling records it only while it is still 0, so the first fling wins.
     */
    private float flingVelocity;

    /**
     * Body child's own over-scroll mode captured before it is forced to OVER_SCROLL_NEVER;
     * restored when head-with-body scrolling is turned off.
     */
    private int savedBodyOverScrollMode;

    /**
     * False right after a synthetic down has been sent to the children; on up or cancel a
     * still-false flag turns the release into ACTION_CANCEL, unless updateEdgeFlags has set it
     * back to true first.
     */
    private boolean cancelSent = true;

    private final static String TAG = "HwOverScrollLayout";

    /**
     * When false and a head child exists, onActionMove restores the body's saved over-scroll mode
     * and passes moves straight to the children.
     */
    private boolean headChildScrollWithBody;

    // 全局设置控制位
    private boolean enableTopOverScroll = true;

    /**
     * Each enable flag is checked only when an over-scroll would start at that edge, so one edge
     * can be switched off without affecting the others.
     */
    private boolean enableBottomOverScroll = true;

    private boolean enableLeftOverScroll = true;

    private boolean enableRightOverScroll = true;

    // 全局设置控制位
    private boolean enableTopFling = true;

    /**
     * Checked by dispatchOverFling; a false flag stops a fling that reaches that edge from
     * becoming an over-fling.
     */
    private boolean enableBottomFling = true;

    private boolean enableLeftFling = true;

    private boolean enableRightFling = true;

    // 背拉标识位
    private boolean topOverScrolling;

    /**
     * Each edge flag is set when a drag starts pulling past that edge. It is cleared when the drag
     * returns to offset zero, or by computeScroll once the spring-back finishes.
     */
    private boolean bottomOverScrolling;

    private boolean leftOverScrolling;

    private boolean rightOverScrolling;

    // Whether the touch-down point lies inside the touch area
    private boolean inTouchArea;

    // Touch area padding (in dp)
    private Rect touchAreaPadding = new Rect(0, 0, 0, 0);

    // 垂直滑动标识位
    private boolean verticalScroll;

    // 水平滑动标识位
    private boolean horizontalScroll;

    // 快速滑动
    private FlingRunnable flingRunnable;

    // 边沿阻尼
    private EdgeSpringRunnable edgeSpringRunnable;

    /**
     * Scrolls the layout in computeScroll whenever the spring helper is idle; startFlingScroll
     * starts from this scroller's final position, so queued moves chain instead of restarting from
     * the current frame.
     */
    private OverScroller flingScroller;

    /**
     * Never scrolls the view; it only simulates a fling so FlingRunnable can read position and
     * velocity per frame.
     */
    private OverScroller nestedFlingScroller;

    /**
     * Drives spring-back after release and over-fling after a fling; computeScroll gives it
     * priority over flingScroller.
     */
    private HwSpringBackHelper springBackHelper;

    private ViewConfiguration touchConfiguration;

    // 上一次滑动事件y轴分发值
    private int lastDispatchY;

    // 上一次滑动事件x轴分发值
    private int lastDispatchX;

    // Set when a touch-down interrupts a running scroll animation
    private boolean scrollStarted;

    // Whether the next computeScroll pass is skipped
    private boolean skipNextFrame;

    // 回弹标识位
    private boolean settling;

    // 是否超出滑动阈值标识位（用来确定垂直滑动）
    private boolean verticalSlopReached;

    // 是否超出滑动阈值标识位 （用来确定水平滑动）
    private boolean horizontalSlopReached;

    // 是否禁止将touch事件分发下去
    private boolean disallowIntercept;

    /**
     * A value of 0 means there is no reference yet: the next move only stores its coordinate
     * instead of moving the layout.
     */
    private float lastY;

    private float lastX;

    /**
     * Down coordinates, kept so checkScrollSlop can measure the total drag against the touch slop.
     */
    private float downY;

    private float downX;

    // Height or width of this layout along the scroll axis
    private float scrollSize;

    /**
     * Layout scroll offsets during over-scroll, in scrollTo units: negative is past the left or
     * top edge, positive past the right or bottom edge.
     */
    private int horizontalOffset;

    private int verticalOffset;

    /**
     * The body child is found in onFinishInflate or set by setBodyChild; the head child comes only
     * from setHeadChild.
     */
    private View headChild, bodyChild;

    /**
     * When it reports a linkage view, its state gates the edges: state 0 allows top over-scroll
     * and state 2 allows bottom over-scroll.
     */
    private HwLinkageViewInfoCallBack linkageCallBack;

    /**
     * Axis detection runs once per instance, on the first down that the layout does not consume.
     */
    private boolean scrollDirectionResolved;

    private HwOnOverScrollListener overScrollListener;

    /**
     * When set, replaces the body child's canScroll checks for all four edge tests and chooses the
     * scroll axis in detectScrollAxes.
     */
    private HwOverScrollCheckListener overScrollCheckListener;

    /**
     * Created in onAttachedToWindow; until then it is null and dispatchTouchEvent skips it.
     */
    private GestureDetector gestureDetector;

    /**
     * Makes notifyOverScrollReset report zeros only once, until a drag back to offset zero clears
     * it.
     */
    private boolean overScrollNotified;

    private NestedScrollingChildHelper nestedScrollingChildHelper;

    /**
     * Set in onFling from the fling's direction; dispatchOverFling over-flings only when this
     * matches the edge the body has reached.
     */
    private FlingStartEdgeDirection flingStartEdge;

    // the offset value dispatched by touch-move-event
    private final int[] nestedConsumed = new int[2];

    // the offset value dispatched by scroll-nested-view
    private final int[] nestedOffsets = new int[2];

    /**
     * Delegates to the two-argument constructor, which runs initHelpers.
     */
    public HwOverScrollLayout(@NonNull Context context) {
        this(context, null);
    }

    public HwOverScrollLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpers();
    }

    public HwOverScrollLayout(@NonNull Context context,
            AttributeSet attrs,
            int defStyleArrt) {
        super(context, attrs, defStyleArrt);
        initHelpers();
    }

    /**
     * Both constructors run this. The nested-scrolling helper is created only if absent, here and
     * in setNestedScrollingEnabled, so whichever runs first creates it and the other keeps it.
     */
    private void initHelpers() {
        touchConfiguration = ViewConfiguration.get(getContext());
        springBackHelper = new HwSpringBackHelper();
        flingScroller = new OverScroller(getContext());
        flingRunnable = new FlingRunnable();
        edgeSpringRunnable = new EdgeSpringRunnable();
        nestedFlingScroller = new OverScroller(getContext());
        if (nestedScrollingChildHelper == null) {
            nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        }
    }

    /**
     * Called on every redraw. Spring-back wins over the fling scroller, and each running animation
     * scrolls the layout and posts another invalidate for the next frame.
     */
    @Override
    public void computeScroll() {
        if (springBackHelper.computeScrollOffset()) {
            scrollTo(springBackHelper.getCurrX(), springBackHelper.getCurrY());
            postInvalidate();

            if (overScrollListener != null) {
                notifySpringBackOverScroll();
            }
        } else if (flingScroller.computeScrollOffset()) {
            scrollTo(flingScroller.getCurrX(), flingScroller.getCurrY());
            postInvalidate();

            if (overScrollListener != null) {
                notifyVerticalOverScroll();
            }
        } else if (skipNextFrame) {
            skipNextFrame = false;
        } else if (settling) {
            topOverScrolling = false;
            bottomOverScrolling = false;
            leftOverScrolling = false;
            rightOverScrolling = false;
            settling = false;
        }
    }

    /**
     * Returning true keeps this layout as the target of the gesture even when no child takes the
     * down, so later moves still reach dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Forwards to the helper; with no helper, nothing is dispatched and false tells the caller no
     * parent consumed anything.
     */
    @Override
    public boolean dispatchNestedPreScroll(final int dx, final int dy, @Nullable final int[] consumed,
            @Nullable final int[] offsetInWindow, final int type) {
        if (nestedScrollingChildHelper != null) {
            return nestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        } else {
            return false;
        }
    }

    /**
     * Used by FlingRunnable to pass the unconsumed part of a fling to a nested-scrolling parent.
     */
    @Override
    public boolean dispatchNestedScroll(final int dxConsumed, final int dyConsumed, final int dxUnconsumed,
            final int dyUnconsumed,
            @Nullable final int[] offsetInWindow, final int type) {
        if (nestedScrollingChildHelper != null) {
            return nestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                    offsetInWindow, type);
        } else {
            return false;
        }
    }

    /**
     * Central router. With disallowIntercept set, events go straight to FrameLayout without the
     * gesture detector or over-scroll logic. A null event is logged and reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event != null) {
            if (!disallowIntercept) {
                // The detector sees every event before routing, so onFling fires on the up that
                // ends a fling.
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }

                // Without a body child there is nothing to over-scroll, so the layout behaves as a
                // plain FrameLayout.
                if (bodyChild == null) {
                    return super.dispatchTouchEvent(event);
                }

                // Masking drops the pointer-index bits, so pointer-down and pointer-up match their
                // cases for any pointer.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (onActionDown(event)) {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Spring-back starts first, then updateEdgeFlags decides whether the
                        // children still get a real up or a cancel.
                        onTouchRelease();

                        updateEdgeFlags(event);
                        // When the children were restarted with a synthetic down and the release
                        // did not move away from the edge, they receive a cancel instead of the
                        // up.
                        if (!cancelSent) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            cancelSent = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves are returned directly and never reach the trailing super call
                        // below.
                        return onActionMove(event);
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        // A second finger changes the tracked coordinates, so the references are
                        // cleared and the next move only re-anchors instead of jumping.
                        resetScrollDeltas();
                        break;
                    default:
                        break;
                }
                return super.dispatchTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        } else {
            Log.w(TAG, "dispatchTouchEvent: event is null");
            return false;
        }
    }

    /**
     * Handles ACTION_DOWN: stops running animations and records the touch start.
     *
     * @param event the down event
     * @return true if the layout is already over-scrolled and consumes the event
     */
    private boolean onActionDown(MotionEvent event) {
        // A new down ends the previous release cycle, so a release rewrite left pending from the
        // last gesture is dropped.
        cancelSent = true;
        edgeSpringRunnable.cancel();
        flingRunnable.stopFling();
        flingVelocity = 0;
        downY = event.getY();
        lastY = 0;
        downX = event.getX();
        lastX = 0;
        // The finger takes over from whichever animation is live. If the spring is running its
        // current position is used; otherwise the fling scroller's position, which is its final
        // one once it has stopped.
        if (!springBackHelper.isFinished()) {
            verticalOffset = springBackHelper.getCurrY();
            horizontalOffset = springBackHelper.getCurrX();
        } else {
            verticalOffset = flingScroller.getCurrY();
            horizontalOffset = flingScroller.getCurrX();
        }

        // 更新touchArea
        updateTouchArea(bodyChild, event);

        // With no offset, the slop must be passed again; with an offset left over, the slop flag
        // stays set so dragging resumes at once.
        if (verticalOffset == 0) {
            verticalSlopReached = false;
        }
        if (horizontalOffset == 0) {
            horizontalSlopReached = false;
        }

        // Catching a spring-back at, for example, scrollY -40 gives verticalOffset -40.
        // markOverScrollEdges then sets topOverScrolling, both animations are aborted, and the
        // down is consumed below.
        if (horizontalOffset != 0 || verticalOffset != 0) {
            scrollStarted = true;
            skipNextFrame = true;

            settling = false;
            resetTouchState();
            markOverScrollEdges();
            springBackHelper.abortAnimation();
            flingScroller.abortAnimation();
        }
        // With a linkage view, clears top or bottom flags that its state no longer permits while
        // the layout sits at scrollY 0.
        resetEdgeFlags();

        boolean verticalOverScrolled = topOverScrolling || bottomOverScrolling;
        boolean horizontalOverScrolled = leftOverScrolling || rightOverScrolling;
        // Consuming the down keeps the children out of a gesture that begins while the layout is
        // already displaced.
        if (verticalOverScrolled || horizontalOverScrolled) {
            return true;
        }

        // Only reached for downs the layout does not consume.
        resolveScrollDirection();
        return false;
    }

    /**
     * Handles ACTION_MOVE and routes it to the matching over-scroll handler.
     *
     * @param event the move event
     * @return whether the event was consumed
     */
    private boolean onActionMove(MotionEvent event) {
        // Touches that started outside the padded body area pass straight through. The other four
        // paths differ only in how head child and linkage view gate vertical over-scroll.
        if (inTouchArea && bodyChild != null) {
            if (headChild == null) {
                if (linkageCallBack != null && linkageCallBack.hasLinkageView()) {
                    return handleLinkageTouch(event) || super.dispatchTouchEvent(event);
                } else {
                    return dispatchBodyTouch(event) || super.dispatchTouchEvent(event);
                }
            } else {
                // Without head-with-body scrolling the head path is off and the body keeps its own
                // over-scroll behaviour.
                if (!syncBodyOverScrollMode()) {
                    return super.dispatchTouchEvent(event);
                }
                if (linkageCallBack != null && linkageCallBack.hasLinkageView()) {
                    // headChild is no longer at its measured height
                    boolean isHeaderVisible = headChild.getHeight() != headChildHeight;
                    // While the linkage view is in state 0 and the head child is not at its
                    // measured height, vertical moves go to the children unchanged.
                    if (verticalScroll
                            && checkHeadChildHeight
                            && linkageCallBack.getLinkageViewState() == 0
                            && isHeaderVisible) {
                        return super.dispatchTouchEvent(event);
                    }
                    return handleLinkageTouch(event) || super.dispatchTouchEvent(event);
                } else {
                    return handleHeadTouch(event) || super.dispatchTouchEvent(event);
                }
            }
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Starts over-scroll detection when no edge of the axis is active, otherwise moves the layout.
     * When the move returns false, the restart helper sends the children a synthetic down and the
     * current event as a move, after the cancel handleVerticalMove already sent.
     */
    private boolean dispatchBodyTouch(MotionEvent event) {
        if (verticalScroll) {
            if (!topOverScrolling && !bottomOverScrolling) {
                return handleVerticalOverScroll(event);
            }
            return handleVerticalMove(event) || super.dispatchTouchEvent(restartVerticalTouch(event));
        } else if (horizontalScroll) {
            if (!leftOverScrolling && !rightOverScrolling) {
                return handleHorizontalOverScroll(event);
            }
            return handleHorizontalMove(event) || super.dispatchTouchEvent(restartHorizontalTouch(event));
        }
        return false;
    }

    /**
     * Top over-scroll continues only while the head child is at its measured height, or when that
     * check is off; bottom over-scroll always continues.
     */
    private boolean handleHeadTouch(MotionEvent event) {
        if (verticalScroll) {
            boolean headChildAtRest = headChild.getHeight() == headChildHeight;
            if ((!checkHeadChildHeight || headChildAtRest) && topOverScrolling) {
                return handleVerticalMove(event) || super.dispatchTouchEvent(restartVerticalTouch(event));
            } else if (bottomOverScrolling) {
                return handleVerticalMove(event) || super.dispatchTouchEvent(restartVerticalTouch(event));
            } else {
                return handleVerticalOverScroll(event);
            }
        } else if (horizontalScroll) {
            if (!leftOverScrolling && !rightOverScrolling) {
                return handleHorizontalOverScroll(event);
            }
            return handleHorizontalMove(event) || super.dispatchTouchEvent(restartHorizontalTouch(event));
        }
        return false;
    }

    /**
     * Reading the conditions: an active top over-scroll continues when the linkage state is 0 or
     * the layout is displaced. Failing that, an active bottom over-scroll continues when the state
     * is 2 or the layout is displaced. Otherwise the move is checked for a new start.
     */
    private boolean handleLinkageTouch(MotionEvent event) {
        if (verticalScroll) {
            if ((linkageCallBack.getLinkageViewState() != 0 && !isVerticallyScrolled()) || !topOverScrolling) {
                if ((linkageCallBack.getLinkageViewState() != 2 && !isVerticallyScrolled())
                        || !bottomOverScrolling) {
                    return handleVerticalOverScroll(event);
                }
                return handleVerticalMove(event) || super.dispatchTouchEvent(restartVerticalTouch(event));
            }
            return handleVerticalMove(event) || super.dispatchTouchEvent(restartVerticalTouch(event));
        } else if (horizontalScroll) {
            if (!leftOverScrolling && !rightOverScrolling) {
                return handleHorizontalOverScroll(event);
            }
            return handleHorizontalMove(event) || super.dispatchTouchEvent(restartHorizontalTouch(event));
        }
        return false;
    }

    /**
     * Sends a synthetic ACTION_DOWN to the children so they take over the gesture again
     * after the horizontal over-scroll has ended.
     */
    private MotionEvent restartHorizontalTouch(MotionEvent event) {
        // Clearing the reference and the offset makes the layout's own horizontal over-scroll end
        // here.
        lastX = 0;
        horizontalOffset = 0;
        if (overScrollListener != null) {
            notifyOverScrollReset();
        }
        // obtain takes raw screen coordinates, so setLocation moves the copy back into this
        // layout's coordinates before dispatch; the copy is recycled because it was obtained here.
        MotionEvent downEvent = MotionEvent.obtain(event.getEventTime(), event.getEventTime(),
                MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(), event.getMetaState());
        downEvent.setLocation(event.getX(), event.getY());
        // Marks that the children are in a restarted gesture, so updateEdgeFlags and the release
        // branch decide how its up is delivered.
        cancelSent = false;
        super.dispatchTouchEvent(downEvent);
        downEvent.recycle();
        // The caller's event is mutated in place and then dispatched as a move by the caller,
        // continuing the children's new gesture.
        event.setAction(MotionEvent.ACTION_MOVE);
        // Reference point that updateEdgeFlags compares the release position against.
        lastDispatchX = (int) event.getX();
        return event;
    }

    /**
     * Sends a synthetic ACTION_DOWN to the children so they take over the gesture again
     * after the vertical over-scroll has ended.
     */
    private MotionEvent restartVerticalTouch(MotionEvent event) {
        // Same restart as restartHorizontalTouch, for the vertical axis.
        lastY = 0;
        verticalOffset = 0;
        if (overScrollListener != null) {
            notifyOverScrollReset();
        }
        MotionEvent downEvent = MotionEvent.obtain(event.getEventTime(), event.getEventTime(),
                MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(), event.getMetaState());
        downEvent.setLocation(event.getX(), event.getY());
        cancelSent = false;
        super.dispatchTouchEvent(downEvent);
        downEvent.recycle();
        event.setAction(MotionEvent.ACTION_MOVE);
        lastDispatchY = (int) event.getY();
        return event;
    }

    /**
     * Returns true only when head-with-body scrolling is on, keeping the body at
     * OVER_SCROLL_NEVER. Otherwise it restores the saved mode if the body was still forced to
     * NEVER.
     */
    private boolean syncBodyOverScrollMode() {
        if (headChildScrollWithBody) {
            if (bodyChild.getOverScrollMode() != OVER_SCROLL_NEVER) {
                bodyChild.setOverScrollMode(OVER_SCROLL_NEVER);
            }
            return true;
        }
        if (bodyChild.getOverScrollMode() == OVER_SCROLL_NEVER) {
            bodyChild.setOverScrollMode(savedBodyOverScrollMode);
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        // The last child that is a list, scroll view, RecyclerView, ViewPager or
        // HorizontalScrollView becomes the body; other children are only logged, and no head child
        // is picked here.
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            if (child instanceof AbsListView
                    || child instanceof ScrollView
                    || child instanceof RecyclerView) {
                bodyChild = child;
            } else if (child instanceof ViewPager
                    || child instanceof HorizontalScrollView) {
                bodyChild = child;
            } else {
                Log.e(TAG, "invalid view");
            }
        }

        if (bodyChild != null) {
            // The body's own edge effect is switched off while this layout draws the over-scroll;
            // the previous mode is kept for restoring.
            savedBodyOverScrollMode = bodyChild.getOverScrollMode();
            bodyChild.setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            Log.w(TAG, "onFinishInflate: can't find bodyChild, if you need a bodyChild,"
                    + " please add one with method");
        }
        if (headChild == null) {
            Log.w(TAG, "onFinishInflate: if you need a subChild, please add one with method");
        }
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh detector is created on every attach, so no gesture state carries over from an
        // earlier attachment.
        gestureDetector = new GestureDetector(getContext(), new EdgeFlingDetector());
    }

    /**
     * When true, dispatchTouchEvent skips all over-scroll handling and fling detection.
     */
    public void setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    public void setOnHwOverScrollListener(final HwOnOverScrollListener listener) {
        overScrollListener = listener;
    }

    /**
     * Sets the body child, the main scrollable content.
     */
    public void setBodyChild(View bodyChild) {
        // A null view is logged and the current body child is kept.
        if (bodyChild != null) {
            this.bodyChild = bodyChild;
            savedBodyOverScrollMode = this.bodyChild.getOverScrollMode();
            this.bodyChild.setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            Log.w(TAG, "setBodyChild: you add a null view");
        }
    }

    /**
     * Sets the head child and measures its height.
     */
    public void setHeadChild(View headChild) {
        if (headChild != null) {
            this.headChild = headChild;
            // Measure specs of 0 mean UNSPECIFIED with size 0, so headChildHeight is the view's
            // unconstrained desired height.
            this.headChild.measure(0, 0);
            headChildHeight = this.headChild.getMeasuredHeight();
        } else {
            Log.w(TAG, "setHeadChild: you add a null view");
        }
    }

    /**
     * The body child has to be set before enabling this.
     */
    public void setHeadChildScrollWithBodyChildEnable(boolean enable) {
        // Enabling without a body child only logs and leaves the flag unchanged; disabling
        // restores the body's saved over-scroll mode.
        if (enable && bodyChild == null) {
            Log.e(TAG, "please add a bodyView first!");
        } else {
            headChildScrollWithBody = enable;
            if (headChildScrollWithBody) {
                bodyChild.setOverScrollMode(OVER_SCROLL_NEVER);
            } else if (bodyChild != null) {
                bodyChild.setOverScrollMode(savedBodyOverScrollMode);
            }
        }
    }

    public void setHwOverScrollCheckListener(HwOverScrollCheckListener listener) {
        overScrollCheckListener = listener;
    }

    public void setLinkageViewInfoCallBack(HwLinkageViewInfoCallBack linkageViewInfo) {
        this.linkageCallBack = linkageViewInfo;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollingChildHelper == null) {
            nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        nestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        if (nestedScrollingChildHelper != null) {
            return nestedScrollingChildHelper.hasNestedScrollingParent(type);
        } else {
            return false;
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        if (nestedScrollingChildHelper != null) {
            return nestedScrollingChildHelper.isNestedScrollingEnabled();
        } else {
            return false;
        }
    }

    /**
     * Called from FlingRunnable when it first passes a fling to a parent.
     */
    public boolean startNestedScroll(int axes, int type) {
        if (nestedScrollingChildHelper != null) {
            return nestedScrollingChildHelper.startNestedScroll(axes, type);
        } else {
            return false;
        }
    }

    @Override
    public void stopNestedScroll(int type) {
        if (nestedScrollingChildHelper != null) {
            nestedScrollingChildHelper.stopNestedScroll(type);
        }
    }

    private void resetTouchState() {
    }

    /**
     * Handles finger release.
     */
    private void onTouchRelease() {
        // Marks the release, so computeScroll clears the edge flags once the spring-back has
        // finished.
        settling = true;

        startSpringBack();
    }

    /**
     * The velocityY parameter carries the velocity of whichever axis is active. An over-fling
     * starts only when that edge is enabled for flings, the body has reached that edge and the
     * fling was heading toward it.
     */
    private void dispatchOverFling(float velocityY, long overFlingTime) {
        boolean shouldSpringBack = false;

        if (verticalScroll) {
            boolean isTopFling =
                    (flingStartEdge == FlingStartEdgeDirection.TOP);
            boolean isBottomFling =
                    (flingStartEdge == FlingStartEdgeDirection.BOTTOM);

            if ((enableTopFling && isTopEdgeReached() && isTopFling)
                    || (enableBottomFling && isBottomEdgeReached() && isBottomFling)) {
                shouldSpringBack = true;
            }

            if (shouldSpringBack) {
                // Hands the velocity and the time measured by FlingRunnable to the spring helper,
                // which computeScroll then animates.
                springBackHelper.overFlingY(HwOverScrollLayout.this, 0, velocityY, overFlingTime);
            }
        } else {
            boolean isLeftFling =
                    (flingStartEdge == FlingStartEdgeDirection.LEFT);
            boolean isRightFling =
                    (flingStartEdge == FlingStartEdgeDirection.RIGHT);
            if ((enableLeftFling && isLeftEdgeReached() && isLeftFling)
                    || (enableRightFling && isRightEdgeReached() && isRightFling)) {
                shouldSpringBack = true;
            }
            if (shouldSpringBack) {
                springBackHelper.overFlingX(HwOverScrollLayout.this, 0, velocityY, overFlingTime);
            }
        }
        invalidate();
    }

    /**
     * Targets an absolute position by measuring from the scroller's final position; for example,
     * final (0, -20) and target (0, 0) start a scroll of dy 20.
     */
    final void flingToPosition(int x, int y) {
        startFlingScroll(x - flingScroller.getFinalX(), y - flingScroller.getFinalY());
    }

    /**
     * Compute Scroll and scroll to a certain position.
     */
    private void startFlingScroll(int distX, int distY) {
        // Starting from the final position rather than the current one chains successive calls;
        // invalidate makes computeScroll pick it up.
        flingScroller.startScroll(flingScroller.getFinalX(), flingScroller.getFinalY(), distX, distY);
        invalidate();
    }

    /**
     * edge表示滑动方向.
     */
    public enum FlingStartEdgeDirection {
        /**
         * Direction a fling started from, as set by onFling.
         */
        TOP, BOTTOM, LEFT, RIGHT
    }


    /**
     * Edge that EdgeSpringRunnable pushes toward.
     */
    private enum EdgeDirection {
        TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * Animates an edge push: run builds an animator whose update and end listeners receive this
     * runnable, and moveByDirection turns distances into fling-scroller moves until cancel is
     * called.
     */
    class EdgeSpringRunnable implements Runnable {
        private float initialVelocity;

        private float range;

        private EdgeDirection direction;

        private boolean cancelled;

        @Override
        public void run() {
            // For example, range 1000 and initialVelocity 2000 give a target of 100 px, a
            // deceleration factor of 3 and a duration of 200 ms.
            int targetX = (int) (range * 0.1f);
            ValueAnimator animator = ValueAnimator.ofInt(0, targetX);
            DecelerateInterpolator interpolator =
                    new DecelerateInterpolator(initialVelocity / range + 1.0f);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new OverScrollAnimationListener(this));
            animator.addListener(new OverScrollAnimatorListener(this));
            animator.setDuration((long) (initialVelocity * 0.1f));
            animator.start();
        }

        final void moveByDirection(int distance) {
            if (!cancelled) {
                // Positive distances move the layout away from the chosen edge: top and left use
                // negative scroll, bottom and right positive.
                switch (direction) {
                    case TOP:
                        startFlingScroll(0, -distance);
                        break;
                    case BOTTOM:
                        startFlingScroll(0, distance);
                        break;
                    case LEFT:
                        startFlingScroll(-distance, 0);
                        break;
                    case RIGHT:
                        startFlingScroll(distance, 0);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Called on every down so a running push stops moving the layout.
         */
        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Records the first fling velocity and, unless an edge is already over-scrolled or the body is
     * a ViewPager, starts a FlingRunnable simulation.
     */
    private class EdgeFlingDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
            // MotionEvent first为按下记录点，second为拖动后
            if (first == null || second == null) {
                Log.w(TAG, "onFling: event first or event second is null");
            } else {
                // Keeps only the first fling of the gesture; onActionDown resets the field to 0.
                if (flingVelocity == 0) {
                    flingVelocity = verticalScroll ? velocityY : velocityX;
                }

                boolean flingHorizontalOver =
                        leftOverScrolling
                                || rightOverScrolling;
                boolean flingVerticalOver =
                        topOverScrolling
                                || bottomOverScrolling;
                if (!flingVerticalOver
                        && !flingHorizontalOver
                        && !(bodyChild instanceof ViewPager)) {
                    // verticalDst and verticalVel are true when the horizontal distance, or the
                    // horizontal velocity, exceeds the vertical one.
                    boolean verticalDst =
                            Math.abs(first.getX() - second.getX()) > Math.abs(first.getY() - second.getY());
                    boolean verticalVel = Math.abs(velocityX) > Math.abs(velocityY);

                    // A horizontal start edge needs both the distance and the velocity to favour
                    // the x axis; otherwise the y sign decides between top and bottom.
                    if (verticalDst && verticalVel) {
                        // 设置横向滑动参数
                        if (velocityX > 0) {
                            flingStartEdge = FlingStartEdgeDirection.LEFT;
                        } else {
                            flingStartEdge = FlingStartEdgeDirection.RIGHT;
                        }
                    } else {
                        if (velocityY > 0) {
                            // 快速滑动，速度大于0，触点方向从上到下
                            flingStartEdge = FlingStartEdgeDirection.TOP;
                        } else {
                            flingStartEdge = FlingStartEdgeDirection.BOTTOM;
                        }
                    }

                    // Touches that started outside the padded body area never start a fling
                    // simulation.
                    if (inTouchArea) {
                        flingRunnable.startFling(velocityX, velocityY);
                        int velocity;
                        velocity = verticalScroll ? (int) velocityY : (int) velocityX;
                        // Rebuilds the shared spline tables for this fling's axis velocity.
                        SplineFlingTable.updateSplineTables(getContext(), velocity);
                    }
                }
            }
            // Returning false reports the fling as not consumed; dispatchTouchEvent ignores the
            // result anyway.
            return false;
        }
    }

    private boolean isVerticallyScrolled() {
        // Any nonzero vertical scroll of the layout itself counts as displaced.
        return getScrollY() != 0;
    }

    private void resetScrollDeltas() {
        lastY = 0;
        lastX = 0;
    }

    /**
     * Marks the edges that are over-scrolled according to the current offsets.
     */
    private void markOverScrollEdges() {
        // Uses the sign convention of the offsets: verticalOffset 30 marks bottom, -30 marks top,
        // and 0 marks neither, only logging.
        if (verticalOffset > 0 && !bottomOverScrolling) {
            bottomOverScrolling = true;
        } else if (verticalOffset < 0 && !topOverScrolling) {
            topOverScrolling = true;
        } else {
            Log.e(TAG, "scroll failed");
        }
        if (horizontalOffset > 0 && !rightOverScrolling) {
            rightOverScrolling = true;
        } else if (horizontalOffset < 0 && !leftOverScrolling) {
            leftOverScrolling = true;
        } else {
            Log.e(TAG, "invalid scroll");
        }
    }

    /**
     * Runs only with a linkage view, and only while the layout is not displaced vertically.
     */
    private void resetEdgeFlags() {
        if (linkageCallBack != null && linkageCallBack.hasLinkageView()) {
            if ((linkageCallBack.getLinkageViewState() != 0)
                    && (getScrollY() == 0) && topOverScrolling) {
                topOverScrolling = false;
            }
            if ((linkageCallBack.getLinkageViewState() != 2)
                    && (getScrollY() == 0) && bottomOverScrolling) {
                bottomOverScrolling = false;
            }
        }
    }

    /**
     * Sends zero to all four listener callbacks once, then stays silent until a drag back to
     * offset zero clears overScrollNotified.
     */
    private void notifyOverScrollReset() {
        if (!overScrollNotified) {
            overScrollNotified = true;
            overScrollListener.onLeftOverScroll(0);
            overScrollListener.onRightOverScroll(0);
            overScrollListener.onTopOverScroll(0);
            overScrollListener.onBottomOverScroll(0);
        }
    }

    /**
     * Reports every flagged edge, horizontal ones included, using the fling scroller's current
     * position as a magnitude.
     */
    private void notifyVerticalOverScroll() {
        if (overScrollListener != null) {
            if (leftOverScrolling) {
                overScrollListener.onLeftOverScroll(Math.abs(flingScroller.getCurrX()));
            }
            if (rightOverScrolling) {
                overScrollListener.onRightOverScroll(Math.abs(flingScroller.getCurrX()));
            }
            if (topOverScrolling) {
                overScrollListener.onTopOverScroll(Math.abs(flingScroller.getCurrY()));
            }
            if (bottomOverScrolling) {
                overScrollListener.onBottomOverScroll(Math.abs(flingScroller.getCurrY()));
            }
        }
    }

    /**
     * Unlike the fling path, this picks edges from the body's edge checks rather than the
     * over-scroll flags.
     */
    private void notifySpringBackOverScroll() {
        if (overScrollListener != null && springBackHelper != null) {
            if (isLeftEdgeReached()) {
                overScrollListener.onLeftOverScroll(Math.abs(springBackHelper.getCurrX()));
            }
            if (isRightEdgeReached()) {
                overScrollListener.onRightOverScroll(Math.abs(springBackHelper.getCurrX()));
            }
            if (isTopEdgeReached()) {
                overScrollListener.onTopOverScroll(Math.abs(springBackHelper.getCurrY()));
            }
            if (isBottomEdgeReached()) {
                overScrollListener.onBottomOverScroll(Math.abs(springBackHelper.getCurrY()));
            }
        }
    }

    /**
     * Reports the layout's current scroll for every edge the body has reached, after each drag
     * step.
     */
    private void notifyScrollOverScroll() {
        if (overScrollListener != null) {
            if (isLeftEdgeReached()) {
                overScrollListener.onLeftOverScroll(Math.abs(getScrollX()));
            }
            if (isRightEdgeReached()) {
                overScrollListener.onRightOverScroll(Math.abs(getScrollX()));
            }
            if (isTopEdgeReached()) {
                overScrollListener.onTopOverScroll(Math.abs(getScrollY()));
            }
            if (isBottomEdgeReached()) {
                overScrollListener.onBottomOverScroll(Math.abs(getScrollY()));
            }
        }
    }

    /**
     * Resets cancelSent when the release happens away from the edge that was over-scrolled.
     *
     * @param event the up or cancel event
     */
    private void updateEdgeFlags(MotionEvent event) {
        // Compares the release position with the position at the last synthetic down. For example,
        // with lastDispatchY 500 and release at 480 (finger moved up), a body no longer at its top
        // restores cancelSent, so the children get a real up.
        if (verticalScroll) {
            if (event.getY() - lastDispatchY < 0) {
                if (!cancelSent && !isTopEdgeReached()) {
                    cancelSent = true;
                }
            } else if (event.getY() - lastDispatchY > 0) {
                if (!cancelSent && !isBottomEdgeReached()) {
                    cancelSent = true;
                }
            } else {
                Log.w(TAG, "invalid event");
            }
        }

        if (horizontalScroll) {
            if (event.getX() - lastDispatchX < 0) {
                if (!cancelSent && !isLeftEdgeReached()) {
                    cancelSent = true;
                }
            } else if (event.getX() - lastDispatchX > 0) {
                if (!cancelSent && !isRightEdgeReached()) {
                    cancelSent = true;
                }
            } else {
                Log.e(TAG, "invalid event");
            }
        }
    }

    /**
     * Detects the start of a vertical over-scroll.
     *
     * @param event the move event
     */
    private boolean handleVerticalOverScroll(MotionEvent event) {

        // The first move after a reset only anchors lastY, so no delta is computed from a stale or
        // zero reference.
        checkScrollSlop(event.getX(), event.getY());
        if (lastY == 0) {
            lastY = event.getY();
        } else {
            boolean topOverScrollStart = canStartTopOverScroll(event.getY());
            // A layout already shifted toward the bottom cannot start a top over-scroll on the
            // same move.
            if (getScrollY() > 0) {
                topOverScrollStart = false;
            }
            if (!topOverScrolling && topOverScrollStart) {
                lastY = event.getY();
                topOverScrolling = topOverScrollStart;
                // The event turns into a cancel so the children drop their gesture before the
                // layout starts moving itself.
                event.setAction(MotionEvent.ACTION_CANCEL);
                // The linkage view and an off-size head child can veto the start; the event then
                // reaches the children as an ordinary move, yet it is still reported as consumed.
                if (linkageCallBack != null && linkageCallBack.hasLinkageView()) {
                    if (linkageCallBack.getLinkageViewState() != 0) {
                        topOverScrolling = false;
                        event.setAction(MotionEvent.ACTION_MOVE);
                    }
                }
                if (!isHeadChildAtRest()) {
                    topOverScrolling = false;
                    event.setAction(MotionEvent.ACTION_MOVE);
                }
                super.dispatchTouchEvent(event);
                return true;
            }
            topOverScrolling = topOverScrollStart;

            // Same check for the bottom edge, with linkage state 2 and the head child as vetoes.
            boolean bottomOverScrollStart = canStartBottomOverScroll(event.getY());
            if (!bottomOverScrolling && bottomOverScrollStart) {
                lastY = event.getY();
                bottomOverScrolling = bottomOverScrollStart;
                event.setAction(MotionEvent.ACTION_CANCEL);
                if (linkageCallBack != null && linkageCallBack.hasLinkageView()) {
                    if (linkageCallBack.getLinkageViewState() != 2) {
                        bottomOverScrolling = false;
                        event.setAction(MotionEvent.ACTION_MOVE);
                    }
                }
                // With the head-height check on, a visible head child of nonzero height blocks
                // bottom over-scroll while the body sits at its bottom.
                if (checkHeadChildHeight) {
                    if (isBottomScrollBlocked()) {
                        bottomOverScrolling = false;
                        event.setAction(MotionEvent.ACTION_MOVE);
                    }
                }
                super.dispatchTouchEvent(event);
                return true;
            }

            bottomOverScrolling = bottomOverScrollStart;
            // No over-scroll started, so only the reference advances and the event falls through
            // to the children.
            lastY = event.getY();
            return false;
        }
        return false;
    }

    /**
     * Detects the start of a horizontal over-scroll.
     *
     * @param event the move event
     */
    private boolean handleHorizontalOverScroll(MotionEvent event) {
        // 检查滑动的阈值
        checkScrollSlop(event.getX(), event.getY());
        // Horizontal counterpart of handleVerticalOverScroll, with no linkage or head-child
        // vetoes.
        if (lastX == 0) {
            lastX = event.getX();
        } else {
            // 往右滑动
            boolean leftOverScrollStart = canStartLeftOverScroll(event.getX());
            // A finger moving right with the body at its left edge starts a left over-scroll, and
            // the children get a cancel.
            if (!leftOverScrolling && leftOverScrollStart) {
                lastX = event.getX();
                leftOverScrolling = leftOverScrollStart;

                event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
                return true;
            }
            leftOverScrolling = leftOverScrollStart;

            // 往左侧滑动
            boolean rightOverScrollStart = canStartRightOverScroll(event.getX());
            if (!rightOverScrolling && rightOverScrollStart) {
                lastX = event.getX();
                rightOverScrolling = rightOverScrollStart;

                event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
                return true;
            }
            rightOverScrolling = rightOverScrollStart;
            lastX = event.getX();
            return false;
        }
        return false;
    }

    /**
     * Moves the layout while vertically over-scrolled.
     *
     * @param event the move event
     */
    private boolean handleVerticalMove(MotionEvent event) {
        // Example: a finger moving down 10 px gives lastY - y = -10. If the damped delta comes out
        // at -3.2 it rounds to -4, and a verticalOffset of -40 becomes -44.
        clearScrollStarted();
        if (lastY == 0) {
            lastY = event.getY();
        } else {
            int deltaY = computeDampedDelta(lastY - event.getY(), verticalOffset);
            verticalOffset += deltaY;
            lastY = event.getY();

            updateLinkageEdgeFlags();

            // Clamping keeps a top over-scroll from crossing zero into a bottom one, and the
            // reverse; the crossing move stops at offset 0.
            if (topOverScrolling && verticalOffset > 0) {
                verticalOffset = 0;
            }

            if (bottomOverScrolling && verticalOffset < 0) {
                verticalOffset = 0;
            }

            scrollToAndNotify(horizontalOffset, verticalOffset);
            boolean resetOverScrollTop =
                    topOverScrolling
                            && !bottomOverScrolling
                            && verticalOffset == 0;
            boolean resetOverScrollBottom =
                    bottomOverScrolling
                            && !topOverScrolling
                            && verticalOffset == 0;

            // Back at zero the over-scroll ends: flags clear and the next move re-anchors.
            if (resetOverScrollTop || resetOverScrollBottom) {
                lastY = 0;
                topOverScrolling = false;
                bottomOverScrolling = false;

                // Clearing this lets the next restart report zeros to the listener again.
                if (overScrollListener != null && overScrollNotified) {
                    overScrollNotified = false;
                }

                boolean hasLinkageView = (linkageCallBack != null && linkageCallBack.hasLinkageView());
                // With a linkage view and a body that cannot scroll either way, or with a body
                // that can still scroll one way, the children get a cancel and false makes the
                // caller restart them with a synthetic down.
                if (hasLinkageView && isBottomEdgeReached() && isTopEdgeReached()) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                    return false;
                } else if (isNotAtVerticalEdge()) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                    return false;
                }
            }
        }
        // Otherwise the layout keeps the move: no body scrolling is needed and the offset is still
        // being dragged.
        return true;
    }

    private void clearScrollStarted() {
        if (scrollStarted) {
            scrollStarted = false;
        }
    }

    /**
     * Moves the layout while horizontally over-scrolled.
     *
     * @param event the move event
     */
    private boolean handleHorizontalMove(MotionEvent event) {
        // Horizontal counterpart of handleVerticalMove; it sends no cancel of its own before the
        // caller restarts the children.
        clearScrollStarted();
        if (lastX == 0) {
            lastX = event.getX();
        } else {
            int deltaX = computeDampedDelta(lastX - event.getX(), horizontalOffset);
            horizontalOffset += deltaX;
            lastX = event.getX();
            if (leftOverScrolling && horizontalOffset > 0) {
                horizontalOffset = 0;
            }
            if (rightOverScrolling && horizontalOffset < 0) {
                horizontalOffset = 0;
            }

            scrollToAndNotify(horizontalOffset, verticalOffset);
            boolean resetOverScrollLeft =
                    leftOverScrolling
                            && !rightOverScrolling
                            && horizontalOffset == 0;
            boolean resetOverScrollRight =
                    rightOverScrolling
                            && !leftOverScrolling
                            && horizontalOffset == 0;

            if (resetOverScrollLeft || resetOverScrollRight) {
                lastX = 0;
                rightOverScrolling = false;
                leftOverScrolling = false;

                if (overScrollListener != null && overScrollNotified) {
                    overScrollNotified = false;
                }
                // True only when the body cannot scroll either way, so the layout keeps the event;
                // false makes the caller restart the children.
                return isAnyHorizontalEdge();
            }
        }
        return true;
    }

    private boolean isTopEdgeReached() {
        if (overScrollCheckListener != null) {
            return overScrollCheckListener.isTopEdgeReached();
        }

        // canScrollVertically(-1) is false when the body cannot move further toward its top.
        return !bodyChild.canScrollVertically(-1);
    }

    private boolean isBottomEdgeReached() {
        if (overScrollCheckListener != null) {
            return overScrollCheckListener.isBottomEdgeReached();
        }

        return !bodyChild.canScrollVertically(1);
    }

    private boolean isLeftEdgeReached() {
        if (overScrollCheckListener != null) {
            return overScrollCheckListener.isLeftEdgeReached();
        }

        return !bodyChild.canScrollHorizontally(-1);
    }

    /**
     * An active left over-scroll always continues. A new one needs the edge enabled, the slop
     * passed, a rightward finger move (lastX - currentX < 0) and the body at its left edge.
     */
    private boolean canStartLeftOverScroll(float currentX) {
        if (!leftOverScrolling) {
            return enableLeftOverScroll && horizontalSlopReached
                    && lastX - currentX < 0 && isLeftEdgeReached();
        }
        return true;
    }

    /**
     * Mirror of the left check: needs a leftward move (lastX - currentX > 0) and the body at its
     * right edge.
     */
    private boolean canStartRightOverScroll(float currentX) {
        if (!rightOverScrolling) {
            return enableRightOverScroll && horizontalSlopReached
                    && lastX - currentX > 0 && isRightEdgeReached();
        }
        return true;
    }

    /**
     * Needs a downward finger move (lastY - currentY < 0) and the body at its top.
     */
    private boolean canStartTopOverScroll(float currentY) {
        if (!topOverScrolling) {
            return enableTopOverScroll && verticalSlopReached
                    && lastY - currentY < 0 && isTopEdgeReached();
        }
        return true;
    }

    /**
     * Needs an upward finger move (lastY - currentY > 0) and the body at its bottom.
     */
    private boolean canStartBottomOverScroll(float currentY) {
        if (!bottomOverScrolling) {
            return enableBottomOverScroll && verticalSlopReached
                    && lastY - currentY > 0 && isBottomEdgeReached();
        }
        return true;
    }

    private boolean isRightEdgeReached() {
        if (overScrollCheckListener != null) {
            return overScrollCheckListener.isRightEdgeReached();
        }

        return !bodyChild.canScrollHorizontally(1);
    }

    private void scrollToAndNotify(int x, int y) {
        // Every drag step is also reported to the listener through the edge checks.
        scrollTo(x, y);
        notifyScrollOverScroll();
    }

    /**
     * Whether both the left and the right edge are reached.
     */
    private boolean isAnyHorizontalEdge() {
        // True only when the body cannot scroll in either horizontal direction.
        return isLeftEdgeReached() && isRightEdgeReached();
    }

    private boolean isNotAtVerticalEdge() {
        // True when the body can still scroll toward at least one vertical edge.
        return !isBottomEdgeReached() || !isTopEdgeReached();
    }

    private boolean isHeadChildAtRest() {
        // With no head child the check passes, so top over-scroll is never blocked on its account.
        return headChild == null || headChild.getHeight() == headChildHeight;
    }

    private boolean isBottomScrollBlocked() {
        // Blocks only when a head child exists, the body is at its bottom and the head child still
        // takes up space.
        return headChild != null && isBottomEdgeReached() && (headChild.getHeight() > 0);
    }

    /**
     * Converts a finger movement into a damped scroll delta.
     *
     * @param delta  finger movement
     * @param offset current over-scroll offset
     */
    private int computeDampedDelta(float delta, float offset) {
        // The helper damps the raw finger delta using the layout height and the current offset;
        // the height is passed on both axes.
        float liquidRate =
                springBackHelper.getDynamicCurvedRateDelta(getHeight(), delta, offset);

        // ceiled value without distorting the drag down direction
        if (Float.compare(liquidRate, 0) >= 0) {
            // Rounding away from zero makes each nonzero movement count: 0.3 becomes 1 and -0.3
            // becomes -1.
            return (int) Math.ceil(liquidRate);
        } else {
            return (int) -Math.ceil(Math.abs(liquidRate));
        }
    }

    private void checkScrollSlop(float currentX, float currentY) {
        // Once either axis has passed the slop the result sticks until onActionDown resets it, so
        // the check costs nothing on later moves.
        if (verticalSlopReached || horizontalSlopReached) {
            return;
        }

        if (verticalScroll) {
            // Only the resolved axis is measured from the down point; a diagonal drag counts just
            // its component on that axis.
            verticalSlopReached = Math.abs(currentY - downY)
                    >= touchConfiguration.getScaledTouchSlop();
        } else if (horizontalScroll) {
            horizontalSlopReached = Math.abs(currentX - downX)
                    >= touchConfiguration.getScaledTouchSlop();
        } else {
            Log.w(TAG, "can not scroll");
        }
    }

    private void startSpringBack() {
        // Springs the layout from its current scroll back to 0; the helper's last argument is 2 on
        // the vertical path and 1 on the horizontal one.
        if (verticalScroll) {
            springBackHelper.startScroll(getScrollY(), 0, 2);
            invalidate();
        } else if (horizontalScroll) {
            springBackHelper.startScroll(getScrollX(), 0, 1);
            invalidate();
        }
    }

    private void resolveScrollDirection() {
        // Scroll size is the layout's height or width at the time of this first call, and 0 if it
        // has not been laid out yet.
        if (!scrollDirectionResolved) {
            boolean[] axes = detectScrollAxes();
            horizontalScroll = axes[0];
            verticalScroll = axes[1];
            scrollDirectionResolved = true;
            if (verticalScroll) {
                scrollSize = getHeight();
            } else {
                scrollSize = getWidth();
            }
        }
    }

    /**
     * Determines the scroll axes of the body child.
     *
     * @return {horizontal, vertical}
     */
    private boolean[] detectScrollAxes() {
        // Writes both axis fields directly and also returns them as {horizontal, vertical}. A
        // listener value of 0 means horizontal, 1 vertical, and anything else leaves both false.
        if (overScrollCheckListener != null) {
            int direction = overScrollCheckListener.setChildViewScrollDirection();
            horizontalScroll = direction == 0;
            verticalScroll = direction == 1;
        } else {
            if (bodyChild instanceof AbsListView || bodyChild instanceof ScrollView) {
                horizontalScroll = false;
                verticalScroll = true;
            } else if (bodyChild instanceof WebView) {
                horizontalScroll = false;
                verticalScroll = true;
            } else if (bodyChild instanceof RecyclerView) {
                // GridLayoutManager extends LinearLayoutManager and takes the second branch;
                // orientations use the RecyclerView constants 0 for horizontal and 1 for vertical.
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) bodyChild).getLayoutManager();
                int orientation;
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                } else {
                    // fall back to vertical scrolling
                    orientation = 1;
                }
                horizontalScroll = orientation == 0;
                verticalScroll = orientation == 1;
            } else if (bodyChild instanceof HorizontalScrollView) {
                horizontalScroll = true;
                verticalScroll = false;
            } else if (bodyChild instanceof ViewPager) {
                horizontalScroll = true;
                verticalScroll = false;
            } else {
                // Bodies of any other type are treated as vertical.
                horizontalScroll = false;
                verticalScroll = true;
            }
        }
        return new boolean[]{horizontalScroll, verticalScroll};
    }

    /**
     * Checks whether the touch point lies inside the body child minus the touch area padding.
     *
     * @param view  the body child
     * @param event the down event
     */
    private void updateTouchArea(View view, MotionEvent event) {

        // Works in screen coordinates so the body's bounds compare directly with the event's raw
        // coordinates.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Resources resources = getContext().getResources();
        //  160：全局默认的密度
        float density = resources.getDisplayMetrics().density * 160;

        // Multiplying by density * 160 and dividing by 160 turns dp padding into pixels; for
        // example, 10 dp at density 3 insets the edge by 30 px.
        RectF rectf = new RectF(location[0] + touchAreaPadding.left * density / 160,
                location[1] + touchAreaPadding.top * density / 160,
                location[0] + view.getWidth() - touchAreaPadding.right * density / 160,
                location[1] + view.getHeight() - touchAreaPadding.bottom * density / 160);
        // RTL swaps the left and right padding
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rectf.set(location[0] + touchAreaPadding.right * density / 160,
                    location[1] + touchAreaPadding.top * density / 160,
                    location[0] + view.getWidth() - touchAreaPadding.left * density / 160,
                    location[1] + view.getHeight() - touchAreaPadding.bottom * density / 160);
        }

        // Recomputed on every down, so the area follows the body child's current position on
        // screen.
        inTouchArea = rectf.contains(event.getRawX(), event.getRawY());
    }

    /**
     * During a drag, drops top or bottom over-scroll once the linkage state no longer permits it
     * and the layout has reached or crossed zero on that side.
     */
    private void updateLinkageEdgeFlags() {
        if (linkageCallBack != null && linkageCallBack.hasLinkageView()) {
            if ((linkageCallBack.getLinkageViewState() != 0)
                    && (getScrollY() >= 0)) {
                topOverScrolling = false;
            }

            if ((linkageCallBack.getLinkageViewState() != 2)
                    && (getScrollY() <= 0)) {
                bottomOverScrolling = false;
            }
        }
    }

    /**
     * Posted every animation frame while a fling is simulated. It follows nestedFlingScroller,
     * passes movement to nested-scrolling parents at an edge, and falls back to an over-fling when
     * no parent keeps the fling going.
     */
    private class FlingRunnable implements Runnable {

        /**
         * Set by stopFling so the next run ends the simulation.
         */
        private boolean finished;

        /**
         * Simulated y position at the previous frame; the difference with the current position is
         * the nested scroll delta.
         */
        private int lastFlingY;

        /**
         * Defers startNestedScroll until the first frame that reaches an edge.
         */
        private boolean nestedStartPending;

        /**
         * -1 marks the start time and cost as not yet recorded.
         */
        private long flingStartTime = -1;

        private long flingCostTime = -1;

        /**
         * Signed start velocity; getCurrVelocity is a magnitude, so the sign comes from here.
         */
        private float flingVelocity;

        @Override
        public void run() {
            // Ends when stopped or when the simulation is done, clearing timing state and stopping
            // any nested scroll.
            if (finished || !(nestedFlingScroller).computeScrollOffset()) {
                resetFlingState();
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                return;

            } else {
                boolean atEdge;
                if (verticalScroll) {
                    // Either edge counts, so a fling that starts with the body already at one end
                    // still counts as at an edge.
                    atEdge =
                            isBottomEdgeReached() || isTopEdgeReached();
                } else if (horizontalScroll) {
                    atEdge =
                            isLeftEdgeReached() || isRightEdgeReached();
                } else {
                    Log.e(TAG, "invalid scroll");
                    atEdge = false;
                }

                int y;
                float velocity = (nestedFlingScroller).getCurrVelocity();
                // getCurrVelocity is non-negative, so a fling below the system minimum in either
                // direction ends without an over-fling.
                boolean isVelocityEnough =
                        velocity > touchConfiguration.getScaledMinimumFlingVelocity();

                if (isVelocityEnough) {
                    recordFlingTime();
                    if (atEdge) {
                        y = nestedFlingScroller.getCurrY();
                        // While a parent keeps accepting the fling the runnable keeps going; once
                        // it does not, the remaining velocity becomes an over-fling and the
                        // runnable is not posted again.
                        boolean canKeepFling = dispatchNestedFling(y);
                        if (canKeepFling) {
                            lastFlingY = y;
                            postOnAnimation(this);
                            return;
                        } else {
                            lastFlingY = y;
                            stopNestedScroll(ViewCompat.TYPE_TOUCH);
                            applyFlingVelocity(velocity, flingCostTime);
                        }
                    } else {
                        // Away from an edge the simulation only advances its reference and waits
                        // for the next frame.
                        lastFlingY = nestedFlingScroller.getCurrY();
                        postOnAnimation(this);
                    }
                } else {
                    stopNestedScroll(ViewCompat.TYPE_TOUCH);
                }
            }
        }

        private void startFling(float velocityX, float velocityY) {
            finished = false;

            // Vertical flings start at 0 with unbounded y limits, so the simulation never stops
            // early at a bound.
            if (verticalScroll) {
                nestedStartPending = true;
                flingVelocity = velocityY;
                lastFlingY = 0;
                (nestedFlingScroller).fling(0,
                        0,
                        0,
                        (int) velocityY,
                        0,
                        0,
                        Integer.MIN_VALUE,
                        Integer.MAX_VALUE);
            }

            if (horizontalScroll) {
                flingVelocity = velocityX;
                // 横向不处理nested
                (nestedFlingScroller).fling(0,
                        0,
                        (int) velocityX,
                        0,
                        Integer.MIN_VALUE,
                        Integer.MAX_VALUE,
                        0,
                        0);
            }
            // The first frame runs on the next animation tick.
            postOnAnimation(this);
        }

        /**
         * cache the fling time and cost
         */
        private void recordFlingTime() {
            // The first call stamps the start; the second stores the elapsed time; later calls
            // change nothing until resetFlingState.
            if (flingStartTime == -1) {
                flingStartTime = System.currentTimeMillis();
            } else if (flingCostTime == -1) {
                flingCostTime = System.currentTimeMillis() - flingStartTime;
            }
        }

        private boolean dispatchNestedFling(int currY) {
            boolean keepFling = false;
            // Only vertical flings are offered to parents, and only when nested scrolling is
            // enabled.
            if (!horizontalScroll && isNestedScrollingEnabled()) {
                if (nestedStartPending) {
                    startNestedScroll(SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                    nestedStartPending = false;
                }

                // Example: lastFlingY 0 and currY 120 give dy -120, which is offered as unconsumed
                // scroll; a positive dy goes through pre-scroll instead.
                int dy = lastFlingY - currY;

                if (dy > 0) {
                    nestedConsumed[0] = 0;
                    nestedConsumed[1] = 0;

                    keepFling = dispatchNestedPreScroll(0, dy, nestedConsumed, nestedOffsets,
                            ViewCompat.TYPE_TOUCH);
                } else if (dy < 0) {
                    // With a linkage callback in state 0 a negative delta is not offered, so
                    // keepFling stays false.
                    boolean canLinkageViewScrolling = linkageCallBack != null
                            && linkageCallBack.getLinkageViewState() == 0;
                    if (!canLinkageViewScrolling) {
                        keepFling = dispatchNestedScroll(0, 0, 0, dy, null, ViewCompat.TYPE_TOUCH);
                    }
                } else {
                    // No movement this frame: keep going only while a parent is attached.
                    keepFling = hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
                }
            }
            return keepFling;
        }

        private void applyFlingVelocity(float velocity, long flingTime) {

            // With a head child, over-fling applies only when the head child scrolls with the
            // body.
            boolean canOverFling = headChild == null || headChildScrollWithBody;
            if (!canOverFling) {
                return;
            }
            velocity = Math.abs(velocity) * Math.signum(flingVelocity);
            dispatchOverFling(velocity, flingTime);
        }

        private void resetFlingState() {
            nestedStartPending = false;
            flingStartTime = -1;
            flingCostTime = -1;
        }

        /**
         * Called on every down, so a touch always ends a running simulation and its nested scroll.
         */
        private void stopFling() {
            finished = true;

            resetFlingState();
            stopNestedScroll(ViewCompat.TYPE_TOUCH);
        }

    }

    /**
     * Static spline tables shared by all instances: the static block fills positions and
     * coefficients once, and updateSplineTables rebuilds distances and velocities for each fling
     * velocity.
     */
    private static class SplineFlingTable {
        private static int splineDuration;

        private static int splineDistance;

        private static float physicalCoefficient;

        private static final float decelerationRate =
                (float) (Math.log(0.78f) / Math.log(0.9f));

        private static final float[] splinePositions = new float[100 + 1];

        private static final float[] splineCoefficients = new float[100 + 1];

        private static final float[] splineDistances = new float[100 + 1];

        private static final float[] splineVelocities = new float[100 + 1];

        private static float scrollFriction = ViewConfiguration.getScrollFriction();

        static {
            // x_min and y_min are not reset between samples. Each curve rises steadily over 0..1
            // and alpha only grows, so each root lies at or above the previous one.
            float x_min = 0.0f;
            float y_min = 0.0f;
            for (int i = 0; i < 100; i++) {
                float alpha = (float) i / 100;

                float x_max = 1.0f;
                float x, tx, coef;
                while (true) {
                    // Bisection on x until the curve value is within 1e-5 of alpha; the position
                    // table then evaluates the second curve at that x.
                    x = x_min + (x_max - x_min) / 2.0f;
                    coef = 3.0f * x * (1.0f - x);
                    tx = coef * ((1.0f - x) * 0.175f + x * 0.35000002f) + x * x * x;
                    if (Math.abs(tx - alpha) < 1E-5f) {
                        break;
                    }
                    if (tx > alpha) {
                        x_max = x;
                    } else {
                        x_min = x;
                    }
                }
                splinePositions[i] = coef * ((1.0f - x) * 0.5f + x) + x * x * x;

                float y_max = 1.0f;
                float y, dy;
                while (true) {
                    y = y_min + (y_max - y_min) / 2.0f;
                    coef = 3.0f * y * (1.0f - y);
                    dy = coef * ((1.0f - y) * 0.5f + y) + y * y * y;
                    if (Math.abs(dy - alpha) < 1E-5f) {
                        break;
                    }
                    if (dy > alpha) {
                        y_max = y;
                    } else {
                        y_min = y;
                    }
                }
                splineCoefficients[i] = coef * ((1.0f - y) * 0.175f + y * 0.35000002f) + y * y * y;
            }
            // The last sample is pinned to 1 because the loop stops at index 99.
            splineCoefficients[100] = splinePositions[100] = 1.0f;
        }

        /**
         * Natural log of the scaled velocity; distance and duration are both exponentials of this
         * value.
         */
        private static double deceleration(int velocity) {
            final float inflexion = 0.35f;
            return Math.log(Math.abs(velocity) * inflexion / (scrollFriction * physicalCoefficient));
        }

        private static int splineFlingDistance(int velocity) {
            final double l = deceleration(velocity);
            final double decelMinusOne = decelerationRate - 1.0;
            return (int) (scrollFriction * physicalCoefficient * Math.exp(decelerationRate / decelMinusOne * l));
        }

        private static int splineFlingDuration(int velocity) {
            final double l = deceleration(velocity);
            final double decelMinusOne = decelerationRate - 1.0;
            // Duration is in milliseconds, hence the factor 1000.
            return (int) (1000.0 * Math.exp(l / decelMinusOne));
        }

        private static void updateSplineTables(Context context, int velocity) {
            // Depends on the screen density, so the tables follow the current context's display.
            physicalCoefficient =
                    context.getResources().getDisplayMetrics().density
                            * 160.0f
                            * 386.0878f
                            * 0.84f;

            splineDuration = splineFlingDuration(velocity);
            splineDistance = splineFlingDistance(velocity);

            for (int i = 0; i < 100; i++) {
                float time = i / 100.0f;
                float position = splinePositions[i];

                // Slope of the position table between neighbouring samples, in table units per
                // unit of normalised time.
                float slope = (splinePositions[i + 1] - position) / ((i + 1) / 100.0f - time);

                float distance = (i / 100 - time) * slope + position;
                splineDistances[i] = distance * splineDistance;

                // generate velocity
                splineVelocities[i] = slope * splineDistance / splineDuration * 1000.0f;
            }
        }

    }
}
