/*
 * Queues popups for one page so that at most one is showing. show() displays a view at once when
 * nothing is showing and queues it otherwise. hide() on the showing view promotes the next queued
 * one. After destroy() nothing is shown or promoted.
 */
package com.aldemex.weexframe.dialog.manager;

import java.util.LinkedList;

/**
 * 一个页面的弹窗队列：同一时间只显示一个弹窗，当前弹窗 hide 后显示队列中的下一个。
 * 由 PopupWindowManagerRetriever 按 Activity 创建，页面销毁或 release 后不再显示。
 */
public class PopupWindowManager {

    /**
     * 排队显示的弹窗；轮到它时调用 onShow() 真正显示
     */
    public interface PopupWindowView {
        void onShow();
    }

    /**
     * FIFO order; poll() takes the oldest queued view.
     */
    private final LinkedList<PopupWindowView> queue = new LinkedList<>();
    private PopupWindowView showing;
    private boolean destroyed;

    PopupWindowManager() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Compares the showing view by identity and queued views with equals().
     */
    public boolean isExistInQueue(PopupWindowView view) {
        return showing == view || queue.contains(view);
    }

    public void show(PopupWindowView view) {
        // Repeat requests for a view already showing or queued are ignored, so it cannot appear
        // twice.
        if (destroyed || view == null || isExistInQueue(view)) {
            return;
        }
        if (showing == null) {
            showing = view;
            view.onShow();
        } else {
            queue.add(view);
        }
    }

    public void hide(PopupWindowView view) {
        if (view == null) {
            return;
        }
        // Hiding a view that is only queued just drops it; the showing one stays. Example: A
        // showing, B and C queued; hide(C) leaves A, then hide(A) shows B.
        if (showing != view) {
            queue.remove(view);
            return;
        }
        showing = null;
        // A destroyed manager stops advancing, so hiding the last view leaves nothing showing.
        if (!destroyed && !queue.isEmpty()) {
            showing = queue.poll();
            showing.onShow();
        }
    }

    /**
     * Package-private; PopupWindowManagerRetriever calls it when it releases the manager.
     */
    void destroy() {
        destroyed = true;
        queue.clear();
        showing = null;
    }
}
