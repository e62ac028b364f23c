/*
 * Runs one claw-machine session screen: it shows the selected machine's doll and price, binds
 * MainService, logs into a Zego room named by the machine's topic id, plays its two camera streams
 * and drives queueing, play and exit through MqttCommand messages. Outgoing commands go through
 * pushMessage, which either sends the JSON as a Zego custom command to the one-user zegoUsers
 * target or hands it to MainService. Replies from the room callback, from the writeAndReturn
 * callback and from returnDataApply calls whose code is not "100" are dispatched by
 * handleRecvCustomCMD on their message code. The user state kept in SaveCommand moves between 1, 2
 * and 3 as those handlers run, and lineUp, isOver and turnDialogOpen guard against repeated
 * replies. Held direction buttons repeat through a 50 ms Timer that calls control, and the nested
 * Choose class shows the countdown dialogs whose outcomes come back through OnDialog.
 */
package com.example.zona.catchdoll.home;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;
import com.example.zona.catchdoll.Command.Mqtt.MqttCommand;
import com.example.zona.catchdoll.Command.Mqtt.MqttControlCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaDoll.WawaDollCommand;
import com.example.zona.catchdoll.Command.WawaDoll.WawaResultCommand;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.handler.ControlHandler;
import com.example.zona.catchdoll.handler.HandlerCode;
import com.example.zona.catchdoll.mine.RechargeActivity;
import com.example.zona.catchdoll.service.MainService;
import com.example.zona.catchdoll.wxapi.Constants;
import com.example.zona.catchdoll.zego.ZegoApiManager;
import com.orhanobut.logger.Logger;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUser;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.FileAndMemory.FileUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.Media.MediaMp3;
import mainplugin.sample.dynamicload.ryg.mylibrary.ThreadRun.ThreadPool;
import mainplugin.sample.dynamicload.ryg.mylibrary.ThreadRun.ThreadPoolFramework;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.AdaptationUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

/***
 * 抓娃娃游戏界面
 */
@ViewInjectLayout(R.layout.activity_catch_doll)
public class CatchDollActivity extends BaseActivity implements ServiceConnection, ReturnDataApplyInterceptor, View.OnTouchListener {

    /**
     * Null until onServiceConnected runs; onBackPressed checks for that, while startLine,
     * setMessageForMy, outGame and equipmentOver call it directly.
     */
    private MainService mainService;
    private TextView title_tv;
    private TextView tv_boarding_countdown;
    private TextView price;
    private TextView my_gold;
    private TextView people_num_tv;
    private ImageButton ibtn_backward;
    private ImageButton ibtn_left;
    private ImageButton ibtn_forward;
    private ImageButton ibtn_right;
    private ImageButton ibtn_switch_camera;
    private ImageButton ibtn_go;
    private LinearLayout rechargeLinear;
    private LinearLayout play_linear;
    private ImageView picture_iv;
    private ImageView back_iv;
    private TextView babyName;
    private TextView babyPinpai;
    private TextView babyTianChong;
    private TextView babyHeight;
    private TextView my_free;
    private TextureView main_preview_view;
    private TextureView main_preview_view2;

    private Button start_game;
    private RelativeLayout rlyt_control_pannel, controller_start_linear;
    /**
     * Snapshot of the selected machine taken in init for the labels; the other methods read
     * SaveCommand.getNowEquipmentCommand() again each time.
     */
    private WawaEquipmentCommand wawaEquipmentCommand;
    /**
     * Key under which init registers this activity for returnDataApply callbacks; onDestroy
     * removes the same key.
     */
    private String apply = "CatchDollActivity";
    /**
     * Scratch fields that control and onTouch overwrite on every build; controlGame(MqttCommand)
     * hands a new command, filled by copy, to its pool thread rather than this field.
     */
    private MqttCommand mqttCommand;
    private MqttControlCommand mqttControlCommand;
    /**
     * Price of one game: the machine's own gold when non-zero, otherwise the doll's gold. For
     * example, a machine value of 0 and a doll value of 20 give 20. successStart deducts it,
     * equipmentOver refunds it and gameOver checks the balance against it.
     */
    private int gold = 0;
    /**
     * Becomes true when the START_LINE reply reaches startLineOver; startLine reads it to choose
     * between joining and leaving the queue, and every reset path clears it.
     */
    private boolean lineUp = false;
    /**
     * Taken when the activity object is constructed, before initSDK runs in onServiceConnected.
     */
    private ZegoLiveRoom mZegoLiveRoom = ZegoApiManager.getInstance().getZegoLiveRoom();
    /**
     * The machine's topic id once the room login completes; the second camera is played as stream
     * + "_2".
     */
    private String stream = "";
    /**
     * Stays null until the login callback or a stream update stores the list; the camera switch
     * and onDestroy only touch streams when it is set.
     */
    private ZegoStreamInfo[] zegoStreamInfos;
    /**
     * Routing switch read by pushMessage and lineUpOver; nothing in this class assigns it after
     * this line.
     */
    private boolean sendOverZego = true;
    private MediaMp3 mediaMp3;
    private Vibrator mVibrator;
    /**
     * Send gate for controlGame(MqttCommand): a runnable that finds it open sends and closes it,
     * then reopens it after sleeping 40 ms. onTouch reopens it on a press and closes it on a
     * direction release.
     */
    private boolean isSend = true;
    private CountDownTimer gameOverTimer;
    /**
     * Countdown length in milliseconds; successStart replaces the 10000 default with the machine's
     * automaticTime times 1000 before initTimer reads it.
     */
    private long startGameDown = 10000;
    /**
     * Repeat timer of a held button; null means no repeat is running, which is what onTouch tests
     * before starting one.
     */
    private Timer timer;
    /**
     * Set while the "your turn" dialog is showing; volatile because it is read and written from
     * dialog callbacks as well as the dispatcher.
     */
    private volatile boolean turnDialogOpen = false;
    /**
     * Set once this user's own result dialog is up, so further GAME_OVER messages are ignored
     * until one of the dialog's outcomes clears it.
     */
    private volatile boolean isOver = false;
    /**
     * True only when musicState actually started the background track; onPause and onResume pause
     * or restart only in that case.
     */
    private boolean isPlay = false;
    /**
     * Queue list parsed from the START_LINE reply.
     */
    private List<ZegoUser> zegoUsersList;
    /**
     * One-element array built in init whose user id and name are both the machine's topic id;
     * sendMessage addresses every custom command to it.
     */
    private ZegoUser[] zegoUsers;
    /**
     * How the current game was paid, set by successStart: 1 for a free play, 0 for gold.
     * equipmentOver reads it to decide what to refund.
     */
    private int payType = 0;

    @Override
    public void initView() {

        // Each view reference is looked up once here from the layout named in ViewInjectLayout;
        // init, initWidget and the handlers use these fields afterwards.
        title_tv = $(R.id.title_tv);
        back_iv = $(R.id.back_iv);
        ibtn_backward = $(R.id.ibtn_backward);
        ibtn_left = $(R.id.ibtn_left);
        ibtn_forward = $(R.id.ibtn_forward);
        ibtn_right = $(R.id.ibtn_right);
        ibtn_go = $(R.id.ibtn_go);
        rechargeLinear = $(R.id.rechargelinear);
        play_linear = $(R.id.play_linear);
        picture_iv = $(R.id.picture_iv);
        babyName = $(R.id.babyName);
        babyPinpai = $(R.id.pinpai_tv);
        babyTianChong = $(R.id.tianchong_tv);
        babyHeight = $(R.id.height_tv);
        tv_boarding_countdown = $(R.id.tv_boarding_countdown);
        people_num_tv = $(R.id.people_num_tv);
        price = $(R.id.price);
        my_gold = $(R.id.my_gold);
        start_game = $(R.id.start_game);

        ibtn_switch_camera = $(R.id.ibtn_switch_camera);
        main_preview_view = $(R.id.main_preview_view);
        main_preview_view2 = $(R.id.main_preview_view2);
        rlyt_control_pannel = $(R.id.rlyt_control_pannel);

        controller_start_linear = $(R.id.controller_start_linear);
        my_free = $(R.id.my_free);

    }

    @Override
    public void widgetClick(View v) {
        // Handles the views that initWidget registers with this activity as click listener; any
        // other id falls through the switch and does nothing.
        switch (v.getId()) {
            //返回
            case R.id.back_iv:
                // Goes through onBackPressed so the back icon gets the same queue and game
                // confirmations as the system back key.
                onBackPressed();
                break;
            //充值
            case R.id.rechargelinear:

                // The balance label is refreshed in onResume, so it shows the new balance when the
                // user returns from recharging.
                startActivity(new Intent(context, RechargeActivity.class));
                break;
            //开始动作
            case R.id.start_game:
                startLine();
                break;
        }
    }

    @Override
    public void init() {
        // Sets the Zego user id to the service topic before onServiceConnected logs into the room.
        ZegoApiManager.getInstance().setmUserID(MainService.topic);
        // Kept disabled until onServiceConnected has set up the room and streams, so the switch
        // cannot run before the room is set up.
        ibtn_switch_camera.setEnabled(false);
        Intent service = new Intent(this, MainService.class);
        // Binding completes asynchronously; mainService stays null and no room is joined until
        // onServiceConnected is called.
        this.bindService(service, this, BIND_AUTO_CREATE);
        // From here on returnDataApply receives results until onDestroy removes the registration.
        SaveCommand.getDateReturn(context).registerData(apply, this);

        //尺寸
        ViewGroup.LayoutParams params = play_linear.getLayoutParams();
        // Panel height is the display's y size minus the value dip2px returns for 20, so the panel
        // nearly fills the screen height.
        params.height = AdaptationUtil.getDisplay(context).y - AdaptationUtil.dip2px(context, 20);
        play_linear.setLayoutParams(params);
        //获取当前设备
        wawaEquipmentCommand = SaveCommand.getNowEquipmentCommand();
        title_tv.setText(wawaEquipmentCommand.getEquipmentName());
        people_num_tv.setText(wawaEquipmentCommand.getUserList().size() + "人在线");
        // A non-zero machine price wins; only a machine price of 0 falls back to the doll price,
        // e.g. machine 0 and doll 15 show "本次15币".
        gold = wawaEquipmentCommand.getGoldEquipment() != 0 ? wawaEquipmentCommand.getGoldEquipment() :
                wawaEquipmentCommand.getDollCommand().getGold();
        price.setText("本次" + gold + "币");
        //娃娃
        WawaDollCommand command = wawaEquipmentCommand.getDollCommand();
        String imgurl = command.getImgurl();
        String name = command.getName();
        String height = command.getHeight();
        String width = command.getWidth();
        String lon = command.getLon();
        String pinpai = command.getBrand();
        String tianchong = command.getStuff();

        //图片
        GlideImageLaoder.loadView(context, imgurl, picture_iv);
        //名字
        if (StringUtil.isEmpty(name)) {
            babyName.setText("名称：未知");
        } else {
            babyName.setText("名称：" + name);
        }
        //尺寸
        if (StringUtil.isEmpty(height)) {
            babyHeight.setText("尺寸：");
        } else {
            babyHeight.setText("尺寸：长" + lon + "cm 宽" + width + "cm 高" + height + "cm");
        }
        //品牌
        if (StringUtil.isEmpty(pinpai)) {
            babyPinpai.setText("品牌：未知");
        } else {
            babyPinpai.setText("品牌：" + pinpai);
        }
        //填充
        if (StringUtil.isEmpty(tianchong)) {
            babyTianChong.setText("填充：未知");
        } else {
            babyTianChong.setText("填充：" + tianchong);
        }
        //设置 初始时间
        tv_boarding_countdown.setText(SaveCommand.getNowEquipmentCommand().getAutomaticTime() + "S");


        // 直播主题id
        zegoUsers = new ZegoUser[1];
        ZegoUser user = new ZegoUser();
        user.userID = SaveCommand.getNowEquipmentCommand().getTopicId();
        user.userName = SaveCommand.getNowEquipmentCommand().getTopicId();
        zegoUsers[0] = user;
        //音乐
        musicState();
        //震动
        vibrator();
    }

    @Override
    public void initWidget() {

        // Direction and go buttons use touch events so a press can start repeating and a release
        // can send a stop; start, recharge and back use ordinary clicks.
        ibtn_backward.setOnTouchListener(this);
        ibtn_right.setOnTouchListener(this);
        ibtn_forward.setOnTouchListener(this);
        ibtn_left.setOnTouchListener(this);

        start_game.setOnClickListener(this);
        ibtn_go.setOnTouchListener(this);
        rechargeLinear.setOnClickListener(this);
        back_iv.setOnClickListener(this);

        // Flips between the two TextureViews and starts the matching stream in the one being
        // shown; control reads this visibility to remap directions.
        ibtn_switch_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a login or stream update has stored the stream list.
                if (zegoStreamInfos != null) {

                    if (main_preview_view.getVisibility() == View.VISIBLE) {
                        main_preview_view.setVisibility(View.GONE);
                        main_preview_view2.setVisibility(View.VISIBLE);

                        mZegoLiveRoom.startPlayingStream(stream + "_2", main_preview_view2);

                    } else {

                        main_preview_view2.setVisibility(View.GONE);
                        main_preview_view.setVisibility(View.VISIBLE);

                        mZegoLiveRoom.startPlayingStream(stream, main_preview_view);
                    }

                }
            }
        });
    }

    //设备控制玩家控制
    public void controlGame(final int control, final boolean over) {
        // Builds a fresh command on a pooled thread; in this class it is called only by the
        // countdown's onFinish, with control 4 and over true.
        ThreadPool.CachedThreadPool(new Runnable() {
            @Override
            public synchronized void run() {
                // Same envelope as the joystick commands: code 3, message code 209 and additional
                // code "203", with the control payload as JSON in information.
                MqttCommand mqttCommand = new MqttCommand();
                mqttCommand.setCode(3);
                mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                mqttCommand.setMessagCode(209);
                mqttCommand.setAdditionalCode("203");
                //控制
                MqttControlCommand controlCommand = new MqttControlCommand();
                controlCommand.setControl(control);
                controlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                controlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                // over maps to a down value of 1, otherwise 0; the countdown passes true, matching
                // the down value of 1 sent when the go button is released.
                if (over) {
                    controlCommand.setDown(1);
                } else {
                    controlCommand.setDown(0);
                }
                mqttCommand.setInformation(JsonUtils.toJson(controlCommand));
                // Passes isReturn false, so with sendOverZego set the command goes over the room
                // channel and otherwise straight to the service.
                pushMessage(mqttCommand, false);
                try {
                    // The thread pauses 150 ms after sending before the runnable ends.
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设备控制玩家控制
    public void controlGame(MqttCommand source) {
        // The command is filled on the caller's thread from source, so later reassignments of the
        // shared mqttCommand field do not change what the pool thread sends.
        final MqttCommand command = new MqttCommand();
        command.copy(source);
        ThreadPool.CachedThreadPool(new Runnable() {
            @Override
            public void run() {

                // With ticks every 50 ms and a 40 ms hold, each tick normally finds the gate open:
                // a tick at 0 ms sends and closes it, it reopens near 40 ms and the tick at 50 ms
                // sends again. A tick that arrives while the gate is closed is dropped.
                if (isSend) {
                    isSend = false;
                    pushMessage(command, false);
                }

                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Runs whether or not this runnable sent, so the gate reopens 40 ms after any
                // call.
                isSend = true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when music was started and the player still exists; onResume restarts it
        // under the same isPlay check.
        if (mediaMp3 != null) {
            if (isPlay) {
                if (mediaMp3.getPlayer() != null) {
                    mediaMp3.pausePlay();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //币数
        if (SaveCommand.getWawaUserCommand() != null) {
            // Refreshes the balance on every return, for example after RechargeActivity, and only
            // when a user record is stored.
            my_gold.setText("余额" + SaveCommand.getWawaUserCommand().getGold() + "币");
        }
        if (mediaMp3 != null) {
            if (isPlay) {
                mediaMp3.start();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the game countdown and any button repeat first so no tick fires against a finished
        // activity.
        if (gameOverTimer != null) {
            gameOverTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        if (mediaMp3 != null) {
            mediaMp3.destroy();
        }
        // Clears the selected machine from SaveCommand, so code that runs after this and reads it
        // finds nothing.
        SaveCommand.setNowEquipmentCommand(null);
        // Unbinding and removing the returnDataApply key end both message sources that this
        // activity registered in init.
        this.unbindService(this);
        SaveCommand.getDateReturn(context).remove(apply);

        // Streams are only started after the stream list is stored, so they are stopped only in
        // that case; the room logout and SDK release always run.
        if (zegoStreamInfos != null) {
            mZegoLiveRoom.stopPlayingStream(stream);
            mZegoLiveRoom.stopPlayingStream(stream + "_2");
        }
        mZegoLiveRoom.logoutRoom();
        ZegoApiManager.getInstance().releaseSDK();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onBackPressed() {
        // The result is set before any branch, so the caller gets RESULT_OK even when the user
        // cancels a confirmation and the activity stays open.
        setResult(Activity.RESULT_OK);
        // State 2 means queued and state 3 means playing, each with a confirmation before leaving.
        // Any other state sends 208 and finishes at once. When not logged in, the message goes to
        // MainService.topic. Before the service has connected nothing was joined, so it only finishes.
        if (mainService == null) {
            finish();
            return;
        }
        // A logged-in user's message uses the user's own topic; the other branch falls back to the
        // service topic.
        if (mainService.isLoginStatus()) {
            if (SaveCommand.getWawaUserCommand().getState() == 2) {
                //退出 -----队列告知后台
                outLine();
            } else if (SaveCommand.getWawaUserCommand().getState() == 3) {
                //退出游戏  --- 提示 直接退出  --- 告知后台退出
                outGame();

            } else {
                //告知设备 退出
                MqttCommand mqttCommand = new MqttCommand();
                mqttCommand.setCode(3);
                mqttCommand.setMessagCode(HandlerCode.OUT_LINER);
                mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                mainService.pushMessage(JsonUtils.toJson(mqttCommand));
                finish();
            }
        } else {
            MqttCommand mqttCommand = new MqttCommand();
            mqttCommand.setCode(3);
            mqttCommand.setMessagCode(HandlerCode.OUT_LINER);
            mqttCommand.setSendTopic(MainService.topic);
            mainService.pushMessage(JsonUtils.toJson(mqttCommand));
            finish();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be BaseService.MainBinder holding a MainService, or these casts throw
        // ClassCastException.
        BaseService.MainBinder binder = (BaseService.MainBinder) service;
        mainService = (MainService) binder.getService();
        // Balance and free-play labels are filled only for a logged-in user; otherwise they keep
        // their layout text until returnDataApply or onResume updates them.
        if (mainService.isLoginStatus()) {
            my_gold.setText("余额" + SaveCommand.getWawaUserCommand().getGold() + "币");
            my_free.setText("免费次数:" + SaveCommand.getWawaUserCommand().getFreeTimes());
        }
        // initSDK runs before the speaker, login and callbacks are set up; onDestroy releases the
        // SDK again.
        ZegoApiManager.getInstance().initSDK();
        mZegoLiveRoom.enableSpeaker(false);
        // Room id and room name are both the machine's topic id, and the role argument is 2; the
        // streams start only inside the completion callback.
        mZegoLiveRoom.loginRoom(SaveCommand.getNowEquipmentCommand().getTopicId(), SaveCommand.getNowEquipmentCommand().getTopicId(), 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                // Storing the list enables the camera switch and the stream stops in onDestroy.
                // errorCode is not checked.
                CatchDollActivity.this.zegoStreamInfos = zegoStreamInfos;
                stream = SaveCommand.getNowEquipmentCommand().getTopicId();
                // Both cameras start at once with view mode 1, and the main view is made visible,
                // so after login the front camera is shown and control uses the front mapping.
                mZegoLiveRoom.startPlayingStream(stream + "_2", main_preview_view2);
                mZegoLiveRoom.setViewMode(1, stream + "_2");
                mZegoLiveRoom.startPlayingStream(stream, main_preview_view);
                mZegoLiveRoom.setViewMode(1, stream);
                main_preview_view2.setVisibility(View.GONE);
                main_preview_view.setVisibility(View.VISIBLE);

            }
        });
        mZegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomID) {
            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {
                //断开链接
                jg_Close();
            }

            @Override
            public void onReconnect(int errorCode, String roomID) {
            }

            @Override
            public void onTempBroken(int errorCode, String roomID) {
            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {

                // Any stream update, whatever its type, restarts both streams and shows the main
                // view again, undoing an earlier camera switch.
                zegoStreamInfos = streamList;

                stream = SaveCommand.getNowEquipmentCommand().getTopicId();
                mZegoLiveRoom.startPlayingStream(stream + "_2", main_preview_view2);
                mZegoLiveRoom.setViewMode(1, stream + "_2");
                mZegoLiveRoom.startPlayingStream(stream, main_preview_view);
                mZegoLiveRoom.setViewMode(1, stream);
                main_preview_view2.setVisibility(View.GONE);
                main_preview_view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomID) {

            }

            @Override
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
                // Empty content is ignored; other content must be MqttCommand JSON, which is
                // dispatched like any other reply.
                if (!TextUtils.isEmpty(content)) {
                    MqttCommand mqttCommand = JsonUtils.toObject(content, MqttCommand.class);
                    handleRecvCustomCMD(mqttCommand);
                }

            }
        });

        mZegoLiveRoom.setZegoIMCallback(new IZegoIMCallback() {
            @Override
            public void onUserUpdate(ZegoUserState[] zegoUserStates, int updateType) {
            }

            @Override
            public void onRecvRoomMessage(String roomID, ZegoRoomMessage[] messageList) {
            }

            @Override
            public void onRecvConversationMessage(String roomID, String senderUserID, ZegoConversationMessage message) {

            }
        });
        // Enabled only after every callback is registered, so the switch cannot act before setup
        // finishes.
        ibtn_switch_camera.setEnabled(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // code must be non-null because equals is called on it; "100" only refreshes the balance
        // and free-play labels on the UI thread.
        if (code.equals("100")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CatchDollActivity.this.my_gold.setText("余额" + SaveCommand.getWawaUserCommand().getGold() + "币");
                    my_free.setText("免费次数:" + SaveCommand.getWawaUserCommand().getFreeTimes());
                }
            });

        } else {
            final MqttCommand mqttCommand = new MqttCommand();
            // result must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException. The parsed code and the pushed message are dispatched as if
            // they had come in as a room command.
            mqttCommand.setMessagCode(Integer.valueOf(result));
            mqttCommand.setMessage(remark);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleRecvCustomCMD(mqttCommand);
                }
            });
        }
    }

    public void control(View v) {
        //振动  标识
        if (mVibrator != null) {
            // Vibrates 100 ms on every tick, so a held button keeps buzzing while the 50 ms repeat
            // runs, as long as the permission gave a vibrator.
            mVibrator.vibrate(100);
        }
        // Direction codes depend on which camera is shown. With the main view hidden, backward,
        // forward, left and right send 2, 3, 0 and 1; with it visible they send 1, 0, 2 and 3. For
        // example, left sends 0 on the second camera but 2 on the main one. The go button matches
        // no case, so holding it only vibrates.
        if (main_preview_view.getVisibility() == View.GONE) {

            switch (v.getId()) {
                //后摇
                case R.id.ibtn_backward:
                    //控制
                    mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttCommand.setMessagCode(209);
                    mqttCommand.setAdditionalCode("203");
                    //控制
                    mqttControlCommand = new MqttControlCommand();
                    mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                    mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttControlCommand.setControl(2);
                    mqttControlCommand.setDown(0);
                    mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                    controlGame(mqttCommand);
                    break;
                    //前摇
                case R.id.ibtn_forward:
                    //控制
                    mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttCommand.setMessagCode(209);
                    mqttCommand.setAdditionalCode("203");
                    //控制
                    mqttControlCommand = new MqttControlCommand();
                    mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                    mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttControlCommand.setControl(3);
                    mqttControlCommand.setDown(0);
                    mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                    controlGame(mqttCommand);
                    break;
                    //向左
                case R.id.ibtn_left:
                    //控制
                    mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttCommand.setMessagCode(209);
                    mqttCommand.setAdditionalCode("203");
                    //控制
                    mqttControlCommand = new MqttControlCommand();
                    mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                    mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttControlCommand.setControl(0);
                    mqttControlCommand.setDown(0);
                    mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                    controlGame(mqttCommand);
                    break;
                    //向右
                case R.id.ibtn_right:
                    //控制
                    mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttCommand.setMessagCode(209);
                    mqttCommand.setAdditionalCode("203");
                    //控制
                    mqttControlCommand = new MqttControlCommand();
                    mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                    mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttControlCommand.setControl(1);
                    mqttControlCommand.setDown(0);
                    mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                    controlGame(mqttCommand);
                    break;
            }
        } else {
            switch (v.getId()) {
                //后摇
                case R.id.ibtn_backward:
                    //控制
                    mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttCommand.setMessagCode(209);
                    mqttCommand.setAdditionalCode("203");
                    //控制
                    mqttControlCommand = new MqttControlCommand();
                    mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                    mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttControlCommand.setControl(1);
                    mqttControlCommand.setDown(0);
                    mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                    controlGame(mqttCommand);
                    break;
                //前摇
                case R.id.ibtn_forward:
                    //控制
                    mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttCommand.setMessagCode(209);
                    mqttCommand.setAdditionalCode("203");
                    //控制
                    mqttControlCommand = new MqttControlCommand();
                    mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                    mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttControlCommand.setControl(0);
                    mqttControlCommand.setDown(0);
                    mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                    controlGame(mqttCommand);
                    break;
                //向左
                case R.id.ibtn_left:
                    //控制
                    mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttCommand.setMessagCode(209);
                    mqttCommand.setAdditionalCode("203");
                    //控制
                    mqttControlCommand = new MqttControlCommand();
                    mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                    mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttControlCommand.setControl(2);
                    mqttControlCommand.setDown(0);
                    mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                    controlGame(mqttCommand);
                    break;
                //向右
                case R.id.ibtn_right:
                    //控制
                    mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttCommand.setMessagCode(209);
                    mqttCommand.setAdditionalCode("203");
                    //控制
                    mqttControlCommand = new MqttControlCommand();
                    mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                    mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                    mqttControlCommand.setControl(3);
                    mqttControlCommand.setDown(0);
                    mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                    controlGame(mqttCommand);
                    break;
            }
        }

    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // A press starts a repeat only when none is running, so a second finger on another button
        // adds no timer, and releasing either button cancels the shared one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (timer == null) {
                // Each press opens the send window that the last release closed.
                isSend = true;
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //后摇/前摇/向左/向右
                                control(v);
                            }
                        });
                    }
                };
                // First tick at once, then every 50 ms; the TimerTask runs on the timer's thread,
                // so it posts control back to the UI thread.
                timer.schedule(task, 0, 50);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // ACTION_UP and ACTION_CANCEL stop the repeat. Other actions fall through both branches.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // Releasing the go button locks the pad and sends control 4 with down set to 1; a
            // cancelled go gesture sends nothing. Releasing or cancelling any direction button
            // sends control 5 with down set to 0 at once, outside the send window, and closes the
            // window so that a tick already posted is dropped.
            if (R.id.ibtn_go == v.getId() && event.getAction() == MotionEvent.ACTION_UP) {

                // Locks the pad before sending, so no further direction ticks or presses follow
                // the drop command.
                overLower();
                mqttCommand = new MqttCommand();
                mqttCommand.setCode(3);
                mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                mqttCommand.setMessagCode(209);
                mqttCommand.setAdditionalCode("203");
                //控制
                mqttControlCommand = new MqttControlCommand();
                mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                mqttControlCommand.setControl(4);
                mqttControlCommand.setDown(1);
                mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                controlGame(mqttCommand);
            } else if (R.id.ibtn_go != v.getId()) {
                // A stop sent this way does not pass the send gate, so it goes out even while a
                // direction command from the last tick is still holding the gate closed.
                Logger.d("控制指令停止");
                //控制
                mqttCommand = new MqttCommand();
                mqttCommand.setCode(3);
                mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                mqttCommand.setMessagCode(209);
                mqttCommand.setAdditionalCode("203");
                //控制
                mqttControlCommand = new MqttControlCommand();
                mqttControlCommand.setId(SaveCommand.getWawaUserCommand().getId() + "");
                mqttControlCommand.setTopic(SaveCommand.getWawaUserCommand().getTopic());
                mqttControlCommand.setControl(5);
                mqttControlCommand.setDown(0);
                mqttCommand.setInformation(JsonUtils.toJson(mqttControlCommand));
                isSend = false;
                pushMessage(mqttCommand, false);
            }

        }
        // Returning false leaves the event unconsumed, so the button still handles it normally,
        // for example for its pressed look.
        return false;
    }

    /***
     * 两个区域通讯
     */
    public void sendMessage(final String msg) {
        // Sending runs on a pooled thread; only a failed send comes back, through the result
        // callback, to the UI thread.
        ThreadPoolFramework.execute(new Runnable() {
            @Override
            public void run() {
                mZegoLiveRoom.sendCustomCommand(zegoUsers, msg, new IZegoCustomCommandCallback() {

                    @Override
                    public void onSendCustomCommand(int errorCode, String roomID) {
                        // Any error code other than 0 is fed back as message 100, which shows the
                        // networkFail prompt.
                        if (errorCode != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Exceptions from dismissing the wait dialog are printed
                                        // and ignored, so the failure message is still dispatched.
                                        AlertDialogWait.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //发射失败
                                    MqttCommand mqttCommand = new MqttCommand();
                                    mqttCommand.setMessagCode(HandlerCode.NETWORK_FAIL);
                                    handleRecvCustomCMD(mqttCommand);
                                }
                            });

                        }

                    }
                });
            }
        });

    }

    /***
     * 点击开始游戏 指令  阻塞
     *
     * @param mqttCommand
     */
    public void setMessageForMy(final MqttCommand mqttCommand) {

        // Reached only from pushMessage when sendOverZego is false and isReturn is true, i.e. for
        // the start-queue request. The reply is dispatched on the UI thread and then the wait
        // dialog closes.
        boolean sent = mainService.writeAndReturn(JsonUtils.toJson(mqttCommand), mqttCommand.getInformation(), new ControlHandler.returnResult() {
            @Override
            public void result(final MqttCommand command) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        CatchDollActivity.this.handleRecvCustomCMD(command);
                        AlertDialogWait.dismiss();
                    }
                });
            }
        });
        // If writeAndReturn reports it could not send, the wait dialog is closed and the user is
        // told to retry, since no reply will arrive.
        if (!sent) {
            AlertDialogWait.dismiss();
            ToastUtil.showToast(context, "网络连接失败，正在进行重新连接，请稍后重试");
        }

    }

    /**
     * 发送消息
     */
    //命令发送
    public void pushMessage(MqttCommand mqttCommand, boolean isReturn) {

        // When sendOverZego is true every command goes over the Zego custom-command channel to zegoUsers,
        // and isReturn is ignored. Otherwise the start request (isReturn true) waits for a reply,
        // and other commands go straight out through the service.
        if (sendOverZego) {
            sendMessage(JsonUtils.toJson(mqttCommand));
        } else {
            //点击开始游戏 服务器返回 阻塞通讯 普通指令  再发MQTT
            if (isReturn) {
                setMessageForMy(mqttCommand);
            } else {
                // Plain commands go out through the service without waiting for a reply.
                mainService.pushMessage(JsonUtils.toJson(mqttCommand));
            }

        }
    }


    /***
     * 不可操作有抓处理
     */
    private void overLower() {
        // Locks the pad after a grab or a timeout. startLower unlocks it when a game starts. A
        // disabled button gets no ACTION_UP, so a held button's repeat stops here.
        if (timer != null) {
            // The repeat must be stopped here because a disabled button gets no release.
            timer.cancel();
            timer = null;
        }
        ibtn_backward.setEnabled(false);
        ibtn_forward.setEnabled(false);
        ibtn_go.setEnabled(false);
        ibtn_right.setEnabled(false);
        ibtn_left.setEnabled(false);
    }

    /***
     * 网络失败
     */
    public void networkFail() {

        // Confirming returns to the start panel and clears lineUp, but leaves the stored user
        // state as it was.
        AlertDialogWait.showPrompt(context, "请求过于频繁，请稍后尝试", "提示", new AlertDialogWait.onClickPrompt() {
            @Override
            public void onClick(View view) {
                lineUp = false;
                rlyt_control_pannel.setVisibility(View.GONE);
                controller_start_linear.setVisibility(View.VISIBLE);
                AlertDialogWait.dismiss();
            }
        });
    }

    /***
     * 网络失败
     */
    public void jg_Close() {

        // Same reset as networkFail, but confirming also finishes the activity.
        AlertDialogWait.showPrompt(context, "网络不稳定，断开连接", "提示", new AlertDialogWait.onClickPrompt() {
            @Override
            public void onClick(View view) {
                lineUp = false;
                rlyt_control_pannel.setVisibility(View.GONE);
                controller_start_linear.setVisibility(View.VISIBLE);
                AlertDialogWait.dismiss();
                finish();
            }
        });
    }

    /***
     * 设备断开连接
     */
    public void equipement_game_Close() {
        // Resets the panel and state without a prompt.
        rlyt_control_pannel.setVisibility(View.GONE);
        controller_start_linear.setVisibility(View.VISIBLE);
        SaveCommand.getWawaUserCommand().setState(1);
        lineUp = false;
    }

    /***
     * 开始排队或者上机
     */
    public void startLine() {

        // mainService must already be connected here; without a login only the login prompt shows,
        // and confirming it calls Constants.regToWx.
        if (!mainService.isLoginStatus()) {

            AlertDialogWait.showChoice(context, "您未登录，是否登录", "提示", new AlertDialogWait.onClick() {
                @Override
                public void onClick(View view) {
                    AlertDialogWait.dismiss();
                    Constants.regToWx();

                }

                @Override
                public void onDismiss(View view) {
                    AlertDialogWait.dismiss();
                }
            });
            return;
        }

        //判断金币 余额
        if (SaveCommand.getWawaUserCommand().getFreeTimes() > 0) {


        } else {
            int gold = SaveCommand.getNowEquipmentCommand().getGoldEquipment();
            int dollGold = SaveCommand.getNowEquipmentCommand().getDollCommand().getGold();

            gold = (gold == 0) ? dollGold : gold;
            this.gold = gold;
            if (SaveCommand.getWawaUserCommand().getGold() < gold) {
                ToastUtil.showToast(context, "娃娃币不足,请充值!");
                return;
            }
        }
        // Current time in milliseconds as text, carried in the information field of both the join
        // and the leave command.
        final String key = System.currentTimeMillis() + "";

        // Joining shows a wait dialog and sends START_LINE with the machine's topic id in message
        // and isReturn true; lineUp only becomes true when the START_LINE reply is handled.
        if (!lineUp) {
            AlertDialogWait.showWait(context, "");
            //排队指令
            MqttCommand mqttCommand = new MqttCommand();
            mqttCommand.setCode(3);
            mqttCommand.setMessagCode(HandlerCode.START_LINE);
            mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
            mqttCommand.setInformation(key);
            mqttCommand.setMessage(SaveCommand.getNowEquipmentCommand().getTopicId());
            pushMessage(mqttCommand, true);

        } else {
            //排队 取消
            MqttCommand mqttCommand = new MqttCommand();
            mqttCommand.setCode(3);
            mqttCommand.setMessagCode(HandlerCode.OUT_LINE);
            mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
            mqttCommand.setInformation(key);
            pushMessage(mqttCommand, false);
            lineUp = false;
            rlyt_control_pannel.setVisibility(View.GONE);
            controller_start_linear.setVisibility(View.VISIBLE);
            SaveCommand.getWawaUserCommand().setState(1);
        }
    }

    /***
     * 排队返回
     */
    public void startLineOver(MqttCommand mqttCommand) {

        // The reply's message must be a JSON array of ZegoUser; the list size is shown as the
        // position, so three entries show "当前位置:3".
        lineUp = true;
        //更新用户标识 --- 等待排队
        List<ZegoUser> zegoUsers = JsonUtils.toArrayObject(mqttCommand.getMessage(), ZegoUser.class);
        this.zegoUsersList = zegoUsers;
        start_game.setText("当前位置:" + zegoUsers.size());
        SaveCommand.getWawaUserCommand().setState(2);
    }

    /***
     * 开始游戏
     */
    public void successStart() {
        // Called for each SUCCESS_START reply, including the replay requested from the result
        // dialog, so every game is charged here.
        AlertDialogWait.dismiss();

        //扣款
        if (SaveCommand.getWawaUserCommand().getFreeTimes() > 0) {
            int now = SaveCommand.getWawaUserCommand().getFreeTimes() - 1;
            SaveCommand.getWawaUserCommand().setFreeTimes(now);
            my_free.setText("免费次数:" + SaveCommand.getWawaUserCommand().getFreeTimes());
            payType = 1;

        } else {
            int now = SaveCommand.getWawaUserCommand().getGold();
            SaveCommand.getWawaUserCommand().setGold(now - gold);
            my_gold.setText("我的金币:" + SaveCommand.getWawaUserCommand().getGold());
            payType = 0;
        }

        //显示摇杆
        rlyt_control_pannel.setVisibility(View.VISIBLE);
        controller_start_linear.setVisibility(View.GONE);
        SaveCommand.getWawaUserCommand().setState(3);
        startLower();
        //开始倒计时
        startGameDown = SaveCommand.getNowEquipmentCommand().getAutomaticTime() * 1000;
        initTimer();
        gameOverTimer.start();
    }


    /****
     * 游戏倒计时
     */
    public void initTimer() {
        // Ticks once a second; the label shows whole seconds rounded down, e.g. 29,999 ms left
        // shows "29S".
        gameOverTimer = new CountDownTimer(startGameDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_boarding_countdown.setText(String.valueOf(millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {
                //执行放弃指令   放弃按钮不可操作 ----
                tv_boarding_countdown.setText("0S");
                // When time runs out the pad is locked and control 4 with down set to 1 is sent,
                // the same command as releasing the go button.
                overLower();
                controlGame(4, true);
            }
        };
    }


    /***
     * 继续开始游戏
     */
    public void successReStart() {
    }

    /***
     * 开始游戏失败
     */
    public void successStartFail() {
        // Resets the panel and state to 1 but leaves lineUp as it was.
        AlertDialogWait.showPrompt(context, "开始游戏失败,请重新开始", "提示", new AlertDialogWait.onClickPrompt() {
            @Override
            public void onClick(View view) {
                AlertDialogWait.dismiss();
            }
        });
        rlyt_control_pannel.setVisibility(View.GONE);
        controller_start_linear.setVisibility(View.VISIBLE);
        SaveCommand.getWawaUserCommand().setState(1);
    }

    /***
     * 设备断开连接  --
     */
    public void equipmentOver() {

        // The refund note is added only while the user is playing; state is checked again when OK
        // is pressed.
        String str = "娃娃机失去连接";
        if (SaveCommand.getWawaUserCommand().getState() == 3) {
            str = str + ",已返回本次娃娃币或免费次数";
        }
        AlertDialogWait.showPrompt(context, str, "提示", new AlertDialogWait.onClickPrompt() {
            @Override
            public void onClick(View v) {
                //返还本局金币/次数
                if (SaveCommand.getWawaUserCommand().getState() == 3) {
                    // The refund is applied locally and reported through the service to the
                    // service topic: payType goes in message, and for gold the price goes in
                    // information. For example, payType 0, price 20 and balance 80 give 100,
                    // message "0" and information "20"; a free play adds one free play back.
                    MqttCommand mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setMessagCode(HandlerCode.EQUIPMENT_IFFLINE);
                    mqttCommand.setSendTopic(MainService.topic);
                    if (payType == 0) {
                        int now = SaveCommand.getWawaUserCommand().getGold();
                        SaveCommand.getWawaUserCommand().setGold(now + gold);
                        mqttCommand.setMessage(payType + "");
                        mqttCommand.setInformation(gold + "");
                        my_gold.setText("我的金币:" + SaveCommand.getWawaUserCommand().getGold());

                    } else {
                        int now = SaveCommand.getWawaUserCommand().getFreeTimes() + 1;
                        SaveCommand.getWawaUserCommand().setFreeTimes(now);
                        mqttCommand.setMessage(payType + "");
                        my_free.setText("免费次数:" + SaveCommand.getWawaUserCommand().getFreeTimes());
                    }
                    mainService.pushMessage(JsonUtils.toJson(mqttCommand));

                }

                // Whatever the state, confirming resets the user to 1 and finishes the activity.
                SaveCommand.getWawaUserCommand().setState(1);
                finish();
            }
        });
    }


    /***
     * 排队 轮到你 操作
     */
    public void lineUpOver() {

        // turnDialogOpen keeps repeated 206 messages from stacking "your turn" dialogs. Every outcome of the
        // dialog clears it.
        if (!turnDialogOpen) {
            turnDialogOpen = true;
            //会自动取消
            Choose.chooseDialog(context, "排队结束，是否上机?", "提示", 10000, new OnDialog() {
                @Override
                public void onClick() {
                    turnDialogOpen = false;
                    AlertDialogWait.dismiss();
                    // State 3 is set as soon as the user accepts, before the start reply arrives.
                    SaveCommand.getWawaUserCommand().setState(3);
                    // With sendOverZego set, only the 203 request is sent here. Charging and the
                    // countdown start later, when the 203 reply reaches handleRecvCustomCMD and
                    // calls successStart.
                    if (sendOverZego) {
                        MqttCommand mqttCommand = new MqttCommand();
                        mqttCommand.setCode(3);
                        mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                        mqttCommand.setMessagCode(HandlerCode.SUCCESS_START);
                        pushMessage(mqttCommand, false);
                        AlertDialogWait.showWait(context, "");
                    } else {
                        successStart();
                    }
                }

                @Override
                public void onDismiss() {
                    turnDialogOpen = false;
                    //取消上机
                    MqttCommand mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setMessagCode(HandlerCode.OUT_LINE);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    pushMessage(mqttCommand, false);
                    SaveCommand.getWawaUserCommand().setState(1);
                    rlyt_control_pannel.setVisibility(View.GONE);
                    controller_start_linear.setVisibility(View.VISIBLE);
                    lineUp = false;
                    AlertDialogWait.dismiss();

                }

                @Override
                public void timeOver() {
                    turnDialogOpen = false;
                    //取消上机
                    MqttCommand mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setMessagCode(HandlerCode.OUT_LINE);
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                    pushMessage(mqttCommand, false);
                    SaveCommand.getWawaUserCommand().setState(1);
                    rlyt_control_pannel.setVisibility(View.GONE);
                    controller_start_linear.setVisibility(View.VISIBLE);
                    lineUp = false;
                    AlertDialogWait.dismiss();
                }
            });
        }


    }


    /***
     * 上机失败
     */
    public void lineUpOverFail() {
        // Confirming only resets the stored state to 1; the panel and lineUp stay as they were.
        AlertDialogWait.showPrompt(context, "上机失败,请重新上机", "提示", new AlertDialogWait.onClickPrompt() {
            @Override
            public void onClick(View view) {
                SaveCommand.getWawaUserCommand().setState(1);
                AlertDialogWait.dismiss();
            }
        });
    }

    /***
     * 排队状态更新
     *
     * @param remark
     */
    public void lineRefresh(String remark) {

        // remark must be a JSON array of ZegoUser; an entry whose userID is null would throw in
        // the comparison.
        List<ZegoUser> zegoUsers = JsonUtils.toArrayObject(remark, ZegoUser.class);
        String userId = SaveCommand.getWawaUserCommand().getTopic();
        // The loop starts at index 1, so entry 0 is never matched; a match at index 2 shows
        // "当前位置:3". A user absent from the list leaves the label unchanged.
        for (int i = 1; i < zegoUsers.size(); i++) {
            if (zegoUsers.get(i).userID.equals(userId)) {
                start_game.setText("当前位置:" + (i + 1));
                SaveCommand.getWawaUserCommand().setState(2);
            }
        }
    }

    /***
     * 游戏完成处理
     *
     * @param remark
     */
    public synchronized void gameOver(String remark) {


        // The method is synchronized and checks isOver, so only one result dialog opens at a time;
        // results for other users' topics are ignored without setting the flag.
        if (!isOver) {
            WawaResultCommand wawaResultCommand = JsonUtils.toObject(remark, WawaResultCommand.class);
            //判断是否是自己的topic  成功显示成功 失败显示失败
            if (wawaResultCommand.getTopic().equals(SaveCommand.getWawaUserCommand().getTopic())) {
                isOver = true;
                //取消判断
                gameOverTimer.cancel();
                //不可操作
                overLower();
                // success equal to 1 selects the win picture; any other value shows the loss
                // picture. The dialog closes by itself after 10000 ms through timeOver.
                Choose.chooseDialogGameOver(context, wawaResultCommand.getSuccess() == 1 ? true : false, 10000, new OnDialog() {
                    @Override
                    public void onClick() {
                        isOver = false;
                        //查询该用户免费次数
                        if (SaveCommand.getWawaUserCommand().getFreeTimes() > 0 || ((SaveCommand.getWawaUserCommand().getGold() - gold) >= 0)) {
                            //再来一次操作
                            rlyt_control_pannel.setVisibility(View.VISIBLE);
                            controller_start_linear.setVisibility(View.GONE);
                            SaveCommand.getWawaUserCommand().setState(3);
                            MqttCommand mqttCommand = new MqttCommand();
                            mqttCommand.setCode(3);
                            mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                            mqttCommand.setMessagCode(HandlerCode.SUCCESS_START);
                            pushMessage(mqttCommand, false);

                        } else {

                            //退出游戏room
                            rlyt_control_pannel.setVisibility(View.GONE);
                            controller_start_linear.setVisibility(View.VISIBLE);
                            //退出指令
                            MqttCommand mqttCommand = new MqttCommand();
                            mqttCommand.setCode(3);
                            mqttCommand.setMessagCode(HandlerCode.OUT_LINE);
                            mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                            pushMessage(mqttCommand, false);
                            SaveCommand.getWawaUserCommand().setState(1);
                            lineUp = false;

                            ToastUtil.showToast(context, "余额不足");

                        }
                        AlertDialogWait.dismiss();

                    }

                    @Override
                    public void onDismiss() {
                        // Closing the dialog or letting it time out both leave the queue with
                        // OUT_LINE and reset the panel, state and lineUp.
                        isOver = false;
                        //退出游戏
                        rlyt_control_pannel.setVisibility(View.GONE);
                        controller_start_linear.setVisibility(View.VISIBLE);
                        //退出指令
                        MqttCommand mqttCommand = new MqttCommand();
                        mqttCommand.setCode(3);
                        mqttCommand.setMessagCode(HandlerCode.OUT_LINE);
                        mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                        pushMessage(mqttCommand, false);
                        SaveCommand.getWawaUserCommand().setState(1);
                        lineUp = false;
                        AlertDialogWait.dismiss();
                    }

                    @Override
                    public void timeOver() {
                        isOver = false;

                        //退出游戏
                        rlyt_control_pannel.setVisibility(View.GONE);
                        controller_start_linear.setVisibility(View.VISIBLE);
                        //退出指令
                        MqttCommand mqttCommand = new MqttCommand();
                        mqttCommand.setCode(3);
                        mqttCommand.setMessagCode(HandlerCode.OUT_LINE);
                        mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                        pushMessage(mqttCommand, false);
                        SaveCommand.getWawaUserCommand().setState(1);
                        lineUp = false;
                        AlertDialogWait.dismiss();

                    }
                });
            }

        }

    }

    /***
     * 退出  ---队列
     */
    public void outLine() {
        // Only the confirm button sends OUT_LINE and finishes; cancelling keeps the user queued on
        // this screen.
        AlertDialogWait.showChoice(context, "当前正在排队中,是否退出？", "提示", new AlertDialogWait.onClick() {
            @Override
            public void onClick(View view) {
                //退出指令
                MqttCommand mqttCommand = new MqttCommand();
                mqttCommand.setCode(3);
                mqttCommand.setMessagCode(HandlerCode.OUT_LINE);
                mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                pushMessage(mqttCommand, false);

                SaveCommand.getWawaUserCommand().setState(1);
                AlertDialogWait.dismiss();
                finish();
            }

            @Override
            public void onDismiss(View view) {
                AlertDialogWait.dismiss();
            }
        });
    }

    /***
     * 退出游戏
     */
    public void outGame() {

        // Confirming sends OUT_LINER twice: once through pushMessage and once straight through the
        // service, then resets the state and finishes.
        AlertDialogWait.showChoice(context, "当前正在游戏中,是否退出？", "提示", new AlertDialogWait.onClick() {
            @Override
            public void onClick(View view) {
                //退出游戏
                MqttCommand mqttCommand = new MqttCommand();
                mqttCommand.setCode(3);
                mqttCommand.setMessagCode(HandlerCode.OUT_LINER);
                mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic());
                pushMessage(mqttCommand, false);
                mainService.pushMessage(JsonUtils.toJson(mqttCommand));
                SaveCommand.getWawaUserCommand().setState(1);
                AlertDialogWait.dismiss();
                finish();
            }

            @Override
            public void onDismiss(View view) {
                AlertDialogWait.dismiss();
            }
        });
    }

    /***
     * 处理指令
     *
     * @param cmd
     */
    public void handleRecvCustomCMD(final MqttCommand cmd) {
        // Central dispatcher for replies; unknown codes fall through and are ignored. The callers
        // in this class post to the UI thread first, except the room callback, which calls it
        // directly.
        switch (cmd.getMessagCode()) {
            //开始排队
            case HandlerCode.START_LINE:
                AlertDialogWait.dismiss();
                startLineOver(cmd);
                break;

            //开始排队失败
            case HandlerCode.START_LINE_FAIL:
                AlertDialogWait.dismiss();
                lineUpOverFail();
                break;

            //开始游戏
            case HandlerCode.SUCCESS_START:

                // The wait dialog is not closed here because successStart closes it itself.
                successStart();
                break;

            //开始游戏失败
            case HandlerCode.SUCCESS_START_FAIL:
                AlertDialogWait.dismiss();
                successStartFail();
                break;
            //完成游戏
            case HandlerCode.GAME_OVER:
                gameOver(cmd.getMessage());
                break;
            //继续游戏
            case 222:
                successReStart();
                break;
            //排队上机
            case HandlerCode.OVER_LINE:
                AlertDialogWait.dismiss();
                lineUpOver();
                break;
            //排队更新
            case HandlerCode.REFRESH_LINE:
                lineRefresh(cmd.getMessage());
                break;
            //设备断开
            case HandlerCode.EQUIPMENT_IFFLINE:
                equipmentOver();
                break;

            //设备断开连接 --- 开始排队或者开始游戏
            case HandlerCode.EQUIPMENT_JG_CLOSE:
                jg_Close();
                break;
            //设备断开连接 --- 开始排队或者开始游戏
            case HandlerCode.EQUIPMENT_GAME_CLOSE:
                equipement_game_Close();
                break;
            case HandlerCode.NETWORK_FAIL:
                networkFail();
                break;
        }
    }


    /***
     * 开始游戏   改变监听
     */
    private void startLower() {
        ibtn_backward.setEnabled(true);
        ibtn_forward.setEnabled(true);
        ibtn_go.setEnabled(true);
        ibtn_right.setEnabled(true);
        ibtn_left.setEnabled(true);
    }

    /***
     * 音乐
     */
    private void musicState() {
        // On first run the musicState preferences are empty, so the flag is written as "1" and
        // music starts on by default.
        Map<String, ?> musicState = ShareUtil.GetDataAll(context, "musicState");
        if (musicState == null || musicState.size() == 0) {
            SimpleArrayMap<String, String> simpleArrayMap = new SimpleArrayMap<>();
            simpleArrayMap.put("musicState", "1");
            ShareUtil.SaveData(context, "musicState", simpleArrayMap);
        }

        if (ShareUtil.GetData(context, "musicState", "musicState").equals("1")) {

            // Plays only when FileUtil.isCreate reports the background track stored in
            // SaveCommand; otherwise isPlay stays false and pause and resume skip the player.
            if (FileUtil.isCreate(SaveCommand.getBgMusic())) {
                mediaMp3 = MediaMp3.getInstance();
                isPlay = true;
                mediaMp3.setLooping(true);
                mediaMp3.ready();
                mediaMp3.playPrepare(SaveCommand.getBgMusic());
            }
        }
    }

    /***
     * 震动初始化
     */
    private void vibrator() {

        // Same first-run default as musicState, under the vibrator preference name.
        Map<String, ?> musicState = ShareUtil.GetDataAll(context, "vibrator");
        if (musicState == null || musicState.size() == 0) {
            SimpleArrayMap<String, String> simpleArrayMap = new SimpleArrayMap<>();
            simpleArrayMap.put("vibrator", "1");
            ShareUtil.SaveData(context, "vibrator", simpleArrayMap);
        }
        if (ShareUtil.GetData(context, "vibrator", "vibrator").equals("1")) {
            autoObtainStoragePermission();
        }
    }

    /**
     * 获取震动权限
     */
    private void autoObtainStoragePermission() {
        // Request code 1 is handled in onRequestPermissionsResult; until a grant arrives mVibrator
        // stays null and control skips vibrating.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.VIBRATE}, 1);
        } else {
            mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, which a cancelled request can produce, leaves the
                // vibrator unset.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                }
                break;
            default:
        }

    }


    /**
     * Callback for the countdown dialogs: yes calls onClick, no calls onDismiss, and reaching zero
     * calls timeOver. The implementations close the dialog themselves through
     * AlertDialogWait.dismiss.
     */
    public interface OnDialog {

        void onClick();

        void onDismiss();

        void timeOver();
    }

    static class Choose {
        /**
         * One static timer per dialog kind; the buttons cancel whichever timer the field holds
         * when they are pressed.
         */
        private static CountDownTimer countDownTimer;
        private static CountDownTimer gameOverTimer;

        public static void chooseDialog(Context context, final String text, String title, long millisInFuture,
                                        final OnDialog onDialog) {
            // Each button runs the callback first and then cancels the countdown, so a timer left
            // running would still call timeOver later.
            Window window = AlertDialogWait.CustomDialog(context, R.layout.dialog_choice, 0.7, 0.3, false);
            final Button no, yes;
            no = (Button) window.findViewById(R.id.no);
            yes = (Button) window.findViewById(R.id.yes);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDialog.onDismiss();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onDialog.onClick();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                }
            });
            final TextView prompt_tv = (TextView) window.findViewById(R.id.prompt);
            TextView title_tv = (TextView) window.findViewById(R.id.title);
            prompt_tv.setText(text);
            title_tv.setText(title + "");
            // The prompt is rewritten on each tick with whole seconds left, e.g. 7,400 ms shows
            // the text followed by "(7)"; at zero timeOver runs.
            countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    prompt_tv.setText(text + "(" + millisUntilFinished / 1000 + ")");

                }

                @Override
                public void onFinish() {
                    onDialog.timeOver();
                }
            }.start();

        }

        /***
         * 成功失败
         *
         * @param context
         * @param isSuccess
         * @param millisInFuture
         * @param onDialog
         */
        public static void chooseDialogGameOver(Context context, boolean isSuccess, long millisInFuture,
                                                final OnDialog onDialog) {
            // The layout carries both pictures, and the one not matching isSuccess is hidden.
            Window window = AlertDialogWait.CustomDialog(context, R.layout.dialog_game_over, 0.7, 0.5, false);
            final Button no, yes;
            no = (Button) window.findViewById(R.id.no);
            yes = (Button) window.findViewById(R.id.yes);

            ImageView game_over_bg = (ImageView) window.findViewById(R.id.game_over_bg);
            ImageView game_over_bg2 = (ImageView) window.findViewById(R.id.game_over_bg2);
            final TextView prompt_gameOver_tv = (TextView) window.findViewById(R.id.prompt_gameOver_tv);

            if (isSuccess) {
                game_over_bg2.setVisibility(View.GONE);

            } else {
                game_over_bg.setVisibility(View.GONE);
            }

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDialog.onDismiss();
                    if (gameOverTimer != null) {
                        gameOverTimer.cancel();
                    }
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onDialog.onClick();
                    if (gameOverTimer != null) {
                        gameOverTimer.cancel();
                    }

                }
            });


            // Shows only the whole seconds left, e.g. 4,200 ms shows "4", and calls timeOver when
            // it reaches zero.
            gameOverTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    prompt_gameOver_tv.setText(millisUntilFinished / 1000 + "");

                }

                @Override
                public void onFinish() {
                    onDialog.timeOver();
                }
            }.start();

        }

        /**
         * Instance methods that act on the static timers, so they throw NullPointerException if no
         * dialog of that kind was ever shown.
         */
        public void cancel(){
            countDownTimer.cancel();
        }

        public void cancelGameOver(){
            gameOverTimer.cancel();
        }

    }
}
