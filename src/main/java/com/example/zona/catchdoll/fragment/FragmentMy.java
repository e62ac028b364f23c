/*
 * Shows the account tab: a header with the user's avatar and nickname, and a vertical list of
 * seven menu rows whose labels and icons come from initData. Everything depends on the MainService
 * given to the constructor: without it the list gets no adapter, the header is never filled and
 * the login row has no listener. WawaFragment.init registers this fragment under getKey() and then
 * calls initFragment, which fills the arrays and builds the adapter. onResume calls initData again
 * so the header follows the current login state. baseService.isLoginStatus() decides which rows
 * work; logged-out users are offered a dialog that calls Constants.regToWx().
 */
package com.example.zona.catchdoll.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.contact.CircleImageView;
import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.mine.AboutMeActivity;
import com.example.zona.catchdoll.mine.DollCoinActivity;
import com.example.zona.catchdoll.mine.FeedbackActivity;
import com.example.zona.catchdoll.mine.HomeAdapter;
import com.example.zona.catchdoll.mine.InputInviteCodeActivity;
import com.example.zona.catchdoll.mine.RechargeActivity;
import com.example.zona.catchdoll.mine.SettingActivity;
import com.example.zona.catchdoll.service.MainService;
import com.example.zona.catchdoll.wxapi.Constants;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

@ViewInjectLayout(R.layout.main_my)
@SuppressLint("ValidFragment")
public class FragmentMy extends WawaFragment implements ServiceConnection {
    private RecyclerView myRecyclerView;
    private CircleImageView myCircleImageView;
    private LinearLayout login_lv;
    private TextView userName_tv;
    private HomeAdapter mAdapter;
    private MainService baseService;
    private String outLoginStr = "outLogin";
    private String apply = "FragmentMy";
    private String refreshStr = "refreshStr";
    /**
     * Parallel arrays: index i holds the label and icon of list row i, and onItemClick uses the
     * same positions 0 to 6.
     */
    private String[] mDatas;
    private int[] mImage;

    /**
     * Leaves baseService null, which disables the menu, the header and the login row.
     */
    public FragmentMy() {
    }

    @SuppressLint("ValidFragment")
    public FragmentMy(MainService baseService) {
        this.baseService = baseService;
    }

    /**
     * Only the name goes into the arguments Bundle; the service travels through the constructor,
     * so an instance rebuilt with the no-arg constructor has none.
     */
    public static FragmentMy newInstance(String name, MainService baseService) {
        Bundle args = new Bundle();
        args.putString("name", name);
        FragmentMy fragment = new FragmentMy(baseService);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both ServiceConnection callbacks are empty; this fragment uses the service passed to its
     * constructor instead.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public String getKey() {
        // Fixed key "FragmentMy", used by WawaFragment both to register this fragment with
        // SaveCommand.getDateReturn(context) and to remove it in onDestroy.
        return apply;
    }

    @Override
    public WawaFragment getFragment() {
        return this;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.login_lv:
                // A tap on the login row only starts login while logged out; when logged in it
                // does nothing.
                if (!baseService.isLoginStatus()) {
                    Constants.regToWx();
                }
                break;
        }
    }

    @Override
    public void initView() {
        myRecyclerView = (RecyclerView) $(R.id.myRecyclerView);
        myCircleImageView = (CircleImageView) $(R.id.myCircleImageView);
        login_lv = (LinearLayout) $(R.id.login_lv);
        userName_tv = (TextView) $(R.id.userName_tv);
    }

    @Override
    public void initFragment() {
        // Set before the service check, so the list always has a layout manager even when it gets
        // no adapter.
        myRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (baseService != null) {
            // initData must run first because the adapter is built from the mDatas and mImage
            // arrays it assigns.
            initData();
            mAdapter = new HomeAdapter(context, mDatas, mImage);
            myRecyclerView.setAdapter(mAdapter);
            mAdapter.setmOnItemClickLitener(new HomeAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Login state is read on every tap, not when the adapter is built, so a login
                    // after setup takes effect without rebuilding the list.
                    if (baseService.isLoginStatus()) {
                        switch (position) {
                            case 0:
                                //充值
                                Intent rechargeIntent = new Intent(getActivity(), RechargeActivity.class);
                                startActivityForResult(rechargeIntent, 4);
                                break;
                            case 1://娃娃币账单
                                startActivity(new Intent(context, DollCoinActivity.class));
                                break;
                            case 2:// 我的邀请码
                                Bundle bundle = new Bundle();
                                // The invitation code is handed to CampaignActivity as "content"
                                // through MainActivity.activityTo; the cast assumes the host
                                // activity is a MainActivity.
                                bundle.putString("content", Config.invitationCode);
                                ((MainActivity) getActivity()).activityTo(CampaignActivity.class, bundle);
                                break;
                            case 3:// 输入邀请码
                                startActivity(new Intent(context, InputInviteCodeActivity.class));
                                break;
                            case 4://反馈
                                // When a stored user has a non-empty RTMP URL longer than five
                                // characters, this row opens CampaignActivity with that URL; with
                                // no stored user or an empty URL it opens FeedbackActivity.
                                if (SaveCommand.getWawaUserCommand() != null && !StringUtil.isEmpty(SaveCommand.getWawaUserCommand().getRtmpUrl())) {
                                    String url = SaveCommand.getWawaUserCommand().getRtmpUrl();
                                    if (url.length() > 5) {
                                        Bundle urlBundle = new Bundle();
                                        urlBundle.putString("content", url);
                                        ((MainActivity) getActivity()).activityTo(CampaignActivity.class, urlBundle);
                                    }
                                } else
                                    startActivity(new Intent(context, FeedbackActivity.class));
                                break;
                            case 5://设置页面
                                Intent intent = new Intent(context, SettingActivity.class);
                                startActivityForResult(intent, 1);
                                break;
                            case 6://关于我们
                                startActivity(new Intent(context, AboutMeActivity.class));
                                break;
                        }
                    } else {
                        // Logged-out users can still reach positions 5 and 6 (settings and about);
                        // positions 0 to 4 bring up the login prompt.
                        if (position == 5) {
                            Intent intent = new Intent(context, SettingActivity.class);
                            startActivityForResult(intent, 1);
                        } else if (position == 6) {
                            startActivity(new Intent(context, AboutMeActivity.class));
                        } else {
                            AlertDialogWait.showChoice(context, "您未登录，是否登录", "提示",
                                    new AlertDialogWait.onClick() {
                                        @Override
                                        public void onClick(View view) {
                                            // Both dialog buttons dismiss it, but only this
                                            // confirm path goes on to Constants.regToWx().
                                            AlertDialogWait.dismiss();
                                            Constants.regToWx();
                                        }

                                        @Override
                                        public void onDismiss(View view) {
                                            AlertDialogWait.dismiss();
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }
    }

    /**
     * The service check here matches the one in initFragment, so the row and the menu are enabled
     * together.
     */
    @Override
    public void initWidget() {
        // Like the menu, the login row answers only with a service (a system-recreated instance has none).
        if (baseService != null)
            login_lv.setOnClickListener(this);
    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Rebuilds both arrays and refreshes the header; it touches userName_tv and myCircleImageView,
     * so initView must have run before it.
     */
    public void initData() {
        if (baseService != null) {
            mDatas = new String[]{"我的娃娃币", "娃娃币账单", "我的邀请码"
                    , "输入邀请码", "反馈", "设置", "关于我们"};
            mImage = new int[]{R.drawable.yingbi, R.drawable.zhangdan, R.drawable.yqm,
                    R.drawable.shuru, R.drawable.fankui, R.drawable.set, R.drawable.aboutme};
            if (baseService.isLoginStatus()) {//是否登录
                WawaUserCommand wawaUserCommand = SaveCommand.getWawaUserCommand();
                // A logged-in state with no stored user leaves the header as it was.
                if (wawaUserCommand != null) {
                    // Concatenating with "" turns a null nickname into the text "null" instead of
                    // throwing.
                    userName_tv.setText(wawaUserCommand.getNickname() + "");
                    String headimgurl = wawaUserCommand.getHeadimgurl();
                    GlideImageLaoder glideImageLaoder = new GlideImageLaoder();
                    // An empty avatar URL falls back to the bundled image; otherwise
                    // GlideImageLaoder loads the URL into the circle view.
                    if (StringUtil.isEmpty(headimgurl))
                        myCircleImageView.setImageResource(R.drawable.wechatlogo);
                    else
                        glideImageLaoder.loadViewNO(context, headimgurl, myCircleImageView);
                }
            } else {
                // The logged-out branch resets the header, so after a logout the next onResume
                // shows the login prompt and the default image.
                userName_tv.setText("微信登录");
                myCircleImageView.setImageResource(R.drawable.wechatlogo);
            }
        }
    }


}
