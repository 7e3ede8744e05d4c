/*
 * Part of the cloud stand-in (see CloudStandIn), not the real service: the endpoints of the HLK
 * device cloud that the app calls for its packs, answered from cloud.Devices: the user's bind list
 * (GetUserBindList: the HLK packs in Data.Devices, the user's IoT-platform packs in ExtData), a
 * pack's nickname (SetDeviceNickNameWithIotId) and unbinding (UserUnbindDevice), and binding a
 * pack that got its network over Bluetooth to the user as an HLK pack (UserBindDevice). The packs'
 * commands and answers go over MQTT (cloud.MqttPacks).
 */
package cloud;

import static cloud.CloudStandIn.envelope;
import static cloud.CloudStandIn.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class HlkCloud {
    private HlkCloud() {
    }

    static void addRoutes(CloudStandIn cloud) {
        Map<String, Function<CloudStandIn.Call, Object>> routes = cloud.routes;
        routes.put("GetUserBindList", cloud.accounts.signedIn((c, t) -> {
            List<Object> hlk = new ArrayList<>();
            List<Object> others = new ArrayList<>();
            for (Devices.Device d : cloud.devices.of(t.user.account)) {
                (d.hlk ? hlk : others).add(map("IotId", d.iotId, "ProductKey", d.productKey, "DeviceName", d.deviceName,
                        "NickName", d.nickName, "DeviceType", "DEVICE", "Owned", d.owner == t.user ? 1 : 0, "Status", d.status));
            }
            Map<String, Object> answer = envelope(1, "", map("Devices", hlk));
            answer.put("ExtData", others);
            return answer;
        }));
        routes.put("SetDeviceNickNameWithIotId", cloud.accounts.signedIn((c, t) -> {
            Devices.Device d = hlkPack(cloud, t.user, c);
            if (d == null) {
                return envelope(0, "设备不存在", null);
            }
            d.nickName = c.param("nickName");
            return envelope(1, "修改成功", null);
        }));
        routes.put("UserBindDevice", cloud.accounts.signedIn((c, t) -> {
            Devices.Device d = cloud.devices.unowned(c.param("productKey"), c.param("deviceName"));
            if (d == null) {
                return envelope(0, "设备不存在", null);
            }
            d.hlk = true;
            d.owner = t.user;
            return envelope(1, "绑定成功", null);
        }));
        routes.put("UserUnbindDevice", cloud.accounts.signedIn((c, t) -> {
            Devices.Device d = hlkPack(cloud, t.user, c);
            if (d == null) {
                return envelope(0, "设备不存在", null);
            }
            cloud.devices.unbind(d);
            return envelope(1, "解绑成功", null);
        }));
    }

    /** The user's HLK pack that the request names by productKey and deviceName. */
    private static Devices.Device hlkPack(CloudStandIn cloud, Accounts.User user, CloudStandIn.Call c) {
        for (Devices.Device d : cloud.devices.of(user.account)) {
            if (d.hlk && d.productKey.equals(c.param("productKey")) && d.deviceName.equals(c.param("deviceName"))) {
                return d;
            }
        }
        return null;
    }
}
