/*
 * Maps player error sub-codes to string resource IDs, filled once in a static block, and turns a
 * code into its message text through a Context. An unknown code or a null Context gives an empty
 * string.
 */
package com.aldemex.vhome.link.player.error;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;

import com.aldemex.ali.player.R;

public class CodeMessageMap {

    private static final SparseArrayCompat<Integer> CODE_MESSAGE_ARRAY = new SparseArrayCompat<>();

    static {
        putCodeMessage(1000, R.string.decode_error);
        putCodeMessage(1005, R.string.source_stream_connect_error);
        putCodeMessage(1006, R.string.invalid_decrypte_key);
        putCodeMessage(1007, R.string.player_url_error);
        putCodeMessage(1008, R.string.source_parameter_error);
        putCodeMessage(1009, R.string.query_url_error);
        putCodeMessage(1100, R.string.pull_stream_error);
    }

    private static void putCodeMessage(int code, int resId) {
        // append is cheapest when each key is larger than every earlier one, which holds for the
        // ascending codes above. A smaller key still goes through a normal insert.
        CODE_MESSAGE_ARRAY.append(code, resId);
    }

    public static String getMessageByCode(Context context, int code) {
        if (context == null) return "";
        // 0 is the fallback for a missing code and is never a valid resource ID, so it means no
        // message. For example, code 1001 returns "".
        int res = CODE_MESSAGE_ARRAY.get(code, 0);
        if (res == 0) return "";
        return context.getString(res);
    }
}
