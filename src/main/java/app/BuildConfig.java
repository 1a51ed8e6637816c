package app;

public final class BuildConfig {
    public static final String CHANNEL = "c_all";
}
