package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Replacement for the swipe library's SwipeLayout, which Maven Central does not serve. Its last
 * child is the surface; a horizontal swipe towards an enabled edge slides the surface aside to
 * uncover the view given to addDrag for that edge, which lies under it (ShowMode.LayDown). Released
 * past half of that view's width it opens and tells its listeners, else it closes again.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown
    }

    public enum DragEdge {
        Left, Right
    }

    private final EnumMap<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final List<SimpleSwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean leftSwipeEnabled = true;
    private boolean rightSwipeEnabled = true;
    private boolean clickToClose;
    private boolean dragging;
    private float downX;
    private float startOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public void addDrag(DragEdge edge, View child) {
        dragViews.put(edge, child);
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    public boolean isOpen() {
        return getSurfaceView().getTranslationX() != 0;
    }

    /**
     * Closes the layout: the surface covers the dragged views again.
     */
    public void close() {
        getSurfaceView().setTranslationX(0);
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * How far the surface may slide towards an edge: the width of that edge's view, or 0 where the
     * edge has none or its swipe is disabled. The Right edge's view is uncovered by sliding left.
     */
    private int reach(DragEdge edge) {
        boolean enabled = edge == DragEdge.Left ? leftSwipeEnabled : rightSwipeEnabled;
        View view = dragViews.get(edge);
        return enabled && view != null ? view.getWidth() : 0;
    }

    private void startGesture(MotionEvent event) {
        downX = event.getX();
        startOffset = getSurfaceView().getTranslationX();
        dragging = false;
    }

    private boolean startDrag(MotionEvent event) {
        if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    private void release() {
        float offset = getSurfaceView().getTranslationX();
        int reach = offset > 0 ? reach(DragEdge.Left) : reach(DragEdge.Right);
        if (dragging && Math.abs(offset) > reach / 2f) {
            getSurfaceView().setTranslationX(Math.signum(offset) * reach);
            for (SimpleSwipeListener listener : new ArrayList<>(listeners))
                listener.onOpen(this);
        } else {
            close();
        }
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                // With click-to-close an open layout takes the whole gesture, so a tap closes it.
                return clickToClose && isOpen();
            case MotionEvent.ACTION_MOVE:
                return startDrag(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(event)) {
                    float offset = startOffset + event.getX() - downX;
                    offset = Math.max(-reach(DragEdge.Right), Math.min(reach(DragEdge.Left), offset));
                    getSurfaceView().setTranslationX(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }
}
