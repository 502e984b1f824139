package com.google.android.gms.tagmanager.impl;

public final class R {
  private R() {}

  public static final class string {
    public final static int tagmanager_preview_dialog_title = 2131820777;

    public final static int tagmanager_preview_dialog_message = 2131820776;

    public final static int tagmanager_preview_dialog_button = 2131820775;

    private string() {}
  }
}
