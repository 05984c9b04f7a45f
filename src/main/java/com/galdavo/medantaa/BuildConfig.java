package com.galdavo.medantaa;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
