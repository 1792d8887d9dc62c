package jp.qualevel.procguide.jimtof2014;

public final class BuildConfig {

	public static final boolean DEBUG = true;
}
