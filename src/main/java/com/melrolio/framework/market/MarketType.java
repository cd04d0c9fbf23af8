package com.melrolio.framework.market;

/**
 * Store and payment channel codes, and the names the "market", "iap" and "sub_market_N" strings
 * give them. A plugin class is named "ChannelIABPlugin" + name(code).
 */
public class MarketType {
    public static final int Unknown = 0;
    public static final int Wechat = 5;
    public static final int GooglePlay = 1001;
    public static final int Amazon = 1002;
    public static final int Huawei = 1037;
    public static final int Aligames = 1038;
    public static final int P360 = 1039;
    public static final int Alipay = 1040;
    public static final int Xiaomi = 1042;
    public static final int Vivo = 1043;
    public static final int Oppo = 1044;
    public static final int Samsung = 1045;
    public static final int Taptap = 1047;
    public static final int Tmgp = 1048;

    private static final int[] CODES = {Wechat, GooglePlay, Amazon, Huawei, Aligames, P360, Alipay,
            Xiaomi, Vivo, Oppo, Samsung, Taptap, Tmgp};
    private static final String[] NAMES = {"Wechat", "GooglePlay", "Amazon", "Huawei", "Aligames", "P360", "Alipay",
            "Xiaomi", "Vivo", "Oppo", "Samsung", "Taptap", "Tmgp"};

    /**
     * Case is ignored; a name that is not listed gives Unknown.
     */
    public static int parse(String name) {
        for (int i = 0; i < NAMES.length; ++i) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return CODES[i];
            }
        }
        return Unknown;
    }

    public static String name(int code) {
        for (int i = 0; i < CODES.length; ++i) {
            if (CODES[i] == code) {
                return NAMES[i];
            }
        }
        return "Unknown";
    }
}
