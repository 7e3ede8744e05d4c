/*
 * Keeps one static product-key list, and getlist hands that same shared instance to every caller.
 */
package alterio.data;

import java.util.ArrayList;
import java.util.List;

public class ProductPkInfo {
    static List<String> PkInfoList = new ArrayList<>();

    // 每次调用都会向列表追加产品Key
    public static List<String> getlist() {
        PkInfoList.add("a1NNpMShvdU");
        return PkInfoList;
    }
}
