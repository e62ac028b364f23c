/*
 * Sends feedback from row 4 of the my tab: an empty text is refused with a toast and keeps the
 * screen open, and a filled one is sent. The screen closes on the reply, and the cached feedback
 * list then holds the earlier entry and the new one.
 */
package com.example.zona.catchdoll.mine;

import android.widget.EditText;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Test;

import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FeedbackTest extends MineTest {

    @Test
    public void feedbackIsSentAndTheEarlierOnesComeBack() {
        GameData.User u = newUser("反馈玩家");
        // An earlier feedback of this user on the server, so the reply has one to return besides
        // the new one.
        GameData.Feedback earlier = new GameData.Feedback();
        earlier.userId = u.id;
        earlier.content = "上次的建议";
        synchronized (server.data()) {
            server.data().feedback.add(earlier);
        }
        MainActivity main = openMyTab(u.userName, "pw");
        FeedbackActivity feedback = row(main, 4, FeedbackActivity.class);
        feedback.findViewById(R.id.feedback_submit_bt).performClick();
        assertEquals("请输入反馈信息。", lastToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("多上新娃娃");
        feedback.findViewById(R.id.feedback_submit_bt).performClick();
        waitUntil("the reply", feedback::isFinishing);
        assertEquals("反馈成功，感谢您的建议", lastToast());
        // One earlier entry plus the one just sent.
        assertEquals(2, SaveCommand.getFeedBackCommandCommand().size());
        // The new text is the last entry in the server's feedback list.
        assertEquals("多上新娃娃", server.data().feedback.get(server.data().feedback.size() - 1).content);
    }
}
