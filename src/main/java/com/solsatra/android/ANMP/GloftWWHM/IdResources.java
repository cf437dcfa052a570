/*
 * Declares image names as private static int fields whose fixed values rise by one in declaration
 * order. The class has no methods.
 */
package com.solsatra.android.ANMP.GloftWWHM;

public final class IdResources
{
  private static int img_download_progressbar = 2130837504;
  private static int img_download_progressbar_bg = 2130837505;
  private static int img_spyro_loading = 2130837506;
  private static int img_spyro_loading_progressbar = 2130837507;
  private static int img_tekken_loading_progressbar = 2130837508;
  private static int img_tekken_loading_progressbar_bg = 2130837509;
  private static int img_transformer_loading_progressbar = 2130837510;
  private static int img_transformer_loading_progressbar_bg = 2130837511;
  /**
   * The four wwhm fields and the progressbar logo come last and hold the highest values.
   */
  private static int img_wwhm_loading = 2130837512;
  private static int img_wwhm_loading_progressbar = 2130837513;
  private static int img_wwhm_loading_progressbar_bg = 2130837514;
  private static int img_wwhm_loading_title = 2130837515;
  private static int img_wwhm_progressbar_logo = 2130837516;

}
