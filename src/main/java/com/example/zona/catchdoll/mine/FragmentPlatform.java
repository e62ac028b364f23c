/*
 * Lists news items in a pull-to-refresh list, and a long press opens a full-screen window with top
 * and delete buttons. An instance built by newInstance uses the MainService and Context it is
 * given; a recreated one binds the service itself in initFragment and continues in
 * onServiceConnected. initAdapter builds a fresh adapter and fills it from SaveCommand's news
 * cache, or, when nothing is cached, through a getAllNewsByDate request from dataGet. Replies
 * arrive in returnDataApply, where a success tagged platformStr runs initAdapter again.
 */
package com.example.zona.catchdoll.mine;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.news.WawaNewsCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.adapter.NewsHomeAdapter;
import com.example.zona.catchdoll.fragment.WawaFragment;
import com.example.zona.catchdoll.service.MainService;

import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Suspension.SuspensionWindow;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

@ViewInjectLayout(R.layout.mine_platform)
@SuppressLint("ValidFragment")
public class FragmentPlatform extends WawaFragment implements ServiceConnection {


    /**
     * platformStr is the remark checked in returnDataApply; apply is returned by getKey and passed
     * as the last httpSubmit argument.
     */
    private String platformStr="PLATFORM";
    private String apply="FragmentPlatform";
    private Context context;
    private RecyclerView news_recyclerView;
    private MainService baseService;
    private NewsHomeAdapter adapter;
    private SwipeRefreshLayout swipe_refresh2;
    private List<WawaNewsCommand> data;
    /**
     * Points at the window of the most recent long press; each long press replaces it.
     */
    private SuspensionWindow suspensionWindow;
    /**
     * True only when initFragment's own bindService succeeded, so onDestroy unbinds only a
     * connection this instance opened. An instance given a service by newInstance leaves it false.
     */
    private boolean bound;

    public  FragmentPlatform()
    {

    }

    /**
     * A system-recreated instance comes from the no-arg constructor, so baseService and context
     * are null until initFragment sets them.
     */
    public  FragmentPlatform(MainService baseService, Context context)
    {
        this.baseService=baseService;
        this.context=context;
    }


    /**
     * Puts name in the arguments under "name". The service and context go through the constructor
     * and are not kept across recreation.
     */
    public static FragmentPlatform newInstance(String name, MainService baseService, Context context)
    {
        Bundle bundle =new Bundle();
        bundle.putString("name",name);
       FragmentPlatform fragmentPlatform =new  FragmentPlatform(baseService,context);
        fragmentPlatform.setArguments(bundle);
        return fragmentPlatform;
    }
    @Override
    public void initView() {
        news_recyclerView =$(R.id.news_recyclerView);
        swipe_refresh2=$(R.id.swipe_refresh2);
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
    public void initFragment() {
        // A system-recreated instance has no service: it binds MainService and builds the list
        // once bound.
        if (baseService == null) {
            context = getActivity();
            bound = context.bindService(new Intent(context, MainService.class), this, Context.BIND_AUTO_CREATE);
        } else
        initAdapter();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Runs only on the self-bound path; initAdapter needs baseService set before it calls
        // isLoginStatus.
        baseService = (MainService) ((BaseService.MainBinder) service).getService();
        initAdapter();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bound)
            context.unbindService(this);
    }

    /**
     * Each call builds a new adapter and sets up a new click listener. Besides initFragment, a successful
     * refresh also runs it.
     */
    private void initAdapter() {
        adapter = new NewsHomeAdapter(context);
        news_recyclerView.setAdapter(adapter);
        swipe_refresh2.setColorSchemeColors(Color.parseColor("#fd84d0fb"));
        news_recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // When the service reports no login, the new adapter stays empty and no request is sent,
        // though the click listener below is still attached.
        if(baseService.isLoginStatus()) {


                      // Only a missing cache triggers a request. Otherwise the cached news (empty
                      // when the server has none) is shown directly.
                      if(SaveCommand.getWawaNewsCommand()==null)
                             //去請求數據
                           dataGet();
                      else
                          {
                            data = SaveCommand.getWawaNewsCommand();
                            initData();
                            }



    }
        // The listener goes on the adapter just created; the previous adapter is dropped along
        // with its listener.
        adapter.setmOnItemClickLitener(new NewsHomeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                ToastUtil.showToast(context,"点击事件");
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                ToastUtil.showToast(context,"长按事件");
                //这里添加置顶和删除的功能
                suspensionWindow= new SuspensionWindow(context);
                // Origin 0,0 with MATCH_PARENT in both directions makes the window cover the
                // screen.
                suspensionWindow.createWindow(0, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                final View windowView = suspensionWindow.setView(R.layout.delete_window);
                // The animation-style callback is registered before PopupWindow is called.
                suspensionWindow.setSetParams(new SuspensionWindow.SetParams() {
                    @Override
                    public void setParams(WindowManager.LayoutParams layoutParams) {
                        layoutParams.windowAnimations = R.style.dialogWindowAnim;
                    }
                });
                suspensionWindow.PopupWindow();
                //相关点击监听事件初始化

                windowView.findViewById(R.id.suspension_linear1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        suspensionWindow.hidePopupWindow();
                    }
                });

                windowView.findViewById(R.id.top_bt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        suspensionWindow.hidePopupWindow();
                    }
                });
                windowView.findViewById(R.id.delete_bt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        suspensionWindow.hidePopupWindow();
                        // The position captured at the long press is removed from the adapter
                        // only; no request is sent and SaveCommand is not called here.
                        adapter.removeData(position);
                    }
                });
            }
        });
    }

    @Override
    public void initWidget() {
        swipe_refresh2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until returnDataApply clears it.
                swipe_refresh2.setRefreshing(true);
                dataGet();
            }
        });




    }

    private void  dataGet()
    {
        // No parameter map is sent; platformStr is the remark that returnDataApply expects on the
        // reply.
        baseService.httpSubmit(SaveCommand.getDateReturn(context), Config.getAllNewsByDate,null, platformStr,apply);
    }
    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // Every reply stops the spinner.
        swipe_refresh2.setRefreshing(false);
        if(code.equals("success"))
        {
            // Only replies tagged platformStr rebuild the list. initAdapter reads from
            // SaveCommand, which DataReturn has just filled: a reply with a list, even an empty
            // one, sends no further request.
            if(remark.equals(platformStr))
            {
                    // On success the raw result text is shown as a toast before the list is
                    // rebuilt.
                    ToastUtil.showToast(context,result);
                    //請求成功。
                    initAdapter();
            }
        }else
        {
            // Any code other than "success" shows the result text and leaves the current list in
            // place.
            ToastUtil.showToast(context,result);
        }
    }


    /**
     * Only the cache branch of initAdapter calls this; it pushes data into the adapter that
     * initAdapter has just created.
     */
    private  void  initData()
    {
         adapter.setData(data);
         adapter.refresh();
    }
}
