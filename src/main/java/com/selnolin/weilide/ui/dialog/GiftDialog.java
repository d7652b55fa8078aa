/*
 * Presents a bottom sheet that lists gifts fetched from the server in a four-column grid. The user
 * picks one, previews its animation and cost, and the choice goes to a listener. onCreate sizes
 * the window, wires the buttons, builds the grid and starts the fetch; the status view then
 * switches between loading, empty, content and error. Tapping an item hides the grid panel
 * llLayout1 and shows the preview panel llLayout2, and back reverses that. dismiss cancels a
 * pending fetch and restores the grid panel, and onStart restarts a fetch that such a cancel cut
 * short.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnolin.weilide.R;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.rongextension.sticker.BJSticker;
import com.selnolin.weilide.ui.adapter.MsgDialogGiftAdapter;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.view.GridDividerItemDecoration;
import com.selnolin.weilide.view.MultipleStatusView;
import com.yanzhenjie.nohttp.rest.Request;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends Dialog {

    private static final String TAG = "GiftDialog";

    private Activity mContext;
    private String coin;

    public GiftDialog(Activity context, int style, String coin) {
        super(context, style);
        this.mContext = context;
        this.coin = coin;
    }

    public String getCoin() {
        return coin;
    }

    /**
     * This can be called before the dialog is shown. Until onCreate runs, tvUserCoin is null, so
     * only the field is stored, and onCreate displays it later.
     */
    public void setCoin(String coin) {
        this.coin = coin;
        if (tvUserCoin != null) tvUserCoin.setText("可用积分:" + coin);
    }

    private DialogViewListener listener;

    public interface DialogViewListener {
        void sureClick(BJSticker.DataBean dataBean);
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    private ImageView ivClose, ivBack;
    private LinearLayout llLayout1, llLayout2;
    private SimpleDraweeView ivWebp;
    private TextView tvTitle, tvUserCoin, tvCoin2;
    private Button btnSure;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;//礼物列表

    //礼物布局
    private List<BJSticker.DataBean> stickers = new ArrayList<>();
    private MsgDialogGiftAdapter commonAdapter;

    /**
     * The gift chosen for preview, set by the item click handler and passed unchanged to the
     * listener on confirm. dismiss does not clear it.
     */
    private BJSticker.DataBean selectBJSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口样式
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_gift, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        // The sheet is anchored to the bottom, spans the full display width and is 360 dp high
        // once converted to pixels. Outside taps and the back key both cancel it.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        lp.width = m.getDefaultDisplay().getWidth();
        lp.height = ScreenUtils.dip2px(mContext, 360);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.pop_animation_bottom);

        // 寻找控件
        llLayout1 = (LinearLayout) findViewById(R.id.ll_layout1);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvUserCoin = (TextView) findViewById(R.id.tv_user_coin);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);
        llLayout2 = (LinearLayout) findViewById(R.id.ll_layout2);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivWebp = (SimpleDraweeView) findViewById(R.id.iv_webp);
        tvCoin2 = (TextView) findViewById(R.id.tv_coin2);
        btnSure = (Button) findViewById(R.id.btn_sure);

        layMultiLayout.setStrEmpty("暂无礼物哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        tvUserCoin.setText("可用积分:" + coin);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns from the preview to the grid without clearing selectBJSticker or
                // the check marks.
                llLayout1.setVisibility(View.VISIBLE);
                llLayout2.setVisibility(View.GONE);
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever selectBJSticker holds, then cancels. cancel also runs dismiss,
                // which cancels the fetch and resets the panels.
                if (listener != null) {
                    listener.sureClick(selectBJSticker);
                }

                cancel();
            }
        });

        // The adapter must exist before the fetch starts, because the success callback notifies
        // it.
        initRclAdapter();
        httpGetPresentlist();
    }

    private void initRclAdapter() {
        // Puts 10 dp white gaps between cells. With four columns, ten gifts fill rows of 4, 4 and
        // 2.
        GridDividerItemDecoration gridDividerItemDecoration = new GridDividerItemDecoration(ScreenUtils.dip2px(mContext, 10), Color.parseColor("#FFFFFF"));
        rclView.addItemDecoration(gridDividerItemDecoration);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rclView.setLayoutManager(gridLayoutManager);

        commonAdapter = new MsgDialogGiftAdapter(mContext, R.layout.item_gift, stickers);
        commonAdapter.setData(stickers);
        rclView.setAdapter(commonAdapter);
        // With no item animator, the full refresh after each tap redraws the rows without change
        // animations.
        rclView.setItemAnimator(null);

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                llLayout1.setVisibility(View.GONE);
                llLayout2.setVisibility(View.VISIBLE);

                // Only one gift keeps the check flag: all flags are cleared, the tapped gift is
                // set, and the whole grid is redrawn.
                for (BJSticker.DataBean giftBean : stickers) {
                    giftBean.setCheck(false);
                }
                stickers.get(position).setCheck(true);
                commonAdapter.notifyDataSetChanged();

                selectBJSticker = stickers.get(position);
                // The cost label is built from the gift's coin value; a coin of 50 gives 消耗50积分.
                tvCoin2.setText("消耗" + stickers.get(position).getCoin() + "积分");
                loadWebpImage(ivWebp, stickers.get(position).getLink());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Passing the view's current controller lets Fresco reuse it. Autoplay starts animated images,
     * such as animated WebP, as soon as they load.
     */
    public static void loadWebpImage(SimpleDraweeView draweeView, String imageUrl) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUrl)// 这里的图片为网络图片
                .setAutoPlayAnimations(true)// 设置加载图片完成后是否直接进行播放
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    /**
     * Runs once per onCreate, and again on the next show when a dismiss cancelled it. The request
     * is kept in mRequest so dismiss can cancel it while it is still in flight.
     */
    private void httpGetPresentlist() {
        // The status switches to loading first. onStart relies on it still being loading if
        // dismiss cancels the request.
        layMultiLayout.showLoading();
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/presentlist", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BJSticker>(true, BJSticker.class, true) {

            @Override
            public void doWork(BJSticker data, String code) {
                // An empty result shows the empty-state text set in onCreate, otherwise the grid.
                // In both cases the old items are replaced.
                if (data.getData().isEmpty()) {
                    layMultiLayout.showEmpty();
                } else {
                    layMultiLayout.showContent();
                }
                stickers.clear();
                stickers.addAll(data.getData());
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String errorMessage) {
                // On failure the status view shows its error state, and the previously loaded
                // items stay in the list.
                layMultiLayout.showError();
            }
        }, true, false);
    }

    /**
     * Holds the in-flight presentlist request. dismiss cancels it and sets it to null, and onStart
     * reads null as no fetch pending.
     */
    public Request<String> mRequest;

    @Override
    public void dismiss() {
        super.dismiss();

        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }

        llLayout1.setVisibility(View.VISIBLE);
        llLayout2.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches again only when no request is pending but the status is still loading. On the
        // first show, onCreate has just set mRequest, so no second request is sent.
        if (layMultiLayout != null && mRequest == null
                && layMultiLayout.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
            httpGetPresentlist();
        }
    }
}
