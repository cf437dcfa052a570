/*
 * Declares drawable names as private static int fields, each set to a fixed integer. The class has
 * no methods or constructor and only carries these name-to-value pairs.
 */
package com.solsatra.android.ANMP.GloftWWHM;

public final class DrawableResources
{
  /**
   * The res_ fields take consecutive values in declaration order, each one greater than the one
   * before.
   */
  private static int res_7f070000 = 2131165184;
  private static int res_7f070001 = 2131165185;
  private static int res_7f070002 = 2131165186;
  private static int res_7f070003 = 2131165187;
  private static int res_7f070004 = 2131165188;
  private static int res_7f070005 = 2131165189;
  private static int res_7f070006 = 2131165190;
  private static int res_7f070007 = 2131165191;
  private static int res_7f070008 = 2131165192;
  private static int res_7f070009 = 2131165193;
  private static int res_7f07000a = 2131165194;
  private static int res_7f07000b = 2131165195;
  private static int res_7f07000c = 2131165196;
  private static int res_7f07000d = 2131165197;
  private static int res_7f07000e = 2131165198;
  private static int res_7f07000f = 2131165199;
  private static int res_7f070010 = 2131165200;
  private static int res_7f070011 = 2131165201;
  private static int res_7f070012 = 2131165202;
  /**
   * Declaration order and value order differ here: listDown, listT, listU and
   * login_button_fb_login_white_normal hold the next four values, then listD, then listItemTwo.
   */
  private static int listD = 2131165207;
  private static int listDown = 2131165203;
  private static int listItemTwo = 2131165208;
  private static int listT = 2131165204;
  private static int listU = 2131165205;
  private static int login_button_fb_login_white_normal = 2131165206;
  /**
   * From menu_btn_cyd_default to the end of the class, values rise by one per field in declaration
   * order.
   */
  private static int menu_btn_cyd_default = 2131165209;
  private static int menu_btn_cyd_holo = 2131165210;
  private static int menu_mochiads_ad_bg_banner = 2131165211;
  private static int menu_mochiads_ad_bg_fullscreen = 2131165212;
  private static int mochiads_icon_default = 2131165213;
  private static int mochiads_icon_holo = 2131165214;
  private static int selectableItem = 2131165215;
  private static int state_brown = 2131165216;
  private static int state_dark = 2131165217;
  private static int state_orange = 2131165218;
  private static int state_red = 2131165219;
  private static int state_red2 = 2131165220;
  private static int state_yellow = 2131165221;
  private static int state_yellow2 = 2131165222;
  private static int thumbnail = 2131165223;
  private static int texture_fade = 2131165224;
  private static int textured = 2131165225;
  private static int title_bar_shadow = 2131165226;
  private static int title_btn_more_games = 2131165227;
  private static int title_btn_moregames = 2131165228;
  private static int title_btn_quit = 2131165229;
  private static int title_btn_quit2 = 2131165230;
  private static int title_btn_quit_default = 2131165231;
  private static int title_btn_quit_focused = 2131165232;
  private static int title_btn_quit_pressed = 2131165233;
  private static int title_btn_quit_pressed2 = 2131165234;
  private static int title_game_title = 2131165235;
  private static int two = 2131165236;
  private static int two_offset_text = 2131165237;
  private static int updates_btn_more_games = 2131165238;
  private static int updates_download_banner = 2131165239;
  private static int updates_icon_jailbroken = 2131165240;
  private static int updates_icon_play = 2131165241;
  private static int updates_icon_text = 2131165242;
  private static int updates_icon_update = 2131165243;
  private static int updates_item_bg = 2131165244;
  private static int updates_item_bg_normal = 2131165245;
  private static int updates_item_bg_pressed = 2131165246;
  private static int updates_logo = 2131165247;
  private static int updates_progress_bar_download = 2131165248;
  private static int updates_progress_bar_download_bg = 2131165249;
  private static int updates_title_bg = 2131165250;
  private static int updates_title_icon_more_games = 2131165251;
  private static int updates_title_icon_more_games_default = 2131165252;
  private static int updates_title_icon_more_games_pressed = 2131165253;
  private static int updates_title_icon_quit = 2131165254;
 
}
