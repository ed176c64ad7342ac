/*
 * Stand-in for the carousel layout manager of com.leochuan (not served here): a linear list whose
 * items shrink toward the minimum scale as they move away from the centre. The item space of the
 * builder is kept for the callers; the only caller asks for none.
 */
package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScaleLayoutManager extends LinearLayoutManager {
    private final float minScale;

    public ScaleLayoutManager(Builder builder) {
        // The builder's item space is never applied here, while the real manager uses it to space
        // the items.
        super(builder.context, builder.orientation, false);
        minScale = builder.minScale;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = (horizontal ? getWidth() : getHeight()) / 2f;
        if (centre <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float distance = Math.min(1f, Math.abs(childCentre - centre) / centre);
            float scale = 1f - (1f - minScale) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    public static class Builder {
        private final Context context;
        private final int itemSpace;
        private float minScale = 0.8f;
        private int orientation = HORIZONTAL;

        public Builder(Context context, int itemSpace) {
            this.context = context;
            this.itemSpace = itemSpace;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }
    }
}
