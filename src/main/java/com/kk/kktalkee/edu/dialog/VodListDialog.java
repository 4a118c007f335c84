/*
 * Shows a full-screen dialog whose list of playback entries slides up from the bottom. Tapping an
 * entry opens it through GenseeUtils.openVod with UserInfoUtils.userId and then dismisses the
 * dialog. The adapter is only built in onCreate, which Dialog runs on the first show, so setData
 * has to follow show; otherwise the list is dropped while the title is still kept. Tapping outside
 * the content panel, or on the close view, also dismisses the dialog.
 */
package com.kk.kktalkee.edu.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.gensee.utils.GenseeUtils;
import com.kk.common.Util;
import com.kk.common.bean.PlayInfo;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class VodListDialog extends Dialog {
    private Context mContext;
    private Adapter mAdapter;
    private View mContent;
    private String mTitle;

    public VodListDialog(@NonNull Context context) {
        super(context, R.style.Theme_KKFullScreenDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.kk_dialog_vod_list, null);
        setContentView(view);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The root view fills the window, so any tap not caught by the content panel lands here
        // and closes the dialog.
        view.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        mContent = findViewById(R.id.vod_content);
        // Consume clicks on the content so they don't reach the dismissing background
        mContent.setOnClickListener(v -> {

        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show so that full width and height replace the size the theme gave
        // the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // The content starts 320dp below its resting place and moves to zero offset over 200 ms,
        // speeding up as it goes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContent, View.TRANSLATION_Y,
                Util.dip2px(320), 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(200);
        animator.start();
    }

    public void setData(List<PlayInfo> datas, String title){
        mTitle = title;
        // mAdapter is null until onCreate has run, and in that case the list is silently ignored.
        if (mAdapter != null){
            mAdapter.setDatas(datas);
        }
    }

    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private List<PlayInfo> datas = new ArrayList<>();
        private LayoutInflater mInflater = LayoutInflater.from(getContext());

        public void setDatas(List<PlayInfo> datas) {
            // A null or empty list leaves the current rows unchanged instead of clearing them.
            if (datas != null && datas.size() > 0) {
                this.datas.clear();
                this.datas.addAll(datas);
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.kk_vod_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            holder.setData(datas.get(position), position);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.vod_name);
                // The click reads the PlayInfo that setData stored as the view's tag, so a
                // recycled row always opens the entry it currently shows.
                textView.setOnClickListener(v -> {
                    Object object = v.getTag();
                    if(object instanceof PlayInfo){
                        PlayInfo playInfo = (PlayInfo) object;
                        GenseeUtils.openVod(getContext(), playInfo, UserInfoUtils.userId);
                        dismiss();
                    }
                });
            }

            public void setData(PlayInfo info, int position){
                // Each label is the shared title plus the zero-based position, so with the title
                // "Lesson" the first row reads "Lesson ( 0 )".
                String name = mTitle + " ( " + position + " )";
                textView.setText(name);
                textView.setTag(info);
            }
        }
    }
}
