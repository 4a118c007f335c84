/*
 * Lists the chapters reported by VodPlayerImp and keeps the current one highlighted.
 * onVodChapterData hands the documents to updateChapter, which turns every page of every document
 * into one ChapterInfo. notifyChapterList then sorts them and copies them into ChapterListAdapter.
 * Tapping a row selects it and seeks the player to that chapter's timestamp, while
 * onVodChapterPosition highlights the row whose timestamp equals the reported position. initComp
 * must run first, since it creates the list, the adapter and the layouts.
 */
package com.gensee.ui.holder.doc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.core.VodPlayerImp;
import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;
import com.gensee.eschool.R;
import com.gensee.ui.holder.BaseHolder;
import com.gensee.ui.view.xlistview.XListView;
import com.gensee.utils.GenseeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodChapterHolder extends BaseHolder implements VodPlayerImp.OnVodChapterListener {

    private XListView lvChapterList;
    private VodPlayerImp mVodPlayerImp;
    private List<ChapterInfo> chapterList;
    private ChapterListAdapter chapterListAdapter;
    private LinearLayout lyChapterTitle, lyChapterList, lyChapterNo;

    public interface IVodChapter {
        public void selectVodChapter(int time);
    }

    public VodChapterHolder(View rootView, Object extra) {
        super(rootView, extra);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void initComp(Object data) {
        chapterList = new ArrayList<ChapterInfo>();
        chapterListAdapter = new ChapterListAdapter();

        // Without a VodPlayerImp, rows still appear but clicks do nothing.
        if (data != null)
            mVodPlayerImp = (VodPlayerImp) data;
        lvChapterList = (XListView) findViewById(R.id.vod_chapter_xlv);
        lvChapterList.setPullLoadEnable(false);
        lvChapterList.setPullRefreshEnable(false);
        lvChapterList.setHeaderDividersEnabled(false);
        lvChapterList.setFooterDividersEnabled(false);
        lvChapterList.setAdapter(chapterListAdapter);
        lyChapterTitle = (LinearLayout) findViewById(R.id.chapter_title_ly);

        lvChapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (mVodPlayerImp != null) {
                    // List positions are one ahead of chapterList indexes, and position 0 is
                    // clamped to the first chapter. Example: position 3 selects index 2.
                    int position = arg2 - 1 < 0 ? 0 : arg2 - 1;
                    setSelectedPosition(position);
                    // This indexes chapterList, which matches the adapter's order because
                    // notifyChapterList sorted that same list before copying it.
                    mVodPlayerImp.selectVodChapter(chapterList.get(position).getPageTimeStamp());
                }
            }
        });

        lyChapterNo = (LinearLayout) findViewById(R.id.chapter_no_ly);
        // Starts in the empty state; onVodChapterData switches to the list once a non-empty
        // document list arrives.
        lyChapterNo.setVisibility(View.VISIBLE);
        lyChapterList = (LinearLayout) findViewById(R.id.chapt_list_ly);
        lyChapterList.setVisibility(View.GONE);

    }

    /**
     * Redraws the highlight through the adapter and scrolls the list to the chosen row.
     */
    public void setSelectedPosition(int position) {
        if (chapterListAdapter != null) {
            chapterListAdapter.setSelectedPosition(position);
            chapterListAdapter.notifyDataSetChanged();
            lvChapterList.setSelection(position);
        }
    }

    public void notifyChapterList(List<ChapterInfo> chapterList) {

        // The title is shown once and never hidden again here.
        if (chapterList.size() > 0 && lyChapterTitle.getVisibility() != View.VISIBLE)
            lyChapterTitle.setVisibility(View.VISIBLE);
        if (chapterListAdapter != null) {
            // Sorts the caller's list in place using ChapterInfo's own ordering. When called from
            // updateChapter, this also reorders the chapterList field, which keeps click indexes
            // aligned with rows.
            Collections.sort(chapterList);
            chapterListAdapter.notifyData(chapterList);
            // -1 clears the highlight until a position report or a click selects a row.
            chapterListAdapter.setSelectedPosition(-1);
            chapterListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onVodChapterData(final List<DocInfo> docs) {

        post(new Runnable() {

            @Override
            public void run() {
                // A null or empty list leaves the layouts as they are, but updateChapter still
                // clears the chapters.
                if (docs != null && docs.size() > 0) {
                    lyChapterNo.setVisibility(View.GONE);
                    lyChapterList.setVisibility(View.VISIBLE);
                }

                updateChapter(docs);
            }
        });
    }

    @Override
    public void onVodChapterPosition(final int nCurPosition) {
        post(new Runnable() {

            @Override
            public void run() {
                int position = nCurPosition;
                int size = chapterList.size();
                // Needs an exact timestamp match, and the first match wins. If nothing matches,
                // the highlight stays unchanged.
                for (int lp = 0; lp < size; lp++) {
                    if (chapterList.get(lp).getPageTimeStamp() == position) {
                        setSelectedPosition(lp);
                        break;
                    }
                }
            }
        });
    }

    private void updateChapter(List<DocInfo> lDocInfos) {
        chapterList.clear();
        if (lDocInfos != null) {
            for (DocInfo docInfo : lDocInfos) {

                List<PageInfo> lPageinfos = docInfo.getPages();
                // Documents without pages add nothing. Each page becomes its own chapter and
                // carries its document's id, name, page count and type.
                if (lPageinfos == null || lPageinfos.size() <= 0) {
                    continue;
                }

                for (PageInfo pageInfo : lPageinfos) {
                    ChapterInfo chapterInfo = new ChapterInfo();
                    chapterInfo.setDocId(docInfo.getDocId());
                    chapterInfo.setDocName(docInfo.getDocName());
                    chapterInfo.setDocPageNum(docInfo.getPageNum());
                    chapterInfo.setDocType(docInfo.getType());
                    chapterInfo.setPageTimeStamp(pageInfo.getTimeStamp());
                    chapterInfo.setPageTitle(pageInfo.getTitle());
                    chapterList.add(chapterInfo);
                }
            }
        }

        notifyChapterList(chapterList);

    }

    private class ChapterListAdapter extends BaseAdapter {

        private List<ChapterInfo> pageList;
        /**
         * Starts at 0, so the first row is highlighted until notifyChapterList sets -1.
         */
        private int selectedPosition = 0;

        public ChapterListAdapter() {
            pageList = new ArrayList<ChapterInfo>();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public void notifyData(List<ChapterInfo> list) {
            // Copies the entries instead of keeping the caller's list, so a later clear of
            // chapterList leaves the rows intact until the next notify.
            pageList.clear();
            pageList.addAll(list);
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object getItem(int position) {
            return pageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int nIndex, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Recycled rows carry their ViewHolder in the tag, which avoids repeating the
            // findViewById lookups.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(GenseeUtils.getActivityFromView(viewGroup));
                view = inflater.inflate(R.layout.chapter_item_ly, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            holder.init(((ChapterInfo) getItem(nIndex)), nIndex);

            return view;
        }

        private class ViewHolder {

            private TextView tvChapterIndex;
            private TextView tvChapterTitle;
            private TextView tvChapterTime;
            private LinearLayout lyChapter;

            private String getChapterTime(long pageTimeStamp) {
                // Splits milliseconds into hours, minutes and seconds. Example: 3725000 ms gives
                // 1, 2 and 5, shown as 01:02:05. Hours are not capped at 24.
                long hour = pageTimeStamp / (60 * 60 * 1000);
                long minti = pageTimeStamp % (60 * 60 * 1000) / (60 * 1000);
                long secds = (pageTimeStamp % (60 * 60 * 1000)) % (60 * 1000) / 1000;

                return String.format("%02d", hour) + ":" + String.format("%02d", minti) + ":" + String.format("%02d", secds);
            }

            public ViewHolder(View view) {
                tvChapterIndex = (TextView) view.findViewById(R.id.chapter_index);
                tvChapterTitle = (TextView) view.findViewById(R.id.chapter_title);
                tvChapterTime = (TextView) view.findViewById(R.id.chapter_time);
                lyChapter = (LinearLayout) view.findViewById(R.id.chapter_ly);
            }

            public void init(ChapterInfo chapterInfo, int nIndex) {
                // Row numbers shown to the user start at 1.
                tvChapterIndex.setText("" + (nIndex + 1));
                tvChapterTime.setText(getChapterTime(chapterInfo.getPageTimeStamp()));
                tvChapterTitle.setText(chapterInfo.getPageTitle());

                // Colors are reset on every bind because rows are recycled; without the reset, a
                // row that was once selected would keep the highlight.
                tvChapterIndex.setTextColor(getContext().getResources().getColor(R.color.chapter_color));
                tvChapterTitle.setTextColor(getContext().getResources().getColor(R.color.chapter_color));
                tvChapterTime.setTextColor(getContext().getResources().getColor(R.color.chapter_time_default));

                if (selectedPosition == nIndex) {
                    tvChapterIndex.setTextColor(getContext().getResources().getColor(R.color.chapter_cur_color));
                    tvChapterTitle.setTextColor(getContext().getResources().getColor(R.color.chapter_cur_color));
                    tvChapterTime.setTextColor(getContext().getResources().getColor(R.color.chapter_cur_color));
                }
            }

        }

    }
}
