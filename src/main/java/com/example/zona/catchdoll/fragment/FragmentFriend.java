/*
 * Lists a fixed set of names in a RecyclerView through ContactAdapter, with LetterView as a side
 * index. Tapping a character scrolls to the position the adapter gives for it, and tapping the
 * arrow returns to the top.
 */
package com.example.zona.catchdoll.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.contact.ContactAdapter;
import com.example.zona.catchdoll.contact.LetterView;
import com.example.zona.catchdoll.service.MainService;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

@SuppressLint("ValidFragment")
@ViewInjectLayout(R.layout.main_friend)
public class FragmentFriend extends WawaFragment{
    private String[] contactNames;
    private LinearLayoutManager layoutManager;
    private ContactAdapter adapter;

    /**
     * The service argument is ignored, so this constructor builds the same empty fragment as the
     * no-argument one.
     */
    public FragmentFriend(MainService baseService) {

    }

    public FragmentFriend() {
    }

    private RecyclerView contactList;
    private LetterView letterView;


    @Override
    public String getKey() {
        // Unlike the other fragments, which return their key and themselves, getKey and
        // getFragment return null here.
        return null;
    }

    @Override
    public WawaFragment getFragment() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {
        contactList = (RecyclerView) $(R.id.contact_list);
        letterView = (LetterView) $(R.id.letter_view);
    }

    @Override
    public void initWidget() {

    }

    @Override
    public void initFragment() {
        // 这里应该是从联系人数据库上获取到联系人，放到一个集合上
        contactNames = new String[]{"张三丰", "郭靖", "黄蓉", "黄老邪",
                "赵敏", "123", "天山童姥", "任我行", "于万亭", "陈家洛", "韦小宝",
                "$6", "穆人清", "陈圆圆", "郭芙", "郭襄", "穆念慈", "东方不败",
                "梅超风", "林平之", "林远图", "灭绝师太", "段誉", "鸠摩智"};
        layoutManager = new LinearLayoutManager(context);
        // The names above are hard-coded and mix Chinese names with "123" and "$6", so entries
        // whose first character is not a letter are part of what the adapter receives.
        adapter = new ContactAdapter(context, contactNames);
        contactList.setLayoutManager(layoutManager);
        contactList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        contactList.setAdapter(adapter);
        letterView.setCharacterListener(new LetterView.CharacterClickListener() {
            @Override
            public void clickCharacter(String character) {
                // An offset of 0 puts the row at the returned position at the very top of the
                // list, rather than just scrolling it into view.
                layoutManager.scrollToPositionWithOffset(adapter.getScrollPosition(character), 0);
            }

            @Override
            public void clickArrow() {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
    }


    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {

    }


}
