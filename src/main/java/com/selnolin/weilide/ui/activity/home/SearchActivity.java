/*
 * A search screen where the user types a keyword, taps a hot word fetched from the server, or taps
 * a past search; every one of these paths opens SearchInfoActivity with the keyword under
 * "KEYWORD" and then finishes this screen. Past keywords live in mHistoryList, which is saved
 * under the preferences key "history_search" and copied into searchBeanList to back the history
 * tags. initView loads the history and builds both adapters, and initData fills the hot tags from
 * the server. Event code 12 reloads the history, and the clear button empties it after the user
 * confirms.
 */
package com.selnolin.weilide.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.HotWordListBean;
import com.selnolin.weilide.bean.SearchKeywordBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.utils.PreferencesUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private LinearLayout llSearch;
    private ImageView ivClear;
    private TextView tvSearch;
    private EditText etSearch;
    private ImageView ivBack;
    private TagFlowLayout flowTagHot;
    private TagFlowLayout flowTagSearch;
    private TextView tvClear;
    /**
     * Hot words from the server, backing hotAdapter; the adapter is built over this list instance,
     * so the code only clears and refills it in place and never reassigns it.
     */
    private List<HotWordListBean.DataBean> mList = new ArrayList<>();
    /**
     * Past keywords, newest at index 0; the typed-search paths move a repeated keyword to the
     * front instead of adding it twice and never add an empty one.
     */
    private List<String> mHistoryList = new ArrayList<>();
    /**
     * One bean per history entry, in the same order, carrying the highlight flag; it is rebuilt
     * from mHistoryList whenever the history changes, which resets every flag to false.
     */
    private List<SearchKeywordBean> searchBeanList = new ArrayList<>();
    private TagAdapter hotAdapter;
    private TagAdapter searchAdapter;
    private Bundle bundle;
    /**
     * Last chosen keyword, from the editor or a tag; it is what gets passed on to
     * SearchInfoActivity.
     */
    private String keyword = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        flowTagHot = (TagFlowLayout) findViewById(R.id.flow_tag);
        flowTagSearch = (TagFlowLayout) findViewById(R.id.flow_tag_search);

        initTagChooseSearch();

        initTagChooseHot();

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL covers Enter from a hardware keyboard or an editor without an explicit
                // action, so both routes trigger the same search.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL) {
                    // Runs once per action: for the on-screen keyboard, which sends no key event,
                    // or for the down event of a hardware key; the up event is ignored.
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Example: with history ["b","a"], typing " a " gives keyword "a", which
                        // is removed and reinserted to give ["a","b"]. Empty input leaves the
                        // history unchanged but still saves it and still opens the result screen
                        // with "".
                        keyword = etSearch.getText().toString().trim();
                        if (mHistoryList.contains(keyword)) {
                            mHistoryList.remove(keyword);
                            mHistoryList.add(0, keyword);
                        } else {
                            if (!TextUtils.isEmpty(keyword))
                                mHistoryList.add(0, keyword);
                        }

                        //存入本地
                        PreferencesUtils.putList(mContext, "history_search", mHistoryList);

                        // Rebuilds the beans from the reordered history so the tag order matches
                        // the saved list.
                        searchBeanList.clear();
                        if (mHistoryList.size() > 0) {
                            for (int j = 0; j < mHistoryList.size(); j++) {
                                searchBeanList.add(new SearchKeywordBean(mHistoryList.get(j), false));
                            }
                        }
                        searchAdapter.notifyDataChanged();

                        bundle = new Bundle();
                        bundle.putString("KEYWORD", keyword);
                        startBundleActivity(SearchInfoActivity.class, bundle);
                        // Finishing removes this screen, so going back from the results skips it.
                        finish();
                    }
                }

                // Returning false leaves the action unconsumed, so the editor still applies its
                // default handling.
                return false;
            }
        });

        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tvClear.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // mRequest is inherited; type "2" is sent as a form field of the POST.
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/keyword", Consts.POST);
        mRequest.add("type", "2");

        // The response body is parsed into HotWordListBean and handed to doWork; hotAdapter must
        // already exist when it arrives, because doWork notifies it.
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<HotWordListBean>(true, HotWordListBean.class) {
            @Override
            public void doWork(HotWordListBean hotWordListBean, String Message) {

                // Clearing first means a repeated request replaces the tags instead of appending
                // to them.
                mList.clear();
                mList.addAll(hotWordListBean.getData());
                hotAdapter.notifyDataChanged();

            }

            @Override
            public void doError(String ErrorCode, String result) {
            }
        }, true, false);
    }

    //设置热词可点击的
    private void initTagChooseHot() {
        // Each tag view is inflated fresh; a checked bean gets the theme background with white
        // text, any other bean gets grey with dark text.
        hotAdapter = new TagAdapter<HotWordListBean.DataBean>(mList) {


            @Override
            public View getView(FlowLayout parent, int position, HotWordListBean.DataBean textMyBean) {
                TextView mTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.flowlayout_publish_choose,
                        parent, false);
                mTextView.setText(textMyBean.getKeyname());
                if (textMyBean.isCheck()) {
                    mTextView.setBackgroundResource(R.drawable.bg_theme_20);
                    mTextView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mTextView.setBackgroundResource(R.drawable.bg_gray_f6_20);
                    mTextView.setTextColor(getResources().getColor(R.color.text_444));
                }
                return mTextView;
            }

        };
        flowTagHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped hot word fills the editor and becomes the keyword, but it is not
                // added to the search history.
                keyword = mList.get(position).getKeyname();
                etSearch.setText(keyword);

                // Toggles only the tapped tag and clears every history highlight, so the two tag
                // groups never show a highlight at the same time.
                boolean isCheck = mList.get(position).isCheck();
                mList.get(position).setCheck(!isCheck);
                hotAdapter.notifyDataChanged();

                for (int j = 0; j < searchBeanList.size(); j++) {
                    searchBeanList.get(j).check = false;
                }
                searchAdapter.notifyDataChanged();

                bundle = new Bundle();
                bundle.putString("KEYWORD", keyword);
                startBundleActivity(SearchInfoActivity.class, bundle);
                finish();

                // Returning true marks the tap as handled by this listener.
                return true;

            }
        });
        flowTagHot.setAdapter(hotAdapter);
    }

    //设置搜索历史可点击的
    private void initTagChooseSearch() {

        // Loads the saved history before any listener can change it, so edits start from the
        // stored order.
        mHistoryList.addAll(PreferencesUtils.getList(mContext, "history_search"));

        if (mHistoryList.size() > 0) {
            for (int i = 0; i < mHistoryList.size(); i++) {
                searchBeanList.add(new SearchKeywordBean(mHistoryList.get(i), false));
            }
        }

        // Same view rules as the hot adapter, reading the bean's public name and check fields
        // directly.
        searchAdapter = new TagAdapter<SearchKeywordBean>(searchBeanList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchKeywordBean textMyBean) {
                TextView mTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.flowlayout_publish_choose,
                        parent, false);
                mTextView.setText(textMyBean.name);
                if (textMyBean.check) {
                    mTextView.setBackgroundResource(R.drawable.bg_theme_20);
                    mTextView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mTextView.setBackgroundResource(R.drawable.bg_gray_f6_20);
                    mTextView.setTextColor(getResources().getColor(R.color.text_444));
                }
                return mTextView;
            }
        };
        flowTagSearch.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The current flag is read before any change so that it can be inverted below.
                boolean isCheck = searchBeanList.get(position).check;
                keyword = searchBeanList.get(position).name;
                etSearch.setText(keyword);

                searchBeanList.get(position).check = !isCheck;
                searchAdapter.notifyDataChanged();

                // Clears every hot-word highlight, mirroring the hot-tag listener in the other
                // direction.
                for (int j = 0; j < mList.size(); j++) {
                    mList.get(j).setCheck(false);
                }
                hotAdapter.notifyDataChanged();

                bundle = new Bundle();
                bundle.putString("KEYWORD", keyword);
                startBundleActivity(SearchInfoActivity.class, bundle);
                finish();

                return true;
            }
        });
        flowTagSearch.setAdapter(searchAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_clear:
                // Nothing changes unless the user confirms; the cancel button has no listener
                // here.
                final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, "是否清除历史搜索", "取消", "确定");
                confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {

                    @Override
                    public void sureClick() {
                        // Both lists are cleared together so the adapter never shows an entry that
                        // the history no longer holds, and saving the empty list keeps it cleared
                        // on the next load.
                        mHistoryList.clear();
                        searchBeanList.clear();
                        //存入本地
                        PreferencesUtils.putList(mContext, "history_search", mHistoryList);
                        searchAdapter.notifyDataChanged();
                    }
                });
                confirmDialog.show();
                break;

            case R.id.tv_search:
                // Same steps as the editor action; for example, with history ["a"], searching "c"
                // saves ["c","a"], and an empty field still opens the results with "".
                keyword = etSearch.getText().toString().trim();
                if (mHistoryList.contains(keyword)) {
                    mHistoryList.remove(keyword);
                    mHistoryList.add(0, keyword);
                } else {
                    if (!TextUtils.isEmpty(keyword))
                        mHistoryList.add(0, keyword);
                }

                //存入本地
                PreferencesUtils.putList(mContext, "history_search", mHistoryList);

                searchBeanList.clear();
                if (mHistoryList.size() > 0) {
                    for (int i = 0; i < mHistoryList.size(); i++) {
                        searchBeanList.add(new SearchKeywordBean(mHistoryList.get(i), false));
                    }
                }
                searchAdapter.notifyDataChanged();

                bundle = new Bundle();
                bundle.putString("KEYWORD", keyword);
                startBundleActivity(SearchInfoActivity.class, bundle);
                finish();
                break;
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        // The base class handles the event first; only code 12 gets extra work here.
        super.onEventBusCome(event);

        switch (event.getCode()) {
            // reload the search history from local storage
            case 12:
                // Clearing before addAll keeps the stored entries from being appended to the ones
                // already shown.
                mHistoryList.clear();
                mHistoryList.addAll(PreferencesUtils.getList(mContext, "history_search"));

                // Rebuilding from the reloaded list drops any highlight the user had set on a
                // history tag.
                searchBeanList.clear();
                if (mHistoryList.size() > 0) {
                    for (int i = 0; i < mHistoryList.size(); i++) {
                        searchBeanList.add(new SearchKeywordBean(mHistoryList.get(i), false));
                    }
                }
                searchAdapter.notifyDataChanged();
                break;

        }
    }
}
