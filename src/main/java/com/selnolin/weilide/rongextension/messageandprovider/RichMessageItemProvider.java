/*
 * Renders contact-card messages in a Rong IM chat list. newView inflates the layout and stores the
 * image, title, content and container views in a ViewHolder tag. bindView reads that tag to fill
 * in the avatar, title and content, and picks a left or right bubble by message direction. Item
 * clicks are forwarded to the listener supplied at construction, and the context-taking
 * getContentSummary builds the conversation preview.
 */
package com.selnolin.weilide.rongextension.messageandprovider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.rongextension.richcontant.IContactCardClickListener;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = RichContactMessage.class,
        showReadState = true,showProgress=false)   //要展示这个消息，这里加上该注解
public class RichMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContactMessage> {

    private static final String TAG = "RichMessageItemProvider";
    private IContactCardClickListener iContactCardClickListener;

    private static class ViewHolder {
        AsyncImageView mImage;
        TextView rcContent;
        TextView rcNeedTitle;
        LinearLayout mLayout;
    }

    /**
     * The listener may be null; onItemClick checks for null before forwarding the click.
     */
    public RichMessageItemProvider(IContactCardClickListener iContactCardClickListener){
        this.iContactCardClickListener=iContactCardClickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent drops the layout params declared on the XML root.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_rich_message, null);
        ViewHolder holder = new ViewHolder();
        holder.mImage = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.rcNeedTitle = (TextView) view.findViewById(R.id.rc_need_title);
        holder.rcContent = (TextView) view.findViewById(R.id.rc_content);
        holder.mLayout = (LinearLayout) view.findViewById(R.id.rc_layout);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RichContactMessage data, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();

        // Passes the app logo as the fallback resource for the card image.
        holder.mImage.setAvatar(data.getImgUrl(), R.mipmap.logo);
        // Empty titles and contents are set to "" explicitly so a recycled row does not keep the
        // previous card's text.
        if (!TextUtils.isEmpty(data.getTitle())) {
            holder.rcNeedTitle.setText(data.getTitle());
        } else {
            holder.rcNeedTitle.setText("");
        }
        if (!TextUtils.isEmpty(data.getContent())) {
            holder.rcContent.setText(data.getContent());
        } else {
            holder.rcContent.setText("");
        }

        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {    //根据消息的方向 进行不同的布局  显示
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }


    // 点击消息，交给名片点击监听处理
    @Override
    public void onItemClick(View view, int position, RichContactMessage data, UIMessage message) {
        // Without a listener, the click is ignored.
        if (iContactCardClickListener != null) {
            iContactCardClickListener.onContactCardClick(view, data);
        }
    }

    @Override
    public Spannable getContentSummary(RichContactMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, RichContactMessage data) {
        // The summary is the bracketed contact label followed by the title, e.g. a label of "Card"
        // and a title of "Sales" give "[Card]Sales".
        return new SpannableString("[" + context.getResources().getString(R.string.rc_plugins_contact) + "]" + data.getTitle());
    }

}
