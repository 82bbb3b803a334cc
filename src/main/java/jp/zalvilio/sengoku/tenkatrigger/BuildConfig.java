package jp.zalvilio.sengoku.tenkatrigger;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
