package net.pelvotix.tropicats_tropical_cats_puzzle_paradise.resources;

public final class R {
    public static final class drawable {
		public static final int small_icon = 2130837713;
		public static final int large_icon = 2130837690;
		public static final int app_icon = 2130837588;
		public static final int notification_icon = 2130837708;
		public static final int app_icon_round = 2130837589;
		public static final int notification_icon_small = 2130837710;

		public static final int ic_launcher_background = 2130837688;
		public static final int ic_launcher_foreground = 2130837689;
    }
}
