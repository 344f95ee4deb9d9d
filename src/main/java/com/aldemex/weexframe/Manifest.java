/*
 * Holds the app's custom Android permission names as string constants, grouped in a nested
 * permission class so code can refer to them by name.
 */
package com.aldemex.weexframe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bellelia.zhyx.dis.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.bellelia.zhyx.dis.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.bellelia.zhyx.dis.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.bellelia.zhyx.dis.permission.PROCESS_PUSH_MSG";
    }
}
