/*
 * Robolectric tests drive the video player screen through a recorded lesson, live classes, chat
 * and teacher commands, and check its views, toasts and what the test server records. Each test
 * starts from the logged-in student and school that setUp writes into static fields, and from a
 * freshly reset ChatRoomStandIn. A screen is built from an intent made by vod or live, and
 * TestServer.settle follows each action so that server replies and posted work arrive before the
 * asserts. Chat traffic and teacher commands are injected through ChatRoomStandIn, mostly via
 * command. The helpers rows, chat and online reduce list contents and the server's presence reply
 * to short strings for assertEquals.
 */
package com.kk.kktalkee.edu.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.VideoUtils;
import com.kk.kktalkee.edu.bean.GuessAttachment;
import com.kk.kktalkee.edu.main.adapter.IMMessageAdapter;
import com.kk.kktalkee.edu.main.view.MainActivity;
import com.ksyun.media.player.KSYMediaPlayer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomStandIn;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class IJKPlayerActivityTest {
    /**
     * Room name for meeting m1005, the meeting most tests open; chat is injected here with
     * receiveText and receiveCustom.
     */
    private static final String ROOM = "room_m1005";
    /**
     * Room that command() targets; teacherCommandsAndKickOut sets it to the m4102 room before
     * sending commands, so it must match the meeting that test opens.
     */
    private String room = ROOM;

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void setUp() {
        // The tests queue failures and messages on this shared static object, so it is reset
        // before each test.
        ChatRoomStandIn.reset();
        // These static fields are global login state that survives between tests. userId 1 is the
        // uid that vodSeconds and online query, "student01" is the name that mute commands and the
        // roll call and exercise URLs use, and oid 1 with its name must appear in the server log
        // checked in teacherCommandsAndKickOut.
        UserInfoUtils.userId = 1;
        UserInfoUtils.userLogin = "student01";
        UserInfoUtils.userName = "student01";
        UserInfoUtils.realName = "张三";
        SchoolInfoUtils.oid = 1;
        SchoolInfoUtils.oName = "示例教育A";
    }

    /** Logged out, My courses shows the server's demo course; tapping it plays it. */
    @Test
    public void demoVideoPlaysFromMyCourses() {
        // A userId of 0 counts as logged out for this test, so My courses lists the demo course.
        UserInfoUtils.userId = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The course list is filled from the server's reply, so the test settles before tapping a
        // row.
        TestServer.settle(1500);
        ListView courses = main.findViewById(R.id.listView);
        courses.performItemClick(null, 0, 0);
        // The intent MainActivity tried to start is reused to build the player, so the player
        // receives the same extras the app would pass.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IJKPlayerActivity.class.getName(), intent.getComponent().getClassName());

        IJKPlayerActivity a = Robolectric.buildActivity(IJKPlayerActivity.class, intent).setup().get();
        TestServer.settle(300);
        assertEquals("试听第1讲", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rl_right_container).getVisibility());
        // A hidden loading indicator is taken to mean the video is playing.
        assertEquals(View.GONE, a.findViewById(R.id.video_loading_c).getVisibility());  // playing
        // a tap shows the controls, which hide again after 3 s
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_video_controller).getVisibility());
        // 3300 ms is past the 3 s hide delay, with a margin for the posted task.
        TestServer.settle(3300);
        assertEquals(View.GONE, a.findViewById(R.id.rl_video_controller).getVisibility());
        // an upward swipe on the right half sets the volume
        int w = a.getResources().getDisplayMetrics().widthPixels;
        // Down at (w - 10, 500), then a move to y 300: a 200 px upward drag near the right edge,
        // which the screen treats as a volume gesture.
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 500, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w - 10, 300, 0));
        assertTrue(((TextView) a.findViewById(R.id.layout)).getText().toString().startsWith("声音:"));
        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }

    /** A recorded lesson plays from the server's URL; watched seconds reach the server on pause, paused time does not. */
    @Test
    public void recordedLessonReportsWatchTime() throws Exception {
        // The controller is kept so that the test can step the lifecycle through pause, stop and
        // destroy.
        ActivityController<IJKPlayerActivity> c = Robolectric.buildActivity(IJKPlayerActivity.class, vod("1001")).setup();
        IJKPlayerActivity a = c.get();
        // 2500 ms leaves at least one whole second of playback to be counted.
        TestServer.settle(2500);  // plays for at least a whole second
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_play_pause_demand).performClick();  // pause
        TestServer.settle(500);
        // Seconds that the server holds for user 1 and lesson 1001; pausing is what sends them.
        int watched = server.server.vodSeconds(1, 1001);
        assertTrue(watched >= 1);
        TestServer.settle(1500);  // stays paused, then leaves the app
        c.pause();
        TestServer.settle(500);
        // Equal counts after 1500 ms paused plus onPause show that paused time was not added.
        assertEquals(watched, server.server.vodSeconds(1, 1001));
        c.stop().destroy();  // the screen closes: its progress updates end
        TestServer.settle(1500);
        // A real-time wait of more than a second on top of settle; if the progress loop were still
        // running after destroy, a message with what 0 would be queued again by now.
        Thread.sleep(1100);
        assertFalse(a.handler.hasMessages(0));

        // Lesson 1005 has no recording on the server, so the screen shows the server's message and
        // closes itself.
        IJKPlayerActivity notEnded = Robolectric.buildActivity(IJKPlayerActivity.class, vod("1005")).setup().get();
        TestServer.settle(800);
        assertEquals("该课次暂无点播", ShadowToast.getTextOfLatestToast());
        assertTrue(notEnded.isFinishing());
    }

    /** The live class offers the server's lines; picking one highlights it; a broken stream reloads; presence is reported. */
    @Test
    public void liveClassSwitchesLineAndReportsPresence() throws Exception {
        ActivityController<IJKPlayerActivity> c = Robolectric.buildActivity(IJKPlayerActivity.class, live("1", "m1005")).setup();
        IJKPlayerActivity a = c.get();
        // The line list and the presence report both depend on server replies.
        TestServer.settle(1500);
        ListView lines = a.findViewById(R.id.list_view);
        assertEquals("[线路一高清, 线路一标清, 线路二高清, 线路二标清]", rows(lines, R.id.tv));
        // Entering the class reports student01 online, so the server answers "1".
        assertEquals("1", online("m1005"));

        a.findViewById(R.id.change_tv).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.change_container).getVisibility());
        // Position 2 is 线路二高清, the third entry in the list checked above.
        lines.performItemClick(null, 2, 2);
        assertEquals(View.GONE, a.findViewById(R.id.change_container).getVisibility());
        TextView picked = (TextView) lines.getAdapter().getView(2, null, lines).findViewById(R.id.tv);
        // Opaque ARGB colour used to mark the chosen line.
        assertEquals(0xff43bbff, picked.getCurrentTextColor());

        KSYMediaPlayer.streamError(-10000, 0);  // the stream breaks
        TestServer.settle(200);
        assertEquals(View.VISIBLE, a.findViewById(R.id.load_tv).getVisibility());
        a.findViewById(R.id.load_tv).performClick();  // 重新加载
        TestServer.settle(200);
        assertEquals(View.GONE, a.findViewById(R.id.load_tv).getVisibility());
        // After reload both the retry text and the default image are hidden again, so the stream
        // is back.
        assertEquals(View.GONE, a.findViewById(R.id.video_default_img).getVisibility());

        c.pause();
        TestServer.settle(500);
        // Leaving the screen through onPause reports the student offline.
        assertEquals("0", online("m1005"));
        c.stop().destroy();
        TestServer.settle(300);

        // a course with no lesson live now: the server's message, and the screen closes
        IJKPlayerActivity none = Robolectric.buildActivity(IJKPlayerActivity.class, live("9", "m9001")).setup().get();
        TestServer.settle(1500);
        assertEquals("当前没有直播", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        // If the destroyed screen above still listened for status changes, FORBIDDEN would raise
        // the count by 2; the assert requires exactly 1.
        int toasts = ShadowToast.shownToastCount();
        ChatRoomStandIn.changeOnlineStatus(StatusCode.FORBIDDEN);  // heard by this screen, not by the closed one
        TestServer.settle(200);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** Public and private chat; empty input is not sent; only private messages to me are listed. */
    @Test
    public void chatPublicAndPrivate() {
        IJKPlayerActivity a = Robolectric.buildActivity(IJKPlayerActivity.class, live("1", "m1005")).setup().get();
        TestServer.settle(1500);
        a.findViewById(R.id.iv_handle).performClick();  // unfold the chat panel
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_im_container).getVisibility());
        ListView im = a.findViewById(R.id.im_list_view);
        EditText input = a.findViewById(R.id.send_content_et);
        // Input of only spaces is cleared without sending, and no adapter is created, so the list
        // stays null.
        input.setText("   ");
        a.findViewById(R.id.send_tv).performClick();
        TestServer.settle(200);
        assertEquals("", input.getText().toString());
        assertEquals(null, im.getAdapter());
        // The next sendMessage call on ChatRoomStandIn fails, which should show the network toast.
        ChatRoomStandIn.failNext("sendMessage");
        input.setText("掉线了");
        a.findViewById(R.id.send_tv).performClick();
        TestServer.settle(200);
        assertEquals("请检查网络或服务器连接异常", ShadowToast.getTextOfLatestToast());

        input.setText("老师好");  // the next one goes out
        a.findViewById(R.id.send_tv).performClick();
        // Both my sent text and an incoming text end up in the public list, in order; my own rows
        // show the name ":我".
        ChatRoomStandIn.receiveText(ROOM, "李老师", "同学们好");
        TestServer.settle(300);
        assertEquals("[:我 老师好, 李老师 同学们好]", chat(im));

        a.findViewById(R.id.tv_private_chat).performClick();
        // Switching to private chat shows a separate, empty list.
        assertEquals(0, im.getAdapter().getCount());
        // ChatRoomStandIn logs this student in as "stu_1" (the same account used by
        // otherCustomMessageInARecycledRow), so only the first message is addressed to me; the one
        // to "stu_9" must not be listed.
        ChatRoomStandIn.receiveCustom(ROOM, "李老师", "{\"type\":\"privateChat\",\"data\":{\"txt\":\"给你\",\"to\":\"stu_1\"}}");
        ChatRoomStandIn.receiveCustom(ROOM, "李老师", "{\"type\":\"privateChat\",\"data\":{\"txt\":\"给别人\",\"to\":\"stu_9\"}}");
        input.setText("收到");
        a.findViewById(R.id.send_tv).performClick();
        TestServer.settle(300);
        assertEquals("[李老师 给你, :我 收到]", chat(im));

        a.findViewById(R.id.tv_public_chat).performClick();
        // Back on public chat, the two earlier public messages are still there and the private
        // ones are not.
        assertEquals(2, im.getAdapter().getCount());
        a.findViewById(R.id.iv_handle).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_im_container).getVisibility());
    }

    /** A chat login or room entry that fails is said. */
    @Test
    public void chatLoginOrEntryFailureIsShown() {
        ChatRoomStandIn.failNext("login");
        Robolectric.buildActivity(IJKPlayerActivity.class, live("1", "m1005")).setup();
        TestServer.settle(1500);
        assertEquals("请检查网络或服务器连接异常", ShadowToast.getTextOfLatestToast());

        // Cleared so that the second assert cannot pass on the toast left over from the failed
        // login.
        ShadowToast.reset();
        ChatRoomStandIn.failNext("enterChatRoom");
        Robolectric.buildActivity(IJKPlayerActivity.class, live("1", "m1005")).setup();
        TestServer.settle(1500);
        assertEquals("请检查网络或服务器连接异常", ShadowToast.getTextOfLatestToast());
    }

    /** A custom message of a type other than private chat, drawn into a recycled row, shows its own content. */
    @Test
    public void otherCustomMessageInARecycledRow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(a);
        // The constructor is called through ReflectionHelpers; the resulting attachment's type is
        // "guess", not private chat.
        GuessAttachment guess = ReflectionHelpers.callConstructor(GuessAttachment.class, ReflectionHelpers.ClassParameter.from(String.class, "guess"));
        IMMessageAdapter mine = new IMMessageAdapter(a, Arrays.asList(ChatRoomMessageBuilder.createChatRoomTextMessage(ROOM, "老师好"),
                ChatRoomMessageBuilder.createChatRoomCustomMessage(ROOM, guess)));
        // Row 0 is a text message, and its view is passed as convertView for the custom row 1; the
        // content must come out empty rather than keep "老师好" from the recycled row.
        View row = mine.getView(1, mine.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.my_content)).getText().toString());

        List<ChatRoomMessage> got = new ArrayList<>();
        // The chat room is driven directly with no activity, so received messages are collected
        // into got in the order they arrive and then handed to a fresh adapter.
        ChatRoomStandIn.INSTANCE.login(new LoginInfo("stu_1", "token", "key"));
        ChatRoomStandIn.INSTANCE.enterChatRoom(new EnterChatRoomData(ROOM));
        ChatRoomStandIn.INSTANCE.observeReceiveMessage(got::addAll, true);
        ChatRoomStandIn.receiveText(ROOM, "李老师", "同学们好");
        ChatRoomStandIn.receiveCustom(ROOM, "李老师", "{\"type\":\"guess\",\"data\":{}}");
        TestServer.settle(100);
        IMMessageAdapter others = new IMMessageAdapter(a, got);
        row = others.getView(1, others.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.others_content)).getText().toString());
    }

    /** The teacher's commands close chats, mute me, open and close the roll call and the exercise; a second login kicks me out. */
    @Test
    public void teacherCommandsAndKickOut() {
        // Must match the meeting id passed to live below, because command() sends into this room.
        room = "room_m4102";
        IJKPlayerActivity a = Robolectric.buildActivity(IJKPlayerActivity.class, live("41", "m4102")).setup().get();
        TestServer.settle(1500);
        EditText input = a.findViewById(R.id.send_content_et);
        // Before any command the hint and disabled state come from the server's record of this
        // class, in which public chat is closed.
        assertEquals("老师已关闭公聊", input.getHint().toString());  // the server's state of this class
        assertFalse(input.isEnabled());

        command("{\"type\":\"allowPublicChat\",\"data\":\"\"}");
        assertEquals("输入内容(最多100字)", input.getHint().toString());
        assertTrue(input.isEnabled());
        a.findViewById(R.id.tv_private_chat).performClick();
        // Closed public chat does not disable the input on the private tab.
        assertTrue(input.isEnabled());
        command("{\"type\":\"sendSingleMute\",\"data\":\"student02\"}");
        assertTrue(input.isEnabled());
        TestServer.settle(300);
        // The server log must show the mute event together with the oid and school name set in
        // setUp.
        assertTrue(server.server.bufferLog().toString(), server.server.bufferLog().stream()
                .anyMatch(line -> line.contains("sendSingleMute received") && line.contains(" oid:1 ori_name:示例教育A ")));
        input.setText("我想说");
        command("{\"type\":\"sendSingleMute\",\"data\":\"student01\"}");
        assertEquals("你已被老师禁言", input.getHint().toString());
        assertFalse(input.isEnabled());
        // The text typed before the mute stays unsent: the list, now the private one, is still
        // empty.
        a.findViewById(R.id.send_tv).performClick();  // a muted student's text is not sent
        TestServer.settle(200);
        assertEquals(0, ((ListView) a.findViewById(R.id.im_list_view)).getAdapter().getCount());
        command("{\"type\":\"sendRelieveMutedStu\",\"data\":\"student01\"}");
        assertTrue(input.isEnabled());
        // A change to the room extension alone, with no custom message, disables the input again.
        ChatRoomStandIn.updateRoomExtension(room, Collections.<String, Object>singletonMap("isBanSpeech", "2"));
        TestServer.settle(200);
        assertFalse(input.isEnabled());

        ViewGroup root = a.findViewById(R.id.root);
        // The roll call WebView is added as the last child of root, so its index is the old child
        // count.
        int views = root.getChildCount();
        command("{\"type\":\"startRollcall\",\"data\":\"http://school-a.example/rollcall?id=7\"}");
        assertEquals(views + 1, root.getChildCount());
        WebView rollCall = (WebView) root.getChildAt(views);
        // student01 is added to the given URL as a userName parameter.
        assertEquals("http://school-a.example/rollcall?id=7&userName=student01", shadowOf(rollCall).getLastLoadedUrl());
        ((IJKPlayerActivity.JSCallback) shadowOf(rollCall).getJavascriptInterface("JSCallback")).closeRollCall();
        TestServer.settle(200);
        assertEquals(views, root.getChildCount());

        command("{\"type\":\"startExercise\",\"data\":\"http://school-a.example/exercise?id=3\"}");
        WebView exercise = a.findViewById(R.id.quiz_container);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_quiz_container).getVisibility());
        // The exercise URL receives the same user under a different key, user_name.
        assertEquals("http://school-a.example/exercise?id=3&user_name=student01", shadowOf(exercise).getLastLoadedUrl());
        command("{\"type\":\"stopExercise\",\"data\":\"\"}");
        // Stopping the exercise asks the page to submit its answers through a javascript: URL and
        // does not close the panel.
        assertEquals("javascript:submitStudLessonTestAnswer()", shadowOf(exercise).getLastLoadedUrl());
        ((IJKPlayerActivity.JSCallback) shadowOf(exercise).getJavascriptInterface("JSCallback")).closeExercise();
        TestServer.settle(200);
        // After closeExercise the panel is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_quiz_container).getVisibility());

        ChatRoomStandIn.changeOnlineStatus(StatusCode.FORBIDDEN);
        TestServer.settle(200);
        assertEquals("请检查网络或服务器连接异常", ShadowToast.getTextOfLatestToast());
        ChatRoomStandIn.changeOnlineStatus(StatusCode.KICKOUT);
        TestServer.settle(200);
        // The kick-out notice is split over two text views, and the chat side panel is hidden.
        assertEquals("其他用户使用了相同的", ((TextView) a.findViewById(R.id.top_text)).getText().toString());
        assertEquals("账号加入了课堂!", ((TextView) a.findViewById(R.id.bottom_text)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rl_right_container).getVisibility());
    }

    private static Intent vod(String lessonId) {
        // The intent of a recorded lesson: lesson id, course id "1", title and the "isNotLive"
        // flag.
        return new Intent(RuntimeEnvironment.getApplication(), IJKPlayerActivity.class)
                .putExtra(VideoUtils.COURSE_ID, lessonId).putExtra(VideoUtils.VIDEO_CID, "1")
                .putExtra(VideoUtils.VIDEO_NAME, "第1讲 有理数").putExtra(VideoUtils.VIDEO_IS_LIVE, "isNotLive");
    }

    private static Intent live(String courseId, String meetingId) {
        // The intent of a live class: course id, meeting id and the "isLive" flag.
        return new Intent(RuntimeEnvironment.getApplication(), IJKPlayerActivity.class)
                .putExtra(VideoUtils.VIDEO_IS_LIVE, "isLive").putExtra(VideoUtils.COURSE_ID, courseId)
                .putExtra(VideoUtils.VIDEO_MEETING_ID, meetingId).putExtra(VideoUtils.VIDEO_NAME, "直播课");
    }

    private void command(String json) {
        // Fails at once if receiveCustom returns false, then settles so that the screen handles
        // the command before the next assert.
        assertTrue(ChatRoomStandIn.receiveCustom(room, "李老师", json));
        TestServer.settle(200);
    }

    /**
     * Inflates each row with getView(i, null, list) and joins its text as "[a, b, c]", so the rows
     * can be compared in a single assertEquals.
     */
    private static String rows(ListView list, int textId) {
        StringBuilder s = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(i == 0 ? "" : ", ").append(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText());
        }
        return "[" + s + "]";
    }

    private static String chat(ListView im) {
        StringBuilder s = new StringBuilder();
        ListAdapter adapter = im.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, im);
            // My rows and others' rows use different layouts, so the presence of my_name decides
            // which name and content ids to read.
            boolean mine = row.findViewById(R.id.my_name) != null;
            s.append(i == 0 ? "" : ", ")
                    .append(((TextView) row.findViewById(mine ? R.id.my_name : R.id.others_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(mine ? R.id.my_content : R.id.others_content)).getText());
        }
        return "[" + s + "]";
    }

    /** The server's answer to "is student01 in this live class". */
    private String online(String meetingId) throws Exception {
        // Queries the test server directly through its port for uid 1, and NO_PROXY keeps the
        // request off any system proxy.
        URL url = new URL("http://127.0.0.1:" + server.server.port() + "/api/public/live/online_state?uid=1&meeting_id=" + meetingId);
        try (InputStream in = url.openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // body.
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // Keeps only the single digit of "online":"d"; a body that does not match is returned
            // whole and fails the assert.
            return body.replaceAll(".*\"online\":\"(\\d)\".*", "$1");
        }
    }
}
