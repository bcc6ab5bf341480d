package com.zalsaro;

/**
 * Resource identifiers of the application
 *
 */

public final class R
{
	public static final class drawable
	{
		public static final int ic_launcher = 0x7f020078;
	}
	public static final class string
	{
		public static final int app_name = 0x7f07003d;
	}
	public static final class style
	{
		public static final int AppBaseTheme = 0x7f090080;
		public static final int AppTheme = 0x7f090081;
	}
}
