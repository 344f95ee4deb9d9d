package com.aldemex.weex.plugin.base64;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int weex_error = 2131231873;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820680;

        private string() {
        }
    }

    public static final class bool {
        public static final int weex_is_right_to_left = 2131034116;

        private bool() {
        }
    }
}
