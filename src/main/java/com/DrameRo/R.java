package com.DrameRo;

public final class R {
    public static final class string {
        public static final int app_name = 2131165218;
        public static final int hello_world = 2131165219;
        public static final int menu_settings = 2131165220;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230729;
        public static final int AppTheme = 2131230730;
    }
}
