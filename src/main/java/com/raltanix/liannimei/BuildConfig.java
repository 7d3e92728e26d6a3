package com.raltanix.liannimei;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
