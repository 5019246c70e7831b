/*
 * Shows a non-focusable popup holding a four-column grid of sticker images and reports the one the
 * user taps. The constructor builds the grid from the fixed list in addData, measures the content
 * once and fixes the window size from it; show then places the window under an anchor using that
 * measured width. A tap in the adapter calls the listener set through setImSelectEmotionListener,
 * then closes the popup through dismiss. The listener is read at tap time, so it may be set before
 * or after show.
 */
package com.melberix.im.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melberix.im.IdRes2;
import com.melberix.im.LayoutRes2;
import com.melberix.im.helper.ImageLoaderConfig;
import com.melberix.im.listener.EmotionSelectListener;
import com.melberix.im.model.Emoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiPopupWindow {

    private final PopupWindow popupWindow;

    private EmotionSelectListener imSelectEmotionListener;

    public EmojiPopupWindow(Context context) {
        // The layout's root is cast straight to RecyclerView, so popup_emoji must have a
        // RecyclerView as its root or construction throws ClassCastException.
        View contentView = LayoutInflater.from(context).inflate(LayoutRes2.popup_emoji, null);
        RecyclerView recyclerView = (RecyclerView) contentView;
        // Four columns over the sixteen entries from addData give four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(new EmojiAdapter(addData()));

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A measure spec of 0 is UNSPECIFIED with size 0, so the content reports its natural size;
        // the window then takes that fixed size instead of WRAP_CONTENT, and show reuses the
        // measured width.
        popupWindow.getContentView().measure(0, 0);
        popupWindow.setHeight(popupWindow.getContentView().getMeasuredHeight());
        popupWindow.setWidth(popupWindow.getContentView().getMeasuredWidth());
        // A fully transparent background, so only the layout's own drawing is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Not focusable, so focus stays with the window underneath while the popup shows.
        popupWindow.setFocusable(false);
    }

    /**
     * Builds the fixed sticker list; list order is grid order, filled row by row, four per row.
     */
    private List<Emoji> addData() {
        List<Emoji> result = new ArrayList<>();

        Emoji item1 = new Emoji("晕", "https://static.emoji.example/mlz/emoji/%E7%BC%96%E7%A8%8B%E7%8C%AB%E6%99%95.png");
        Emoji item2 = new Emoji("哭", "https://static.emoji.example/mlz/emoji/%E7%BC%96%E7%A8%8B%E7%8C%AB%E5%93%AD.gif");
        Emoji item3 = new Emoji("尴尬", "https://static.emoji.example/mlz/emoji/%E7%BC%96%E7%A8%8B%E7%8C%AB%E5%B0%B4%E5%B0%AC.png");
        Emoji item4 = new Emoji("烦恼", "https://static.emoji.example/mlz/emoji/%E7%BC%96%E7%A8%8B%E7%8C%AB%E7%83%A6%E6%81%BC.gif");
        Emoji item5 = new Emoji("OK", "https://static.emoji.example/mlz/emoji/OK.gif");
        Emoji item6 = new Emoji("不懂", "https://static.emoji.example/mlz/emoji/%E4%B8%8D%E6%87%82.gif");
        Emoji item7 = new Emoji("出去浪", "https://static.emoji.example/mlz/emoji/%E5%87%BA%E5%8E%BB%E6%B5%AA.gif");
        Emoji item8 = new Emoji("啦啦啦", "https://static.emoji.example/mlz/emoji/%E5%95%A6%E5%95%A6%E5%95%A6.gif");
        Emoji item9 = new Emoji("我懂了", "https://static.emoji.example/mlz/emoji/%E6%88%91%E6%87%82%E4%BA%86.gif");
        Emoji item10 = new Emoji("太好啦", "https://static.emoji.example/mlz/emoji/%E5%A4%AA%E5%A5%BD%E5%95%A6.gif");
        Emoji item11 = new Emoji("吃草", "https://static.emoji.example/mlz/emoji/%E5%90%83%E8%8D%89.gif");
        Emoji item12 = new Emoji("抢不到红包", "https://static.emoji.example/mlz/emoji/%E6%8A%A2%E4%B8%8D%E5%88%B0%E7%BA%A2%E5%8C%85.gif");
        Emoji item13 = new Emoji("睡着", "https://static.emoji.example/mlz/emoji/%E7%9D%A1%E7%9D%80.gif");
        Emoji item14 = new Emoji("疑问", "https://static.emoji.example/mlz/emoji/%E7%96%91%E9%97%AE.gif");
        Emoji item15 = new Emoji("默默吃冰皮月饼", "https://static.emoji.example/mlz/emoji/%E9%BB%98%E9%BB%98%E5%90%83%E5%86%B0%E7%9A%AE%E6%9C%88%E9%A5%BC.gif");
        Emoji item16 = new Emoji("晚安", "https://static.emoji.example/mlz/emoji/%E6%99%9A%E5%AE%89.gif");

        result.add(item1);
        result.add(item2);
        result.add(item3);
        result.add(item4);
        result.add(item5);
        result.add(item6);
        result.add(item7);
        result.add(item8);
        result.add(item9);
        result.add(item10);
        result.add(item11);
        result.add(item12);
        result.add(item13);
        result.add(item14);
        result.add(item15);
        result.add(item16);
        return result;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setImSelectEmotionListener(EmotionSelectListener imSelectEmotionListener) {
        this.imSelectEmotionListener = imSelectEmotionListener;
    }

    public void show(View anchor) {
        // Offsets are from the anchor's bottom-left corner: x pulls the popup left by its whole
        // width minus 32dp, so its right edge ends 32dp right of the anchor's left edge, and y
        // lifts it 10dp. Example at density 2 with width 400px: x = -400 + 64 = -336, y = -20.
        popupWindow.showAsDropDown(anchor, -popupWindow.getContentView().getMeasuredWidth() + SizeUtils.dp2px(32.0F), -SizeUtils.dp2px(10.0F));
    }

    /**
     * Inner, non-static class so its click handlers can reach the outer listener and dismiss.
     */
    class EmojiAdapter extends BaseQuickAdapter<Emoji, BaseViewHolder> {

        public EmojiAdapter(@Nullable List<Emoji> data) {
            super(LayoutRes2.item_emoji, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Emoji item) {
            // Loads the item's image URL into iv_emoji through the shared image loader, with 0 as
            // the rounding argument.
            ImageLoaderConfig.get().loadRounded(item.getImg_url(), 0.0F, (ImageView) helper.getView(IdRes2.iv_emoji));
            // The emoji's name is the word on it.
            helper.setText(IdRes2.iv_emoji_label, item.getName());
            // Only the image takes clicks, not the label; the handler is set on every bind,
            // replacing the earlier one on a recycled holder.
            helper.getView(IdRes2.iv_emoji).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != imSelectEmotionListener) {
                        imSelectEmotionListener.emotionSelect(item);
                    }
                    // Dismisses even when no listener is set, so a tap always closes the popup.
                    dismiss();
                }
            });
        }
    }
}
