// Stand-in for the Tencent IM server behind the IM SDK (old API): one in-memory store for the process.
package com.tencent.imsdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every user's conversations and every group, shared by all sessions of the process. A message
 * sent is kept in the sender's conversation and copied into each recipient's, and the copy goes
 * to the listeners of the recipient's sessions. Callbacks and listeners run on the main thread.
 */
public final class IMStore {
    private static final String SYSTEM = "@TIM#SYSTEM";
    private static final Map<String, TIMConversation> CONVERSATIONS = new LinkedHashMap<>();
    private static final Map<Long, List<TIMMessage>> COPIES = new HashMap<>();
    private static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    private static long seq;

    /** What one device keeps about its copy of a message (TIMMessageExt). */
    public static final class Local {
        public boolean read = true;
        public int customInt;
        public String customStr = "";
        public long timestamp = System.currentTimeMillis() / 1000;
    }

    private static final class Group {
        final String id, type, owner;
        String name;
        final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();

        Group(String id, String type, String name, String owner) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.owner = owner;
        }

        TIMGroupDetailInfo info() {
            return new TIMGroupDetailInfo(id, name, owner, type, members.size());
        }
    }

    private IMStore() {
    }

    public static Local local(TIMMessage m) {
        return m.local;
    }

    // ---- conversations and messages

    static synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        String key = owner + '\n' + type + '\n' + peer;
        TIMConversation c = CONVERSATIONS.get(key);
        if (c == null) {
            CONVERSATIONS.put(key, c = new TIMConversation(owner, type, peer));
        }
        return c;
    }

    static void send(TIMConversation c, TIMMessage m, TIMValueCallBack<TIMMessage> cb, boolean online) {
        synchronized (IMStore.class) {
            Group g = c.type == TIMConversationType.Group ? GROUPS.get(c.peer) : null;
            int code = c.owner.isEmpty() ? 6014 : c.type == TIMConversationType.Group ? (g == null ? 10010
                    : g.members.containsKey(c.owner) ? 0 : 10007) : c.type == TIMConversationType.C2C ? 0 : 6017;
            newId(m);
            m.sender = c.owner;
            m.conversation = c;
            m.local.timestamp = System.currentTimeMillis() / 1000;
            if (!online) {
                c.msgs.remove(m);
                c.msgs.add(m);
            }
            if (code != 0) {
                m.status = TIMMessageStatus.SendFail;
                fail(cb, code, desc(code));
                return;
            }
            m.status = TIMMessageStatus.SendSucc;
            for (TIMElem e : m.elems) {
                e.onSend();
            }
            List<TIMMessage> copies = new ArrayList<>();
            copies.add(m);
            List<String> to = new ArrayList<>();
            if (g == null) {
                to.add(c.peer);
            } else {
                for (TIMGroupMemberInfo i : g.members.values()) {
                    if (i.opt != TIMGroupReceiveMessageOpt.NotReceive) {
                        to.add(i.getUser());
                    }
                }
            }
            for (String r : to) {
                if (r.equals(c.owner)) {
                    continue;
                }
                TIMMessage x = new TIMMessage();
                x.elems.addAll(m.elems);
                x.uniqueId = m.uniqueId;
                x.msgId = m.msgId;
                x.sender = m.sender;
                x.status = m.status;
                x.pushSettings = m.pushSettings;
                x.local.timestamp = m.local.timestamp;
                x.local.read = false;
                x.conversation = conversation(r, c.type, g == null ? c.owner : c.peer);
                copies.add(x);
                deliver(x, !online);
            }
            if (!online) {
                COPIES.put(m.uniqueId, copies);
            }
        }
        ok(cb, m);
    }

    private static void newId(TIMMessage m) {
        if (m.uniqueId == 0) {
            m.uniqueId = ++seq;
            m.msgId = String.valueOf(m.uniqueId);
        }
    }

    private static String desc(int code) {
        return code == 6014 ? "not logged in" : code == 10010 ? "group not found"
                : code == 10007 ? "not allowed in the group" : "invalid conversation";
    }

    /** Keeps (unless online only) a message in its conversation and hands it to the owner's sessions. */
    private static void deliver(final TIMMessage x, boolean keep) {
        if (keep) {
            x.conversation.msgs.add(x);
        }
        for (final TIMManager s : TIMManager.sessionsOf(x.conversation.owner)) {
            post(() -> {
                for (TIMMessageListener l : s.listeners) {
                    if (l.onNewMessages(Collections.singletonList(x))) {
                        break;
                    }
                }
            });
        }
    }

    private static void tell(String user, TIMConversationType type, String peer, TIMElem e) {
        TIMMessage x = new TIMMessage();
        x.elems.add(e);
        newId(x);
        x.sender = SYSTEM;
        x.status = TIMMessageStatus.SendSucc;
        x.local.read = false;
        x.conversation = conversation(user, type, peer);
        deliver(x, true);
    }

    /** Newest first: the count messages older than last, or the newest ones when last is null. */
    public static synchronized List<TIMMessage> history(TIMConversation c, int count, TIMMessage last) {
        int end = last == null ? c.msgs.size() : indexOf(c, last);
        if (end < 0) {
            end = 0;
            while (end < c.msgs.size() && c.msgs.get(end).local.timestamp < last.local.timestamp) {
                end++;
            }
        }
        List<TIMMessage> out = new ArrayList<>();
        for (int i = end - 1; i >= 0 && out.size() < count; i--) {
            out.add(c.msgs.get(i));
        }
        return out;
    }

    private static int indexOf(TIMConversation c, TIMMessage m) {
        for (int i = 0; i < c.msgs.size(); i++) {
            if (c.msgs.get(i).uniqueId == m.uniqueId) {
                return i;
            }
        }
        return -1;
    }

    /** Marks read the messages up to and including last, or all of them when last is null. */
    public static synchronized void markRead(TIMConversation c, TIMMessage last) {
        int end = last == null ? c.msgs.size() - 1 : indexOf(c, last);
        for (int i = 0; i <= end; i++) {
            c.msgs.get(i).local.read = true;
        }
    }

    public static synchronized long unread(TIMConversation c) {
        long n = 0;
        for (TIMMessage m : c.msgs) {
            n += m.local.read ? 0 : 1;
        }
        return n;
    }

    public static synchronized TIMMessageDraft draft(TIMConversation c) {
        return c.draft;
    }

    public static synchronized void setDraft(TIMConversation c, TIMMessageDraft draft) {
        c.draft = draft;
    }

    /** Stores messages in this conversation only, by their timestamps; nobody else sees them. */
    public static synchronized void importMsgs(TIMConversation c, List<TIMMessage> msgs) {
        for (TIMMessage m : msgs) {
            newId(m);
            if (m.sender == null) {
                m.sender = c.owner;
            }
            m.conversation = c;
            m.status = TIMMessageStatus.LocalImported;
            c.msgs.remove(m);
            int i = c.msgs.size();
            while (i > 0 && c.msgs.get(i - 1).local.timestamp > m.local.timestamp) {
                i--;
            }
            c.msgs.add(i, m);
        }
    }

    public static synchronized void remove(TIMMessage m) {
        if (m.conversation != null) {
            m.conversation.msgs.remove(m);
        }
        m.status = TIMMessageStatus.HasDeleted;
    }

    /** Own sent messages, within 120 s; every copy turns HasRevoked and the other holders are told. */
    public static void revoke(TIMConversation c, TIMMessage m, TIMCallBack cb) {
        synchronized (IMStore.class) {
            if (m.status != TIMMessageStatus.SendSucc || !c.owner.equals(m.sender)) {
                fail(cb, 6017, "only a sent message of one's own can be revoked");
                return;
            }
            if (System.currentTimeMillis() / 1000 - m.local.timestamp > 120) {
                fail(cb, 20016, "revoke time limit exceeded");
                return;
            }
            List<TIMMessage> copies = COPIES.get(m.uniqueId);
            for (TIMMessage x : copies == null ? Collections.singletonList(m) : copies) {
                x.status = TIMMessageStatus.HasRevoked;
                if (x == m) {
                    continue;
                }
                final TIMMessageLocator locator = new TIMMessageExt(x).getMessageLocator();
                for (TIMManager s : TIMManager.sessionsOf(x.conversation.owner)) {
                    final TIMUserConfig config = s.userConfig;
                    if (config != null && config.revokedListener != null) {
                        post(() -> config.revokedListener.onMessageRevoked(locator));
                    }
                }
            }
        }
        ok(cb);
    }

    /** The user's conversations that hold messages, latest first. */
    public static synchronized List<TIMConversation> conversations(String owner) {
        List<TIMConversation> out = new ArrayList<>();
        for (TIMConversation c : CONVERSATIONS.values()) {
            if (c.owner.equals(owner) && !c.msgs.isEmpty()) {
                out.add(c);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(last(b), last(a)));
        return out;
    }

    private static long last(TIMConversation c) {
        return c.msgs.get(c.msgs.size() - 1).local.timestamp;
    }

    public static synchronized boolean deleteConversation(String owner, TIMConversationType type, String peer) {
        if (owner.isEmpty()) {
            return false;
        }
        TIMConversation c = CONVERSATIONS.get(owner + '\n' + type + '\n' + peer);
        if (c != null) {
            c.msgs.clear();
            c.draft = null;
        }
        return true;
    }

    // ---- groups

    public static void createGroup(String owner, String id, String type, String name, List<TIMGroupMemberInfo> members,
                            TIMValueCallBack<String> cb) {
        synchronized (IMStore.class) {
            if (owner.isEmpty()) {
                fail(cb, 6014, desc(6014));
                return;
            }
            if (id == null || id.isEmpty()) {
                id = "@TGS#" + (++seq);
            } else if (GROUPS.containsKey(id)) {
                fail(cb, 10025, "group id in use");
                return;
            }
            Group g = new Group(id, type, name, owner);
            g.members.put(owner, new TIMGroupMemberInfo(owner));
            if (members != null) {
                for (TIMGroupMemberInfo i : members) {
                    g.members.put(i.getUser(), i);
                }
            }
            GROUPS.put(id, g);
        }
        ok(cb, id);
    }

    /** Join adds the users, Kick (by the owner) and Quit take them out; the members before and after are told. */
    public static void changeMembers(String op, String groupId, List<String> users, TIMGroupTipsType tips, TIMCallBack cb) {
        synchronized (IMStore.class) {
            Group g = GROUPS.get(groupId);
            int code = g == null ? 10010 : !g.members.containsKey(op)
                    || tips == TIMGroupTipsType.Kick && !g.owner.equals(op) ? 10007 : 0;
            if (code != 0) {
                fail(cb, code, desc(code));
                return;
            }
            List<String> told = new ArrayList<>(g.members.keySet());
            Map<String, TIMGroupMemberInfo> changed = new LinkedHashMap<>();
            for (String u : users) {
                TIMGroupMemberInfo i = tips != TIMGroupTipsType.Join ? g.members.remove(u)
                        : g.members.containsKey(u) ? null : new TIMGroupMemberInfo(u);
                if (i != null) {
                    changed.put(u, i);
                }
            }
            if (tips == TIMGroupTipsType.Join) {
                g.members.putAll(changed);
                told.addAll(changed.keySet());
            }
            for (String u : told) {
                tell(u, TIMConversationType.Group, groupId, new TIMGroupTipsElem(tips, groupId, op, changed));
            }
        }
        ok(cb);
    }

    /** Only the owner; each member gets the notice in the System conversation. */
    static void deleteGroup(String op, String groupId, TIMCallBack cb) {
        synchronized (IMStore.class) {
            Group g = GROUPS.get(groupId);
            if (g == null || !g.owner.equals(op)) {
                fail(cb, g == null ? 10010 : 10007, desc(g == null ? 10010 : 10007));
                return;
            }
            GROUPS.remove(groupId);
            for (String u : g.members.keySet()) {
                tell(u, TIMConversationType.System, SYSTEM, new TIMGroupSystemElem(
                        TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, groupId, new byte[0]));
            }
        }
        ok(cb);
    }

    /** The app's server renamed the group (its own rename sends its own notice). */
    public static synchronized void renameGroup(String groupId, String name) {
        Group g = GROUPS.get(groupId);
        if (g != null) {
            g.name = name;
        }
    }

    /** The groups among ids (all of the user's when ids is null) that the user is a member of. */
    public static synchronized List<TIMGroupDetailInfo> groups(String user, List<String> ids) {
        List<TIMGroupDetailInfo> out = new ArrayList<>();
        for (Group g : GROUPS.values()) {
            if (g.members.containsKey(user) && (ids == null || ids.contains(g.id))) {
                out.add(g.info());
            }
        }
        return out;
    }

    /** Null when the group is unknown or the user is not in it. */
    public static synchronized List<TIMGroupMemberInfo> members(String user, String groupId) {
        Group g = GROUPS.get(groupId);
        return g == null || !g.members.containsKey(user) ? null : new ArrayList<>(g.members.values());
    }

    /** A new name card is told to the group; a receive option is the member's own setting. */
    public static void modifyMember(String op, String groupId, String user, String nameCard,
                                    TIMGroupReceiveMessageOpt opt, TIMCallBack cb) {
        synchronized (IMStore.class) {
            Group g = GROUPS.get(groupId);
            TIMGroupMemberInfo i = g == null ? null : g.members.get(user);
            if (i == null || !g.members.containsKey(op)) {
                fail(cb, g == null ? 10010 : 10007, desc(g == null ? 10010 : 10007));
                return;
            }
            if (opt != null) {
                i.opt = opt;
            }
            if (nameCard != null) {
                i.nameCard = nameCard;
                for (String u : g.members.keySet()) {
                    tell(u, TIMConversationType.Group, groupId, new TIMGroupTipsElem(TIMGroupTipsType.ModifyMemberInfo,
                            groupId, op, Collections.singletonMap(user, i)));
                }
            }
        }
        ok(cb);
    }

    // ---- files and callbacks

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    /** Where a sent file can be read from: its file: URL. */
    public static String url(String path) {
        // Gives a local file: URL, where the real service hands out a network download URL.
        return path == null || path.isEmpty() ? "" : Uri.fromFile(new File(path)).toString();
    }

    /** The download: copies the sender's file to path. */
    public static void fetch(String src, String path, TIMCallBack cb) {
        // Copies a local file instead of downloading it over the network as the SDK does.
        if (src == null || !new File(src).isFile()) {
            fail(cb, 6004, "file not found");
            return;
        }
        try {
            File dst = new File(path);
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            ok(cb);
        } catch (Exception e) {
            fail(cb, 6010, String.valueOf(e.getMessage()));
        }
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void ok(final TIMCallBack cb) {
        if (cb != null) {
            post(cb::onSuccess);
        }
    }

    public static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    public static <T> void ok(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            post(() -> cb.onSuccess(value));
        }
    }

    public static <T> void fail(final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }
}
