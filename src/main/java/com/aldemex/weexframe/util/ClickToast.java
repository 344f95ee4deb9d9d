/*
 * Shows a custom toast across the top of the screen with a title, content and current time, and
 * makes it respond to taps. The latest toast is kept in a static field, so a tap on its root view
 * can cancel it before forwarding to the caller's listener. Before show, the toast's window
 * parameters are rewritten through reflection on its internal fields so it fills the width.
 */
package com.aldemex.weexframe.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldemex.weexframe.R;

import java.lang.reflect.Field;

public class ClickToast {

    /**
     * Replaced on every showToast call; the tap handler reads it at tap time.
     */
    private static Toast mToast;

    public static void showToast(final Context context, String title, String content, int duration, final View.OnClickListener onClickListener) {
        LayoutInflater inflate = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the XML root's layout params are not applied; the window
        // params set below decide the size.
        View v = inflate.inflate(R.layout.header_toast, null);
        TextView titleTv = (TextView) v.findViewById(R.id.title_tv);
        TextView contentTv = (TextView) v.findViewById(R.id.content_tv);
        TextView timeTv = (TextView) v.findViewById(R.id.time_tv);
        timeTv.setText(TimeUtil.stampToTime(System.currentTimeMillis()));

        titleTv.setText(title);
        contentTv.setText(content);

        RelativeLayout rly = (RelativeLayout) v.findViewById(R.id.root_rly);


        rly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mToast != null)
                    mToast.cancel();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });


        // makeText with empty text only supplies a configured Toast with the given duration;
        // setView then replaces its default view.
        mToast = Toast.makeText(context.getApplicationContext(), "", duration);
        mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        mToast.setView(v);

        // 通过反射修改Toast窗口参数，使其横向铺满
        try {
            Object mTN;
            // Reads the private mTN field and its mParams. If a field is absent, the exception is
            // caught and the toast is shown with its default window params.
            mTN = getField(mToast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // The flags are replaced entirely. Leaving out FLAG_NOT_TOUCHABLE lets the
                    // toast window receive the tap that the root click listener needs.
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mToast.show();
    }

    private static Object getField(Object object, String name)
            throws NoSuchFieldException, IllegalAccessException {
        // Looks only at fields declared on the object's exact class, not on its superclasses.
        Field field = object.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }
}
