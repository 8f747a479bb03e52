/*
 * Holds compile-time constants for the game's identity and the backend URLs. Most URLs are https
 * on URL_HOST plus a path, some with GAME_ID or GAME_NAME as a query parameter; the version and
 * APK download URLs use plain http on a separate fixed host.
 */
package id.lanviza.pro.golbos;

public class Constant {
    public static final String GAME_NAME = "golbos";
    public static final String GAME_ID = "8"; //ganti nomor ini
    /**
     * Sent as the "code" field in every Connection request except ConnectLogin.
     */
    public static final String GAME_CODE = "glbs";

    public static final String URL_HOST = "api.backend.example"; //tanpa https, tanpa slash, boleh ada subdomain
    /**
     * These static final Strings are built only from constants, so the compiler folds them into
     * literals in each class that uses them; changing URL_HOST or GAME_ID means rebuilding those
     * classes too.
     */
    public static final String URL_LOGIN = "https://"+URL_HOST+"/external/api-login.php";
    public static final String URL_REG_TOKEN = "https://"+URL_HOST+"/external/mime_device.php";
    public static final String URL_LOGIN_CONF = "https://"+URL_HOST+"/auth/login_conf.php?id="+GAME_ID;
    public static final String URL_PERMISSION = "https://"+URL_HOST+"/auth/ask_permission.php?id="+GAME_ID;
    public static final String URL_END_POINT = "https://"+URL_HOST+"/auth/endpoint_url.php?id="+GAME_ID;
    public static final String URL_INDEX = "https://"+URL_HOST+"/indexv2.php?id="+GAME_ID; // ganti ini juga


    public static final String URL_IP = "https://"+URL_HOST+"/auth/ipos_lnk.php";
    public static final String URL_REPORT = "https://"+URL_HOST+"/report_web.php";

    public static final String URL_DOMAIN = "https://"+URL_HOST+"/auth/getalldomain.php?id="+GAME_ID;
    public static final String DIRECT_DL_URL = "https://"+URL_HOST+"/auth/geturldownload.php?gamename="+GAME_NAME; //link apk

    public static final String URL_VERSION = "http://api214.updates.example/version_wl.php?game="+GAME_NAME;
    public static final String URL_DL_APK = "http://api214.updates.example/download_"+GAME_NAME+".php";



}
