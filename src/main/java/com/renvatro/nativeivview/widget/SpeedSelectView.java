/*
 * Shows a dark vertical list of speed ratios, each printed as "x" followed by the value. The
 * current choice is coloured blue. Tapping an entry makes it the current index, rebinds the list
 * and sends its value to the listener. The list and starting index come from the first
 * constructor; the attribute constructors keep an empty list, so they show nothing.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SpeedSelectView extends FrameLayout {

    private RecyclerView mListView;
    private List<Float> ratioValues = new ArrayList<>();
    /**
     * Position in ratioValues of the selected entry; the row at this index is drawn blue.
     */
    private int ratioIndex;
    private RatioAdapter ratioAdapter;

    public SpeedSelectView(@NonNull Context context,
                           List<Float> ratioValues, int ratioIndex) {
        super(context);
        this.ratioValues = ratioValues;
        this.ratioIndex = ratioIndex;
        init();
    }

    public SpeedSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int dip2px(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void init() {
        mListView = new RecyclerView(getContext());
        mListView.setBackgroundColor(Color.parseColor("#FF363333"));
        // The list sizes to its rows, so this frame wraps the column of 48dp-wide entries.
        addView(mListView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        ratioAdapter = new RatioAdapter();
        mListView.setAdapter(ratioAdapter);
    }

    private class RatioAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            // Each row is 48dp wide with 6dp of padding above and below, and the text is centred.
            textView.setPadding(0, dip2px(6), 0, dip2px(6));
            textView.setLayoutParams(new ViewGroup.LayoutParams(dip2px(48f), ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RatioHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            final float value = ratioValues.get(position);
            // The float prints in Java's default form, so 1.5 shows as "x1.5" and 2 as "x2.0".
            textView.setText("x" + value);
            if (position == ratioIndex) {
                textView.setTextColor(Color.BLUE);
            } else {
                textView.setTextColor(Color.WHITE);
            }
            // The click handler keeps the position and value from this bind, so each row reports
            // its own ratio.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ratioIndex = position;
                    // The whole list is rebound so the old selection turns white and the new one
                    // turns blue.
                    ratioAdapter.notifyDataSetChanged();
                    // Taps still update the selection when no listener is set; only the callback
                    // is skipped.
                    if (listener != null) {
                        listener.onSpeed(value);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return ratioValues.size();
        }
    }

    private class RatioHolder extends RecyclerView.ViewHolder {
        public RatioHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private OnSpeedListener listener;

    /**
     * Gets the ratio value of the entry the user tapped, not its index.
     */
    public interface OnSpeedListener {
        void onSpeed(float ratioValue);
    }

    public void setOnSpeedListener(OnSpeedListener listener) {
        this.listener = listener;
    }
}
