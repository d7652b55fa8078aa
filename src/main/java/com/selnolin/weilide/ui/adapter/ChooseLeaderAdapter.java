/*
 * Builds the rows of a letter-indexed list of discussion members for picking a new leader. The
 * indexing base class calls the title hooks for each letter header and the content hooks for each
 * member row. changeText stores a search keyword that highlight applies while a row is bound. Both
 * state fields, the keyword and each bean's check flag, are read only at bind time. A new keyword
 * or a new pick shows only after the list is refreshed.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.DiscussionMembersBean;
import com.selnolin.weilide.utils.GlideUtils;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Members of a discussion group, with letter index, to pick the new group leader: avatar, nickname
 * with the search text highlighted and a check mark on the chosen one.
 */
public class ChooseLeaderAdapter extends IndexableAdapter<DiscussionMembersBean.DataBean.ListBean> {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Search text to highlight in the names; empty highlights nothing.
     */
    private String keyword = "";

    /**
     * The context is kept for the theme colour lookup and for avatar loading. The inflater is
     * built once and reused for every header and row.
     */
    public ChooseLeaderAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Null becomes "", so highlight never tests contains against null. No rows are rebound here,
     * so the caller must refresh the list for the new keyword to show.
     */
    public void changeText(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Passing the parent with attach false gives the view the parent's layout params. The
        // RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.item_index_title, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_index_contact, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH vh = (IndexVH) holder;
        vh.tvIndex.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, DiscussionMembersBean.DataBean.ListBean entity) {
        ContentVH vh = (ContentVH) holder;
        // A null nickname binds as an empty name rather than failing in highlight.
        vh.tvName.setText(highlight(entity.getNick_name()));
        GlideUtils.loadImageViewUser(mContext, entity.getPhoto(), vh.ivHead);
        // Single choice: the check box shows the member currently picked as the new leader.
        vh.cbCheck.setVisibility(View.VISIBLE);
        // Rows are recycled, so the check state has to be set from the bean on every bind. Without
        // this, a reused row would keep the previous member's mark.
        vh.cbCheck.setChecked(entity.isCheck());
    }

    /**
     * Colours every occurrence of the keyword in name with the theme colour.
     */
    private CharSequence highlight(String name) {
        // Guards the contains and indexOf calls below, which would throw on a null name.
        if (name == null) {
            return "";
        }
        // Matching is case-sensitive. With no match, the plain string is returned and no span
        // object is built.
        if (TextUtils.isEmpty(keyword) || !name.contains(keyword)) {
            return name;
        }
        SpannableString spannable = new SpannableString(name);
        int color = mContext.getResources().getColor(R.color.theme);
        // Worked example with name "abab" and keyword "ab": the first match at 0 colours [0,2).
        // The next search starts at 2 and colours [2,4). The search from 4 returns -1, which ends
        // the loop.
        int start = name.indexOf(keyword);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Resuming after the whole match skips overlapping hits, so "aaa" with keyword "aa"
            // colours only [0,2).
            start = name.indexOf(keyword, start + keyword.length());
        }
        return spannable;
    }

    private static class IndexVH extends RecyclerView.ViewHolder {
        TextView tvIndex;

        IndexVH(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    private static class ContentVH extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        CheckBox cbCheck;

        ContentVH(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            cbCheck = (CheckBox) itemView.findViewById(R.id.cb_check);
        }
    }
}
