/*
 * A RecyclerView adapter that lists fixed strings as centred text rows and highlights the one
 * equal to the current selection. A tap reports the tapped string and whether it already was the
 * selection. It then makes that string the selection and redraws every row.
 */
package cn.jzvd.octopus;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.ItemViewHolder> {

    private List<String> mDatas = new ArrayList<>();
    private SelectionListener listener;
    private String curSel;

    /**
     * Copies the given list, so later changes to the caller's list do not affect the rows. If
     * curSpeed matches no entry, no row is highlighted.
     */
    SelectionAdapter(List<String> speeds, String curSpeed) {
        this.mDatas.clear();
        this.mDatas.addAll(speeds);
        this.curSel = curSpeed;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnSelListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        final String text = mDatas.get(position);
        holder.textView.setText(text);
        // The selected row is white with black text; all others are black with white text.
        holder.textView.setBackgroundColor(TextUtils.equals(curSel, text) ? Color.WHITE : Color.BLACK);
        holder.textView.setTextColor(TextUtils.equals(curSel, text) ? Color.BLACK : Color.WHITE);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = mDatas.get(position);
                if (listener != null) {
                    // isSame is computed before curSel changes. With "1.0" selected, tapping "1.5"
                    // reports false and tapping "1.0" reports true.
                    boolean isSame = TextUtils.equals(str, curSel);
                    listener.onSelected(str, isSame);
                }
                // The selection moves even when no listener is set, and the full rebind repaints
                // both the old and the new row.
                curSel = str;
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        TextView textView = new TextView(parent.getContext());
        // Rows are 20 dp high, the same itemHeight that JZVideoContainer uses to size the list.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(parent.getContext(), 20)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setBackgroundColor(Color.BLACK);
        return new ItemViewHolder(textView);
    }

    interface SelectionListener {
        void onSelected(String s, boolean isSame);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {


        TextView textView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Rows are always TextViews built in onCreateViewHolder, so the cast holds.
            textView = (TextView) itemView;
        }
    }
}
