/*
 * Declares 543 int constants with values from 2131361792 to 2131362334. Each value is one greater
 * than the one before it, and the names are listed in character-code order. The class has no
 * methods and no other state, so it only supplies fixed numbers by name. Each field is a
 * compile-time constant, so the Java compiler copies the number into every class that reads it
 * instead of loading it from here at run time.
 */
package app.ui.ids;

/**
 * Being final, the class cannot be extended. It declares no constructor, so Java gives it a public
 * no-argument one, but an instance holds nothing because every member is static.
 */
public final class ViewIds {
  /**
   * Lowest value of the run. Every later constant equals 2131361792 plus its position counted from
   * zero here, so the last of the 543, at position 542, is 2131362334.
   */
  public static final int ALT = 2131361792;

  public static final int CTRL = 2131361793;

  public static final int FUNCTION = 2131361794;

  /**
   * Sits among the capitalized names because uppercase letters sort before lowercase ones. 'L'
   * falls between 'F' and 'M', so this constant lands between FUNCTION and META at position 3
   * (2131361795).
   */
  public static final int LinearLayout1 = 2131361795;

  public static final int META = 2131361796;

  public static final int SHIFT = 2131361797;

  public static final int SYM = 2131361798;

  /**
   * Lowercase names start here at position 7 (2131361799), after the seven names that begin with a
   * capital letter. "action" sorts before "custom" on its second word, so this name comes before
   * the numbered actions.
   */
  public static final int accessibility_action_clickable_span = 2131361799;

  public static final int accessibility_custom_action_0 = 2131361800;

  public static final int accessibility_custom_action_1 = 2131361801;

  /**
   * Names are compared one character at a time, so _10 follows _1 directly: the shared '1' ties
   * and the shorter name sorts first. That gives _10 the value 2131361802, one above _1.
   */
  public static final int accessibility_custom_action_10 = 2131361802;

  public static final int accessibility_custom_action_11 = 2131361803;

  public static final int accessibility_custom_action_12 = 2131361804;

  public static final int accessibility_custom_action_13 = 2131361805;

  public static final int accessibility_custom_action_14 = 2131361806;

  public static final int accessibility_custom_action_15 = 2131361807;

  public static final int accessibility_custom_action_16 = 2131361808;

  public static final int accessibility_custom_action_17 = 2131361809;

  public static final int accessibility_custom_action_18 = 2131361810;

  public static final int accessibility_custom_action_19 = 2131361811;

  /**
   * No suffix converts to its value by simple addition. action_0's 2131361800 plus 2 is
   * 2131361802, which belongs to _10, while this _2 sits at 2131361812, after all ten two-digit
   * names that begin with 1.
   */
  public static final int accessibility_custom_action_2 = 2131361812;

  public static final int accessibility_custom_action_20 = 2131361813;

  public static final int accessibility_custom_action_21 = 2131361814;

  public static final int accessibility_custom_action_22 = 2131361815;

  public static final int accessibility_custom_action_23 = 2131361816;

  public static final int accessibility_custom_action_24 = 2131361817;

  public static final int accessibility_custom_action_25 = 2131361818;

  public static final int accessibility_custom_action_26 = 2131361819;

  public static final int accessibility_custom_action_27 = 2131361820;

  public static final int accessibility_custom_action_28 = 2131361821;

  public static final int accessibility_custom_action_29 = 2131361822;

  public static final int accessibility_custom_action_3 = 2131361823;

  public static final int accessibility_custom_action_30 = 2131361824;

  public static final int accessibility_custom_action_31 = 2131361825;

  /**
   * _31 is the highest suffix, yet _4 through _9 still follow it at 2131361826 to 2131361831,
   * because '3' sorts before '4'.
   */
  public static final int accessibility_custom_action_4 = 2131361826;

  public static final int accessibility_custom_action_5 = 2131361827;

  public static final int accessibility_custom_action_6 = 2131361828;

  public static final int accessibility_custom_action_7 = 2131361829;

  public static final int accessibility_custom_action_8 = 2131361830;

  /**
   * The 32 numbered actions, _0 through _31, fill the 32 values 2131361800 to 2131361831 with no
   * gap. The block as a whole is contiguous even though the order inside it is not numeric.
   */
  public static final int accessibility_custom_action_9 = 2131361831;

  /**
   * The digit '0' (code 48) sorts before '_' (code 95), so action0 takes 2131361832, just ahead of
   * every action_ name.
   */
  public static final int action0 = 2131361832;

  public static final int action_bar = 2131361833;

  public static final int action_bar_activity_content = 2131361834;

  public static final int action_bar_container = 2131361835;

  public static final int action_bar_root = 2131361836;

  public static final int action_bar_spinner = 2131361837;

  public static final int action_bar_subtitle = 2131361838;

  public static final int action_bar_title = 2131361839;

  public static final int action_container = 2131361840;

  public static final int action_context_bar = 2131361841;

  public static final int action_divider = 2131361842;

  public static final int action_image = 2131361843;

  public static final int action_menu_divider = 2131361844;

  public static final int action_menu_presenter = 2131361845;

  public static final int action_mode_bar = 2131361846;

  public static final int action_mode_bar_stub = 2131361847;

  public static final int action_mode_close_button = 2131361848;

  public static final int action_text = 2131361849;

  /**
   * The underscore (code 95) sorts before the lowercase letters (97 and up), so every action_ name
   * comes before this plural. That places it at 2131361850, right after action_text.
   */
  public static final int actions = 2131361850;

  public static final int activity_chooser_view_content = 2131361851;

  public static final int add = 2131361852;

  public static final int adjust_height = 2131361853;

  public static final int adjust_width = 2131361854;

  /**
   * The fourteen album_ names run without a gap from 2131361855 to 2131361868. Because their
   * shared prefix ties in the comparison, their order is decided by the text after "album_".
   */
  public static final int album_control = 2131361855;

  public static final int album_description = 2131361856;

  public static final int album_description_container = 2131361857;

  public static final int album_divider = 2131361858;

  public static final int album_download = 2131361859;

  public static final int album_download_icon = 2131361860;

  public static final int album_download_text = 2131361861;

  public static final int album_fullscreen = 2131361862;

  public static final int album_header_image = 2131361863;

  public static final int album_header_image_dampener = 2131361864;

  public static final int album_header_toolbar = 2131361865;

  public static final int album_reset_progress = 2131361866;

  public static final int album_summary = 2131361867;

  public static final int album_title = 2131361868;

  /**
   * "album_title" sorts before "alertTitle" because 'b' (98) is below 'e' (101) in the second
   * letter. The capital T in this name plays no part in its position.
   */
  public static final int alertTitle = 2131361869;

  public static final int all = 2131361870;

  public static final int always = 2131361871;

  public static final int async = 2131361872;

  public static final int auto = 2131361873;

  public static final int automatic = 2131361874;

  public static final int back = 2131361875;

  public static final int barrier = 2131361876;

  public static final int beginning = 2131361877;

  public static final int blocking = 2131361878;

  public static final int bottom = 2131361879;

  public static final int box_count = 2131361880;

  public static final int browser_actions_header_text = 2131361881;

  public static final int browser_actions_menu_item_icon = 2131361882;

  public static final int browser_actions_menu_item_text = 2131361883;

  public static final int browser_actions_menu_items = 2131361884;

  public static final int browser_actions_menu_view = 2131361885;

  public static final int button = 2131361886;

  public static final int buttonCancel = 2131361887;

  public static final int buttonPanel = 2131361888;

  public static final int buttonSave = 2131361889;

  /**
   * Capital letters (codes 65 to 90) sort before the underscore. So buttonCancel, buttonPanel and
   * buttonSave all come before this name, and the four hold the distinct values 2131361887 to
   * 2131361890.
   */
  public static final int button_layout = 2131361890;

  public static final int cancel_action = 2131361891;

  public static final int cancel_button = 2131361892;

  public static final int category_meditation = 2131361893;

  public static final int category_music = 2131361894;

  public static final int category_programs = 2131361895;

  public static final int center = 2131361896;

  public static final int center_horizontal = 2131361897;

  public static final int center_vertical = 2131361898;

  public static final int chains = 2131361899;

  public static final int challenge = 2131361900;

  public static final int checkbox = 2131361901;

  public static final int chronometer = 2131361902;

  public static final int clip_horizontal = 2131361903;

  public static final int clip_vertical = 2131361904;

  /**
   * closeBtn (2131361905) and closeButton (2131361906) are separate constants one apart. Using one
   * where the other is expected gives a different number, which an equality test will not match.
   */
  public static final int closeBtn = 2131361905;

  public static final int closeButton = 2131361906;

  public static final int collapseActionView = 2131361907;

  /**
   * The ten com_facebook_ names run contiguously from 2131361908 to 2131361917. Adding another
   * name with this prefix while keeping the one-step sequence would raise every value from that
   * point on by one.
   */
  public static final int com_facebook_body_frame = 2131361908;

  public static final int com_facebook_button_xout = 2131361909;

  public static final int com_facebook_device_auth_instructions = 2131361910;

  public static final int com_facebook_fragment_container = 2131361911;

  public static final int com_facebook_login_fragment_progress_bar = 2131361912;

  public static final int com_facebook_smart_instructions_0 = 2131361913;

  public static final int com_facebook_smart_instructions_or = 2131361914;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131361915;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131361916;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131361917;

  public static final int confirmation_code = 2131361918;

  public static final int container = 2131361919;

  public static final int content = 2131361920;

  public static final int contentPanel = 2131361921;

  public static final int content_frame = 2131361922;

  public static final int coordinator = 2131361923;

  public static final int copyrightText = 2131361924;

  public static final int custom = 2131361925;

  public static final int customPanel = 2131361926;

  public static final int dark = 2131361927;

  public static final int decor_content_parent = 2131361928;

  public static final int default_activity_button = 2131361929;

  public static final int delete_or_download_button = 2131361930;

  public static final int description = 2131361931;

  public static final int design_bottom_sheet = 2131361932;

  public static final int design_menu_item_action_area = 2131361933;

  public static final int design_menu_item_action_area_stub = 2131361934;

  public static final int design_menu_item_text = 2131361935;

  public static final int design_navigation_view = 2131361936;

  public static final int details_button = 2131361937;

  public static final int dialog_button = 2131361938;

  public static final int dialog_frame = 2131361939;

  public static final int dimensions = 2131361940;

  public static final int direct = 2131361941;

  public static final int disableHome = 2131361942;

  public static final int display_always = 2131361943;

  public static final int documentTitle = 2131361944;

  public static final int downloaded = 2131361945;

  public static final int drawer_layout = 2131361946;

  public static final int editProfileButton = 2131361947;

  public static final int edit_query = 2131361948;

  public static final int elapsedTime = 2131361949;

  public static final int emailAddressField = 2131361950;

  public static final int emailAddressLabel = 2131361951;

  public static final int emailLoginView = 2131361952;

  public static final int end = 2131361953;

  public static final int end_padder = 2131361954;

  public static final int enterAlways = 2131361955;

  public static final int enterAlwaysCollapsed = 2131361956;

  public static final int errorText = 2131361957;

  public static final int exitUntilCollapsed = 2131361958;

  /**
   * The 24 exo_ names take 2131361959 through 2131361982 with no gap. exo_vr closes the block
   * because "exo" sorts before "exp" ('o' is below 'p').
   */
  public static final int exo_ad_overlay = 2131361959;

  public static final int exo_artwork = 2131361960;

  public static final int exo_buffering = 2131361961;

  public static final int exo_content_frame = 2131361962;

  public static final int exo_controller = 2131361963;

  public static final int exo_controller_placeholder = 2131361964;

  public static final int exo_duration = 2131361965;

  public static final int exo_error_message = 2131361966;

  public static final int exo_ffwd = 2131361967;

  public static final int exo_next = 2131361968;

  public static final int exo_overlay = 2131361969;

  public static final int exo_pause = 2131361970;

  public static final int exo_play = 2131361971;

  public static final int exo_position = 2131361972;

  public static final int exo_prev = 2131361973;

  public static final int exo_progress = 2131361974;

  public static final int exo_progress_placeholder = 2131361975;

  public static final int exo_repeat_toggle = 2131361976;

  public static final int exo_rew = 2131361977;

  public static final int exo_shuffle = 2131361978;

  public static final int exo_shutter = 2131361979;

  public static final int exo_subtitles = 2131361980;

  public static final int exo_track_selection_view = 2131361981;

  public static final int exo_vr = 2131361982;

  public static final int expand_activities_button = 2131361983;

  public static final int expand_button = 2131361984;

  public static final int expanded_menu = 2131361985;

  public static final int expanded_text = 2131361986;

  public static final int facebookLoginView = 2131361987;

  public static final int favourite = 2131361988;

  public static final int favouriteSwitch = 2131361989;

  public static final int fill = 2131361990;

  public static final int fill_horizontal = 2131361991;

  public static final int fill_vertical = 2131361992;

  public static final int filled = 2131361993;

  public static final int fit = 2131361994;

  public static final int fixed = 2131361995;

  public static final int fixed_height = 2131361996;

  public static final int fixed_width = 2131361997;

  public static final int forever = 2131361998;

  public static final int forward = 2131361999;

  /**
   * Every value here is an int constant expression, so these names can serve as case labels in a
   * switch. The values strictly increase, so they are pairwise distinct and no two labels can
   * collide.
   */
  public static final int fragment_fullscreen_image_close = 2131362000;

  public static final int fragment_fullscreen_image_photo_view = 2131362001;

  public static final int fragment_fullscreen_image_progress = 2131362002;

  public static final int fragment_video_player = 2131362003;

  public static final int fragment_video_progress = 2131362004;

  public static final int ghost_view = 2131362005;

  public static final int glide_custom_view_target_tag = 2131362006;

  public static final int gone = 2131362007;

  public static final int googleLoginView = 2131362008;

  public static final int group_divider = 2131362009;

  public static final int groups = 2131362010;

  /**
   * home (2131362011) comes before homeAsUp and home_category_image for two reasons. A name that
   * is a prefix of another sorts first, and 'A' (65) sorts before '_' (95).
   */
  public static final int home = 2131362011;

  public static final int homeAsUp = 2131362012;

  public static final int home_category_image = 2131362013;

  public static final int home_category_more = 2131362014;

  public static final int home_category_text = 2131362015;

  public static final int home_free_experience = 2131362016;

  public static final int home_free_experience_background = 2131362017;

  public static final int home_free_experience_double = 2131362018;

  public static final int home_free_experience_english = 2131362019;

  public static final int home_free_experience_spanish = 2131362020;

  public static final int home_free_experience_text = 2131362021;

  public static final int home_refresh = 2131362022;

  public static final int home_scroll = 2131362023;

  public static final int home_see_all = 2131362024;

  public static final int home_see_all_icon = 2131362025;

  public static final int home_see_all_layout = 2131362026;

  public static final int icon = 2131362027;

  public static final int icon_group = 2131362028;

  public static final int icon_only = 2131362029;

  public static final int ifRoom = 2131362030;

  public static final int image = 2131362031;

  public static final int info = 2131362032;

  public static final int inline = 2131362033;

  public static final int invisible = 2131362034;

  public static final int italic = 2131362035;

  public static final int item_selector = 2131362036;

  public static final int item_touch_helper_previous_elevation = 2131362037;

  /**
   * The nine journal names run from 2131362038 to 2131362046. journalNoDataText here (2131362043)
   * is a different constant from noDataText and libraryNoDataText, even though the names overlap.
   */
  public static final int journalAnswerTxt = 2131362038;

  public static final int journalGoToBtn = 2131362039;

  public static final int journalImageIcon = 2131362040;

  public static final int journalListView = 2131362041;

  public static final int journalNoDataContainer = 2131362042;

  public static final int journalNoDataText = 2131362043;

  public static final int journalQuestionTxt = 2131362044;

  public static final int journalSelector = 2131362045;

  public static final int journalWriteBtn = 2131362046;

  public static final int jump = 2131362047;

  public static final int keyword = 2131362048;

  public static final int labeled = 2131362049;

  public static final int large = 2131362050;

  public static final int largeLabel = 2131362051;

  public static final int layout = 2131362052;

  public static final int left = 2131362053;

  public static final int left_drawer_list = 2131362054;

  /**
   * The ten camel-case library names come first, from 2131362055 to 2131362064. The underscore
   * sorts after every capital letter, so library_grid_meditation and the other library_ names
   * follow at 2131362065 onward.
   */
  public static final int libraryFilterSpinner = 2131362055;

  public static final int libraryGoToBtn = 2131362056;

  public static final int libraryListContainer = 2131362057;

  public static final int libraryNoDataContainer = 2131362058;

  public static final int libraryNoDataText = 2131362059;

  public static final int libraryNotSyncedText = 2131362060;

  public static final int libraryRecyclerView = 2131362061;

  public static final int librarySyncCloseBtn = 2131362062;

  public static final int librarySyncSwitch = 2131362063;

  public static final int librarySyncText = 2131362064;

  public static final int library_grid_meditation = 2131362065;

  public static final int library_groups_refresh_layout = 2131362066;

  public static final int library_no_data = 2131362067;

  public static final int library_progress_bar = 2131362068;

  public static final int light = 2131362069;

  /**
   * The digits are only part of the names. line1 at 2131362070 and line3 at 2131362071 differ by
   * one, so a digit in a name says nothing about the gap between values.
   */
  public static final int line1 = 2131362070;

  public static final int line3 = 2131362071;

  public static final int list = 2131362072;

  public static final int listMode = 2131362073;

  public static final int listView = 2131362074;

  public static final int list_item = 2131362075;

  /**
   * The digit '2' (code 50) sorts ahead of every letter. So logo2 (2131362076) comes just before
   * logoView (2131362077).
   */
  public static final int logo2 = 2131362076;

  public static final int logoView = 2131362077;

  public static final int main_controls = 2131362078;

  public static final int masked = 2131362079;

  public static final int media_actions = 2131362080;

  public static final int menuContactAction = 2131362081;

  public static final int menuFavouriteAction = 2131362082;

  public static final int menuHeaderSubTitle = 2131362083;

  public static final int menuHeaderTitle = 2131362084;

  public static final int menuPlayerAction = 2131362085;

  public static final int menuRefreshAction = 2131362086;

  public static final int menuSendAction = 2131362087;

  public static final int menuShareAction = 2131362088;

  /**
   * menudrawerSeparatorTitle follows all the camel-case menu names, such as menuShareAction
   * (2131362088), because lowercase 'd' (100) sorts after capital 'S' (83).
   */
  public static final int menudrawerSeparatorTitle = 2131362089;

  public static final int message = 2131362090;

  public static final int messageField = 2131362091;

  public static final int middle = 2131362092;

  public static final int mini = 2131362093;

  public static final int moreInfo = 2131362094;

  public static final int mtrl_child_content_container = 2131362095;

  public static final int mtrl_internal_children_alpha_tag = 2131362096;

  public static final int multiply = 2131362097;

  public static final int musicTitle = 2131362098;

  public static final int name = 2131362099;

  public static final int navigationBtns = 2131362100;

  public static final int navigation_header_container = 2131362101;

  public static final int never = 2131362102;

  public static final int never_display = 2131362103;

  public static final int next = 2131362104;

  /**
   * noDataText (2131362105) and noDataText2 (2131362106) are adjacent but distinct. The trailing
   * digit makes the second name sort right after the first.
   */
  public static final int noDataText = 2131362105;

  public static final int noDataText2 = 2131362106;

  public static final int none = 2131362107;

  public static final int normal = 2131362108;

  public static final int notif_close = 2131362109;

  public static final int notif_cover = 2131362110;

  public static final int notif_day = 2131362111;

  public static final int notif_next = 2131362112;

  public static final int notif_play_pause = 2131362113;

  public static final int notif_prev = 2131362114;

  public static final int notif_title = 2131362115;

  public static final int notif_title_container = 2131362116;

  public static final int notification_background = 2131362117;

  public static final int notification_main_column = 2131362118;

  public static final int notification_main_column_container = 2131362119;

  public static final int one = 2131362120;

  public static final int open_graph = 2131362121;

  public static final int outline = 2131362122;

  public static final int packed = 2131362123;

  public static final int page = 2131362124;

  public static final int parallax = 2131362125;

  public static final int parent = 2131362126;

  public static final int parentPanel = 2131362127;

  public static final int parent_matrix = 2131362128;

  public static final int percent = 2131362129;

  public static final int pin = 2131362130;

  public static final int play = 2131362131;

  /**
   * Despite its capital L, this name sorts after play and before played_status because 'L' (76) is
   * below 'e' (101). Its value 2131362132 sits between 2131362131 and 2131362133.
   */
  public static final int playListListView = 2131362132;

  public static final int played_status = 2131362133;

  public static final int played_status_background = 2131362134;

  public static final int playerCenteringThoughtText = 2131362135;

  public static final int playerCenteringThoughtTitle = 2131362136;

  public static final int playerImage = 2131362137;

  public static final int playerMantraSeparator = 2131362138;

  public static final int playerMantraText = 2131362139;

  public static final int playerMantraTitle = 2131362140;

  public static final int playerMantraTranslation = 2131362141;

  public static final int playerMessage = 2131362142;

  public static final int playerMindfulMomentSeparator = 2131362143;

  public static final int playerMindfulMomentText = 2131362144;

  public static final int playerMindfulMomentTitle = 2131362145;

  public static final int playerQuote = 2131362146;

  public static final int playerQuoteTitle = 2131362147;

  public static final int playerSelector = 2131362148;

  public static final int playerView = 2131362149;

  /**
   * The nine player_control_ names take 2131362150 to 2131362158. player_controller comes after
   * all of them at 2131362159, since '_' (95) sorts before 'l' (108) at the point where the names
   * differ.
   */
  public static final int player_control_cover = 2131362150;

  public static final int player_control_layout = 2131362151;

  public static final int player_control_next = 2131362152;

  public static final int player_control_play_pause = 2131362153;

  public static final int player_control_prev = 2131362154;

  public static final int player_control_seek_bar = 2131362155;

  public static final int player_control_separator = 2131362156;

  public static final int player_control_subtitle = 2131362157;

  public static final int player_control_title = 2131362158;

  public static final int player_controller = 2131362159;

  public static final int player_host_background = 2131362160;

  public static final int playlistDownloadIcon = 2131362161;

  public static final int playlistFavouriteIcon = 2131362162;

  public static final int playlistImageLayout = 2131362163;

  public static final int playlistListTitle = 2131362164;

  public static final int playlistPlayedStatusIcon = 2131362165;

  public static final int playlistProgressTxt = 2131362166;

  public static final int playlistRightIcon = 2131362167;

  public static final int playlistSelector = 2131362168;

  public static final int playlistTrackImage = 2131362169;

  public static final int playlist_header_fullscreen = 2131362170;

  public static final int playlist_header_image = 2131362171;

  public static final int playlist_header_image_dampener = 2131362172;

  public static final int playlist_header_title = 2131362173;

  public static final int playlist_header_toolbar = 2131362174;

  public static final int previous = 2131362175;

  public static final int price = 2131362176;

  public static final int profileContainer = 2131362177;

  public static final int profileFragmentContainer = 2131362178;

  public static final int progress = 2131362179;

  /**
   * progressBar (2131362180) and progress_bar (2131362181) differ only in spelling, yet they are
   * different numbers. Each must be used exactly as named.
   */
  public static final int progressBar = 2131362180;

  public static final int progress_bar = 2131362181;

  public static final int progress_circular = 2131362182;

  public static final int progress_horizontal = 2131362183;

  public static final int radio = 2131362184;

  public static final int recoveryLoginView = 2131362185;

  public static final int registrationTimeField = 2131362186;

  public static final int registrationTimeLabel = 2131362187;

  public static final int remainingTime = 2131362188;

  public static final int right = 2131362189;

  public static final int right_icon = 2131362190;

  public static final int right_side = 2131362191;

  public static final int sampleIndicator = 2131362192;

  public static final int sample_badge = 2131362193;

  /**
   * "sample_badge" sorts before "samplesGoToBtn" because '_' (95) is below 's' (115). That gives
   * the pair 2131362193 and 2131362194.
   */
  public static final int samplesGoToBtn = 2131362194;

  public static final int save_image_matrix = 2131362195;

  public static final int save_non_transition_alpha = 2131362196;

  public static final int save_scale_type = 2131362197;

  public static final int screen = 2131362198;

  public static final int scroll = 2131362199;

  public static final int scrollIndicatorDown = 2131362200;

  public static final int scrollIndicatorUp = 2131362201;

  public static final int scrollView = 2131362202;

  public static final int scrollable = 2131362203;

  /**
   * Java names are case-sensitive, so scrollView (2131362202) and scrollview (2131362204) are two
   * constants. They sort apart because 'V' (86) precedes 'a' (97), which lets scrollable fall
   * between them at 2131362203.
   */
  public static final int scrollview = 2131362204;

  public static final int search_badge = 2131362205;

  public static final int search_bar = 2131362206;

  public static final int search_button = 2131362207;

  public static final int search_close_btn = 2131362208;

  public static final int search_edit_frame = 2131362209;

  public static final int search_go_btn = 2131362210;

  public static final int search_layout = 2131362211;

  public static final int search_mag_icon = 2131362212;

  public static final int search_plate = 2131362213;

  public static final int search_src_text = 2131362214;

  public static final int search_voice_btn = 2131362215;

  public static final int sectionContentWebView = 2131362216;

  public static final int sectionFileContent = 2131362217;

  public static final int sectionTitle = 2131362218;

  public static final int seekBar = 2131362219;

  public static final int select_dialog_listview = 2131362220;

  public static final int selected = 2131362221;

  public static final int sendButton = 2131362222;

  public static final int sessionSelector = 2131362223;

  /**
   * The fifteen settings names run without a gap from 2131362224 to 2131362238. Each "...Switch"
   * name directly follows its shorter base name, because a prefix sorts first.
   */
  public static final int settingsContact = 2131362224;

  public static final int settingsDailyNotification = 2131362225;

  public static final int settingsDailyNotificationSwitch = 2131362226;

  public static final int settingsGettingStarted = 2131362227;

  public static final int settingsLargerText = 2131362228;

  public static final int settingsLargerTextSwitch = 2131362229;

  public static final int settingsLogout = 2131362230;

  public static final int settingsNewChallengeNotification = 2131362231;

  public static final int settingsNewChallengeNotificationSwitch = 2131362232;

  public static final int settingsPrivacy = 2131362233;

  public static final int settingsProfile = 2131362234;

  public static final int settingsRate = 2131362235;

  public static final int settingsTerms = 2131362236;

  public static final int settingsWifi = 2131362237;

  public static final int settingsWifiSwitch = 2131362238;

  public static final int shortDesc1 = 2131362239;

  public static final int shortcut = 2131362240;

  public static final int showCustom = 2131362241;

  public static final int showHome = 2131362242;

  public static final int showTitle = 2131362243;

  public static final int shuffle = 2131362244;

  public static final int signup1 = 2131362245;

  public static final int signup2 = 2131362246;

  public static final int small = 2131362247;

  public static final int smallLabel = 2131362248;

  public static final int snackbar_action = 2131362249;

  public static final int snackbar_text = 2131362250;

  public static final int snap = 2131362251;

  public static final int snapMargins = 2131362252;

  public static final int spacer = 2131362253;

  public static final int spherical_view = 2131362254;

  public static final int split_action_bar = 2131362255;

  public static final int spread = 2131362256;

  public static final int spread_inside = 2131362257;

  public static final int src_atop = 2131362258;

  public static final int src_in = 2131362259;

  public static final int src_over = 2131362260;

  public static final int standard = 2131362261;

  public static final int start = 2131362262;

  public static final int stateIndicator = 2131362263;

  public static final int status_bar_latest_event_content = 2131362264;

  public static final int stretch = 2131362265;

  public static final int subjectField = 2131362266;

  public static final int submenuarrow = 2131362267;

  public static final int submit_area = 2131362268;

  public static final int surface_view = 2131362269;

  public static final int syncAlbumPlaylistSwitch = 2131362270;

  public static final int tabMode = 2131362271;

  public static final int tabPageIndicator = 2131362272;

  /**
   * The eight tag_ names occupy 2131362273 to 2131362280 and are listed by the text after "tag_".
   * tag_screen_reader_focusable comes before tag_transition_group because 's' is below 't'.
   */
  public static final int tag_accessibility_actions = 2131362273;

  public static final int tag_accessibility_clickable_spans = 2131362274;

  public static final int tag_accessibility_heading = 2131362275;

  public static final int tag_accessibility_pane_title = 2131362276;

  public static final int tag_screen_reader_focusable = 2131362277;

  public static final int tag_transition_group = 2131362278;

  public static final int tag_unhandled_key_event_manager = 2131362279;

  public static final int tag_unhandled_key_listeners = 2131362280;

  public static final int text = 2131362281;

  /**
   * text2 follows text at 2131362282 and comes before textSpacerNoButtons. The digit '2' (50)
   * sorts below every capital letter.
   */
  public static final int text2 = 2131362282;

  public static final int textSpacerNoButtons = 2131362283;

  public static final int textSpacerNoTitle = 2131362284;

  public static final int textStart = 2131362285;

  public static final int text_input_password_toggle = 2131362286;

  public static final int textinput_counter = 2131362287;

  public static final int textinput_error = 2131362288;

  public static final int textinput_helper_text = 2131362289;

  public static final int texture_view = 2131362290;

  public static final int time = 2131362291;

  /**
   * title (2131362292), titleDividerNoCustom (2131362293) and title_template (2131362294) are
   * ordered by the same rules. A prefix sorts first, and capitals sort before the underscore.
   */
  public static final int title = 2131362292;

  public static final int titleDividerNoCustom = 2131362293;

  public static final int title_template = 2131362294;

  public static final int toolbar = 2131362295;

  public static final int top = 2131362296;

  public static final int topPanel = 2131362297;

  public static final int topicField = 2131362298;

  public static final int totalTime = 2131362299;

  public static final int touch_outside = 2131362300;

  public static final int track = 2131362301;

  public static final int transition_current_scene = 2131362302;

  public static final int transition_layout_save = 2131362303;

  public static final int transition_position = 2131362304;

  public static final int transition_scene_layoutid_cache = 2131362305;

  public static final int transition_transform = 2131362306;

  public static final int triangle = 2131362307;

  /**
   * The seven camel-case tutorial names take 2131362308 to 2131362314. tutorial_image then follows
   * at 2131362315, since '_' sorts after capital letters.
   */
  public static final int tutorialCloseBtn = 2131362308;

  public static final int tutorialDetail = 2131362309;

  public static final int tutorialDetailTitle = 2131362310;

  public static final int tutorialIndicator = 2131362311;

  public static final int tutorialLeftBtn = 2131362312;

  public static final int tutorialPager = 2131362313;

  public static final int tutorialRightBtn = 2131362314;

  public static final int tutorial_image = 2131362315;

  public static final int underline = 2131362316;

  public static final int uniform = 2131362317;

  public static final int unknown = 2131362318;

  public static final int unlabeled = 2131362319;

  public static final int up = 2131362320;

  public static final int useLogo = 2131362321;

  public static final int userNameField = 2131362322;

  public static final int userNameLabel = 2131362323;

  public static final int versionText = 2131362324;

  public static final int viewPager = 2131362325;

  public static final int view_offset_helper = 2131362326;

  public static final int visible = 2131362327;

  public static final int webView = 2131362328;

  public static final int when_playing = 2131362329;

  public static final int wide = 2131362330;

  public static final int withText = 2131362331;

  public static final int wrap = 2131362332;

  /**
   * wrap (2131362332) comes before wrap_content (2131362333) because a name that is a prefix of
   * another sorts first.
   */
  public static final int wrap_content = 2131362333;

  /**
   * Highest value, at position 542. The gap to Integer.MAX_VALUE (2147483647) is 16121313, so the
   * one-step run can grow by that many before an int overflows. Classes compiled against an older
   * value keep the old number until they are recompiled.
   */
  public static final int zoom = 2131362334;
}
