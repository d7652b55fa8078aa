/*
 * Shows and edits the settings of a chat discussion group or a group; the first letter of the
 * incoming group id ("s" or "n") picks which. initView binds the views, loads the cached region
 * tree and wires listeners that keep string fields such as gsex, no_disturb and is_freein in step
 * with the widgets. initData then requests the group info, and its reply fills those fields and
 * the widgets through setDiscussionInfo. Members come from the launching intent and are reloaded
 * on event bus codes 40 and 42. Saving, exiting and removing a member each send one request; on
 * success they post an event and either finish or update the member grid.
 */
package com.selnolin.weilide.ui.activity.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.AddressJsonBean;
import com.selnolin.weilide.bean.ChatDiscussionBean;
import com.selnolin.weilide.bean.DiscussionMembersBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.GroupUserRclAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.EditTextClearable;
import com.selnolin.weilide.view.GridDividerItemDecoration;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组信息
 */
public class ChatDiscussionDetailsActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvGroupName;
    private EditTextClearable etName;
    private TextView tvNameSize;
    private LinearLayout llQunSetting;
    private RadioGroup rgSex;
    private RadioButton rbMan;
    private RadioButton rbWoman;
    private RadioButton rbAllSex;
    private LinearLayout llchooseAddress;
    private TextView tvProv, tvCity, tvArea;
    private TextView tvMemberNum;
    private RecyclerView rclView;
    private TextView tvMembersMore;
    private TextView tvSetting;
    private CheckBox cbDarao;
    private LinearLayout llZhuanrang;
    private TextView tvZhuanrang;
    private CheckBox cbYanzheng;
    private TextView tvExit;
    private TextView tvSave;

    /**
     * Group info from the showdiscuss reply. setDiscussionInfo reads it, so it must be non-null
     * before that method runs, including when the member refresh calls it.
     */
    private ChatDiscussionBean.DataBean chatDiscussionBean;

    /**
     * Every member shown in the grid. It is cleared and refilled in place rather than reassigned,
     * because this same list object was handed to the adapter constructor.
     */
    private List<DiscussionMembersBean.DataBean.ListBean> memberList = new ArrayList<>();
    /**
     * The same members minus the entries whose id equals the stored "userId". It is the candidate
     * list for the management transfer screen.
     */
    private List<DiscussionMembersBean.DataBean.ListBean> memberNoMeList = new ArrayList<>();
    /**
     * The form state below is kept as strings and sent as is by editGroup. The widget listeners
     * rewrite these fields, so they hold what the screen shows, not what the server last stored.
     */
    private String users = "";
    private String gname = "";
    /**
     * "0" means the rb_all_sex button, "1" the rb_man button and "2" the rb_woman button, matching
     * the radio listener.
     */
    private String gsex = "0";
    private String area = "";
    private String city = "";
    private String prov = "";
    private String no_disturb = "0";
    /**
     * Server-side id taken from the showdiscuss reply. The exit, remove, edit and refresh requests
     * all send it, so before the info loads they send the empty string.
     */
    private String id = "";
    private String is_freein = "0";

    /**
     * Built lazily by initCityPick on the first tap and reused on later taps.
     */
    private OptionsPickerView popSelectCity;
    /**
     * Names for the three picker levels, parallel to the bean lists below: options2 entry i holds
     * the children of top entry i, and options3 entry i, y holds the children of child y.
     */
    private List<String> options1StrItems = new ArrayList<>();
    private List<List<String>> options2StrItems = new ArrayList<>();
    private List<List<List<String>>> options3StrItems = new ArrayList<>();
    private List<AddressJsonBean.DataBean> options1Items = new ArrayList<>();
    private List<List<AddressJsonBean.DataBean.ChildrenBeanX>> options2Items = new ArrayList<>();
    private List<List<List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean>>> options3Items = new ArrayList<>();
    /**
     * The whole region tree, from the "CITY_ALL" preference cache or the arealist request.
     * initView replaces null with an empty list, so later code tests only its size.
     */
    private List<AddressJsonBean.DataBean> dataCityAll;

    private GroupUserRclAdapter groupUserRclAdapter;

    /**
     * Member data passed in the intent under "DiscussionMembersBean" and replaced by
     * httpRefreshDiscussuser; setDiscussionInfo reads its list and role.
     */
    private DiscussionMembersBean.DataBean discussionMembersBean;

    private String need_id = "";
    /**
     * Group id with a one-letter type prefix, "s" or "n". Requests and extras use substring(1),
     * which is the id without the prefix.
     */
    private String group_id = "";
    /**
     * Role of the current user, from the member data. "0" makes the screen read-only and blocks
     * member removal; any other value allows management.
     */
    private String role = "";
    private String typeName = "";
    private Bundle bundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_group_details;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        etName = (EditTextClearable) findViewById(R.id.et_name);
        tvNameSize = (TextView) findViewById(R.id.tv_name_size);
        llQunSetting = (LinearLayout) findViewById(R.id.ll_qun_setting);
        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        rbMan = (RadioButton) findViewById(R.id.rb_man);
        rbWoman = (RadioButton) findViewById(R.id.rb_woman);
        rbAllSex = (RadioButton) findViewById(R.id.rb_all_sex);
        llchooseAddress = (LinearLayout) findViewById(R.id.llchoose_address);
        tvProv = (TextView) findViewById(R.id.tv_prov);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvMemberNum = (TextView) findViewById(R.id.tv_member_num);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);
        tvMembersMore = (TextView) findViewById(R.id.tv_members_more);
        tvSetting = (TextView) findViewById(R.id.tv_setting);
        cbDarao = (CheckBox) findViewById(R.id.cb_darao);
        llZhuanrang = (LinearLayout) findViewById(R.id.ll_zhuanrang);
        tvZhuanrang = (TextView) findViewById(R.id.tv_zhuanrang);
        cbYanzheng = (CheckBox) findViewById(R.id.cb_yanzheng);
        tvExit = (TextView) findViewById(R.id.tv_exit);
        tvSave = (TextView) findViewById(R.id.tv_save);

        // The region tree is read from the preference cache first. When the cache holds entries
        // the picker lists are built now; otherwise initData fetches the tree.
        dataCityAll = (List<AddressJsonBean.DataBean>) SpUtils.getObject(mContext,"CITY_ALL");
        if(dataCityAll!=null && dataCityAll.size()>0){
            setAddressAllData();
        }
        if(dataCityAll==null){
            dataCityAll = new ArrayList<>();
        }

        // need_id and group_id arrive as intent extras. group_id must carry its prefix letter,
        // since many branches test startsWith and call substring(1).
        need_id = getIntent().getStringExtra("ID");
        group_id = getIntent().getStringExtra("Group_ID");
        discussionMembersBean = (DiscussionMembersBean.DataBean) getIntent().getSerializableExtra("DiscussionMembersBean");

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over a fixed 15; typing "abc" shows "3/15". This only
                // displays the count and does not limit input.
                tvNameSize.setText(s.toString().length() + "/15");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cbDarao.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener and the one below also fire when setDiscussionInfo calls
                // setChecked, so the loaded value is written back to the same field.
                if (isChecked) {
                    no_disturb = "1";
                } else {
                    no_disturb = "0";
                }
            }
        });

        cbYanzheng.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_freein = "1";
                } else {
                    is_freein = "0";
                }
            }
        });

        // Maps the checked button to gsex. rgSex.check in setDiscussionInfo fires this listener
        // too.
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_all_sex) {
                    gsex = "0";
                } else if (checkedId == R.id.rb_man) {
                    gsex = "1";
                } else if (checkedId == R.id.rb_woman) {
                    gsex = "2";
                }
            }
        });

        // The adapter is created here, before any reply can arrive, because setDiscussionInfo
        // calls notifyDataSetChanged on it.
        initRclImages();

        ivBack.setOnClickListener(this);
        llZhuanrang.setOnClickListener(this);
        llchooseAddress.setOnClickListener(this);
        tvMembersMore.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void initData() {
        httpGetDiscussionInfo();
        // Region data is requested only when neither the cache nor an earlier reply has filled it.
        if(dataCityAll.size()==0){
            httpGetAreaAll();
        }
    }

    private void httpGetDiscussionInfo() {
        // mRequest is shared by every request method and is reassigned at the start of each one.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/showdiscuss", Consts.POST);
        // With an empty group_id nothing is requested, and the form keeps its defaults.
        if (!TextUtils.isEmpty(group_id)) {
            // Only the labels, the title and typeName differ between the two prefixes. Any other
            // prefix keeps the layout's labels and an empty typeName, yet the request is still
            // sent.
            if (group_id.startsWith("s")) {
                typeName = "讨论组成员";
                changeTitle("讨论组信息");
                tvGroupName.setText("讨论组名称");
                tvSetting.setText("讨论组设置");
                tvZhuanrang.setText("组长管理权转让");
                tvExit.setText("退出讨论组");
            } else if (group_id.startsWith("n")) {
                typeName = "群成员";
                changeTitle("群信息");
                tvGroupName.setText("群名称");
                tvSetting.setText("群设置");
                tvZhuanrang.setText("群主管理权转让");
                tvExit.setText("退出群");
            }
            LogUtils.e("讨论组Id:" + group_id + "=" + group_id.substring(1));
            // The server gets the id without its prefix letter, so "s12" is sent as "12".
            mRequest.add("discuss_id", group_id.substring(1));
            // doWork fills the form. doError does nothing, so a failed load leaves the defaults on
            // screen.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ChatDiscussionBean>(true, ChatDiscussionBean.class, true) {
                @Override
                public void doWork(ChatDiscussionBean data, String code) {
                    chatDiscussionBean = data.getData();
                    setDiscussionInfo();
                }

                @Override
                public void doError(String code, String msg) {

                }
            }, true, true);
        }
    }

    private void setDiscussionInfo() {
        // Copies the server values into the form fields. The widget updates below then fire
        // listeners that write the same values back.
        gname = chatDiscussionBean.getGname();
        gsex = chatDiscussionBean.getGsex();
        area = chatDiscussionBean.getArea();
        city = chatDiscussionBean.getCity();
        prov = chatDiscussionBean.getProv();
        no_disturb = chatDiscussionBean.getNo_disturb();
        is_freein = chatDiscussionBean.getIs_freein();
        id = chatDiscussionBean.getId();
        etName.setText(gname);
        // Any gsex other than "0" or "1" checks the woman button, and its listener then sets gsex
        // to "2".
        if (gsex.equals("0")) {
            rgSex.check(R.id.rb_all_sex);
        } else if (gsex.equals("1")) {
            rgSex.check(R.id.rb_man);
        } else {
            rgSex.check(R.id.rb_woman);
        }
        tvProv.setText(prov);
        tvCity.setText(city);
        tvArea.setText(area);

        if (no_disturb.equals("1")) {
            cbDarao.setChecked(true);
        } else {
            cbDarao.setChecked(false);
        }
        if (is_freein.equals("1")) {
            cbYanzheng.setChecked(true);
        } else {
            cbYanzheng.setChecked(false);
        }


        // Both lists are rebuilt from the member data on every call, so a refresh replaces any
        // local removals with the server's list.
        memberList.clear();
        memberList.addAll(discussionMembersBean.getList());

        memberNoMeList.clear();
        memberNoMeList.addAll(discussionMembersBean.getList());
        // Drops the current user, matched on the stored "userId", from the transfer candidates.
        for (int i = 0; i < memberNoMeList.size(); i++) {
            if (memberNoMeList.get(i).getId().equals(SpUtils.getString(mContext, "userId", ""))) {
                memberNoMeList.remove(i);
            }
        }

        // Count label: typeName followed by "(3)" for three members. An empty list shows the bare
        // label.
        if (memberList.size() > 0) {
            tvMemberNum.setText(typeName + "(" + memberList.size() + ")");
        } else {
            tvMemberNum.setText(typeName);
        }
        groupUserRclAdapter.notifyDataSetChanged();

        role = discussionMembersBean.getRole();
        // Role "0" hides the transfer row, the group settings and the verification box, and
        // disables name, sex and address input. Any other role shows the transfer row and the save
        // button.
        if (role.equals("0")) {
            llZhuanrang.setVisibility(View.GONE);
            llQunSetting.setVisibility(View.GONE);
            cbYanzheng.setVisibility(View.GONE);
            etName.setEnabled(false);
            tvNameSize.setVisibility(View.GONE);
            rgSex.setEnabled(false);
            llchooseAddress.setEnabled(false);
            cbYanzheng.setEnabled(false);
            rgSex.setEnabled(false);
            rbAllSex.setEnabled(false);
            rbMan.setEnabled(false);
            rbWoman.setEnabled(false);

        }else{
            llZhuanrang.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);
        }

    }

    /**
     * post请求获取全部城市地区
     */
    private void httpGetAreaAll() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/arealist", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AddressJsonBean>(true, AddressJsonBean.class, true) {
            @Override
            public void doWork(AddressJsonBean data, String code) {
                // The reply replaces the in-memory tree and is stored under "CITY_ALL" for later
                // launches; then the picker lists are rebuilt from it.
                dataCityAll.clear();
                dataCityAll.addAll(data.getData());
                SpUtils.putObject(mContext, "CITY_ALL",data.getData());
                setAddressAllData();


            }

            @Override
            public void doError(String code, String msg) {

            }
        }, true, false);
    }

    /**
     * 设置全部城市地区
     */
    private void setAddressAllData(){
        // Every list is cleared first, so calling this again after a fresh download does not
        // append a second copy of the tree.
        if(options1Items.size()>0){
            options1Items.clear();
        }
        options1StrItems.clear();
        options2StrItems.clear();
        options3StrItems.clear();
        options2Items.clear();
        options3Items.clear();
        options1Items.addAll(dataCityAll);
        // Flattens the nested beans into parallel lists per level. Example: one top entry with two
        // children, the second of which has three children, gives options1StrItems of size 1,
        // options2StrItems.get(0) of size 2 and options3StrItems.get(0).get(1) of size 3.
        for (int i = 0; i < options1Items.size(); i++) {
            options1StrItems.add(options1Items.get(i).getName());
            List<String> secondStr = new ArrayList<String>();
            List<List<String>> thirdStr = new ArrayList<List<String>>();
            List<AddressJsonBean.DataBean.ChildrenBeanX> second = new ArrayList<AddressJsonBean.DataBean.ChildrenBeanX>();
            List<List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean>> third = new ArrayList<List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean>>();
            // A child with no children still adds an empty inner list, which keeps the indexes
            // aligned across the three levels.
            for (int y = 0; y < options1Items.get(i).getChildren().size(); y++) {
                second.add(options1Items.get(i).getChildren().get(y));
                secondStr.add(options1Items.get(i).getChildren().get(y).getName());
                List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean> fourth = new ArrayList<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean>();
                List<String> fourthStr = new ArrayList<String>();
                for (int z = 0; z < options1Items.get(i).getChildren().get(y).getChildren().size(); z++) {
                    fourth.add(options1Items.get(i).getChildren().get(y).getChildren().get(z));
                    fourthStr.add(options1Items.get(i).getChildren().get(y).getChildren().get(z).getName());
                }
                third.add(fourth);
                thirdStr.add(fourthStr);
            }
            options2Items.add(second);
            options2StrItems.add(secondStr);
            options3Items.add(third);
            options3StrItems.add(thirdStr);
        }
    }

    public void initRclImages() {
        // Five-column member grid with 20dp white dividers; nested scrolling is turned off.
        rclView.addItemDecoration(new GridDividerItemDecoration(ScreenUtils.dip2px(mContext, 20),
                Color.WHITE));
        rclView.setLayoutManager(new GridLayoutManager(mContext, 5));
        rclView.setNestedScrollingEnabled(false);
        // The adapter receives memberList itself and the prefixed group_id. group_id is already
        // read from the intent here, because initView sets it before calling this method.
        groupUserRclAdapter = new GroupUserRclAdapter(mContext, memberList, group_id);
        rclView.setAdapter(groupUserRclAdapter);

        groupUserRclAdapter.setOnViewClickListener(new GroupUserRclAdapter.OnViewClickListener() {
            @Override
            public void onItemViewClick(final int positon) {
                // 只有组长可以移除成员
                if (!role.equals("0")) {
                    Log.e("discussgroupdeluser", "onItemViewClick: " + positon);
                    // The current user is filtered out before the dialog and again in sureClick.
                    // The size check then stops removal when one member or fewer remains: a list
                    // of one shows a toast instead.
                    if (!memberList.get(positon).getId().equals(SpUtils.getString(mContext, "userId", ""))) {
                        String dialogText = "";
                        if (group_id.startsWith("s")) {
                            dialogText = "确定要将该用户从讨论组移除？";
                        } else if (group_id.startsWith("n")) {
                            dialogText = "确定要将该用户从群中移除？";
                        }
                        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, dialogText);
                        confirmDialog.show();
                        confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                            @Override
                            public void sureClick() {
                                if (memberList.get(positon).getId().equals(SpUtils.getString(mContext, "userId", ""))) {
                                    ToastUtil.showToast(mContext, "不能删除自己");
                                } else {
                                    if(memberList.size()<=1){
                                        ToastUtil.showToast(mContext,"讨论组成员只剩一人，不能删除");
                                    }else{
                                        // The member's id is captured when the item is tapped and
                                        // is used to drop the row once the server confirms.
                                        discussgroupdeluser(memberList.get(positon).getId());
                                    }

                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onAddViewClick(View view) {
                // "s" groups open the friend picker with need_id, and "n" groups open the contacts
                // screen with ID "0" and Type 1. Both pass the unprefixed id and gname, which is
                // the loaded or last saved name, not unsaved text in the box.
                if (group_id.startsWith("s")) {
                    bundle = new Bundle();
                    bundle.putString("ID", need_id);
                    bundle.putString("Group_id", group_id.substring(1));
                    bundle.putString("Gname", gname);
                    startBundleActivity(AddFriendGroupActivity.class,bundle);
                }else if(group_id.startsWith("n")){
                    bundle = new Bundle();
                    bundle.putString("ID", "0");
                    bundle.putString("Group_id", group_id.substring(1));
                    bundle.putString("Gname", gname);
                    bundle.putInt("Type",1);
                    startBundleActivity(TongXunLuActivity.class,bundle);

                }
            }

            @Override
            public void onDeleteViewClick(View view) {

            }
        });

    }

    /**
     * 点击监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_zhuanrang:
                // The transfer screen opens only when another member exists. It gets the
                // unprefixed id and the list without the current user, cast to Serializable.
                if(memberNoMeList.size()==0){
                    showToast("该讨论组没有可转让的人");
                }else{
                    Intent intent = new Intent(mContext, ChooseLeaderActivity.class);
                    intent.putExtra("Group_ID",group_id.substring(1));
                    intent.putExtra("DiscussionMembersList", (Serializable) memberNoMeList);
                    startActivity(intent);
                }

                break;
            case R.id.llchoose_address:
                // With no region data yet, a tap reruns initData, which reloads the group info as
                // well as requesting the region list. The picker then opens on a later tap.
                if(dataCityAll.size()==0){
                    initData();
                }else{
                    initCityPick();
                }
                break;
            case R.id.tv_exit:
                Log.e("group_id", "sureClick: " + group_id);
                String dialogText = "";
                // The dialog text depends on the prefix. exitGroup receives the prefixed id, which
                // it uses for the event it posts.
                if (group_id.startsWith("s")) {
                    dialogText = "确定退出该讨论组？";
                } else if (group_id.startsWith("n")) {
                    dialogText = "确定退出该群？";
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, dialogText);
                confirmDialog.show();
                confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        exitGroup(group_id);
                    }
                });
                break;
            case R.id.tv_save:
                // Saving sends the trimmed name with the other form fields as they stand. An empty
                // name shows a prompt and sends nothing.
                gname = etName.getText().toString().trim();
                if (TextUtils.isEmpty(gname)) {
                    if (group_id.startsWith("s")) {
                        showToast("请输入讨论组名称");
                    } else if (group_id.startsWith("n")) {
                        showToast("请输入群名称");
                    }
                    return;
                }
                editGroup();
                break;
        }
    }

    /**
     * 地区选择器
     */
    private void initCityPick() {
        // The picker and its data lists are bound once; later taps only show it again.
        if (popSelectCity == null) {
            popSelectCity = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The picker indexes map straight into the parallel lists. A top entry without
                    // children leaves city empty, and a chosen child without children leaves area
                    // empty.
                    prov = options1Items.get(options1).getName();
                    if (options2Items.get(options1).size() > 0) {
                        city = options2Items.get(options1).get(options2).getName();
                    } else {
                        city = "";
                    }
                    if (options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0) {
                        area = options3Items.get(options1).get(options2).get(options3).getName();
                    } else {
                        area = "";
                    }
                    tvProv.setText(prov);
                    tvCity.setText(city);
                    tvArea.setText(area);
                }
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    // Uses a custom layout with its own finish and cancel buttons. The third wheel
                    // is hidden, so only two wheels can be turned.
                    TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                    TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                    WheelView thirdWL = (WheelView) v.findViewById(R.id.options3);
                    thirdWL.setVisibility(View.GONE);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // returnData passes the current wheel positions to onOptionsSelect
                            // above before the picker closes.
                            popSelectCity.returnData();
                            popSelectCity.dismiss();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popSelectCity.dismiss();
                        }
                    });
                }
            }).setLineSpacingMultiplier(3.0f)
                    .setTextColorCenter(Color.parseColor("#666666"))
                    .setContentTextSize(14)
                    .setTitleText("选择所在地区")
                    .setTextColorCenter(getResources().getColor(R.color.black))
                    .isDialog(false)
                    .build();
            popSelectCity.setPicker(options1StrItems, options2StrItems, options3StrItems);
        }
        popSelectCity.show();
    }

    /**
     * 退出讨论组
     */
    private void exitGroup(final String group_id) {
        // Sends need_id, the server id and role as is_master. On success it posts event 28 with
        // the prefixed id and closes the screen.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/exitgroup", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("group_id", id);
        mRequest.add("is_master", role);//（我不是讨论组长就传0，我是讨论组长就传1）
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                EventBusUtil.sendEvent(new Event(28, group_id));
                finish();

            }

            @Override
            public void doError(String code, String msg) {

            }
        }, true, true);
    }

    /**
     * 组长删除讨论组成员
     */
    private void discussgroupdeluser(final String usersIdString) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/discussgroupdeluser", Consts.POST);
        mRequest.add("users", usersIdString);
        mRequest.add("group_id", id);
        // On success it posts event 27 with the reply data, drops the first matching entry from
        // both lists, and redraws the count and the grid. A failure changes nothing locally.
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                EventBusUtil.sendEvent(new Event(27, data.getData()));
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).getId().equals(usersIdString)) {
                        memberList.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < memberNoMeList.size(); i++) {
                    if (memberNoMeList.get(i).getId().equals(usersIdString)) {
                        memberNoMeList.remove(i);
                        break;
                    }
                }
                if (memberList.size() > 0) {
                    tvMemberNum.setText(typeName + "(" + memberList.size() + ")");
                } else {
                    tvMemberNum.setText(typeName);
                }
                groupUserRclAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String msg) {

            }
        }, true, true);
    }

    /**
     * 修改讨论组
     */
    private void editGroup() {
        // Sends every form field together with the existing server id.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/creatediscussgroup", Consts.POST);
        mRequest.add("users", users);
        mRequest.add("need_id", need_id);
        mRequest.add("gname", gname);
        mRequest.add("gsex", gsex);
        mRequest.add("prov", prov);
        mRequest.add("city", city);
        mRequest.add("area", area);
        mRequest.add("no_disturb", no_disturb);
        mRequest.add("id", id);
        mRequest.add("is_freein", is_freein);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                // The reply's data string is used as the group conversation id for the IM
                // notification setting. no_disturb "1" mutes the conversation and any other value
                // restores notifications; then event 27 is posted and the screen closes.
                if (no_disturb.equals("1")) {
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, data.getData(), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
                } else {
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, data.getData(), Conversation.ConversationNotificationStatus.NOTIFY, null);
                }
                EventBusUtil.sendEvent(new Event(27, data.getData()));
                finish();
            }

            @Override
            public void doError(String code, String msg) {

            }
        }, true, true);
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        // Codes 40 and 42 reload the member list; other codes go only to the base handler.
        switch (event.getCode()) {
            case 40:
            case 42:
                httpRefreshDiscussuser();
                break;
        }
    }

    private void httpRefreshDiscussuser() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/discussuser", Consts.POST);
        // The reply replaces discussionMembersBean and reruns setDiscussionInfo. That also resets
        // the name, sex, region and switches to the last loaded group info, which discards unsaved
        // edits.
        mRequest.add("group_id", id);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<DiscussionMembersBean>(true, DiscussionMembersBean.class) {
            @Override
            public void doWork(DiscussionMembersBean data, String code) {
                discussionMembersBean = data.getData();
                setDiscussionInfo();
            }

            @Override
            public void doError(String code, String msg) {

            }
        }, true, true);
    }
}
