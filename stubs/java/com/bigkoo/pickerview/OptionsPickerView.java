// Working replacement for Android-PickerView's com.bigkoo.pickerview.OptionsPickerView (2.x API;
// not served). show() lays an overlay over the activity's content view (android.R.id.content):
// a bar with a cancel and a confirm button above a single-choice list of String.valueOf(item).
// Tapping a row selects it (the first row is selected when shown); confirm reports the index via
// OnOptionsSelectListener.onOptionsSelect(index, 0, 0) and closes; cancel closes.
// Views carry stable tags for tests: "btnCancel", "btnSubmit", "optionsList".
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the item labels in a list that the adapter reads directly, builds the overlay on the first
 * show and reuses it after that, and tracks the picked row in selected, which setPicker and every
 * show reset to 0. isShowing is true while the overlay is attached to a parent, and confirming on
 * an empty list reports nothing.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Activity activity;
    private final List<String> labels = new ArrayList<>();
    private OnOptionsSelectListener listener;
    private FrameLayout overlay;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private int selected;

    public OptionsPickerView(Context context) {
        activity = (Activity) context;
    }

    public void setPicker(ArrayList<T> optionsItems) {
        labels.clear();
        for (T item : optionsItems) {
            labels.add(String.valueOf(item));
        }
        select(0);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The list does not wrap around; a wheel's cyclic mode has no meaning here. */
    public void setCyclic(boolean cyclic) {
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (overlay == null) {
            build();
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay);
        select(0);
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private void select(int index) {
        selected = index;
        if (listView != null && index < labels.size()) {
            listView.setItemChecked(index, true);
        }
    }

    private void build() {
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x60000000);
        overlay.setClickable(true); // the screen below takes no touches while the picker shows

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = button("取消", "btnCancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button submit = button("确定", "btnSubmit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null && selected < labels.size()) {
                    listener.onOptionsSelect(selected, 0, 0);
                }
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(bar);

        listView = new ListView(activity);
        listView.setTag("optionsList");
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        int height = activity.getResources().getDisplayMetrics().heightPixels / 3;
        panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        overlay.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private Button button(String text, String tag) {
        Button b = new Button(activity);
        b.setText(text);
        b.setTag(tag);
        return b;
    }
}
