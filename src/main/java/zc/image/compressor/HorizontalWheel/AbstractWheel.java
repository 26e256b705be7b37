/*
 * Lays the adapter's items out in one horizontal row inside a scroll view and keeps one index as
 * the current item. setViewAdapter must run first: it builds the row and wires each item's click
 * to setCurrentItem, and until then setCurrentItem ignores every call. A tap, or a scroll that
 * puts an item under the middle, both go through setCurrentItem, which recolours the ticks through
 * the adapter and then tells the changing listeners. The scrolling listeners only hear when a
 * touch starts and when it ends.
 */
package zc.image.compressor.HorizontalWheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal wheel: the adapter's items in a scrolling row. A tap on an item, or a scroll that
 * brings an item to the middle, makes it the current item and tells the changing listeners.
 */
public class AbstractWheel extends HorizontalScrollView {

    /**
     * The scroll view's single child, with one view per adapter item in adapter order, so a
     * child's index is its item index.
     */
    private final LinearLayout row;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private ArrayWheelAdapter adapter;
    private int currentItem = 0;

    /**
     * A HorizontalScrollView takes only one direct child, so the items go into the row rather than
     * into the scroll view itself.
     */
    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    /**
     * Shows the adapter's items; the current item stays, within the new item count.
     */
    public void setViewAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // Clearing first keeps child indices equal to adapter indices when a second adapter
        // replaces the first.
        row.removeAllViews();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            final int index = i;
            View item = adapter.getItem(i, row);
            item.setOnClickListener(v -> setCurrentItem(index));
            row.addView(item);
        }
        // With current 7 and a new 5-item adapter this gives 4; with an empty adapter the min
        // gives -1 and the max lifts it to 0. No listener hears of this change.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        markItems();
    }

    public void setCurrentItem(int index) {
        // Listeners hear only real changes: a tap on the current item, an index out of range, or a
        // call before any adapter is set returns silently.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) return;
        // The old index is kept so listeners get both, e.g. taps on 7 then 3 report (0, 7) then
        // (7, 3).
        int old = currentItem;
        currentItem = index;
        markItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void markItems() {
        for (int i = 0; i < row.getChildCount(); i++) {
            adapter.markCurrent(row.getChildAt(i), i == currentItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
        }
        // Started is sent before the scroll view handles the down event; finished is sent after it
        // has handled the up or cancel, whether or not the row moved.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
        }
        return handled;
    }

    /**
     * The item under the middle of the wheel becomes the current item.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l is the scroll offset, and item edges are in row coordinates, so middle is in row
        // coordinates too: scrolled 300 on a 400-wide wheel gives 500, picking the item that spans
        // 480 to 540.
        int middle = l + getWidth() / 2;
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            // The right edge is excluded, so a middle on a shared edge picks the right-hand item;
            // if no item covers the middle, the current item stays.
            if (middle >= item.getLeft() && middle < item.getRight()) {
                setCurrentItem(i);
                return;
            }
        }
    }
}
