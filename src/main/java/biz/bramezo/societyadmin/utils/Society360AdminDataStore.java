/*
 * Holds app-wide mutable static values, the service base addresses and selections passed between
 * screens, which other classes read and write directly.
 */
package biz.bramezo.societyadmin.utils;

/**
 * Class for store the application context data....
 */
public class Society360AdminDataStore {

    /**
     * Base for service endpoints; callers append a method name such as imageupload.
     */
    public static String URL = "https://www.residence-portal.example/Services/Service1.svc/json/";

    public static String URLForImg = "https://www.residence-portal.example/application";

    public static String URLForDownload = "https://www.residence-portal.example/Application";

    public static final String CREATE_TICKET_IMAGE_UPLOAD = "";

    public static String selectedFlat = "";

    public static Boolean fromForgotPass = false;

    public static String ImageTag = "";
    public static String ImageOneOrTwoTag = "";
    public static String ListItemnoTag = "";

    public static String NoticerefId = "";

}
