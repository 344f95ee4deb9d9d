/*
 * Bottom-docked console dialog with three swipeable log pages (log, error and crash) and a row of
 * buttons built from HTabDb: refresh, clean and close. Selecting a tab stores its position. A
 * refresh or clean click combines that position with the button id into an Event, which is posted
 * sticky through EventDispatcher and handled by the SimpleListFragment of the matching type. One
 * static instance is shown and closed through the static methods, and back presses or outside
 * touches don't dismiss it.
 */
package com.aldemex.mcc.plugin.console.view.console;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aldemex.mcc.plugin.console.R;
import com.aldemex.mcc.plugin.console.model.event.CrashEvent;
import com.aldemex.mcc.plugin.console.model.event.ErrorEvent;
import com.aldemex.mcc.plugin.console.model.event.Event;
import com.aldemex.mcc.plugin.console.model.event.EventDispatcher;
import com.aldemex.mcc.plugin.console.model.event.LogEvent;
import com.aldemex.mcc.plugin.console.model.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("MagicNumber")
public class ConsoleDialogFragment extends DialogFragment {
    private static final String TAG = "ConsoleDialogFragment";

    /**
     * The one instance that showDialog, closeDialog and removeDialog work on; closeDialog
     * dismisses this, not the receiver.
     */
    private static ConsoleDialogFragment dialog = new ConsoleDialogFragment();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RadioGroup radioGroup;

    /**
     * These match the ids the buttons get from their HTabDb order, and 0 and 1 equal
     * Event.OPT_REFRESH and Event.OPT_CLEAN, so the id passes straight on as the event's btnId.
     */
    private static final int FRESH_RADIOBTN_ID = 0;
    private static final int CLEAN_RADIOBTN_ID = 1;
    private static final int CLOSE_RADIOBTN_ID = 2;

    //log 类型：Log、Error、Crash
    private int selectedTypeId = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the window content is set, which
        // DialogFragment does after this method.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.cons_log_fragment_console, container, false);
        tabLayout =  view.findViewById(R.id.tabLayout);
        viewPager =  view.findViewById(R.id.vpager);
        radioGroup =  view.findViewById(R.id.rd_gp);

        ConsoleDialogFragment.JSConsolePageAdapter adapter = new ConsoleDialogFragment.JSConsolePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Tabs take their titles from getPageTitle, in page order log, error, crash.
        tabLayout.setupWithViewPager(viewPager);

        //设置页面切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e(TAG, "onTabSelected: tab.id" + tab.getPosition() + ">>" + tab.getText());
                // Position 0, 1 or 2 equals Event.EVENT_LOG, EVENT_ERROR or EVENT_CRASH, which
                // getEvent relies on.
                selectedTypeId = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // One radio button per HTabDb entry; the loop index becomes the view id, so the list order
        // refresh, clean, close fixes which action each button fires.
        List<HTab> CtabList = HTabDb.getSelected();
        for (int i = 0; i < CtabList.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(
                    R.layout.cons_log_tab_rb, null);
            rb.setId(i);
            rb.setText(CtabList.get(i).getName());
            // Each button is 280 pixels wide and as tall as its text.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    280, RadioGroup.LayoutParams.WRAP_CONTENT);

            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleBottomBtnclick(view);
                }
            });

            radioGroup.addView(rb, layoutParams);
        }
        // Together these keep back presses and outside touches from dismissing, leaving the close
        // button or removeDialog as the way out.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        return view;
    }

    /**
     * Ids outside 0..2 are ignored; for example, tapping clean (id 1) on the error tab posts an
     * ErrorEvent with btnId 1.
     */
    private void handleBottomBtnclick(View view) {
        Log.e(TAG, "handleBottomBtnclick: vid:" + view.getId());
        switch (view.getId()) {
            case FRESH_RADIOBTN_ID:
                refresh(view.getId());
                break;
            case CLEAN_RADIOBTN_ID:
                clean(view.getId());
                break;
            case CLOSE_RADIOBTN_ID:
                closeDialog();
                break;
        }
    }

    /**
     * 底部刷新按钮对应操作
     */
    private void refresh(int btnId) {
        EventDispatcher.INSTANCE.doStart(getEvent(btnId));
    }

    /**
     * 底部清理按钮对应操作
     */
    private void clean(int btnId) {
        //判断当前在哪个页面，发送选择信息
        EventDispatcher.INSTANCE.doStart(getEvent(btnId));
    }

    /**
     * Maps the selected tab to an event type; for example, position 2 with btnId 0 gives a
     * CrashEvent that refreshes the crash page.
     */
    private Event getEvent(int btnId) {
        Event event = null;
        switch (selectedTypeId) {
            case Event.EVENT_LOG:
                event = new LogEvent(btnId);
                break;
            case Event.EVENT_ERROR:
                event = new ErrorEvent(btnId);
                break;
            case Event.EVENT_CRASH:
                event = new CrashEvent(btnId);
                break;
        }
        return event;
    }

    private void closeDialog() {
        // Acts on the static instance so that the static removeDialog can use it; nothing happens
        // while the dialog isn't visible.
        if (dialog != null && dialog.isVisible()) {
            // Unchecks the buttons so that none shows as selected the next time the dialog opens.
            radioGroup.clearCheck();
            dialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is applied here, once the dialog window exists, and skipped if the window,
        // activity or window manager is missing.
        Window window = getDialog().getWindow();
        if (window != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (getActivity() != null) {
                WindowManager wm = getActivity().getWindowManager();
                if (wm != null) {
                    wm.getDefaultDisplay().getMetrics(displayMetrics);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    //弹窗底部
                    layoutParams.gravity = Gravity.BOTTOM;
                    //全屏
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    //弹窗高
                    layoutParams.height = 1000;
                    window.setAttributes(layoutParams);
                }
            }
        }
    }

    /**
     * Serves three SimpleListFragment pages built up front, each told its LogDispatcher type
     * through its arguments; position n returns the n-th page and title.
     */
    static class JSConsolePageAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        public JSConsolePageAdapter(FragmentManager fm) {
            super(fm);

            Bundle bundle = new Bundle();
            // Call order sets tab positions: log 0, error 1, crash 2, each one less than its
            // LogDispatcher type.
            createFragment(LogDispatcher.TYPE_NORMAL, "log", bundle);
            createFragment(LogDispatcher.TYPE_ERROR, "error", bundle);

            int crashLogSize = LogDispatcher.getCrushLogList().size();
            createFragment(LogDispatcher.TYPE_CRASH, "crash", bundle);

            notifyDataSetChanged();
        }

        /**
         * Appends the page and its title at the same index, keeping getItem and getPageTitle
         * aligned.
         */
        private void createFragment(int type, String title, Bundle bundle) {
            SimpleListFragment simpleListFragment = new SimpleListFragment();
            // each fragment keeps its own copy so later types don't overwrite earlier ones
            Bundle args = new Bundle(bundle);
            args.putInt("type", type);

            simpleListFragment.setArguments(args);
            fragments.add(simpleListFragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }


    /**
     * Avoids showing the single instance again while it is already added.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        if (dialog != null && !dialog.isAdded()) {
            dialog.show(fragmentManager, "tag");
        }
    }

    /**
     * Dismisses the static instance through closeDialog, if it is visible.
     */
    public static void removeDialog(FragmentManager fragmentManager) {
        dialog.closeDialog();
    }


}
