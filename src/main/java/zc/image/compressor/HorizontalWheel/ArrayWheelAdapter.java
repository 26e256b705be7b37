package zc.image.compressor.HorizontalWheel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array of labels. Each item is inflated from the item layout with its label
 * in the text view; the line view is its tick, coloured on the current item.
 */
public class ArrayWheelAdapter {

    private static final int CURRENT_TICK = Color.rgb(255, 152, 0);
    private static final int TICK = Color.GRAY;

    private final Context context;
    private final String[] items;
    private int itemResource;
    private int itemTextResource;
    private int itemLineResource;

    public ArrayWheelAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setItemLineResource(int itemLineResource) {
        this.itemLineResource = itemLineResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    View getItem(int index, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        ((TextView) view.findViewById(itemTextResource)).setText(items[index]);
        return view;
    }

    void markCurrent(View item, boolean current) {
        item.findViewById(itemLineResource).setBackgroundColor(current ? CURRENT_TICK : TICK);
    }
}
