/*
 * Drives GroupInfoPresenter against the fake backend of ContactMessageHost, using a recording
 * view. The first test loads group "g_company" and checks that its members reach the local
 * database. As owner, it then saves stick and mute, checking both the view's answers and
 * ConversationSettingUtil. The second test logs in as a non-member, whose save to contacts is
 * refused.
 */
package com.aldemex.weexframe.business.message.presenter;

import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.message.view.inter.GroupInfoView;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoPresenterTest {
    /**
     * The rule starts the fake backend each test talks to.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /** The settings page as the presenter sees it: every answer it gets, in order. */
    private static class Page implements GroupInfoView {
        /**
         * Every callback appends a short tag here. Tests wait on the list's size to know an async
         * answer has come back.
         */
        final List<String> answers = new ArrayList<>();

        /**
         * Loading callbacks record nothing, so only the result callbacks count toward answers.
         */
        public void showLoading() {
        }

        public void showRequestLoading() {
        }

        public void hindRequestLoading() {
        }

        public void groupDetailSuccess(boolean upDateCheckBox) {
            answers.add("detail");
        }

        public void groupDetailFailed(String msg) {
            answers.add("failed " + msg);
        }

        public void showGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfos) {
        }

        /**
         * The save answer records the error text too, which lets the refused case assert the
         * server's message.
         */
        public void modifyGroup2ContactResult(boolean result, boolean oldBoolean, String errMsg) {
            answers.add("save " + result + " " + oldBoolean + " " + errMsg);
        }

        /**
         * The mute and stick answers leave out errMsg, so the tags hold only the result and the
         * old value.
         */
        public void modifyDoNotDisturbResult(boolean result, boolean oldBoolean, String errMsg) {
            answers.add("mute " + result + " " + oldBoolean);
        }

        public void modifyGroupChatStickResult(boolean result, boolean oldBoolean, String errMsg) {
            answers.add("stick " + result + " " + oldBoolean);
        }

        public void immediateQuitGroup() {
            answers.add("quit");
        }

        public void showQuitGroupAlertDialog(String msg, boolean showCancelBtn) {
            answers.add("quit dialog");
        }
    }

    @Test
    public void groupDetailLandsInTheDatabaseAndTheOwnersSettingsAreSaved() throws Exception {
        Page page = new Page();
        GroupInfoPresenter presenter = new GroupInfoPresenter(page, "g_company");
        presenter.getGroupDetailInfo();
        // Detail is fetched off the test thread, so the test polls until the first answer lands.
        ContactMessageHost.waitFor(() -> !page.answers.isEmpty());

        assertEquals("detail", page.answers.get(0));
        // The name and the two members come from the backend's fixture for "g_company".
        assertEquals("研发部", presenter.getGroupProfileInfo().getName());
        assertEquals(2, presenter.getGroupProfileInfo().getGroupMembers().size());
        // A member row exists locally, which shows the detail was stored as well as shown.
        assertNotNull(GroupUtil.queryGroupMember("g_company", "u_b"));
        assertTrue(presenter.isGroupOwner());
        // getContact reports whether the group is saved to contacts, as the backend's detail
        // returns it.
        assertTrue(presenter.getGroupProfileInfo().getContact());

        presenter.saveGroupChatStick(RuntimeEnvironment.getApplication(), true);
        // Each save waits for its own answer before the next starts, so index 1 is stick and index
        // 2 is mute.
        ContactMessageHost.waitFor(() -> page.answers.size() == 2);
        presenter.saveDoNotDisturb(RuntimeEnvironment.getApplication(), true);
        ContactMessageHost.waitFor(() -> page.answers.size() == 3);
        assertEquals("stick true true", page.answers.get(1));
        assertEquals("mute true true", page.answers.get(2));
        // The settings row is looked up by group id and "1001", and both flags must be persisted.
        assertTrue(ConversationSettingUtil.queryData("g_company", "1001").getStickied());
        assertTrue(ConversationSettingUtil.queryData("g_company", "1001").getNoDisturb());

        // checkQuitGroup answers at once with no wait. For this owner it asks for the dialog
        // rather than quitting straight away.
        presenter.checkQuitGroup();
        assertEquals("quit dialog", page.answers.get(3));
    }

    @Test
    public void aRefusedSaveAnswersTheTappedValueSoTheBoxReverts() throws Exception {
        // "u_c" is logged in, and the backend's answer shows this user is not in the group.
        host.login("u_c", "1003");
        Page page = new Page();
        GroupInfoPresenter presenter = new GroupInfoPresenter(page, "g_company");
        presenter.saveGroup2Contact(RuntimeEnvironment.getApplication(), true);
        ContactMessageHost.waitFor(() -> !page.answers.isEmpty());

        // result is false while oldBoolean echoes the tapped true, so the page can put the
        // checkbox back, with the backend's error text.
        assertEquals("save false true 你已不在该群", page.answers.get(0));
        assertFalse(presenter.isGroupOwner());
    }
}
