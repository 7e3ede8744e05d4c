/*
 * Lists product entries, each made of a product key, a numeric product id kept as a string and a
 * display name, read back through the three getters.
 */
package alterio.data;

public enum ProductInfo {
    TYPE_B30_COMBO("a1I2kRDUJLD", "5775633", "HLKB30Combo"),
    TYPE_XIAOOU_COMBO("a1EOGBHdvGs", "8560055", "B36_XIAOOU"),
    TYPE_M50_WIFI("a1p8CYE0mTN", "1311339", "HLKM50透传"),
    TYPE_BLE_CONFIG("a1G5YqIF7QE", "16296737", "HLK_CK"),
    TYPE_DALY_WIFI("a1vs6BOHCoa", "17401777", "DaLy_WiFi"),
    TYPE_DALY_4G("a1tL1peZPEG", "17407818", "DaLy_4G"),
    TYPE_PURE_WIFI("a1PJnUj04qD", "21863650", "DaLy_WiFi"),
    TYPE_PUER_4G("a10TuehXbpg", "21878588", "DaLy_4G"),

    /**
     * Shares its product key with TYPE_DALY_WIFI_TEST and its id and name with TYPE_PURE_WIFI, so
     * a lookup by key, id or name alone can match more than one constant.
     */
    TYPE_PURE_WIFI_HLKCLOUD("a1NNpMShvdU", "21863650", "DaLy_WiFi"),
    TYPE_PUER_4G_HLKCLOUD("a1lO4OsiHVj", "21878588", "DaLy_4G"),

    TYPE_DALY_WIFI_TEST("a1NNpMShvdU", "18690447", "DaLy_WiFi_test");
    private String strProductKey = "";
    private String strProductID = "";
    private String strProductName = "";

    ProductInfo(String strProductKey, String strProductID, String strProductName) {
        this.strProductKey = strProductKey;
        this.strProductID = strProductID;
        this.strProductName = strProductName;
    }

    public String getStrProductKey() {
        return this.strProductKey;
    }

    public String getStrProductName() {
        return this.strProductName;
    }

    public String getStrProductID() {
        return this.strProductID;
    }
}
