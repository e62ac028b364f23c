/*
 * Builds the home screen: a campaign banner, a horizontal category strip and a two-column grid of
 * machines, all filled from replies that arrive in returnDataApply and are told apart by their
 * remark string. A refresh runs as a chain. dataGet asks for campaigns, and the campaign reply
 * fills the banner and requests categories through TypeEquipmentGet. The category reply requests
 * all equipment and updates the strip, and the equipment reply reloads the grid from SaveCommand's
 * cache for DataReturn.homeTypeId. Tapping a machine sends an MQTT command through the service and
 * waits, under a time-based key, for the room's user list before opening the game screen.
 */
package com.example.zona.catchdoll.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.Equipment.ResultCode;
import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;
import com.example.zona.catchdoll.Command.Equipment.ZegoUser;
import com.example.zona.catchdoll.Command.Mqtt.MqttCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.campaign.CampaignCommand;
import com.example.zona.catchdoll.Command.campaign.ResultCampaignCode;
import com.example.zona.catchdoll.Command.music.ResultMusicCode;
import com.example.zona.catchdoll.Command.music.UploadCommand;
import com.example.zona.catchdoll.Command.type.WawaEquipmentType;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.DataReturn;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.adapter.HomeAdapter;
import com.example.zona.catchdoll.adapter.HomeTypeAdapter;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.contact.TypeEquipmentGet;
import com.example.zona.catchdoll.handler.ControlHandler;
import com.example.zona.catchdoll.handler.HandlerCode;
import com.example.zona.catchdoll.home.AllTypeActivity;
import com.example.zona.catchdoll.home.CatchDollActivity;
import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.service.MainService;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.GetHttpResult;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

/**
 * 首页界面
 */
@ViewInjectLayout(R.layout.main_home)
@SuppressLint("ValidFragment")
public class FragmentHome extends WawaFragment {
    /**
     * Returned by getKey and passed as the last argument of every httpSubmit and TypeEquipmentGet
     * call here, so this fragment's requests share one identifier.
     */
    private String apply = "FragmentHome";//请求标识

    //Http请求命令名
    private String join = "join";//加入游戏
    /**
     * Remarks sent with requests; returnDataApply compares the incoming remark against these
     * strings to choose how to parse the result.
     */
    private String homeSTR = "CAMPAIGN";//轮播图
    private String musicStr = "MUSIC";//背景音乐

    private SwipeRefreshLayout swipe_refresh;//刷新

    private List<CampaignCommand> campaignList = new ArrayList<>();// 服务器返回的活动信息集合
    private List<String> mListImage;// 存储更新后的图片
    private List<String> mListUrl;// 活动url地址
    private List<String> mListTitle;// 活动标题
    private List<String> mListHomeUrl;// 首页活动跳转地址
    private List<String> mListHomeUrlStr;// 首页活动地址
    private List<String> mListHomeTitle;// 首页活动标题

    private String campaignUrlStr;// 存储URL地址
    private String campaignTitle;// 存储标题
    private String goUrl;// 活动跳转地址

    private Banner myBanner;
    private RecyclerView recyclerViewType;// 分类请求列表布局
    private RecyclerView recyclerView;// 设备列表布局
    private String[] typeTitle = new String[]{};// 分类标题
    private String[] typeUrl = new String[]{};//分类标题地址
    private HomeTypeAdapter homeTypeAdapter;// 分类适配器
    private TextView home_typeName;// 首页标题
    private HomeAdapter myAdapter;// 首页适配器
    private List<String> headImageUrlList;
    private List<String> typeTitleList;
    /**
     * Remark under which the category reply is handled; it is never sent from this class, only
     * matched.
     */
    private String typeAssort = "typeAssort";
    /**
     * Backing items of the machine grid; it is replaced on each equipment reply, and the click
     * handler indexes into it, so it must stay in step with what the adapter shows.
     */
    private List<WawaEquipmentCommand> list;// 获得的设备列表

    /**
     * Used with the host activity's startActivityForResult when the game screen opens;
     * onActivityResult here reacts only to the result code.
     */
    private static final int OPEN_MAIN_REQUEST_CODE = 1000; // 打开游戏页面返回code
    private String musicUrl;// 音乐地址
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 1;// 权限请求Code
    /**
     * Null when the no-argument constructor is used; dataGet then sends the user back to
     * MainActivity, and initFragment skips the music request.
     */
    private MainService baseService;
    private FragmentDollHistory fragmentDollHistory;

    /**
     * Leaves baseService and fragmentDollHistory null.
     */
    public FragmentHome() {
    }

    public FragmentHome(MainService baseService, FragmentDollHistory fragmentDollHistory) {
        this.baseService = baseService;
        this.fragmentDollHistory = fragmentDollHistory;
    }

    /**
     * Only the name goes into the arguments Bundle; the service and the history fragment are held
     * in fields alone.
     */
    public static FragmentHome newInstance(String name, MainService baseService, FragmentDollHistory fragmentDollHistory) {
        Bundle args = new Bundle();
        args.putString("name", name);
        FragmentHome fragment = new FragmentHome(baseService, fragmentDollHistory);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public String getKey() {
        return apply;
    }

    @Override
    public WawaFragment getFragment() {
        return this;
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void initView() {
        swipe_refresh = $(R.id.swipe_refresh);
        myBanner = $(R.id.doll_banner);//获取Banner
        recyclerViewType = $(R.id.recycleView_type);// 分类请求数据列表
        recyclerView = $(R.id.recycleView);
        home_typeName = $(R.id.home_typeName);
    }

    /**
     * Both lists are built before any reply can arrive. The music request is answered under
     * musicStr; without baseService (see dataGet) it is not sent.
     */
    @Override
    public void initFragment() {
        recyclerViewType();
        recyclerView();
        if (baseService != null)
            baseService.httpSubmit(SaveCommand.getDateReturn(context), Config.backgroundusic, null, musicStr, apply);
    }

    /**
     * 分类刷新数据
     */
    private void recyclerViewType() {
        Logger.d("FragmentHome—recyclerViewType");
        // 设置线性布局和横向滑动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The adapter starts with the empty arrays from the field initialisers; initTypeData
        // supplies real titles once the category reply arrives.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置横向滑动
        recyclerViewType.setLayoutManager(linearLayoutManager);
        // 初始化适配器
        homeTypeAdapter = new HomeTypeAdapter(context, typeTitle, typeUrl);
        recyclerViewType.setAdapter(homeTypeAdapter);

        // Starts the campaign, category and equipment request chain, so the first data load begins
        // as soon as the strip exists.
        dataGet();//刷新设备信息

        homeTypeAdapter.setmOnItemClickLitener(new HomeTypeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                List<WawaEquipmentType> wawaEquipmentTypes = SaveCommand.getWawaEquipmentTypes();
                // The home == -1 check is applied only when the position lies inside the cached
                // type list; a position beyond it goes straight to AllTypeActivity.
                if (position < wawaEquipmentTypes.size()&&wawaEquipmentTypes.get(position).getHome() == -1) {
                    ToastUtil.showToast(context, "暂无数据，两周后上线");
                } else {
                    //跳转到分类页面，传入点击的位置
                    Intent intent = new Intent(context, AllTypeActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 首页设备列表刷新数据
     */
    private void recyclerView() {
        Logger.d("FragmentHome—recyclerView");
        // This same list object is handed to the adapter below, so the grid starts empty until
        // initData supplies the cached equipment.
        list = new ArrayList<>();
        // 设置刷新颜色
        swipe_refresh.setColorSchemeColors(Color.parseColor("#fd84d0fb"));
        // 设置网格布局
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // 初始化适配器
        myAdapter = new HomeAdapter(context, list);
        recyclerView.setAdapter(myAdapter);

        //item点击事件
        myAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // An offline value of 0 means the machine is unavailable; no MQTT command is sent
                // and no dialog is shown.
                if (list.get(position).getOffline() == 0) {
                    ToastUtil.showToast(context, "设备离线维护中...");
                } else {
                    //进入房间初始化
                    AlertDialogWait.showWait(context, "");
                    // The current time in milliseconds, as a string, tags this request;
                    // writeAndReturn receives the same key, presumably to match the reply to this
                    // callback.
                    final String key = System.currentTimeMillis() + "";

                    //加入房间前先发送mqtt命令，获取房间信息
                    MqttCommand mqttCommand = new MqttCommand();
                    // Code 3 with message code EQUIPMENT_LINER asks to join the room; the message
                    // carries the tapped machine's topic id.
                    mqttCommand.setCode(3);
                    mqttCommand.setMessagCode(HandlerCode.EQUIPMENT_LINER);
                    mqttCommand.setInformation(key);
                    mqttCommand.setMessage(list.get(position).getTopicId());
                    // The reply topic is the signed-in user's topic when one is cached, otherwise
                    // the service's static topic.
                    if (SaveCommand.getWawaUserCommand() != null) {
                        mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic() + "");
                    } else {
                        mqttCommand.setSendTopic(MainService.topic);
                    }

                    // A false return means the command was not written; the wait dialog is closed
                    // and a reconnect toast shown. On true, the dialog stays open until the
                    // callback runs.
                    if (!baseService.writeAndReturn(JsonUtils.toJson(mqttCommand), key, new ControlHandler.returnResult() {
                        @Override
                        public void result(MqttCommand mqttCommand) {
                            AlertDialogWait.dismiss();

                            //用户列表返回成功
                            if (HandlerCode.EQUIPMENT_LINER == mqttCommand.getMessagCode()) {
                                //进入房间成功、并获取用户列表
                                List<ZegoUser> users = JsonUtils.toArrayObject(mqttCommand.getMessage(), ZegoUser.class);//用户列表
                                // The user list is attached to the item before it is stored as the
                                // current equipment, which the game screen then reads from
                                // SaveCommand.
                                list.get(position).setUserList(users);
                                SaveCommand.setNowEquipmentCommand(list.get(position));//发送数据至游戏页面解析
                                Intent intent = new Intent(getActivity(), CatchDollActivity.class);
                                getActivity().startActivityForResult(intent, OPEN_MAIN_REQUEST_CODE);
                            } else if (HandlerCode.EQUIPMENT_IFFLINE == mqttCommand.getMessagCode()) {//设备离线
                                // The offline toast is posted to the UI thread. Any other message
                                // code only closes the wait dialog.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(context, "设备已经离线，请重新刷新数据");
                                    }
                                });
                            }
                        }
                    })) {
                        AlertDialogWait.dismiss();
                        ToastUtil.showToast(context, "网络连接失败，正在进行重新连接，请稍后重试");
                    }
                }
            }
        });
    }

    @Override
    public void initWidget() {
        //刷新监听
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner visible while the chain runs; it is cleared in
                // returnDataApply, either by the equipment reply or by any non-success reply.
                swipe_refresh.setRefreshing(true);
                dataGet();//刷新设备信息
            }
        });
    }

    /**
     * 首页设备列表数据刷新
     */
    private void initData() {
        // Shows the name of the home category and pushes the current list into the adapter.
        home_typeName.setText(DataReturn.homeTypeName);
        myAdapter.setList(list);
        myAdapter.refresh();
    }

    /**
     * 分类数据刷新
     */
    private void initTypeData() {
        // If the cached titles are null or empty, both arrays are reset to empty so the adapter
        // never receives null. When titles exist, the URL array is taken as is.
        typeTitle = SaveCommand.getTitle();
        typeUrl = SaveCommand.getTypeUrl();
        if (typeTitle == null || typeTitle.length == 0) {
            typeTitle = new String[]{};
            typeUrl = new String[]{};
        }
        homeTypeAdapter.setTypeTitle(typeTitle);//更新数据
        homeTypeAdapter.setTypeUrl(typeUrl);
        homeTypeAdapter.refresh();//刷新数据
    }


    /**
     * 运营活动获取
     */
    private void dataGet() {
        // Only the campaign request is sent here; the category and equipment requests follow from
        // their predecessors' replies.
        if (baseService != null) {
            baseService.httpSubmit(SaveCommand.getDateReturn(context), Config.campaign, null, homeSTR, apply);
            Logger.d("FragmentHome—ataGet首页轮播url：" + Config.campaign);
        } else {
            // With no service there is no way to send requests, so the host is finished and
            // MainActivity is started again.
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
    }


    /**
     * 下载音乐
     */
    private void downMusic() {
        // Downloads musicUrl to the path from SaveCommand.getBgMusic(); all three callbacks are
        // empty, so success, failure and progress have no effect here.
        HttpUtils.HttpFile(musicUrl, new GetHttpResult() {

            @Override
            public void succes(String result) {

            }

            @Override
            public void fail(String e) {

            }

            @Override
            public void onProgressUpdate(Integer progress) {

            }
        }, SaveCommand.getBgMusic());
    }

    /**
     * 检查存储权限，有权限时下载音乐
     */
    private void autoObtainStoragePermission() {
        // Only READ_EXTERNAL_STORAGE is checked; when it is not granted, nothing is downloaded and
        // no permission request is made.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            //如果有权限的话，直接进行下载
            downMusic();
        }
    }


    @Override
    public void returnDataApply(final String remark, final String code, final String result, String applyCode) {
        // Code "100" is dropped without any action; every other code is handled on the UI thread
        // because the views are touched.
        if (!"100".equals(code)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only "success" is dispatched by remark; any other code shows the result text
                    // as a toast and stops the refresh spinner.
                    if (code.equals("success")) {
                        if (remark.equals(join)) {//加入游戏
                            Logger.d("FragmentHome—returnDataApply—join：" + code + result);
                            AlertDialogWait.dismiss();
                            ResultCode resultCode = JsonUtils.toObject(result, ResultCode.class);
                            // Code 0 means the join worked, and the first data item becomes the
                            // current equipment; any other code shows the server's message.
                            if (resultCode.getCode() == 0) {
                                SaveCommand.setNowEquipmentCommand(resultCode.getData().get(0));//发送数据至游戏页面解析
                                FragmentHome.this.context.startActivity(new Intent(FragmentHome.this.context, CatchDollActivity.class));
                            } else {
                                ToastUtil.showToast(FragmentHome.this.context, resultCode.getMessage());
                            }
                        } else if (remark.equals(homeSTR)) {// 轮播图信息获取
                            Logger.d("FragmentHome—returnDataApply—homeSTR：" + code + result);
                            // All six lists are recreated on each campaign reply, so the banner
                            // and the saved notice links are rebuilt from scratch rather than
                            // appended to.
                            mListTitle = new ArrayList<>();
                            mListImage = new ArrayList<>();
                            mListUrl = new ArrayList<>();
                            mListHomeUrl = new ArrayList<>();
                            mListHomeUrlStr = new ArrayList<>();
                            mListHomeTitle = new ArrayList<>();
                            // 数据解析
                            ResultCampaignCode resultCampaignCode = JsonUtils.toObject(result, ResultCampaignCode.class);
                            // Code 2 leaves every list empty, yet the banner is still started with
                            // no images and the category request still goes out.
                            if (resultCampaignCode.getCode() != 2) {
                                campaignList = resultCampaignCode.getData();
                                if (campaignList != null) {
                                    for (CampaignCommand command : campaignList) {
                                        String area = command.getArea();
                                        campaignUrlStr = command.getCampaginUrl();
                                        campaignTitle = command.getCampaginTitle();
                                        goUrl = command.getGoUrl();
                                        // Area "1" feeds the banner and area "2" feeds the home
                                        // notices; other areas are dropped. Image, title and URL
                                        // are added together, so the three lists of each group
                                        // stay index-aligned and a banner position maps to its own
                                        // goUrl.
                                        if (area.equals("1")) {
                                            mListImage.add(campaignUrlStr);
                                            mListTitle.add(campaignTitle);
                                            mListUrl.add(goUrl);
                                        } else if (area.equals("2")) {// 首页公告页面
                                            mListHomeUrlStr.add(campaignUrlStr);
                                            mListHomeTitle.add(campaignTitle);
                                            mListHomeUrl.add(goUrl);
                                        }

                                    }
                                }
                            }
                            // Style and gravity are passed through as given; the delay is 2000 ms
                            // between pages.
                            myBanner.setBannerStyle(5);
                            myBanner.setImageLoader(new GlideImageLaoder());
                            myBanner.setImages(mListImage);
                            myBanner.setBannerAnimation(Transformer.DepthPage);
                            myBanner.setBannerTitles(mListTitle);
                            myBanner.setDelayTime(2000);
                            myBanner.setIndicatorGravity(5);
                            myBanner.start();

                            myBanner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // goUrl has the form kind-value split on "-". "0-" followed by
                                    // a link opens the campaign page. "1-3" opens the category
                                    // page at position 3. "2-text" shows a toast. "3-a-b" shows a
                                    // prompt with b and a. "4" signs in. The link and the text are
                                    // all that follows "0-" or "2-", hyphens included.
                                    String type = mListUrl.get(position);
                                    if (!StringUtil.isEmpty(type)) {
                                        String[] types = type.split("-");
                                        if (types[0].equals("0")) {// url地址
                                            // Math.min keeps substring in range when the string is
                                            // shorter than two characters, e.g. "0" yields "". A
                                            // URL of five characters or fewer is ignored.
                                            String url = type.substring(Math.min(2, type.length()));
                                            if (url.length() > 5) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("content", url);//url地址
                                                ((MainActivity) getActivity()).activityTo(CampaignActivity.class, bundle);// 跳转到活动界面
                                            }
                                        } else if (types[0].equals("1")) {// 跳转到对应的分类页面
                                            // A missing or non-numeric second part ends the click
                                            // with no navigation, e.g. "1-x" does nothing.
                                            int typePosition = 0;
                                            try {
                                                typePosition = Integer.valueOf(types[1]);
                                            } catch (Exception e) {
                                                return;
                                            }
                                            Intent intent = new Intent(context, AllTypeActivity.class);
                                            intent.putExtra("position", typePosition);
                                            startActivity(intent);
                                        } else if (types[0].equals("2")) {
                                            ToastUtil.showToast(context, type.substring(Math.min(2, type.length())));
                                        } else if (types[0].equals("3")) {
                                            AlertDialogWait.showPrompt(context, types[2], types[1]);
                                        } else if (types[0].equals("4")) {
                                            ((MainActivity) getActivity()).sign(true);
                                        }
                                    }
                                }
                            });

                            // Keys are the indexes as strings, "0", "1" and so on, mapped to the
                            // area-2 image URLs and saved under "homeCampaignUrl".
                            SimpleArrayMap<String, String> map = new SimpleArrayMap<String, String>();
                            for (int i = 0; i < mListHomeUrlStr.size(); i++) {
                                map.put(i + "", mListHomeUrlStr.get(i));
                            }
                            ShareUtil.SaveData(context, "homeCampaignUrl", map);//存储首页轮播图链接
                            // The list is reloaded from the cache for the home category here, but
                            // the adapter is not updated until the equipment reply calls initData.
                            list = SaveCommand.getTypeEquipment(DataReturn.homeTypeId + "");
                            if (list == null || list.size() == 0) {
                                list = new ArrayList<>();
                            }
                            // Next step of the chain: the category request, whose reply is
                            // expected under the typeAssort remark.
                            TypeEquipmentGet.typeGet(SaveCommand.getDateReturn(FragmentHome.this.context), apply);//分类设备请求
                        } else if (remark.equals(typeAssort)) {
                            Logger.d("FragmentHome—returnDataApply—分类获取成功：" + code + result);
                            // The equipment request is sent before the strip is updated; its reply
                            // falls through to the final else branch.
                            TypeEquipmentGet.getEquipments(SaveCommand.getDateReturn(context), apply);//请求所有设备
                            initTypeData();
                        } else if (remark.equals(musicStr)) {
                            ResultMusicCode resultMusicCode = JsonUtils.toObject(result, ResultMusicCode.class);
                            // Code 1 carries the music list; only the first entry's URL is used.
                            if (resultMusicCode.getCode() == 1) {
                                List<UploadCommand> data = resultMusicCode.getData();//音乐
                                musicUrl = data.get(0).getUrl();
                                //开启权限检测下载音乐
                                autoObtainStoragePermission();
                            }
                        } else {
                            // Any success reply whose remark matches none of the strings above is
                            // treated as the equipment reply.
                            Logger.d("FragmentHome—returnDataApply—设备获取成功：" + code + result);
                            swipe_refresh.setRefreshing(false);
                            list = SaveCommand.getTypeEquipment(DataReturn.homeTypeId + "");
                            // A null cache leaves the adapter and the history untouched, and list
                            // keeps the adapter's items.
                            if (list != null) {
                                initData();
                                if (fragmentDollHistory != null)
                                    fragmentDollHistory.getDollInfor();
                            } else {
                                list = myAdapter.getList();
                            }

                        }
                    } else {
                        ToastUtil.showToast(context, result);
                        swipe_refresh.setRefreshing(false);
                        Logger.d("FragmentHome—returnDataApply：" + code + result);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK from the launched screen refreshes the history fragment; other result
            // codes change nothing.
            fragmentDollHistory.refresh();
        }
    }
}
