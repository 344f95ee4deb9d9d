/*
 * Drives the chat screen of "u_a" with Robolectric, opened through YCNativeJump's intent. It taps
 * tools in the input panel's "+" panel, feeds results to receiveResult as pickers and the camera
 * would, sends touch events for voice, and sends messages from the other side through each user's
 * TIMManager instance. The helpers walk view trees. rows and last read the list adapter, texts and
 * dialogTexts join the visible TextView texts with '|', and button finds a Button by its text.
 * logIn clears shared conversations and the fast-click timestamp before each test. close clears
 * the static messages of VideoCacheActivity and TransmitMessageActivity and tears down the chat.
 * Files come from a TemporaryFolder, so every test starts from empty files.
 */
package com.aldemex.weexframe.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.plugin.camera.CameraActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.business.message.IMMessageUtil;
import com.aldemex.weexframe.business.message.event.MessageEvent;
import com.aldemex.weexframe.business.message.model.messages.CustomMessage;
import com.aldemex.weexframe.business.message.model.messages.ImageMessage;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.message.model.messages.UGCMessage;
import com.aldemex.weexframe.business.message.model.messages.VideoMessage;
import com.aldemex.weexframe.business.message.view.activity.OpenPacketResultActivity;
import com.aldemex.weexframe.business.message.view.activity.PreviewMultimediaActivity;
import com.aldemex.weexframe.business.message.view.fragment.MultimediaPageFragment;
import com.aldemex.weexframe.widget.ChatInputNew;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.FileUtil;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.ugc.TIMUGCElem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.aldemex.weexframe.business.ContactMessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen of user A ("u_a") with B ("u_b"), opened as YCNativeJump opens it: media, cards, strangers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityMediaTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    /**
     * Holds every media file a test creates, and is removed after each test.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /**
     * Set only by tests that open the chat. close tears it down only when it is non-null.
     */
    private ActivityController<ChatActivity> controller;

    @Before
    public void logIn() throws Exception {
        host.imLogin();
        // the IM stand-in is shared by the whole run: start from no conversations
        for (TIMConversation conversation : IMStore.conversations("u_a")) {
            IMStore.deleteConversation("u_a", conversation.getType(), conversation.getPeer());
        }
        // B's side of the chat with A is cleared too, because tests count B's history afterwards.
        IMStore.deleteConversation("u_b", TIMConversationType.C2C, "u_a");
        // FastClickUtil keeps the last accepted tap of the whole run
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The static timestamp is reset, so the first tap of this test is not judged too soon
        // after a tap from an earlier test.
        last.setLong(null, -1000);
    }

    @After
    public void close() {
        // Static messages are cleared, so a later test's player or forward screen can't pick up
        // this test's message.
        VideoCacheActivity.setImMessage(null);
        TransmitMessageActivity.setTransmitMessage(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the chat as a screen does through YCNativeJump.jump2Chat. */
    static ActivityController<ChatActivity> openChat(String identify, TIMConversationType type, String userName) {
        Activity from = Robolectric.setupActivity(Activity.class);
        // jump2Chat starts its intent from the plain activity. That intent is taken and used to
        // build ChatActivity, so the chat gets exactly the extras the app passes.
        YCNativeJump.jump2Chat(from, identify, type, userName);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Idling runs the work the chat posted while starting, such as loading its history, before
        // the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The chat rows as the list shows them. */
    static ListView rows(ChatActivity chat) {
        return chat.findViewById(R.id.list);
    }

    static Message last(ChatActivity chat) {
        ListView list = rows(chat);
        // Takes the item at count - 1, so the list must not be empty. Callers wait for rows first.
        return (Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    /** Every text shown in the row of this position. */
    static String texts(ListView list, int position) {
        StringBuilder out = new StringBuilder();
        // Passing a null convertView builds a new row each time, so the texts show how the message
        // binds now, not a view already on screen.
        collect(list.getAdapter().getView(position, null, list), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Views that are INVISIBLE or GONE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Every text is followed by '|', for example "新年快乐|李四的红包|". Tests can then match texts
            // that sit next to each other with contains.
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The button with this text in the view tree, or null. */
    static View button(View root, String text) {
        // Depth-first search that returns the first Button whose text matches exactly.
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a tool of the input's "+" panel. */
    private static void tool(ChatActivity chat, String name) {
        View input = chat.findViewById(R.id.input_panel);
        // The "+" button opens the tool panel before the named tool is tapped, as a user would do.
        button(input, "+").performClick();
        button(input, name).performClick();
        // Idling lets the tap's effects, such as started activities and dialogs, actually happen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file(String name, int bytes) throws Exception {
        File file = files.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A file of the given size filled with zero bytes. Only its name and length matter to
            // the chat.
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void mediaGoesAsImageVideoFileAndVoice() throws Exception {
        // Storage and audio permissions are granted up front, so no permission request interrupts
        // the image, file and voice steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // B is saved as a friend of user 1001, so this chat is not treated as a stranger chat, as
        // it is in the last test.
        FriendInfoNetUtil.insertOrUpdate(new FriendInfoNet("1002", "1001", "u_b", "lisi", "李四", "", "", ""));
        controller = openChat("u_b", TIMConversationType.C2C, "李四");
        ChatActivity chat = controller.get();
        ListView list = rows(chat);

        // the picker (103) returns one image
        tool(chat, "图片");
        // The picker's intent is kept, so the result is delivered to the request that started it.
        Intent picker = shadowOf(chat).getNextStartedActivity();
        Intent picked = new Intent().putStringArrayListExtra("extra_result_selection_path",
                new ArrayList<>(Arrays.asList(file("a.png", 64).getAbsolutePath())));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals("[图片]", last(chat).getSummary());
        assertTrue(last(chat).isSelf());
        // its thumbnail in the right bubble
        ViewGroup bubble = list.getAdapter().getView(0, null, list).findViewById(R.id.rightMessage);
        // The thumbnail loads asynchronously. The test waits until the bubble holds exactly one
        // ImageView.
        waitFor(() -> bubble.getChildCount() == 1 && bubble.getChildAt(0) instanceof ImageView);
        // an image above 10 MB is refused
        File big = files.newFile("big.png");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // 10 * 1024 * 1024 + 1 is 10485761 bytes, one byte over the 10 MB limit.
            raf.setLength(10 * 1024 * 1024 + 1);
        }
        int count = list.getAdapter().getCount();
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "extra_result_selection_path", new ArrayList<>(Arrays.asList(big.getAbsolutePath()))));
        assertEquals(chat.getString(R.string.chat_image_too_large), ShadowToast.getTextOfLatestToast());
        // An unchanged count shows that the refused image added no row.
        assertEquals(count, list.getAdapter().getCount());

        // the camera: asked for, granted, then a recorded video with its time
        tool(chat, "拍照");
        // Confirms the camera prompt dialog through its send button, which leads to the permission
        // request.
        ShadowDialog.getLatestDialog().findViewById(com.aldemex.base.lib.R.id.tv_send).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result for request code 1002 is delivered by hand, with grant result 0, which is
        // PERMISSION_GRANTED.
        chat.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent()
                .putExtra("intent_extra_video_path", file("v.mp4", 128).getAbsolutePath())
                .putExtra("intent_extra_image_path", file("v.jpg", 64).getAbsolutePath())
                .putExtra("intent_extra_video_time", 3000L));
        assertEquals("[小视频]", last(chat).getSummary());

        // a picked pdf goes as a file bubble; a .txt is refused
        tool(chat, "文件");
        // This local named files hides the TemporaryFolder field for the rest of the method, but
        // file(...) still uses the field.
        Intent files = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(files, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("report.pdf", 2048))));
        assertEquals("[文件]", last(chat).getSummary());
        assertTrue(texts(list, list.getAdapter().getCount() - 1).contains("report.pdf"));
        shadowOf(chat).receiveResult(files, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("notes.txt", 10))));
        // The .txt file is refused with a toast, and the last row is still the pdf's file message.
        assertEquals("发送失败，不支持该类型的文件", ShadowToast.getTextOfLatestToast());
        assertEquals("[文件]", last(chat).getSummary());

        // hold to record for 3.6 s
        View input = chat.findViewById(R.id.input_panel);
        button(input, "语音").performClick();
        View record = button(input, "按住 说话");
        // Touch events carry the looper clock's uptime, so the recorded length is measured on the
        // same clock that idleFor advances.
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advancing the clock by 3600 ms stands for holding the button that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("[语音]", last(chat).getSummary());
        // A recording of 3600 ms is shown as 4".
        assertTrue(texts(list, list.getAdapter().getCount() - 1).contains("4\""));
        // B holds the four sent messages
        TIMConversation ofB = TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.C2C, "u_a");
        // Four messages are expected: the image, the video, the pdf and the voice. The refused
        // oversized image and the .txt file were never sent.
        assertEquals(4, IMStore.history(ofB, 20, null).size());
    }

    /** Every text the latest dialog shows. */
    private static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        // The whole window of the latest dialog is walked, title and buttons included.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    @Test
    public void personalCardGoesAsAPictureAndRedPacketsShowTheirTexts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        FriendInfoNetUtil.insertOrUpdate(new FriendInfoNet("1002", "1001", "u_b", "lisi", "李四", "", "", ""));
        controller = openChat("u_b", TIMConversationType.C2C, "李四");
        ChatActivity chat = controller.get();
        ListView list = rows(chat);

        // 名片 → 我的 without a company: the enterprise authentication dialog
        tool(chat, "名片");
        ShadowDialog.getLatestDialog().findViewById(R.id.card_type_my_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // There is no company id yet, so choosing one's own card shows the enterprise
        // authentication prompt instead of sending.
        assertTrue(dialogTexts().contains(chat.getString(R.string.str_user_enterprise_authentication_prompt)));
        // with a company: the card view drawn to a PNG and sent as a picture
        UserHelper.saveCompanyId("c1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tool(chat, "名片");
        ShadowDialog.getLatestDialog().findViewById(R.id.card_type_my_tv).performClick();
        waitFor(() -> list.getAdapter().getCount() > 0 && last(chat) instanceof ImageMessage);
        // Element 0 of the sent message is the image element with the path of the drawn card.
        String card = ((TIMImageElem) last(chat).getMessage().getElement(0)).getPath();
        assertTrue(card.endsWith(".png"));
        assertEquals("[图片]", last(chat).getSummary());
        // The file decodes to a bitmap with a positive width, so it is a real picture and not an
        // empty file.
        assertTrue(BitmapFactory.decodeFile(card).getWidth() > 0);

        // B sends a red packet (userAction 37) and A opens it (tip 38)
        JSONObject packet = new JSONObject();
        packet.put("redEnvelopeNo", "r1");
        packet.put("blessing", "新年快乐");
        packet.put("packetFrom", "李四的红包");
        packet.put("sendPacketUserIdentifyId", "u_b");
        packet.put("sendPacketUserNickName", "李四");
        TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.C2C, "u_a").sendMessage(
                new CustomMessage(CustomMessage.Type.TYPE_RED_PACKET_MESSAGE, packet.toJSONString()).getMessage(), null);
        waitFor(() -> last(chat) instanceof CustomMessage);
        // The summary is the red packet prefix followed by the blessing.
        assertEquals("[红包] 新年快乐", last(chat).getSummary().toString());
        int row = list.getAdapter().getCount() - 1;
        View bubble = list.getAdapter().getView(row, null, list);
        // The blessing and the sender line sit next to each other in the row.
        assertTrue(texts(list, row).contains("新年快乐|李四的红包"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bubble.findViewById(R.id.leftMessage).performClick();
        // Tapping a received packet on A's side only shows the unsupported-feature toast.
        assertEquals("不支持此功能", ShadowToast.getTextOfLatestToast());
        packet.put("openPacketUserIdentifyId", "u_a");
        packet.put("openPacketUserNickName", "张三");
        // The open tip carries the same packet plus the opener's fields, so its summary can name
        // the opener.
        TIMMessage tip = new CustomMessage(CustomMessage.Type.TYPE_RED_PACKET_OPEN_TIP_MESSAGE, packet.toJSONString()).getMessage();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u_b").sendMessage(tip, null);
        // The tip is sent from A's side to B and also passed to MessageEvent.onNewMessage. That
        // call is how it reaches A's open chat.
        MessageEvent.getInstance().onNewMessage(tip);
        // The opener is "u_a", the viewing user, so the tip addresses A as "你".
        assertEquals("你领取了李四的红包", last(chat).getSummary().toString());

        // the packet's detail page (no caller in the app)
        OpenPacketResultActivity.navToRedPacketDetail(chat, "r1", "m1", "u_b", "u_b", "李四", "", "",
                IMMessageUtil.RedPacketType.NORMAL, IMMessageUtil.RedPacketStatus.RECEIVED, "C2C");
        ActivityController<OpenPacketResultActivity> detail = Robolectric.buildActivity(OpenPacketResultActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        StringBuilder shown = new StringBuilder();
        RecyclerView users = detail.get().findViewById(R.id.open_packet_users_detail_rv);
        // The first child of the recycler view is the first user row of the detail page.
        collect(users.getChildAt(0), shown);
        assertTrue(shown.toString(), shown.toString().contains("李四的红包|"));
        assertTrue(shown.toString().contains(chat.getString(R.string.str_default_blessing)));
        assertEquals(chat.getString(R.string.str_c2c_red_packet_overdue),
                ((TextView) detail.get().findViewById(R.id.later_invalid_packet_tv)).getText().toString());
        detail.pause().stop().destroy();
    }

    /** Starts the player; its VideoView reports a duration as a device's does (Robolectric's gives 0). */
    private static ActivityController<VideoCacheActivity> play(Intent intent) {
        // Only create runs first, so the duration can be set on the VideoView before start and
        // resume use it.
        ActivityController<VideoCacheActivity> player = Robolectric.buildActivity(VideoCacheActivity.class, intent).create();
        shadowOf((VideoView) player.get().findViewById(R.id.video)).setDuration(3000);
        return player.start().postCreate(null).resume().visible();
    }

    @Test
    public void imagesOpenInThePreviewAndVideosInThePlayer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        FriendInfoNetUtil.insertOrUpdate(new FriendInfoNet("1002", "1001", "u_b", "lisi", "李四", "", "", ""));
        controller = openChat("u_b", TIMConversationType.C2C, "李四");
        ChatActivity chat = controller.get();
        ListView list = rows(chat);
        TIMConversation fromB = TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.C2C, "u_a");
        List<TIMMessage> sent = new ArrayList<>();
        // B sends three images, each with its own local file.
        for (int i = 0; i < 3; i++) {
            TIMImageElem elem = new TIMImageElem();
            elem.setPath(file("p" + i + ".png", 64).getAbsolutePath());
            TIMMessage image = new TIMMessage();
            image.addElement(elem);
            fromB.sendMessage(image, null);
            sent.add(image);
        }
        waitFor(() -> list.getAdapter().getCount() == 3);

        // the second image: its original is fetched, then the preview opens on it
        list.getAdapter().getView(1, null, list).findViewById(R.id.leftMessage).performClick();
        // The original is fetched asynchronously. peekNextStartedActivity waits without taking the
        // intent, which getNextStartedActivity then takes.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        ActivityController<PreviewMultimediaActivity> previewController = Robolectric.buildActivity(
                PreviewMultimediaActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        PreviewMultimediaActivity preview = previewController.get();
        // The title is the position counted from 1, over the total: index 1 of 3 gives "2/3".
        assertEquals("2/3", preview.getSupportActionBar().getTitle().toString());
        ViewPager pager = ((MultimediaPageFragment) preview.getSupportFragmentManager()
                .findFragmentById(R.id.photoPagerFragment)).getViewPager();
        // Jumps straight to index 2 without smooth scrolling, so the title should read "3/3".
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", preview.getSupportActionBar().getTitle().toString());
        // long press: 转发 or 保存; 转发 goes to the forward picker
        pager.getChildAt(0).findViewById(R.id.pager_iv).performLongClick();
        assertTrue(dialogTexts().contains("转发|保存|"));
        // In this dialog more_delete_tv is the forward entry and more_dismiss_tv the save entry,
        // going by what the test expects each to do.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_delete_tv).performClick();
        assertEquals(TransmitMessageActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        pager.getChildAt(0).findViewById(R.id.pager_iv).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dismiss_tv).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // B revokes the image on screen
        new TIMConversationExt(fromB).revokeMessage(sent.get(2), null);
        waitFor(() -> dialogTexts().contains("消息已经撤回"));
        previewController.pause().stop().destroy();

        // a video: the player plays the file it has
        File video = file("v.mp4", 256);
        // B sends a video message carrying a local video path, a thumbnail and a length of 3000.
        fromB.sendMessage(new UGCMessage(video.getAbsolutePath(), file("v.jpg", 64).getAbsolutePath(), 3000).getMessage(), null);
        waitFor(() -> last(chat) instanceof UGCMessage);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.leftMessage).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        ActivityController<VideoCacheActivity> player = play(play);
        VideoView videoView = player.get().findViewById(R.id.video);
        // The video file is present, so the player plays that path directly.
        assertEquals(video.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        player.pause().stop().destroy();
        // none at hand: the proxy's address for the URL
        String url = play.getStringExtra("imUrl");
        // Without a message the player has no local file, so it must fall back to the URL.
        VideoCacheActivity.setImMessage(null);
        VideoCacheActivity.newInstance(chat, url, false, true, null, null);
        player = play(shadowOf(chat).getNextStartedActivity());
        videoView = player.get().findViewById(R.id.video);
        // The player must play the address the proxy gives for that URL.
        assertEquals(WeexApplication.getProxy(chat).getProxyUrl(url), shadowOf(videoView).getVideoPath());
        player.pause().stop().destroy();
        // no URL either: 视频错误
        VideoCacheActivity.newInstance(chat, "", false, true, null, null);
        player = play(shadowOf(chat).getNextStartedActivity());
        assertEquals("视频错误", ShadowToast.getTextOfLatestToast());
        // With neither a file nor a URL, the player shows "视频错误" and finishes itself.
        assertTrue(player.get().isFinishing());
        // The activity is already finishing, so it is only destroyed.
        player.destroy();
    }

    @Test
    public void aClosedPlayerLeavesItsMessageToNoLaterVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity from = Robolectric.setupActivity(Activity.class);
        String path = file("v.mp4", 256).getAbsolutePath();
        UGCMessage earlier = new UGCMessage(path, file("v.jpg", 64).getAbsolutePath(), 3000);
        VideoCacheActivity.newInstance(from, path, false, true, null, null);
        // The message is set before the activity is built, so the first player starts with it.
        VideoCacheActivity.setImMessage(earlier);
        ActivityController<VideoCacheActivity> player = play(shadowOf(from).getNextStartedActivity());
        player.get().findViewById(R.id.close_iv).performClick();
        player.pause().stop().destroy();
        // then a video by URL alone: the proxy plays it, and its finished cache file is not the earlier message's
        String url = "http://127.0.0.1:1/b.mp4";
        VideoCacheActivity.newInstance(from, url, false, true, null, null);
        player = play(shadowOf(from).getNextStartedActivity());
        VideoView videoView = player.get().findViewById(R.id.video);
        assertEquals(WeexApplication.getProxy(from).getProxyUrl(url), shadowOf(videoView).getVideoPath());
        // Reports the URL's cache as 100 percent done, with b.mp4 as the finished file.
        player.get().onCacheAvailable(file("b.mp4", 256), url, 100);
        // The earlier message keeps its own video path and does not get the later video's cache
        // file.
        assertEquals(path, ((TIMUGCElem) earlier.getMessage().getElement(0)).getVideoPath());
        player.pause().stop().destroy();
    }

    @Test
    public void aColleagueVideoIsForwardedWithItsCompany() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity from = Robolectric.setupActivity(Activity.class);
        String path = file("v.mp4", 256).getAbsolutePath();
        // Opens the player with company id "c1" and company name "甲公司".
        VideoCacheActivity.newInstance(from, path, true, true, "c1", "甲公司");
        VideoCacheActivity.setImMessage(new UGCMessage(path, file("v.jpg", 64).getAbsolutePath(), 3000));
        ActivityController<VideoCacheActivity> player = play(shadowOf(from).getNextStartedActivity());
        // long press, 转发
        player.get().showDialogRunnable.run();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_delete_tv).performClick();
        Intent forward = shadowOf(player.get()).getNextStartedActivity();
        // Both company values must reach the forward screen's intent. They are joined with '|' so
        // one assertion checks both.
        assertEquals("c1|甲公司", forward.getStringExtra(TransmitMessageActivity.KEY_COMPANY_ID) + "|"
                + forward.getStringExtra(TransmitMessageActivity.KEY_COMPANY_NAME));
        player.pause().stop().destroy();
    }

    @Test
    public void downloadsThatEndAfterTheirRowWasReusedStayOffTheNextMessage() throws Exception {
        controller = openChat("u_b", TIMConversationType.C2C, "李四");
        ListView list = rows(controller.get());
        TIMConversation fromB = TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.C2C, "u_a");
        // The video's thumbnail and video come from files, with a length of 3.
        TIMMessage video = new VideoMessage(file("v.mp4", 256).getAbsolutePath(), file("v.png", 64).getAbsolutePath(), 3).getMessage();
        fromB.sendMessage(video, null);
        TIMImageElem picture = new TIMImageElem();
        picture.setPath(file("p.png", 64).getAbsolutePath());
        TIMTextElem text = new TIMTextElem();
        text.setText("看到了吗");
        for (TIMElem elem : Arrays.asList(picture, text)) {
            TIMMessage message = new TIMMessage();
            message.addElement(elem);
            fromB.sendMessage(message, null);
        }
        waitFor(() -> list.getAdapter().getCount() == 3);
        // nothing cached yet: binding the video and image rows starts their downloads
        TIMVideoElem elem = (TIMVideoElem) video.getElement(0);
        // Deleting the cached thumbnail, video and image files makes binding these rows start new
        // downloads.
        new File(FileUtil.getCacheFilePath(elem.getSnapshotInfo().getUuid())).delete();
        new File(FileUtil.getCacheFilePath(elem.getVideoInfo().getUuid())).delete();
        for (TIMImage image : picture.getImageList()) {
            new File(FileUtil.getCacheFilePath(image.getUuid())).delete();
        }
        View row = list.getAdapter().getView(0, null, list);
        View imageRow = list.getAdapter().getView(1, null, list);
        // The video row and the image row are each reused as the convertView for row 2, the text
        // message, before their downloads end.
        list.getAdapter().getView(2, row, list);
        ViewGroup bubble = (ViewGroup) list.getAdapter().getView(2, imageRow, list).findViewById(R.id.leftMessage);
        int shown = bubble.getChildCount();
        // Idling lets the downloads finish after their rows now show the text.
        shadowOf(Looper.getMainLooper()).idle();
        // The reused video row has no iv_source view, so the finished video download added nothing
        // to it.
        assertNull(row.findViewById(R.id.iv_source));
        // The finished image download left the reused bubble's children as they were.
        assertEquals(shown, bubble.getChildCount());
        row.findViewById(R.id.leftMessage).performClick();
        // Tapping the reused row opens nothing, so it no longer acts as the video.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void thePreviewTakesALongerListOfPhotosAfterItIsShown() {
        // The preview is first shown with a single photo in each list.
        ArrayList<String> one = new ArrayList<>(Arrays.asList("a.png"));
        Intent intent = new Intent().putStringArrayListExtra("photos", one)
                .putStringArrayListExtra(PreviewMultimediaActivity.KEY_MESSAGE_TYPE, one)
                .putStringArrayListExtra(PreviewMultimediaActivity.KEY_DAT_URL, one);
        ActivityController<PreviewMultimediaActivity> preview = Robolectric.buildActivity(PreviewMultimediaActivity.class, intent).setup();
        MultimediaPageFragment pages = (MultimediaPageFragment) preview.get().getSupportFragmentManager()
                .findFragmentById(R.id.photoPagerFragment);
        List<String> three = Arrays.asList("a.png", "b.png", "c.png");
        // A list of three photos with index 2 is given after the preview is shown, and the pager
        // must move to that index.
        pages.setPhotos(three, 2, three, three, new ArrayList<>(), preview.get());
        assertEquals(2, pages.getCurrentItem());
        preview.pause().stop().destroy();
    }

    @Test
    public void aStrangerGetsThreeMessagesThenTheRestStayLocal() throws Exception {
        // Clears C's side of the chat, because C's history is counted at the end.
        IMStore.deleteConversation("u_c", TIMConversationType.C2C, "u_a");
        controller = openChat("u_c", TIMConversationType.C2C, "王五");
        ChatActivity chat = controller.get();
        ListView list = rows(chat);
        // A stranger chat starts with the add-friend tip row.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(texts(list, 0).contains(chat.getString(R.string.strangers_adding_friend_tips)));

        View input = chat.findViewById(R.id.input_panel);
        assertEquals(View.VISIBLE, input.getVisibility());
        for (int i = 1; i <= 4; i++) {
            ((ChatInputNew) input).getEditText().setText("消息" + i);
            button(input, "发送").performClick();
            String text = "消息" + i;
            // Every row is scanned, not just the last one, because tip rows can come after the
            // sent message.
            waitFor(() -> {
                for (int row = 0; row < list.getAdapter().getCount(); row++) {
                    if (text.equals(String.valueOf(((Message) list.getAdapter().getItem(row)).getSummary()))) {
                        return true;
                    }
                }
                return false;
            });
        }
        // the fourth is past the server's count: kept on this device only, with the tip after it
        int rows = list.getAdapter().getCount();
        // rows - 2 is the fourth message, because the last row is the tip.
        Message kept = (Message) list.getAdapter().getItem(rows - 2);
        assertEquals("消息4", kept.getSummary().toString());
        // A custom int of -101 marks the message as kept only on this device.
        assertEquals(-101, new TIMMessageExt(kept.getMessage()).getCustomInt());
        // stored with its time in seconds, as every message's
        assertTrue(Math.abs(kept.getMessage().timestamp() - System.currentTimeMillis() / 1000) < 60);
        assertTrue(texts(list, rows - 1).contains(chat.getString(R.string.residual_message_num_max)));
        TIMConversation ofC = TIMManager.getInstanceById("u_c").getConversation(TIMConversationType.C2C, "u_a");
        // C's history holds only the first three messages.
        assertEquals(3, IMStore.history(ofC, 20, null).size());
    }
}
