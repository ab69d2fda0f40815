package com.ys.simple;

public final class R {
    private R(){}

    public static final class style{
        private style(){}
        public static final int ys_dialog = 2131427697;
    }

    public static final class layout{
        private layout(){}
        public static final int ys_base_login_layout = 2131296304;
        public static final int ys_loading_dialog = 2131296305;
        public static final int ys_login = 2131296306;
        public static final int ys_pay = 2131296307;
        public static final int ys_permission_layout = 2131296308;
        public static final int ys_splash = 2131296309;
    }

    public static final class id{
        private id(){}
        public static final int lac_ly_loading = 2131165243;
        public static final int ys_btn_agree_splash = 2131165311;
        public static final int ys_btn_exit_splash = 2131165312;
        public static final int ys_btn_login = 2131165313;
        public static final int ys_btn_login_base = 2131165314;
        public static final int ys_btn_pay = 2131165315;
        public static final int ys_edt_password = 2131165316;
        public static final int ys_edt_username = 2131165317;
        public static final int ys_img_splash = 2131165318;
        public static final int ys_ly_agreement = 2131165319;
        public static final int ys_ly_agreement_frg = 2131165320;
        public static final int ys_rb_wx = 2131165321;
        public static final int ys_rb_zfb = 2131165322;
        public static final int ys_tv_content = 2131165323;
        public static final int ys_tv_good_id = 2131165324;
        public static final int ys_tv_good_money = 2131165325;
        public static final int ys_tv_good_name = 2131165326;
        public static final int ys_tv_loading_dialog = 2131165327;
        public static final int ys_tv_permission_act = 2131165328;
    }

    public static final class drawable{
        private drawable(){}
        public static final int ys_bg_white_long = 2131099752;
        public static final int ys_blue_button = 2131099753;
        public static final int ys_gray_button = 2131099754;
        public static final int ys_img_enter = 2131099755;
        public static final int ys_loading = 2131099756;
        public static final int ys_loading_img = 2131099757;
        public static final int ys_loading_rote = 2131099758;
    }
}
