package com.aldemex.mcc.plugin.log;

public final class R {
  private R() {
    /* protect from instantiation */
  }

  public static final class string {
    private string() {
      /* protect from instantiation */
    }

    public static final int app_name=2131820680;
  }

  public static final class drawable {
    private drawable() {
      /* protect from instantiation */
    }

    public static final int weex_error=2131231873;
  }

  public static final class bool {
    private bool() {
      /* protect from instantiation */
    }

    public static final int weex_is_right_to_left=2131034116;
  }
}
