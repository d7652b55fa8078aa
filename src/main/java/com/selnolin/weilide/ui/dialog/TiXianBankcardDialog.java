/*
 * Shows a full-width bottom sheet that lists bank cards in a RecyclerView and reports which one
 * the user taps. The caller passes the list to the constructor and registers a DialogViewListener;
 * onCreate sizes the window and binds the adapter to that same list object. A tap cancels the
 * dialog, clears the check flag on every entry, sets it on the tapped entry, refreshes the adapter
 * and passes the position to the listener. Because the beans are the caller's own objects, the new
 * check flags can be read from the caller's list afterwards.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ABankListBean;
import com.selnolin.weilide.ui.adapter.BankcardTixianAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 显示自定义dialog
 */
public class TiXianBankcardDialog extends Dialog {

    private Activity mContext;
    /**
     * May stay null; a tap then still updates the check flags but reports the position to no one.
     */
    private DialogViewListener listener;
    private ImageView ivClose;
    private RecyclerView rclView;
    private BankcardTixianAdapter bankcardTixianAdapter;
    /**
     * The constructor's list reference: the adapter renders it and the click handler rewrites its
     * check flags.
     */
    private List<ABankListBean.DataBean> mBankList;


    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {

        void selectPosition(int position);

    }


    /**
     * Only stores the arguments; the views and adapter are built in onCreate, which runs when the
     * dialog is first shown.
     */
    public TiXianBankcardDialog(Activity context, int themeResId, List<ABankListBean.DataBean> bankList) {
        super(context, themeResId);
        mContext = context;
        mBankList=bankList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tixian_bankcard, null);
        setContentView(view);


        Window dialogWindow = getWindow();
        // Bottom gravity together with the full display width set below makes the dialog sit as a
        // sheet along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置dialog背景透明
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘弹出时调整窗口大小
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 消除边距

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        /** 设置dialog宽度 */
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Uses the whole display width in pixels, e.g. 1080 on a 1080-pixel-wide screen.
        lp.width = wm.getDefaultDisplay().getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为内容的高度
        // The modified attributes are written back here; the width and height changes apply to the
        // window only through this call.
        dialogWindow.setAttributes(lp);

        dialogWindow.setWindowAnimations(R.style.pop_animation_bottom); // 添加动画

        ivClose = (ImageView) findViewById(R.id.iv_close);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the same list again through setData on the next line.
        bankcardTixianAdapter=new BankcardTixianAdapter(mContext,R.layout.item_backcard_tixian,mBankList);
        bankcardTixianAdapter.setData(mBankList);
        rclView.setAdapter(bankcardTixianAdapter);
        rclView.setItemAnimator(null);//防止刷新闪烁，取消动画效果
        bankcardTixianAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // cancel() runs first, so the sheet closes and any OnCancelListener fires before
                // the flags change; the rest of the handler still runs afterwards.
                cancel();
                // Clearing every flag first leaves at most one entry checked; e.g. with cards A,
                // B, C and B tapped, all three become false and then B becomes true.
                for (ABankListBean.DataBean bean:mBankList) {
                    bean.setCheck(false);
                }
                // The adapter position is used directly as the index into mBankList.
                mBankList.get(position).setCheck(true);
                // A full refresh redraws every row, so the old check mark disappears and the new
                // one shows.
                bankcardTixianAdapter.notifyDataSetChanged();

                if (listener != null) {
                    listener.selectPosition(position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

    }
}
