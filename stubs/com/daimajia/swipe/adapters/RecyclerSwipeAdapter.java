package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the swipe library's RecyclerSwipeAdapter, which Maven Central does not serve. Each
 * bound row's SwipeLayout is handed to mItemManger, which in Mode.Single closes the other rows when
 * one opens.
 */
public abstract class RecyclerSwipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    public class ItemManager {
        private Attributes.Mode mode = Attributes.Mode.Multiple;
        private final List<SwipeLayout> layouts = new ArrayList<>();

        /**
         * Binds the SwipeLayout of the row view at this position.
         */
        public void bindView(View view, int position) {
            final SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (layout == null || layouts.contains(layout))
                return;
            layouts.add(layout);
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    if (mode != Attributes.Mode.Single)
                        return;
                    for (SwipeLayout other : layouts) {
                        if (other != opened)
                            other.close();
                    }
                }
            });
        }
    }
}
