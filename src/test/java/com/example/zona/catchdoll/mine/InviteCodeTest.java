/*
 * Covers both invitation screens. A user's own code opens from a link on the invitation page and
 * is shared through a chooser whose text is the label plus the code. A friend's code is entered
 * from row 3 of the my tab. Empty input and the user's own code are refused, and the friend's code
 * is accepted. Opened again, the screen shows that code with its field and button disabled.
 */
package com.example.zona.catchdoll.mine;

import android.content.Intent;
import android.widget.EditText;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Test;

import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class InviteCodeTest extends MineTest {

    @Test
    public void ownCodeIsSharedFromTheInvitationPage() throws Exception {
        MainActivity main = openMyTab("tester01", "123456");
        CampaignActivity page = row(main, 2, CampaignActivity.class);
        InviteCodeActivity invite = openByPage(page, "mine.InviteCodeActivity-我的邀请码inviteCode", InviteCodeActivity.class);
        // tester01's own code is 100001.
        assertText("100001", invite.getWindow().getDecorView(), R.id.myInviteCode_tv);
        invite.findViewById(R.id.shareInviteCode_btn).performClick();
        // The share button starts a chooser that wraps the send intent.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我的邀请码100001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void friendsCodeIsEnteredOnce() {
        GameData.User friend = newUser("朋友");
        GameData.User u = newUser("新玩家");
        MainActivity main = openMyTab(u.userName, "pw");
        InputInviteCodeActivity input = row(main, 3, InputInviteCodeActivity.class);
        EditText code = input.findViewById(R.id.inputInviteCode_et);
        input.findViewById(R.id.submitInviteCode_bt).performClick();
        assertEquals("请输入邀请码，然后提交", lastToast());
        // Spaces around the code are trimmed, so the user's own code is still recognised.
        code.setText(" " + u.invitationNum + " ");
        input.findViewById(R.id.submitInviteCode_bt).performClick();
        assertEquals("不能输入自己的邀请码。", lastToast());
        code.setText(friend.invitationNum);
        input.findViewById(R.id.submitInviteCode_bt).performClick();
        waitUntil("the reply", input::isFinishing);
        assertEquals("邀请码输入成功，获得20币", lastToast());
        // u is the user in the server's data, which the reply updated: the inviter is recorded by
        // the friend's topic, and 20 gold is added, reaching 120.
        assertEquals(friend.topic, u.invitationPeople);
        assertEquals(120, u.gold);

        // Opened again, the screen shows the entered code on the button and allows no second
        // entry.
        InputInviteCodeActivity again = row(main, 3, InputInviteCodeActivity.class);
        assertFalse(again.findViewById(R.id.inputInviteCode_et).isEnabled());
        assertFalse(again.findViewById(R.id.submitInviteCode_bt).isEnabled());
        assertText(friend.invitationNum, again.getWindow().getDecorView(), R.id.submitInviteCode_bt);
    }
}
