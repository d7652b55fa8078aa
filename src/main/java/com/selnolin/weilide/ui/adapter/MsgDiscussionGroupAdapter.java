/*
 * Binds the discussion-group rows of a chat room for the list's base adapter, which calls convert
 * once per visible row with that row's item. setData swaps in a new list by refilling the base
 * adapter's own list. mList holds the latest list but is not read in the shown code. Nothing here
 * notifies the view, so the caller must refresh after setData.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ChatRoomListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Discussion groups of a need's chat room: name, first member's avatar and my join status
 * (type "1" joined, "2" may join, "3" conditions not met, "4" needs the leader's approval).
 */
public class MsgDiscussionGroupAdapter extends CommonAdapter<ChatRoomListBean.DataBean.DiscussListBean> {

    private Context mContext;
    private List<ChatRoomListBean.DataBean.DiscussListBean> mList = new ArrayList<>();

    public MsgDiscussionGroupAdapter(Context context, int layoutId, List<ChatRoomListBean.DataBean.DiscussListBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        // The constructor keeps a separate copy of the initial items, so mList and the base list
        // start out as different objects.
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<ChatRoomListBean.DataBean.DiscussListBean> dataBeen) {
        this.mList = dataBeen;
        // The copy lets dataBeen be the same object as getDatas(). Without it, the clear on the
        // next line would empty the list before it could be re-added.
        List<ChatRoomListBean.DataBean.DiscussListBean> copy = new ArrayList<>(dataBeen);
        getDatas().clear();
        getDatas().addAll(copy);
    }

    @Override
    protected void convert(ViewHolder holder, ChatRoomListBean.DataBean.DiscussListBean dataBean, int position) {
        holder.setText(R.id.tv_name, dataBean.getGname());
        List<String> photos = dataBean.getPhotoimgs();
        // An empty or null photo list passes "" to the image loader instead of indexing into the
        // list.
        String photo = photos != null && photos.size() > 0 ? photos.get(0) : "";
        GlideUtils.loadImageViewUser(mContext, photo, holder.<ImageView>getView(R.id.iv_head));

        String status;
        // A switch on a null String throws NullPointerException, so a null type is mapped to ""
        // and falls to default.
        switch (dataBean.getType() == null ? "" : dataBean.getType()) {
            case "1":
                status = "已加入";
                break;
            case "2":
                status = "加入";
                break;
            case "3":
                status = "不可加入";
                break;
            case "4":
                status = "申请加入";
                break;
            default:
                status = "";
                break;
        }
        holder.setText(R.id.tv_status, status);
        // An unknown or missing type leaves the label empty, and the empty label hides the status
        // view.
        holder.setVisible(R.id.tv_status, status.length() > 0);
    }
}
