package hpaa.src;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int purple_200 = 2131034317;
        public static final int purple_500 = 2131034318;
        public static final int purple_700 = 2131034319;
        public static final int teal_200 = 2131034333;
        public static final int teal_700 = 2131034334;
        public static final int white = 2131034339;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165310;
        public static final int ic_launcher_foreground = 2131165311;
        public static final int ic_stat_name = 2131165316;

        private drawable() {
        }
    }

    public static final class id {
        public static final int sample_text = 2131231066;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_low = 2131492865;
        public static final int ic_launcher_low_background = 2131492866;
        public static final int ic_launcher_low_foreground = 2131492867;
        public static final int ic_launcher_low_round = 2131492868;
        public static final int ic_launcher_round = 2131492869;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int a3_mono_bgm_btl = 2131623936;
        public static final int a3_mono_bgm_top = 2131623937;
        public static final int a3_mono_se_conglat = 2131623938;
        public static final int a3_mono_se_error = 2131623939;
        public static final int a3_mono_se_gage = 2131623940;
        public static final int a3_mono_se_kyupin = 2131623941;
        public static final int a3_mono_se_lose = 2131623942;
        public static final int a3_mono_se_sword = 2131623943;
        public static final int a3_mono_se_win = 2131623944;
        public static final int as2_coin = 2131623945;
        public static final int as2_hyoi = 2131623946;
        public static final int as2_shakin_sp = 2131623947;
        public static final int as_dosun = 2131623948;
        public static final int as_gakin = 2131623949;
        public static final int as_kazekiri = 2131623950;
        public static final int as_mekuri = 2131623951;
        public static final int as_touch = 2131623952;
        public static final int as_touch2 = 2131623953;
        public static final int as_touch_and = 2131623954;
        public static final int as_touch_sp1 = 2131623955;
        public static final int as_touch_sp2 = 2131623956;
        public static final int bt_arrow = 2131623957;
        public static final int bt_col = 2131623958;
        public static final int bt_cut = 2131623959;
        public static final int bt_yarare = 2131623960;
        public static final int bt_yarare2 = 2131623961;
        public static final int heal = 2131623963;
        public static final int se1 = 2131623964;
        public static final int se2 = 2131623965;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689500;
        public static final int default_web_client_id = 2131689528;
        public static final int gcm_defaultSenderId = 2131689536;
        public static final int google_api_key = 2131689537;
        public static final int google_app_id = 2131689538;
        public static final int google_crash_reporting_api_key = 2131689539;
        public static final int google_storage_bucket = 2131689540;
        public static final int project_id = 2131689611;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_A2_AndroidN = 2131755397;

        private style() {
        }
    }

    public static final class xml {
        public static final int remote_config_defaults = 2131886081;

        private xml() {
        }
    }
}
