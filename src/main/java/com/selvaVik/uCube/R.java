package com.selvaVik.uCube;

public final class R {
  public static final class anim {
    public static final int rotate = 2130772001;

    private anim() { }
  }

  public static final class color {
    public static final int colorLightBlue = 2131099756;
    public static final int colorPrimary = 2131099757;
    public static final int colorPrimaryDark = 2131099758;

    private color() { }
  }

  public static final class drawable {
    public static final int ic_spinner = 2131231020;
    public static final int rounded_bottom_light = 2131231121;
    public static final int rounded_button_dark = 2131231122;
    public static final int rounded_top_dark = 2131231123;

    private drawable() { }
  }

  public static final class raw {
    public static final int keystore = 2131755008;
    public static final int ucube_strings = 2131755010;

    private raw() { }
  }

  public static final class string {
    public static final int app_name = 2131820617;

    private string() { }
  }

  private R() { }
}
