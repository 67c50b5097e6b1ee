/*
 * Supplies fixed integer view ids as public constants. bindNativeAdViews passes
 * ad_choices_container, native_ad_title, native_ad_social_context, native_ad_sponsored_label,
 * native_icon_view and native_ad_call_to_action to findViewById on the inflated ad unit. Because
 * the values are literals, each must equal the id given to the matching view in the layouts
 * inflated through LayoutRes, or the lookup returns null and the next call on that view throws.
 */
package com.soldalin.basead;

/**
 * Holds only static constants; the values rise strictly in the ASCII order of the names from
 * action0 to wrap_content, so no two names share a value.
 */
public final class ResourceIds {
    public static final int action0 = 2131230726;
    public static final int action_bar = 2131230727;
    public static final int action_bar_activity_content = 2131230728;
    public static final int action_bar_container = 2131230729;
    public static final int action_bar_root = 2131230730;
    public static final int action_bar_spinner = 2131230731;
    public static final int action_bar_subtitle = 2131230732;
    public static final int action_bar_title = 2131230733;
    public static final int action_container = 2131230734;
    public static final int action_context_bar = 2131230735;
    public static final int action_divider = 2131230736;
    public static final int action_image = 2131230737;
    public static final int action_menu_divider = 2131230738;
    public static final int action_menu_presenter = 2131230739;
    public static final int action_mode_bar = 2131230740;
    public static final int action_mode_bar_stub = 2131230741;
    public static final int action_mode_close_button = 2131230742;
    public static final int action_text = 2131230743;
    public static final int actions = 2131230744;
    public static final int activity_chooser_view_content = 2131230745;
    public static final int ad_bar = 2131230746;
    /**
     * Assigned to a RelativeLayout in bindNativeAdViews and cleared then refilled with a new
     * AdOptionsView on each bind, so the view with this id must be a RelativeLayout.
     */
    public static final int ad_choices_container = 2131230747;
    public static final int add = 2131230751;
    public static final int alertTitle = 2131230754;
    public static final int async = 2131230760;
    public static final int background = 2131230765;
    public static final int blocking = 2131230772;
    public static final int body = 2131230773;
    public static final int bottom = 2131230774;
    public static final int buttonPanel = 2131230783;
    public static final int cancel_action = 2131230786;
    public static final int checkbox = 2131230795;
    public static final int chronometer = 2131230796;
    public static final int content = 2131230813;
    public static final int contentPanel = 2131230814;
    /**
     * cta, ctaParent and cta_parent are three separate values; using one name in place of another
     * finds a different view or none.
     */
    public static final int cta = 2131230815;
    public static final int ctaParent = 2131230816;
    public static final int cta_parent = 2131230817;
    public static final int custom = 2131230820;
    public static final int customPanel = 2131230821;
    public static final int decor_content_parent = 2131230823;
    public static final int default_activity_button = 2131230824;
    public static final int edit_query = 2131230835;
    public static final int end = 2131230836;
    public static final int end_padder = 2131230837;
    public static final int expand_activities_button = 2131230843;
    public static final int expanded_menu = 2131230844;
    public static final int forever = 2131230861;
    public static final int gone = 2131230865;
    public static final int group_divider = 2131230866;
    public static final int headline = 2131230869;
    public static final int home = 2131230871;
    public static final int icon = 2131230874;
    public static final int icon_group = 2131230875;
    public static final int image = 2131230881;
    public static final int info = 2131230889;
    public static final int invisible = 2131230891;
    public static final int italic = 2131230892;
    public static final int left = 2131230939;
    public static final int line1 = 2131230941;
    public static final int line3 = 2131230942;
    public static final int listMode = 2131230943;
    public static final int list_item = 2131230944;
    public static final int media_actions = 2131230965;
    public static final int media_view = 2131230966;
    public static final int message = 2131230970;
    public static final int multiply = 2131230977;
    public static final int my_template = 2131230978;
    /**
     * Must resolve to a Button: its text is set from the ad's call to action, it is hidden when
     * there is none, and it is registered as clickable.
     */
    public static final int native_ad_call_to_action = 2131230979;
    /**
     * Read into a TextView and filled with the ad's social context text.
     */
    public static final int native_ad_social_context = 2131230980;
    /**
     * Read into a TextView that receives the SDK's sponsored label translation.
     */
    public static final int native_ad_sponsored_label = 2131230981;
    /**
     * Read into a TextView holding the advertiser name; it is also one of the two clickable views.
     */
    public static final int native_ad_title = 2131230982;
    public static final int native_ad_view = 2131230983;
    /**
     * Must resolve to an AdIconView, which registerViewForInteraction receives as the icon view.
     */
    public static final int native_icon_view = 2131230984;
    public static final int none = 2131230988;
    public static final int normal = 2131230989;
    public static final int notification_background = 2131230990;
    public static final int notification_main_column = 2131230991;
    public static final int notification_main_column_container = 2131230992;
    public static final int packed = 2131230999;
    public static final int parent = 2131231006;
    public static final int parentPanel = 2131231008;
    public static final int percent = 2131231011;
    public static final int primary = 2131231015;
    public static final int progress_circular = 2131231019;
    public static final int progress_horizontal = 2131231020;
    public static final int radio = 2131231026;
    public static final int rating_bar = 2131231028;
    public static final int right = 2131231033;
    public static final int right_icon = 2131231034;
    public static final int right_side = 2131231035;
    public static final int screen = 2131231059;
    public static final int scrollIndicatorDown = 2131231060;
    public static final int scrollIndicatorUp = 2131231061;
    public static final int scrollView = 2131231062;
    public static final int search_badge = 2131231063;
    public static final int search_bar = 2131231064;
    public static final int search_button = 2131231065;
    public static final int search_close_btn = 2131231066;
    public static final int search_edit_frame = 2131231067;
    public static final int search_go_btn = 2131231068;
    public static final int search_mag_icon = 2131231069;
    public static final int search_plate = 2131231070;
    public static final int search_src_text = 2131231071;
    public static final int search_voice_btn = 2131231072;
    public static final int secondary = 2131231073;
    public static final int select_dialog_listview = 2131231075;
    public static final int shortcut = 2131231077;
    public static final int spacer = 2131231084;
    public static final int split_action_bar = 2131231085;
    public static final int spread = 2131231086;
    public static final int spread_inside = 2131231087;
    public static final int src_atop = 2131231088;
    public static final int src_in = 2131231089;
    public static final int src_over = 2131231090;
    public static final int start = 2131231092;
    public static final int status_bar_latest_event_content = 2131231097;
    public static final int submenuarrow = 2131231098;
    public static final int submit_area = 2131231099;
    public static final int tabMode = 2131231101;
    public static final int tag_transition_group = 2131231103;
    public static final int tag_unhandled_key_event_manager = 2131231104;
    public static final int tag_unhandled_key_listeners = 2131231105;
    public static final int tertiary = 2131231106;
    public static final int text = 2131231107;
    public static final int text2 = 2131231108;
    public static final int textSpacerNoButtons = 2131231110;
    public static final int textSpacerNoTitle = 2131231111;
    public static final int third_line = 2131231114;
    public static final int time = 2131231116;
    public static final int title = 2131231118;
    public static final int titleDividerNoCustom = 2131231119;
    public static final int title_template = 2131231124;
    public static final int top = 2131231128;
    public static final int topPanel = 2131231129;
    public static final int top_bottom = 2131231130;
    public static final int uniform = 2131231207;
    public static final int up = 2131231209;
    /**
     * wrap and wrap_content differ by one and are distinct ids, so a lookup with one never finds a
     * view tagged with the other.
     */
    public static final int wrap = 2131231244;
    public static final int wrap_content = 2131231245;

}
