package com.garlavo.notification;

public final class R {

    public static final class drawable {
        public static final int icon_push_notification_large = 0x7f0200c9;
        public static final int icon_push_notification_larger_icon = 0x7f0200ca;

        public static final int icon_push_notification_small = 0x7f0200cb;

        public static final int icon_push_notification_small_icon = 0x7f0200cc;
    }

    public static final class string {
        public static final int common_google_play_services_notification_needs_installation_title = 0x7f0900a2;
        public static final int notifications_name_game_2nd_half = 0x7f0900a9;
        public static final int notifications_name_game_final = 0x7f0900aa;
        public static final int notifications_name_game_half_end = 0x7f0900ab;
        public static final int notifications_name_game_ot_2nd_half = 0x7f0900ac;
        public static final int notifications_name_game_ot_half_end = 0x7f0900ad;
        public static final int notifications_name_game_ot_start = 0x7f0900ae;
        public static final int notifications_name_game_so_start = 0x7f0900af;
        public static final int notifications_name_game_start = 0x7f0900b0;
        public static final int notifications_name_game_start_ot = 0x7f0900b1;
        public static final int notifications_name_game_tune_in = 0x7f0900b2;
        public static final int notifications_name_half_time_ot = 0x7f0900b3;
    }
}
