/*
 * Builds a form card. init inflates a layout with a tinted background, a RecyclerView of text
 * fields, a submit label and a close button. Each row's TextWatcher writes the typed text back
 * into its item's input_content, so the items list itself holds the form state. On submit, that
 * state is copied into a FormComponentSubmitInfo along with the event id and popup content and
 * handed to the listener. Close hides the card and notifies the listener. No files are loaded, so
 * isLoadFinish and reload always return true.
 */
package com.renvatro.nativeivview.widget.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.ivview.R;
import com.renvatro.nativeivview.model.FormComponentSubmitInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单组件布局卡片
 */
public class FormOptionView extends OptionView implements View.OnClickListener {
    private ImageView bgColorImage;
    private RecyclerView itemListView;
    /**
     * The same list object as eventComponent.items, not a copy: the adapter reads it, and the row
     * watchers write input_content into its elements.
     */
    private List<VideoProtocolInfo.EventItem> items;
    private TextView tvSubmit;
    private ImageView closeImage;

    public FormOptionView(@NonNull Context context, int index, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, OptionView.Listener mViewListener) {
        super(context, index, eventComponent, eventOption, mViewListener);
    }

    public FormOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FormOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the style's color filter and a solid ColorDrawable of the converted base color;
     * without a layout style nothing is set.
     */
    private void loadBgImage(ImageView bgImageView) {
        VideoProtocolInfo.EventOptionStyle style = eventOption.layout_style;
        if (style != null) {
            bgImageView.setColorFilter(getColorFiltter(style));

            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(NativeViewUtils.transformColor(style.base_color)));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            colorDrawable.draw(canvas);
            bgImageView.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Clears input_content on every item before binding. Each new card therefore starts with empty
     * fields, even if the same item objects were filled in before.
     */
    private void loadItemListView() {
        if (eventComponent != null) {
            items = eventComponent.items;
            if (items != null) {
                for (VideoProtocolInfo.EventItem item : items) {
                    item.input_content = null;
                }
            }
        }

        // The layout manager and adapter are set even when there are no items; getItemCount then
        // returns 0 and the list stays empty.
        itemListView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemListView.setAdapter(new ItemAdapter());
    }

    @Override
    public void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_forms_component_view, this);

        bgColorImage = rootView.findViewById(R.id.component_forms_bg_color_image);
        itemListView = rootView.findViewById(R.id.component_forms_item_list);
        tvSubmit = rootView.findViewById(R.id.component_forms_submit_text);
        closeImage = rootView.findViewById(R.id.component_forms_close_image);

        // Both taps arrive in onClick, which tells the two views apart by identity.
        tvSubmit.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        loadBgImage(bgColorImage);
        loadItemListView();

        // Without an event component, the submit label keeps the text the layout gives it.
        if (eventComponent != null) {
            tvSubmit.setText(eventComponent.submit_text);
        }
    }

    @Override
    public boolean isLoadFinish() {
        return true;
    }

    @Override
    public boolean reload() {
        return true;
    }

    /**
     * Close hides the card and notifies the listener if one is set. Submit does nothing when no
     * listener is set. Otherwise each item becomes a FormItem with its form_id, title and current
     * input_content, so a field left empty is sent with null content. With no items, form_items is
     * not set on the submit info.
     */
    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            setVisibility(GONE);
            if (mCustomViewListener != null) {
                mCustomViewListener.onFormComponentCloseViewClick();
            }
        } else if (v == tvSubmit) {
            if (mCustomViewListener != null) {
                FormComponentSubmitInfo submitInfo = new FormComponentSubmitInfo();
                submitInfo.event_id = eventComponent.event_id;
                submitInfo.submit_hint = eventComponent.popup_content;
                // A new submit info is built on every tap, and the strings are read at that
                // moment, so typing afterwards does not change a snapshot that was already sent.
                if (items != null && !items.isEmpty()) {
                    List<FormComponentSubmitInfo.FormItem> formItems = new ArrayList<>();
                    FormComponentSubmitInfo.FormItem formItem;
                    for (VideoProtocolInfo.EventItem item : items) {
                        formItem = new FormComponentSubmitInfo.FormItem();
                        formItem.form_id = item.form_id;
                        formItem.input_content = item.input_content;
                        formItem.title = item.title;
                        formItems.add(formItem);
                    }

                    submitInfo.form_items = formItems;

                }

                mCustomViewListener.onFormComponentSubmitViewClick(submitInfo);
            }
        }
    }

    /**
     * Row holder. mTextWatcher remembers the watcher currently attached to this row, so a rebind
     * can remove it before adding a new one.
     */
    public class ItemHodler extends RecyclerView.ViewHolder {
        public TextView mTvName;
        public EditText mInputName;
        public TextWatcher mTextWatcher;

        public ItemHodler(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_forms_component_title);
            mInputName = itemView.findViewById(R.id.et_forms_component_input);
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemHodler> {
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHodler holder, int position) {
            VideoProtocolInfo.EventItem item = items.get(position);

            holder.mTvName.setText(item.title);
            holder.mInputName.setHint(item.hint);
            // Rows are recycled, so the old watcher is removed before setText. Otherwise setting
            // the new item's text would fire the previous row's watcher and write into the wrong
            // item, and watchers would pile up on the field.
            if (holder.mTextWatcher != null) {
                holder.mInputName.removeTextChangedListener(holder.mTextWatcher);
            }
            // No watcher is attached while this runs, so showing a saved value does not write it
            // back; a null input_content shows an empty field.
            holder.mInputName.setText(item.input_content);
            // The new watcher captures this position's item. For example, typing "abc" into row 2
            // sets items.get(2).input_content to "abc", and clearing the field sets it back to
            // null.
            holder.mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty field stores null; otherwise the full current text is stored.
                    item.input_content = s.length() == 0 ? null : s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            holder.mInputName.addTextChangedListener(holder.mTextWatcher);
        }

        @NonNull
        @Override
        public ItemHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with attachToRoot false, because RecyclerView adds the row view to the list
            // itself.
            View view = inflater.inflate(R.layout.item_view_forms_component_form, parent, false);
            return new ItemHodler(view);
        }
    }
}
