package ir.tapsell.mediation;

public final class R {
  private R() {}

  public static final class drawable {
    public static int bg_rounded_corners = 2131230824;

    public static int bg_rounded_corners_green = 2131230825;

    public static int bg_rounded_corners_stroke = 2131230826;

    public static int bg_rounded_corners_top = 2131230827;

    public static int logo_gdpr_tapsell = 2131230942;

    private drawable() {}
  }

  public static final class id {
    public static int imgLogo = 2131362049;

    public static int rvContent = 2131362112;

    public static int rvHeader = 2131362113;

    public static int tapsell_native_ad_cta = 2131362178;

    public static int tapsell_native_ad_description = 2131362179;

    public static int tapsell_native_ad_logo = 2131362180;

    public static int tapsell_native_ad_media = 2131362181;

    public static int tapsell_native_ad_sponsored = 2131362182;

    public static int tapsell_native_ad_title = 2131362183;

    public static int tvDescription = 2131362212;

    public static int tvLink = 2131362213;

    public static int tvNo = 2131362214;

    public static int tvTitle = 2131362215;

    public static int tvYes = 2131362216;

    private id() {}
  }

  public static final class layout {
    public static int dialog_user_consent = 2131558432;

    public static int native_ad_template = 2131558443;

    private layout() {}
  }

  public static final class string {
    public static int description_link = 2131820605;

    public static int gdpr_description = 2131820663;

    public static int gdpr_no_see_ads_that_are_less_relevant = 2131820664;

    public static int gdpr_see_more = 2131820665;

    public static int gdpr_title = 2131820666;

    public static int gdpr_yes_continue_to_see_relevant_ads = 2131820667;

    public static int tapsell_string = 2131820677;

    private string() {}
  }
}
