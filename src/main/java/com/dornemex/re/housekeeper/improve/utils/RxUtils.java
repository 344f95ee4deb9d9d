/*
 * Builds transformers that end a subscription once the page's destroySignal observable emits.
 */
package com.dornemex.re.housekeeper.improve.utils;

import com.dornemex.lib.gui.BaseActivity;
import com.dornemex.lib.gui.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * 订阅随页面销毁而结束
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RxUtils {

    public static <T> ObservableTransformer<T, T> bindUntilDestroy(BaseActivity activity) {
        Observable<Boolean> destroyed = activity.destroySignal();
        // takeUntil disposes the upstream and completes downstream on the signal's first item, so
        // a later response never reaches the observer.
        return upstream -> upstream.takeUntil(destroyed);
    }

    public static <T> ObservableTransformer<T, T> bindUntilDestroy(BaseFragment fragment) {
        Observable<Boolean> destroyed = fragment.destroySignal();
        return upstream -> upstream.takeUntil(destroyed);
    }
}
