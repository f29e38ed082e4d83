package com.lanvidex.ipfind;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int grey = 0x7f05005d;
        public static final int purple_200 = 0x7f0500bf;
        public static final int purple_500 = 0x7f0500c0;
        public static final int purple_700 = 0x7f0500c1;
        public static final int teal_200 = 0x7f0500cf;
        public static final int teal_700 = 0x7f0500d0;
        public static final int white = 0x7f0500d5;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_globe = 0x7f070066;
        public static final int ic_launcher_background = 0x7f070068;
        public static final int ic_launcher_foreground = 0x7f070069;
        public static final int ic_lock = 0x7f07006a;
        public static final int icon = 0x7f07006d;
        public static final int is_settings = 0x7f07006e;
        public static final int matrixii = 0x7f070079;
        public static final int z397web = 0x7f070094;
        public static final int z5rweb = 0x7f070095;
        public static final int z5rwebbt = 0x7f070096;
        public static final int z5rwifi4 = 0x7f070097;

        private drawable() {
        }
    }

    public static final class id {
        public static final int border2 = 0x7f080056;
        public static final int button_udp_find = 0x7f08005a;
        public static final int conn = 0x7f080071;
        public static final int devicePic = 0x7f080088;
        public static final int fw = 0x7f0800ae;
        public static final int ip = 0x7f0800c6;
        public static final int lock = 0x7f0800d4;
        public static final int model_sn = 0x7f0800ec;
        public static final int recyclerView = 0x7f08012f;
        public static final int settings = 0x7f08014e;
        public static final int sn = 0x7f080156;
        public static final int web = 0x7f0801ad;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b001c;
        public static final int device_card = 0x7f0b002d;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0c0000;
        public static final int ic_launcher_adaptive_back = 0x7f0c0001;
        public static final int ic_launcher_adaptive_fore = 0x7f0c0002;
        public static final int ic_launcher_round = 0x7f0c0003;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e001b;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_IPFind = 0x7f0f01a1;

        private style() {
        }
    }

}
