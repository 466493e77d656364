/*
 * Holds named int constants for color entries: a first block of abc_, material_ and similar names,
 * an ate_ block, and an md_ block grouped by hue and shade. Sorted by the ASCII order of their
 * names, across all blocks, the values rise with gaps, and no two fields share one. Most fields
 * take their value in the declaration; twenty-six are blank finals filled by the static block at
 * the end, which runs once when the class is initialized. The class declares no methods and no
 * instance state.
 */
package unnamed;

import androidx.palette.graphics.Palette;

public final class ColorResources {

    /* 시스템 제공 색상 */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    /**
     * Paired names differ only in a trailing _dark or _light, and since "dark" sorts before
     * "light" the dark value is one lower in every pair here: 2131099648 on the line above,
     * 2131099649 on this one.
     */
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    /**
     * A field with an initializer like this is a constant expression, so javac copies the number
     * into each class that reads it; after changing a value, those classes must be recompiled or
     * they keep the old number.
     */
    public static final int abc_btn_colored_borderless_text_material = 2131099650;
    /**
     * The run is not contiguous: 2131099650 is followed by 2131099652 and then 2131099655, so a
     * value can't be found by counting declarations from a known one.
     */
    public static final int abc_color_highlight_material = 2131099652;
    public static final int abc_input_method_navigation_guard = 2131099655;
    public static final int abc_primary_text_disable_only_material_dark = 2131099656;
    public static final int abc_primary_text_disable_only_material_light = 2131099657;
    public static final int abc_primary_text_material_dark = 2131099658;
    public static final int abc_primary_text_material_light = 2131099659;
    /**
     * abc_search_url_text is a prefix of the next three names, so it sorts first and takes the
     * lowest of the four values, 2131099660, ahead of _normal, _pressed and _selected.
     */
    public static final int abc_search_url_text = 2131099660;
    public static final int abc_search_url_text_normal = 2131099661;
    public static final int abc_search_url_text_pressed = 2131099662;
    public static final int abc_search_url_text_selected = 2131099663;
    public static final int abc_secondary_text_material_dark = 2131099664;
    public static final int abc_secondary_text_material_light = 2131099665;
    public static final int abc_tint_btn_checkable = 2131099666;
    public static final int abc_tint_default = 2131099667;
    public static final int abc_tint_edittext = 2131099668;
    public static final int abc_tint_seek_thumb = 2131099669;
    public static final int abc_tint_spinner = 2131099670;
    public static final int abc_tint_switch_track = 2131099671;
    /**
     * accent_ sorts after every abc_ name and before ate_, which is why 2131099674 falls between
     * the abc_ run ending at 2131099671 and the ate_ run starting at 2131099676, although the ate_
     * fields are declared further down.
     */
    public static final int accent_material_dark = 2131099674;
    public static final int accent_material_light = 2131099675;
    public static final int background_floating_material_dark = 2131099703;
    public static final int background_floating_material_light = 2131099704;
    public static final int background_material_dark = 2131099707;
    public static final int background_material_light = 2131099708;
    public static final int bright_foreground_disabled_material_dark = 2131099715;
    public static final int bright_foreground_disabled_material_light = 2131099716;
    public static final int bright_foreground_inverse_material_dark = 2131099717;
    public static final int bright_foreground_inverse_material_light = 2131099718;
    public static final int bright_foreground_material_dark = 2131099719;
    public static final int bright_foreground_material_light = 2131099720;
    public static final int button_material_dark = 2131099725;
    public static final int button_material_light = 2131099726;
    /**
     * The design_ values run from 2131099777 to 2131099784 and then jump to 2131099786 for the
     * snackbar entry, another gap that counting declarations would miss.
     */
    public static final int design_error = 2131099777;
    public static final int design_fab_shadow_end_color = 2131099778;
    public static final int design_fab_shadow_mid_color = 2131099779;
    public static final int design_fab_shadow_start_color = 2131099780;
    public static final int design_fab_stroke_end_inner_color = 2131099781;
    public static final int design_fab_stroke_end_outer_color = 2131099782;
    public static final int design_fab_stroke_top_inner_color = 2131099783;
    public static final int design_fab_stroke_top_outer_color = 2131099784;
    public static final int design_snackbar_background_color = 2131099786;
    public static final int dim_foreground_disabled_material_dark = 2131099787;
    public static final int dim_foreground_disabled_material_light = 2131099788;
    public static final int dim_foreground_material_dark = 2131099789;
    public static final int dim_foreground_material_light = 2131099790;
    public static final int foreground_material_dark = 2131099793;
    public static final int foreground_material_light = 2131099794;
    public static final int highlighted_text_material_dark = 2131099798;
    public static final int highlighted_text_material_light = 2131099799;
    public static final int material_blue_grey_800 = 2131099802;
    public static final int material_blue_grey_900 = 2131099803;
    public static final int material_blue_grey_950 = 2131099804;
    public static final int material_deep_teal_200 = 2131099805;
    public static final int material_deep_teal_500 = 2131099806;
    public static final int material_grey_100 = 2131099807;
    public static final int material_grey_300 = 2131099808;
    /**
     * Shade suffixes compare as text, not as numbers: "300" < "50" < "600" character by character,
     * so material_grey_50 gets 2131099809, between _300 at 2131099808 and _600 at 2131099810.
     */
    public static final int material_grey_50 = 2131099809;
    public static final int material_grey_600 = 2131099810;
    public static final int material_grey_800 = 2131099811;
    public static final int material_grey_850 = 2131099812;
    public static final int material_grey_900 = 2131099813;
    /**
     * primary_ sorts after every md_ name, so these values start at 2131100165, above the highest
     * md_ value 2131100106 even though the md_ block is declared later; declaration order says
     * nothing about numeric order.
     */
    public static final int primary_dark_material_dark = 2131100165;
    public static final int primary_dark_material_light = 2131100166;
    public static final int primary_material_dark = 2131100167;
    public static final int primary_material_light = 2131100168;
    /**
     * Declared without an initializer, this blank final is assigned in the static block below; it
     * is therefore not a constant expression, so readers fetch it at run time instead of inlining
     * it, and it can't serve as a case label in a switch.
     */
    public static final int primary_text_default_material_dark;
    public static final int primary_text_default_material_light;
    public static final int primary_text_disabled_material_dark = 2131100172;
    public static final int primary_text_disabled_material_light = 2131100173;
    public static final int ripple_material_dark;
    public static final int ripple_material_light;
    /**
     * This _default_ pair gets 2131100180 and 2131100181 in the static block, while the _disabled_
     * pair below keeps its inline 2131100182 and 2131100183; the two styles differ only in whether
     * the value is inlined, not in where it falls in the name order.
     */
    public static final int secondary_text_default_material_dark;
    public static final int secondary_text_default_material_light;
    public static final int secondary_text_disabled_material_dark = 2131100182;
    public static final int secondary_text_disabled_material_light = 2131100183;
    /**
     * The three switch_thumb pairs sort as disabled, material, normal, giving 2131100185 through
     * 2131100190 with dark one below light in each pair.
     */
    public static final int switch_thumb_disabled_material_dark = 2131100185;
    public static final int switch_thumb_disabled_material_light = 2131100186;
    public static final int switch_thumb_material_dark = 2131100187;
    public static final int switch_thumb_material_light = 2131100188;
    public static final int switch_thumb_normal_material_dark = 2131100189;
    public static final int switch_thumb_normal_material_light = 2131100190;

    /**
     * The ate_ block mixes blank finals with initialized fields, yet together they fill one
     * unbroken run from 2131099676 to 2131099701: 26 names, 26 values. The static block supplies
     * 20 of them; the initialized ones, such as ate_icon_dark at 2131099684, sit at the slots
     * their names give them.
     */
    public static final int ate_button_disabled_dark;
    public static final int ate_button_disabled_light;
    public static final int ate_button_text_disabled_dark;
    public static final int ate_button_text_disabled_light;
    public static final int ate_control_disabled_dark;
    public static final int ate_control_disabled_light;
    public static final int ate_control_normal_dark;
    public static final int ate_control_normal_light;
    public static final int ate_icon_dark = 2131099684;
    public static final int ate_icon_light = 2131099685;
    public static final int ate_navigation_drawer_selected_dark = 2131099686;
    public static final int ate_navigation_drawer_selected_light = 2131099687;
    public static final int ate_primary_text_dark;
    public static final int ate_primary_text_light;
    public static final int ate_secondary_text_dark = 2131099690;
    public static final int ate_secondary_text_light = 2131099691;
    public static final int ate_switch_thumb_disabled_dark;
    public static final int ate_switch_thumb_disabled_light;
    public static final int ate_switch_thumb_normal_dark;
    public static final int ate_switch_thumb_normal_light;
    public static final int ate_switch_track_disabled_dark;
    public static final int ate_switch_track_disabled_light;
    public static final int ate_switch_track_normal_dark;
    public static final int ate_switch_track_normal_light;
    public static final int ate_text_disabled_dark;
    public static final int ate_text_disabled_light;

    /* Material Palette */
    public static final int md_amber_100 = 2131099823;
    /**
     * Amber, like the other hues with A-shades, spans fourteen consecutive values, here 2131099823
     * to 2131099836; hues without A-shades, such as brown and blue_grey, span ten.
     */
    public static final int md_amber_200 = 2131099824;
    public static final int md_amber_300 = 2131099825;
    public static final int md_amber_400 = 2131099826;
    /**
     * md_amber_50 is declared fifth but holds 2131099827, between _400 at 2131099826 and _500 at
     * 2131099828, because "50" sorts after "400" and before "500" as text; the A-prefixed shades
     * come after _900 since "9" sorts before "A".
     */
    public static final int md_amber_50 = 2131099827;
    public static final int md_amber_500 = 2131099828;
    public static final int md_amber_600 = 2131099829;
    public static final int md_amber_700 = 2131099830;
    public static final int md_amber_800 = 2131099831;
    public static final int md_amber_900 = 2131099832;
    public static final int md_amber_A100 = 2131099833;
    public static final int md_amber_A200 = 2131099834;
    public static final int md_amber_A400 = 2131099835;
    public static final int md_amber_A700 = 2131099836;
    /**
     * md_black_1000 sits alone between amber and blue because "black" sorts between "amber" and
     * "blue"; md_white_1000 further down is placed the same way between teal and yellow.
     */
    public static final int md_black_1000 = 2131099837;
    public static final int md_blue_100 = 2131099838;
    public static final int md_blue_200 = 2131099839;
    public static final int md_blue_300 = 2131099840;
    public static final int md_blue_400 = 2131099841;
    public static final int md_blue_50 = 2131099842;
    public static final int md_blue_500 = 2131099843;
    public static final int md_blue_600 = 2131099844;
    public static final int md_blue_700 = 2131099845;
    public static final int md_blue_800 = 2131099846;
    public static final int md_blue_900 = 2131099847;
    /**
     * Upper-case A sorts before lower-case g, so md_blue_A100 through _A700 end at 2131099851 and
     * md_blue_grey_100 follows at 2131099852.
     */
    public static final int md_blue_A100 = 2131099848;
    public static final int md_blue_A200 = 2131099849;
    public static final int md_blue_A400 = 2131099850;
    public static final int md_blue_A700 = 2131099851;
    public static final int md_blue_grey_100 = 2131099852;
    public static final int md_blue_grey_200 = 2131099853;
    public static final int md_blue_grey_300 = 2131099854;
    public static final int md_blue_grey_400 = 2131099855;
    public static final int md_blue_grey_50 = 2131099856;
    public static final int md_blue_grey_500 = 2131099857;
    public static final int md_blue_grey_600 = 2131099858;
    public static final int md_blue_grey_700 = 2131099859;
    public static final int md_blue_grey_800 = 2131099860;
    public static final int md_blue_grey_900 = 2131099861;
    public static final int md_brown_100 = 2131099862;
    public static final int md_brown_200 = 2131099863;
    public static final int md_brown_300 = 2131099864;
    public static final int md_brown_400 = 2131099865;
    public static final int md_brown_50 = 2131099866;
    public static final int md_brown_500 = 2131099867;
    public static final int md_brown_600 = 2131099868;
    public static final int md_brown_700 = 2131099869;
    public static final int md_brown_800 = 2131099870;
    public static final int md_brown_900 = 2131099871;
    /**
     * Cyan starts at 2131099874, two above brown's last value 2131099871, so the md_ run has gaps
     * too.
     */
    public static final int md_cyan_100 = 2131099874;
    public static final int md_cyan_200 = 2131099875;
    public static final int md_cyan_300 = 2131099876;
    public static final int md_cyan_400 = 2131099877;
    public static final int md_cyan_50 = 2131099878;
    public static final int md_cyan_500 = 2131099879;
    public static final int md_cyan_600 = 2131099880;
    public static final int md_cyan_700 = 2131099881;
    public static final int md_cyan_800 = 2131099882;
    public static final int md_cyan_900 = 2131099883;
    public static final int md_cyan_A100 = 2131099884;
    public static final int md_cyan_A200 = 2131099885;
    public static final int md_cyan_A400 = 2131099886;
    public static final int md_cyan_A700 = 2131099887;
    /**
     * These md_dark_ entries carry role names instead of shades and slot into the hue order by
     * name: "dark" after "cyan" and before "deep_orange", giving 2131099888 to 2131099897.
     */
    public static final int md_dark_appbar = 2131099888;
    public static final int md_dark_background = 2131099889;
    public static final int md_dark_cards = 2131099890;
    public static final int md_dark_dialogs = 2131099891;
    public static final int md_dark_disabled = 2131099892;
    public static final int md_dark_dividers = 2131099893;
    public static final int md_dark_primary_icon = 2131099894;
    public static final int md_dark_primary_text = 2131099895;
    public static final int md_dark_secondary = 2131099896;
    public static final int md_dark_statusbar = 2131099897;
    public static final int md_deep_orange_100 = 2131099898;
    public static final int md_deep_orange_200 = 2131099899;
    public static final int md_deep_orange_300 = 2131099900;
    public static final int md_deep_orange_400 = 2131099901;
    public static final int md_deep_orange_50 = 2131099902;
    public static final int md_deep_orange_500 = 2131099903;
    public static final int md_deep_orange_600 = 2131099904;
    public static final int md_deep_orange_700 = 2131099905;
    public static final int md_deep_orange_800 = 2131099906;
    public static final int md_deep_orange_900 = 2131099907;
    public static final int md_deep_orange_A100 = 2131099908;
    public static final int md_deep_orange_A200 = 2131099909;
    public static final int md_deep_orange_A400 = 2131099910;
    public static final int md_deep_orange_A700 = 2131099911;
    public static final int md_deep_purple_100 = 2131099912;
    public static final int md_deep_purple_200 = 2131099913;
    public static final int md_deep_purple_300 = 2131099914;
    public static final int md_deep_purple_400 = 2131099915;
    public static final int md_deep_purple_50 = 2131099916;
    public static final int md_deep_purple_500 = 2131099917;
    public static final int md_deep_purple_600 = 2131099918;
    public static final int md_deep_purple_700 = 2131099919;
    public static final int md_deep_purple_800 = 2131099920;
    public static final int md_deep_purple_900 = 2131099921;
    public static final int md_deep_purple_A100 = 2131099922;
    public static final int md_deep_purple_A200 = 2131099923;
    public static final int md_deep_purple_A400 = 2131099924;
    public static final int md_deep_purple_A700 = 2131099925;
    /**
     * Green starts at 2131099929, three above deep_purple's last value 2131099925.
     */
    public static final int md_green_100 = 2131099929;
    public static final int md_green_200 = 2131099930;
    public static final int md_green_300 = 2131099931;
    public static final int md_green_400 = 2131099932;
    public static final int md_green_50 = 2131099933;
    public static final int md_green_500 = 2131099934;
    public static final int md_green_600 = 2131099935;
    public static final int md_green_700 = 2131099936;
    public static final int md_green_800 = 2131099937;
    public static final int md_green_900 = 2131099938;
    public static final int md_green_A100 = 2131099939;
    public static final int md_green_A200 = 2131099940;
    public static final int md_green_A400 = 2131099941;
    public static final int md_green_A700 = 2131099942;
    /**
     * md_grey has eleven entries, including _850 at 2131099952 between _800 and _900, and no
     * A-shades, so its block is shorter than the fourteen-value hues.
     */
    public static final int md_grey_100 = 2131099943;
    public static final int md_grey_200 = 2131099944;
    public static final int md_grey_300 = 2131099945;
    public static final int md_grey_400 = 2131099946;
    public static final int md_grey_50 = 2131099947;
    public static final int md_grey_500 = 2131099948;
    public static final int md_grey_600 = 2131099949;
    public static final int md_grey_700 = 2131099950;
    public static final int md_grey_800 = 2131099951;
    public static final int md_grey_850 = 2131099952;
    public static final int md_grey_900 = 2131099953;
    public static final int md_indigo_100 = 2131099954;
    public static final int md_indigo_200 = 2131099955;
    public static final int md_indigo_300 = 2131099956;
    public static final int md_indigo_400 = 2131099957;
    public static final int md_indigo_50 = 2131099958;
    public static final int md_indigo_500 = 2131099959;
    public static final int md_indigo_600 = 2131099960;
    public static final int md_indigo_700 = 2131099961;
    public static final int md_indigo_800 = 2131099962;
    public static final int md_indigo_900 = 2131099963;
    public static final int md_indigo_A100 = 2131099964;
    public static final int md_indigo_A200 = 2131099965;
    public static final int md_indigo_A400 = 2131099966;
    public static final int md_indigo_A700 = 2131099967;
    /**
     * md_light_appbar and md_light_background sort before md_light_blue ("a" and "ba" before
     * "bl"), so these two take 2131099968 and 2131099969 and the light_blue shades start at
     * 2131099970.
     */
    public static final int md_light_appbar = 2131099968;
    public static final int md_light_background = 2131099969;
    public static final int md_light_blue_100 = 2131099970;
    public static final int md_light_blue_200 = 2131099971;
    public static final int md_light_blue_300 = 2131099972;
    public static final int md_light_blue_400 = 2131099973;
    public static final int md_light_blue_50 = 2131099974;
    public static final int md_light_blue_500 = 2131099975;
    public static final int md_light_blue_600 = 2131099976;
    public static final int md_light_blue_700 = 2131099977;
    public static final int md_light_blue_800 = 2131099978;
    public static final int md_light_blue_900 = 2131099979;
    public static final int md_light_blue_A100 = 2131099980;
    public static final int md_light_blue_A200 = 2131099981;
    public static final int md_light_blue_A400 = 2131099982;
    public static final int md_light_blue_A700 = 2131099983;
    /**
     * The remaining md_light_ role names split around md_light_green: cards, dialogs, disabled and
     * dividers fall before it at 2131099984 to 2131099987, while primary_icon, primary_text,
     * secondary and statusbar fall after it at 2131100002 to 2131100005.
     */
    public static final int md_light_cards = 2131099984;
    public static final int md_light_dialogs = 2131099985;
    public static final int md_light_disabled = 2131099986;
    public static final int md_light_dividers = 2131099987;
    public static final int md_light_green_100 = 2131099988;
    public static final int md_light_green_200 = 2131099989;
    public static final int md_light_green_300 = 2131099990;
    public static final int md_light_green_400 = 2131099991;
    public static final int md_light_green_50 = 2131099992;
    public static final int md_light_green_500 = 2131099993;
    public static final int md_light_green_600 = 2131099994;
    public static final int md_light_green_700 = 2131099995;
    public static final int md_light_green_800 = 2131099996;
    public static final int md_light_green_900 = 2131099997;
    public static final int md_light_green_A100 = 2131099998;
    public static final int md_light_green_A200 = 2131099999;
    public static final int md_light_green_A400 = 2131100000;
    public static final int md_light_green_A700 = 2131100001;
    public static final int md_light_primary_icon = 2131100002;
    public static final int md_light_primary_text = 2131100003;
    public static final int md_light_secondary = 2131100004;
    public static final int md_light_statusbar = 2131100005;
    /**
     * md_lime follows the md_light_ entries because "lig" sorts before "lim".
     */
    public static final int md_lime_100 = 2131100006;
    public static final int md_lime_200 = 2131100007;
    public static final int md_lime_300 = 2131100008;
    public static final int md_lime_400 = 2131100009;
    public static final int md_lime_50 = 2131100010;
    public static final int md_lime_500 = 2131100011;
    public static final int md_lime_600 = 2131100012;
    public static final int md_lime_700 = 2131100013;
    public static final int md_lime_800 = 2131100014;
    public static final int md_lime_900 = 2131100015;
    public static final int md_lime_A100 = 2131100016;
    public static final int md_lime_A200 = 2131100017;
    public static final int md_lime_A400 = 2131100018;
    public static final int md_lime_A700 = 2131100019;
    /**
     * Orange starts at 2131100022, two above lime's last value 2131100019.
     */
    public static final int md_orange_100 = 2131100022;
    public static final int md_orange_200 = 2131100023;
    public static final int md_orange_300 = 2131100024;
    public static final int md_orange_400 = 2131100025;
    public static final int md_orange_50 = 2131100026;
    public static final int md_orange_500 = 2131100027;
    public static final int md_orange_600 = 2131100028;
    public static final int md_orange_700 = 2131100029;
    public static final int md_orange_800 = 2131100030;
    public static final int md_orange_900 = 2131100031;
    public static final int md_orange_A100 = 2131100032;
    public static final int md_orange_A200 = 2131100033;
    public static final int md_orange_A400 = 2131100034;
    public static final int md_orange_A700 = 2131100035;
    public static final int md_pink_100 = 2131100036;
    public static final int md_pink_200 = 2131100037;
    public static final int md_pink_300 = 2131100038;
    public static final int md_pink_400 = 2131100039;
    public static final int md_pink_50 = 2131100040;
    public static final int md_pink_500 = 2131100041;
    public static final int md_pink_600 = 2131100042;
    public static final int md_pink_700 = 2131100043;
    public static final int md_pink_800 = 2131100044;
    public static final int md_pink_900 = 2131100045;
    public static final int md_pink_A100 = 2131100046;
    public static final int md_pink_A200 = 2131100047;
    public static final int md_pink_A400 = 2131100048;
    public static final int md_pink_A700 = 2131100049;
    public static final int md_purple_100 = 2131100050;
    public static final int md_purple_200 = 2131100051;
    public static final int md_purple_300 = 2131100052;
    public static final int md_purple_400 = 2131100053;
    public static final int md_purple_50 = 2131100054;
    public static final int md_purple_500 = 2131100055;
    public static final int md_purple_600 = 2131100056;
    public static final int md_purple_700 = 2131100057;
    public static final int md_purple_800 = 2131100058;
    public static final int md_purple_900 = 2131100059;
    public static final int md_purple_A100 = 2131100060;
    public static final int md_purple_A200 = 2131100061;
    public static final int md_purple_A400 = 2131100062;
    public static final int md_purple_A700 = 2131100063;
    public static final int md_red_100 = 2131100064;
    public static final int md_red_200 = 2131100065;
    public static final int md_red_300 = 2131100066;
    public static final int md_red_400 = 2131100067;
    public static final int md_red_50 = 2131100068;
    public static final int md_red_500 = 2131100069;
    public static final int md_red_600 = 2131100070;
    public static final int md_red_700 = 2131100071;
    public static final int md_red_800 = 2131100072;
    public static final int md_red_900 = 2131100073;
    public static final int md_red_A100 = 2131100074;
    public static final int md_red_A200 = 2131100075;
    public static final int md_red_A400 = 2131100076;
    public static final int md_red_A700 = 2131100077;
    public static final int md_teal_100 = 2131100078;
    public static final int md_teal_200 = 2131100079;
    public static final int md_teal_300 = 2131100080;
    public static final int md_teal_400 = 2131100081;
    public static final int md_teal_50 = 2131100082;
    public static final int md_teal_500 = 2131100083;
    public static final int md_teal_600 = 2131100084;
    public static final int md_teal_700 = 2131100085;
    public static final int md_teal_800 = 2131100086;
    public static final int md_teal_900 = 2131100087;
    public static final int md_teal_A100 = 2131100088;
    public static final int md_teal_A200 = 2131100089;
    public static final int md_teal_A400 = 2131100090;
    public static final int md_teal_A700 = 2131100091;
    public static final int md_white_1000 = 2131100092;
    public static final int md_yellow_100 = 2131100093;
    public static final int md_yellow_200 = 2131100094;
    public static final int md_yellow_300 = 2131100095;
    public static final int md_yellow_400 = 2131100096;
    public static final int md_yellow_50 = 2131100097;
    public static final int md_yellow_500 = 2131100098;
    public static final int md_yellow_600 = 2131100099;
    public static final int md_yellow_700 = 2131100100;
    public static final int md_yellow_800 = 2131100101;
    public static final int md_yellow_900 = 2131100102;
    public static final int md_yellow_A100 = 2131100103;
    public static final int md_yellow_A200 = 2131100104;
    public static final int md_yellow_A400 = 2131100105;
    /**
     * At 2131100106 this is the largest md_ value; the next larger value in the file is
     * primary_dark_material_dark at 2131100165.
     */
    public static final int md_yellow_A700 = 2131100106;

    static {
        // Runs once, when the class is first initialized, before any other class can read these
        // fields. Java requires each blank final above to be assigned exactly once here, so
        // dropping or repeating a line stops the class from compiling; the order of the lines
        // doesn't matter because the block reads none of them.
        ate_button_disabled_dark = 2131099676;
        ate_button_disabled_light = 2131099677;
        ate_button_text_disabled_dark = 2131099678;
        ate_button_text_disabled_light = 2131099679;
        ate_control_disabled_dark = 2131099680;
        ate_control_disabled_light = 2131099681;
        ate_control_normal_dark = 2131099682;
        ate_control_normal_light = 2131099683;
        ate_primary_text_dark = 2131099688;
        ate_primary_text_light = 2131099689;
        ate_switch_thumb_disabled_dark = 2131099692;
        ate_switch_thumb_disabled_light = 2131099693;
        ate_switch_thumb_normal_dark = 2131099694;
        ate_switch_thumb_normal_light = 2131099695;
        ate_switch_track_disabled_dark = 2131099696;
        ate_switch_track_disabled_light = 2131099697;
        ate_switch_track_normal_dark = 2131099698;
        ate_switch_track_normal_light = 2131099699;
        ate_text_disabled_dark = 2131099700;
        ate_text_disabled_light = 2131099701;
        // These six fill the blank finals of the first block; their values interleave with the
        // initialized neighbours by name, for example 2131100170 and 2131100171 here next to
        // primary_text_disabled at 2131100172 and 2131100173.
        primary_text_default_material_dark = 2131100170;
        primary_text_default_material_light = 2131100171;
        ripple_material_dark = 2131100177;
        ripple_material_light = 2131100178;
        secondary_text_default_material_dark = 2131100180;
        secondary_text_default_material_light = 2131100181;
    }

}
