package alterio.bleTool;

/** The same client under the name the Wi-Fi provisioning screen uses. */
public class ClientManager extends bluetooth.ClientManager {
}
