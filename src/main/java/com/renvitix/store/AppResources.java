/*
 * Holds integer resource identifiers as compile-time constants, grouped into one nested class for
 * layouts and one for view ids. Other code passes these numbers to Android lookups: the store
 * adapter inflates each list row from a LayoutRes value, then finds the title text, install
 * container and icon inside that row with IdRes values. The classes carry no state and no methods,
 * so there is no call order to respect. Every field is static final with a literal initializer, so
 * the Java compiler copies the number into each class that reads it, and a changed value here only
 * reaches callers once they are recompiled.
 */
package com.renvitix.store;

/**
 * Final so it cannot be subclassed; it serves only as a namespace, and all of its content is
 * reached through the two static nested classes without creating an instance.
 */
public final class AppResources {

    /**
     * Public and empty; an instance holds nothing, because every member below is static.
     */
    public AppResources() {
    }

    /**
     * Identifiers handed to a LayoutInflater to build a view tree; the IdRes entries then name
     * single views inside such trees.
     */
    public static final class LayoutRes {

        /**
         * Values in this class rise in the order listed but skip ranges, for example from
         * 2131427353 to 2131427433 further down, so no code may derive one layout id from another
         * by adding an offset.
         */
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;
        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        public static final int notification_action = 2131427433;
        public static final int notification_action_tombstone = 2131427434;
        public static final int notification_media_action = 2131427437;
        public static final int notification_media_cancel_action = 2131427438;
        public static final int notification_template_big_media = 2131427439;
        public static final int notification_template_big_media_custom = 2131427440;
        public static final int notification_template_big_media_narrow = 2131427441;
        public static final int notification_template_big_media_narrow_custom = 2131427442;
        public static final int notification_template_custom_big = 2131427443;
        public static final int notification_template_icon_group = 2131427444;
        public static final int notification_template_lines_media = 2131427445;
        public static final int notification_template_media = 2131427446;
        public static final int notification_template_media_custom = 2131427447;
        public static final int notification_template_part_chronometer = 2131427448;
        public static final int notification_template_part_time = 2131427449;
        public static final int place_autocomplete_fragment = 2131427452;
        public static final int place_autocomplete_item_powered_by_google = 2131427453;
        public static final int place_autocomplete_item_prediction = 2131427454;
        /**
         * Shares its name with IdRes.place_autocomplete_progress but holds a different number,
         * 2131427455 against 2131296541; only the enclosing class tells them apart, so references
         * must stay qualified as LayoutRes or IdRes wherever both are in scope.
         */
        public static final int place_autocomplete_progress = 2131427455;
        public static final int select_dialog_item_material = 2131427486;
        public static final int select_dialog_multichoice_material = 2131427487;
        public static final int select_dialog_singlechoice_material = 2131427488;
        public static final int support_simple_spinner_dropdown_item = 2131427491;
        public static final int toast = 2131427495;
        public static final int xyz_activity_store = 2131427513;
        /**
         * Row layout the store adapter inflates for every list item, passing the RecyclerView as
         * parent only for layout parameters and not attaching it, since the RecyclerView attaches
         * rows itself. The row holder looks up tvTitle, layout_install and imgIcon inside it; the
         * adapter skips a title or icon view it cannot find but sets a click listener on the
         * install view directly, so that view must be present.
         */
        public static final int xyz_layout_app = 2131427518;
        public static final int xyz_layout_store_view = 2131427520;
    }

    /**
     * View identifiers passed to findViewById, which searches only the tree it is called on, so
     * one id can appear in many inflated rows and each row still yields its own views.
     */
    public static final class IdRes {
        /**
         * Like the layout ids these rise down the list with gaps, such as 2131296270 to 2131296273
         * right here, so none can be computed from another.
         */
        public static final int action0 = 2131296270;
        public static final int action_bar = 2131296273;
        public static final int action_bar_activity_content = 2131296274;
        public static final int action_bar_container = 2131296275;
        public static final int action_bar_root = 2131296276;
        public static final int action_bar_spinner = 2131296277;
        public static final int action_bar_subtitle = 2131296278;
        public static final int action_bar_title = 2131296279;
        public static final int action_container = 2131296280;
        public static final int action_context_bar = 2131296281;
        public static final int action_divider = 2131296283;
        public static final int action_image = 2131296284;
        public static final int action_menu_divider = 2131296286;
        public static final int action_menu_presenter = 2131296287;
        public static final int action_mode_bar = 2131296288;
        public static final int action_mode_bar_stub = 2131296289;
        public static final int action_mode_close_button = 2131296290;
        public static final int action_text = 2131296302;
        public static final int actions = 2131296304;
        public static final int activity_chooser_view_content = 2131296305;
        public static final int add = 2131296310;
        public static final int adjust_height = 2131296311;
        public static final int adjust_width = 2131296312;
        public static final int alertTitle = 2131296313;
        public static final int always = 2131296318;
        public static final int async = 2131296328;
        public static final int auto = 2131296329;
        public static final int beginning = 2131296334;
        public static final int blocking = 2131296336;
        public static final int bottom = 2131296338;
        public static final int btnClose = 2131296342;
        public static final int buttonPanel = 2131296360;
        public static final int cancel_action = 2131296362;
        public static final int card_view = 2131296364;
        public static final int center = 2131296368;
        public static final int checkbox = 2131296374;
        public static final int chronometer = 2131296375;
        public static final int collapseActionView = 2131296378;
        public static final int contentPanel = 2131296384;
        public static final int custom = 2131296392;
        public static final int customPanel = 2131296393;
        public static final int dark = 2131296394;
        public static final int decor_content_parent = 2131296397;
        public static final int default_activity_button = 2131296400;
        public static final int disableHome = 2131296407;
        public static final int edit_query = 2131296412;
        public static final int end = 2131296413;
        public static final int end_padder = 2131296414;
        public static final int expand_activities_button = 2131296418;
        public static final int expanded_menu = 2131296419;
        public static final int forever = 2131296434;
        public static final int home = 2131296443;
        public static final int homeAsUp = 2131296444;
        public static final int hybrid = 2131296447;
        public static final int icon = 2131296448;
        public static final int icon_group = 2131296452;
        public static final int icon_only = 2131296453;
        public static final int ifRoom = 2131296455;
        public static final int image = 2131296456;
        /**
         * Icon image in each store row; when the lookup finds it, the adapter loads the item's
         * icon into it through Picasso, which also replaces any image left by a recycled row.
         */
        public static final int imgIcon = 2131296460;
        public static final int info = 2131296464;
        public static final int italic = 2131296466;
        public static final int item_touch_helper_previous_elevation = 2131296467;
        public static final int layoutError = 2131296473;
        /**
         * Tappable container in each store row; the adapter gives it a click listener that opens
         * the item's link with an ACTION_VIEW intent started in a new task.
         */
        public static final int layout_install = 2131296475;
        public static final int light = 2131296482;
        public static final int line1 = 2131296483;
        public static final int line3 = 2131296484;
        public static final int listMode = 2131296488;
        public static final int list_item = 2131296489;
        public static final int media_actions = 2131296500;
        public static final int message = 2131296502;
        public static final int middle = 2131296504;
        public static final int multiply = 2131296506;
        public static final int never = 2131296511;
        public static final int none = 2131296512;
        public static final int normal = 2131296513;
        public static final int notification_background = 2131296514;
        public static final int notification_main_column = 2131296516;
        public static final int notification_main_column_container = 2131296517;
        public static final int parentPanel = 2131296526;
        public static final int place_autocomplete_clear_button = 2131296537;
        public static final int place_autocomplete_powered_by_google = 2131296538;
        public static final int place_autocomplete_prediction_primary_text = 2131296539;
        public static final int place_autocomplete_prediction_secondary_text = 2131296540;
        /**
         * Same name as the layout constant place_autocomplete_progress but a different value;
         * which one is meant depends only on whether it is read through LayoutRes or IdRes.
         */
        public static final int place_autocomplete_progress = 2131296541;
        public static final int place_autocomplete_search_button = 2131296542;
        public static final int place_autocomplete_search_input = 2131296543;
        public static final int place_autocomplete_separator = 2131296544;
        public static final int progressBar = 2131296550;
        public static final int progress_circular = 2131296551;
        public static final int progress_horizontal = 2131296552;
        public static final int radio = 2131296555;
        public static final int rcData = 2131296556;
        public static final int right_icon = 2131296562;
        public static final int right_side = 2131296563;
        public static final int satellite = 2131296565;
        public static final int screen = 2131296569;
        public static final int scrollIndicatorDown = 2131296571;
        public static final int scrollIndicatorUp = 2131296572;
        public static final int scrollView = 2131296573;
        public static final int search_badge = 2131296575;
        public static final int search_bar = 2131296576;
        public static final int search_button = 2131296579;
        public static final int search_close_btn = 2131296580;
        public static final int search_edit_frame = 2131296582;
        public static final int search_go_btn = 2131296583;
        public static final int search_mag_icon = 2131296584;
        public static final int search_plate = 2131296585;
        public static final int search_src_text = 2131296586;
        public static final int search_voice_btn = 2131296587;
        public static final int select_dialog_listview = 2131296591;
        public static final int shortcut = 2131296595;
        public static final int showCustom = 2131296596;
        public static final int showHome = 2131296597;
        public static final int showTitle = 2131296598;
        public static final int spacer = 2131296603;
        public static final int split_action_bar = 2131296605;
        public static final int src_atop = 2131296609;
        public static final int src_in = 2131296610;
        public static final int src_over = 2131296611;
        public static final int standard = 2131296612;
        public static final int status_bar_latest_event_content = 2131296614;
        public static final int storeView = 2131296615;
        public static final int submenuarrow = 2131296616;
        public static final int submit_area = 2131296617;
        public static final int swipeRefreshLayout = 2131296619;
        public static final int tabMode = 2131296621;
        public static final int terrain = 2131296624;
        public static final int text = 2131296625;
        public static final int text2 = 2131296626;
        public static final int textSpacerNoButtons = 2131296629;
        public static final int textSpacerNoTitle = 2131296630;
        public static final int time = 2131296640;
        public static final int title = 2131296642;
        public static final int titleDividerNoCustom = 2131296643;
        public static final int title_template = 2131296644;
        public static final int toolbar = 2131296645;
        public static final int top = 2131296646;
        public static final int topPanel = 2131296647;
        /**
         * Title text in each store row; the adapter writes the item's title into it only when
         * findViewById returned a view, so a row layout without it still binds.
         */
        public static final int tvTitle = 2131296660;
        public static final int uniform = 2131296662;
        public static final int up = 2131296664;
        public static final int useLogo = 2131296665;
        public static final int wide = 2131296682;
        public static final int withText = 2131296692;
        /**
         * Every value in this file is distinct: each list strictly rises, the view ids stay below
         * 2131296700 and the layout ids start at 2131427328, so an int read from either class
         * points to exactly one entry here.
         */
        public static final int wrap_content = 2131296696;
    }
}
