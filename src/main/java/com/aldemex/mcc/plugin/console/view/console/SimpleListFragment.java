/*
 * One console page that lists a single LogDispatcher log list and reacts to console events. Its
 * log type comes from its arguments. The view shows the dispatcher's live list through an
 * ArrayAdapter, and sticky EventBus events tell the page to redraw or to clear. It registers with
 * EventBus in its constructor and unregisters in onDestroy.
 */
package com.aldemex.mcc.plugin.console.view.console;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldemex.mcc.plugin.console.R;
import com.aldemex.mcc.plugin.console.model.event.Event;
import com.aldemex.mcc.plugin.console.model.log.LogDispatcher;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SimpleListFragment extends Fragment {

    private ListView mLvLog;
    private ArrayAdapter<String> arrayAdapter;
    private int mLogType;


    public SimpleListFragment() {
        // Registering delivers any stored sticky event at once; mLogType is still 0 then, so only
        // a new-log event passes the filter, and refresh returns early with no adapter yet.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cons_log_simple_list_fragment, container, false);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // Read as soon as the arguments are set; a missing key gives 0.
            mLogType = args.getInt("type");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLvLog = getView().findViewById(R.id.lv_log);

        List<String> currentLog = LogDispatcher.getLogList(mLogType);
        // The adapter wraps the dispatcher's own list, so new entries show after
        // notifyDataSetChanged, and clearing the adapter clears the stored logs.
        arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.cons_log_lv_item, currentLog);
        mLvLog.setAdapter(arrayAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches up on logs added while the page was off screen.
        refresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Default thread mode runs this on the posting thread. New logs refresh every tab; a button
     * event acts only on the tab of its type (typeId 0..2 is log type 1..3 less one).
     */
    @Subscribe(sticky = true)
    public void changeData(Event e) {
        if (e.getBtnId() != Event.EVENT_NEW_LOG && e.getTypeId() != mLogType - 1) return;
        switch (e.getBtnId()) {
            case Event.OPT_REFRESH:
                refresh();
                break;
            case Event.OPT_CLEAN:
                clean();
                break;
            case Event.EVENT_NEW_LOG:
                refresh();
                break;
        }
    }

    private void refresh() {
        if (arrayAdapter == null) {
            return;
        }
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * UI first, then data; cleanData still empties the stored list when the view was never built.
     */
    private void clean() {
        cleanUI();
        cleanData();
    }

    private void cleanUI() {
        if (arrayAdapter == null) {
            return;
        }
        arrayAdapter.clear();
        arrayAdapter.notifyDataSetChanged();
    }

    private void cleanData() {
        List<String> currentLog = LogDispatcher.getLogList(mLogType);
        currentLog.clear();
    }

}
