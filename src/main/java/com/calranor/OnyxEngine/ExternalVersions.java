/*
 * Records the versions of the engine's external tools and libraries as compile-time String
 * constants, along with Android build settings such as API levels, version code and expansion-file
 * sizes. Nothing here is computed, and each field is a literal. Because these are constant
 * expressions, the Java compiler copies their values into every class that reads them. A changed
 * value therefore only takes effect in classes that are recompiled.
 */
package com.calranor.OnyxEngine;

public final class ExternalVersions {
    public static final String ONYX_AFORGE_NET_VERSION = "2.2.4.1";
    public static final String ONYX_ANDROID_APACHE_ANT_VERSION = "1.8.2";
    /**
     * This flag is stored as text. Boolean.parseBoolean turns it into false, as it would any
     * string other than a case-insensitive "true".
     */
    public static final String ONYX_ANDROID_ENABLEEXPANSIONDOWNLOAD_VERSION = "false";
    public static final String ONYX_ANDROID_EXPANSIONKEY_VERSION = "not_working";
    /**
     * Expansion sizes and versions are the string "0" and must be parsed before any arithmetic,
     * for example Integer.parseInt("0") gives 0.
     */
    public static final String ONYX_ANDROID_MAINEXPANSIONSIZE_VERSION = "0";
    public static final String ONYX_ANDROID_MAINEXPANSION_VERSION = "0";
    /**
     * API levels are kept as text. Integer.parseInt gives 9 here and 11 for the target below,
     * which are the numbers to compare against Build.VERSION.SDK_INT.
     */
    public static final String ONYX_ANDROID_MIN_API_LEVEL_VERSION = "9";
    public static final String ONYX_ANDROID_NDK_PROFILER_VERSION = "3.1";
    /**
     * This value contains a letter, so Integer.parseInt or Double.parseDouble on it throws
     * NumberFormatException.
     */
    public static final String ONYX_ANDROID_NDK_VERSION = "8e";
    public static final String ONYX_ANDROID_PATCHEXPANSIONSIZE_VERSION = "0";
    public static final String ONYX_ANDROID_PATCHEXPANSION_VERSION = "0";
    public static final String ONYX_ANDROID_PUBLICKEY_VERSION = "replace_with_key_from_GooglePlayDeveloperConsole_ServicesAPIs_LicenseKey";
    public static final String ONYX_ANDROID_SDK_VERSION = "21.1";
    public static final String ONYX_ANDROID_TARGET_API_LEVEL_VERSION = "11";
    /**
     * The version code "1" is the integer form and the version name "1.0" is the display form; of
     * the two, only the code parses as an int.
     */
    public static final String ONYX_ANDROID_VERSIONCODE_VERSION = "1";
    public static final String ONYX_ANDROID_VERSIONNAME_VERSION = "1.0";
    public static final String ONYX_ATICUBEMAPGEN_VERSION = "1.4";
    public static final String ONYX_BEAST_VERSION = "2014.0";
    public static final String ONYX_BIN2C_VERSION = "1.0";
    public static final String ONYX_BINK_VERSION = "1.992d";
    public static final String ONYX_BOOST_VERSION = "1.53";
    public static final String ONYX_CYGWIN_VERSION = "4.1.10-4";
    public static final String ONYX_DBGHELP_VERSION = "6.2.9200";
    public static final String ONYX_DIRECTXTEX_VERSION = "29227";
    public static final String ONYX_DIRECTX_VERSION = "June2010";
    public static final String ONYX_DLLUTILITY_VERSION = "1.0";
    public static final String ONYX_DOXYGEN_VERSION = "4.5.6";
    public static final String ONYX_ECLIPSE_VERSION = "4.2.2";
    public static final String ONYX_EYEFINDER_VERSION = "1.3";
    public static final String ONYX_FBXEXPORTER_VERSION = "2012.2";
    public static final String ONYX_FBXSDKNET_VERSION = "2013.3.0";
    public static final String ONYX_FBXSDK_VERSION = "2013.3";
    public static final String ONYX_FLOWCHART_NET_VERSION = "5.0";
    /**
     * Comparison is lexical because these values are strings. "2.10".compareTo("2.2") is negative,
     * since '1' sorts before '2', so plain string comparison orders such versions wrongly.
     */
    public static final String ONYX_GENDARME_VERSION = "2.10";
    public static final String ONYX_GLEW_VERSION = "1.5.3";
    public static final String ONYX_GLSL_COMPILERS_VERSION = "1.7.17";
    public static final String ONYX_GPPG_VERSION = "1.4.5";
    public static final String ONYX_HLSL2GLSL_VERSION = "0.9";
    public static final String ONYX_HTMLAGILITYPACK_VERSION = "2.0";
    public static final String ONYX_IMAGEMAGICK_VERSION = "6.8.6";
    /**
     * Splitting this value on dots yields "1", "6" and "0_24". The last part is not a plain number
     * because of the underscore suffix.
     */
    public static final String ONYX_JDK_VERSION = "1.6.0_24";
    public static final String ONYX_KRONOS_VERSION = "1.1.1";
    public static final String ONYX_MDBG_VERSION = "2.0";
    public static final String ONYX_NCOVEREXPLORER_VERSION = "1.4";
    public static final String ONYX_NCOVER_VERSION = "1.5";
    public static final String ONYX_NPARSEC_VERSION = "1.0";
    public static final String ONYX_NSIS_VERSION = "2.46";
    public static final String ONYX_NUNIT_VERSION = "2.5";
    public static final String ONYX_NVTRISTRIP_VERSION = "1.0";
    public static final String ONYX_NVTT_VERSION = "2.0.8";
    /**
     * Two versions joined by underscores. The part after the last underscore, "2.2", matches
     * ONYX_TG_SQLITEFS_VERSION.
     */
    public static final String ONYX_P4_NET_VERSION = "2.0_SQLITEFS_2.2";
    public static final String ONYX_PERFHUDES_VERSION = "1.9.8.14";
    public static final String ONYX_POWERVR_VERSION = "2.10";
    public static final String ONYX_PS3_VERSION = "360.001";
    public static final String ONYX_PYTHON_VERSION = "2.7";
    public static final String ONYX_REMOTEPROTOTYPINGUTILITIES_VERSION = "v2";
    public static final String ONYX_RHINO_MOCKS_VERSION = "3.2";
    public static final String ONYX_SANDBAR_VERSION = "1.4.3";
    public static final String ONYX_SANDDOCK_VERSION = "3.0.6";
    public static final String ONYX_SANDGRID_VERSION = "2.2";
    public static final String ONYX_SQLITE_NET_VERSION = "1.0";
    public static final String ONYX_TETGEN_VERSION = "1.4.3";
    public static final String ONYX_TG_BLOOMBERG_VERSION = "2.0";
    public static final String ONYX_TG_FIRE_VERSION = "3.4.5";
    public static final String ONYX_TG_OASIS_VERSION = "3.7";
    public static final String ONYX_TG_SQLITEFS_VERSION = "2.2";
    public static final String ONYX_TOOTLE_VERSION = "2.2";
    public static final String ONYX_TREEMAP_VERSION = "1.0";
    public static final String ONYX_WWISE_VERSION = "2013.1.4674";
    public static final String ONYX_ZEDGRAPH_VERSION = "5.1";
}
