/*
 * Keeps three in-memory log lists (normal, error and crash) in static fields shared by the whole
 * process. Each add drops the oldest entry once a list is over MAX_ITEM, then posts a sticky
 * new-log event so open list pages redraw. The getters return the live lists themselves, which the
 * list pages display and clear directly.
 */
package com.aldemex.mcc.plugin.console.model.log;

import com.aldemex.mcc.plugin.console.model.event.Event;
import com.aldemex.mcc.plugin.console.model.event.LogEvent;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("MagicNumber")
public class LogDispatcher {

    public static final int TYPE_NORMAL = 1;  // log
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_CRASH = 3;
    /**
     * Not final and read on every add, so a change applies to later trimming.
     */
    public static int MAX_ITEM = 1000;


    private static List<String> normalLogList = new LinkedList<>();
    private static List<String> errorLogList = new LinkedList<>();
    private static List<String> crushLogList = new LinkedList<>();


    public static void addNormalLog(String item) {
        realAddLog(normalLogList, item);
    }

    public static void addErrorLog(String item) {
        realAddLog(errorLogList, item);
    }

    public static void addCrushLog(String item) {
        realAddLog(crushLogList, item);
    }

    public static void clearNormalLog() {
        normalLogList.clear();
    }

    public static void clearErrorLog() {
        errorLogList.clear();
    }

    public static void clearCrushLog() {
        crushLogList.clear();
    }

    public static List<String> getNormalLogList() {
        return normalLogList;
    }

    public static List<String> getErrorLogList() {
        return errorLogList;
    }

    public static List<String> getCrushLogList() {
        return crushLogList;
    }

    /**
     * An unknown type, such as 0, drops the item and posts no event.
     */
    public static void addLog(int type, String item) {
        switch (type) {
            case TYPE_NORMAL:
                addNormalLog(item);
                break;
            case TYPE_ERROR:
                addErrorLog(item);
                break;
            case TYPE_CRASH:
                addCrushLog(item);
                break;
        }
    }

    /**
     * Unknown types fall back to the normal list, so a page whose type was never set shows normal
     * logs.
     */
    public static List<String> getLogList(int type) {
        switch (type) {
            case TYPE_NORMAL:
                return normalLogList;
            case TYPE_ERROR:
                return errorLogList;
            case TYPE_CRASH:
                return crushLogList;
        }
        return normalLogList;
    }

    private static void realAddLog(List<String> logList, String item) {
        // Trims only when size is above MAX_ITEM: at 1001 entries an add removes one and adds one,
        // so a list holds at most MAX_ITEM + 1.
        if (logList.size() > MAX_ITEM) {
            logList.remove(0);
        }
        logList.add(item);

        //发送新日志事件
        EventBus.getDefault().postSticky(new LogEvent(Event.EVENT_NEW_LOG));
    }
}
