/*
 * Shows a centred confirmation before sharing into a chat group. It displays the group's name, the
 * title held in Consts.shareTitle, and an avatar merged from up to four member photos.
 * Consts.shareTitle is static and is read in onCreate, so the dialog shows whatever value was last
 * stored, for example by ShareDialog's constructor. The group comes only from the three-argument
 * constructor. Confirming calls sureClick on the listener, if one is set, and then cancels the
 * dialog. The cancel button only cancels.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;
import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ChatGroupListBean;
import com.selnolin.weilide.common.Consts;

import java.util.List;

/**
 * @Description: 分享聊天室Dialog
 */

public class ShareChatroomDialog extends Dialog {
    private Activity mContext;
    private RoundedImageView ivHead;
    private TextView tvName;
    private TextView tvNeedTitle;
    private TextView tvCancle;
    private TextView tvSure;
    /**
     * The group shown by the dialog. It is set by the three-argument constructor and read once in
     * onCreate.
     */
    private ChatGroupListBean.DataBeanX.DataBean chatGroupListBean;
    private DialogViewListener listener;

    public interface DialogViewListener {
        void sureClick();
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public ShareChatroomDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public ShareChatroomDialog(Activity context, int theme, ChatGroupListBean.DataBeanX.DataBean chatGroupListBean) {
        super(context, theme);
        this.mContext = context;
        this.chatGroupListBean = chatGroupListBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_inside, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        // Outside taps and the back key do nothing, so the dialog closes only through its two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 80% of the display width. For example, 1080 px gives 864 px. The height follows the
        // content.
        lp.width = (int) (m.getDefaultDisplay().getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        ivHead = (RoundedImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNeedTitle = (TextView) findViewById(R.id.tv_need_title);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        tvName.setText(chatGroupListBean.getGname());
        tvNeedTitle.setText(Consts.shareTitle);

        // 最多取前4张头像拼成群头像
        List<String> stringList;
        // Caps the avatar sources at four. With 6 photos, subList(0, 4) keeps indices 0 to 3; with
        // 3 photos, all are used. subList returns a view of the bean's own list, not a copy.
        if (chatGroupListBean.getPhotoimgs().size() > 4) {
            stringList = chatGroupListBean.getPhotoimgs().subList(0, 4);
        } else {
            stringList = chatGroupListBean.getPhotoimgs();
        }
        // CombineBitmap loads the URLs and merges them into one bitmap, with size 180 and gap 2,
        // arranged by DingLayoutManager. build() starts the work, and the result arrives later in
        // onComplete.
        CombineBitmap.init(mContext)
                .setLayoutManager(new DingLayoutManager())
                .setSize(180)
                .setGap(2)
                .setUrls(stringList.toArray(new String[stringList.size()]))
                .setOnProgressListener(new OnProgressListener() {
                    // Nothing needs to happen when loading starts.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // Runs once the merged bitmap is ready. Glide then places it into the
                        // rounded header image.
                        Glide.with(mContext)
                                .load(bitmap)
                                .into(ivHead);
                    }
                })
                .build();

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener runs before cancel(), so it cannot keep the dialog open.
                    listener.sureClick();
                }
                cancel();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without notifying the listener.
                cancel();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
