/*
 * A BaseViewHolder that also carries a BaseItemRenderer reference, which callers set and read to
 * pair the holder with a renderer.
 */
package com.melberix.im.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melberix.im.chat.item.BaseItemRenderer;

public class IMViewHolder extends BaseViewHolder {
    private BaseItemRenderer converter;


    public IMViewHolder(View view) {
        super(view);
    }

    public BaseItemRenderer getConverter() {
        return converter;
    }

    public void setConverter(BaseItemRenderer converter) {
        this.converter = converter;
    }
}
