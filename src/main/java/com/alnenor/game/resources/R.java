package com.alnenor.game.resources;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int app_banner=0x7f050000;
    public static final int qk_game_load01=0x7f050002;
    public static final int qk_game_load02=0x7f050003;
    public static final int qk_game_load03=0x7f050004;
    public static final int qk_game_load04=0x7f050005;
    public static final int qk_game_load05=0x7f050006;
    public static final int qk_game_load06=0x7f050007;
    public static final int qk_game_load07=0x7f050008;
    public static final int qk_game_load08=0x7f050009;
    public static final int qk_game_loadbg=0x7f05000a;
    public static final int qk_game_loading=0x7f05000b;

    private drawable() {}
  }

  public static final class id {
    public static final int qk_img_loading=0x7f06000b;

    private id() {}
  }

  public static final class layout {
    public static final int qk_game_view_loading=0x7f080000;

    private layout() {}
  }

  public static final class mipmap {
    public static final int app_icon=0x7f090000;
    public static final int app_icon_round=0x7f090001;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name=0x7f0a0009;
    public static final int game_view_content_description=0x7f0a000a;

    private string() {}
  }

  public static final class style {
    public static final int BaseUnityTheme=0x7f0b0000;
    public static final int UnityThemeSelector=0x7f0b0004;
    public static final int UnityThemeSelector_Translucent=0x7f0b0005;
    public static final int qk_game_style_loading=0x7f0b0006;

    private style() {}
  }
}
