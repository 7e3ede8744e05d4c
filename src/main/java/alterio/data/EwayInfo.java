/*
 * Carries the values gathered while provisioning a device: a project id, building, floor and unit
 * ids, and the device's name, MAC, IP and IoT id. Each field is set on its own, so the ints read 0
 * and the strings read null until their setter has run.
 */
package alterio.data;

import java.io.Serializable;

/**
 * 配网阶段信息
 */
public class EwayInfo implements Serializable {
    private int ProjectId;
    //楼id
    private int LDId;
    //楼层id
    private int LCId;
    //单元id
    private int DYId;

    private String Name;
    private String Mac;
    private String IP;
    private String IotId;

    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int projectId) {
        ProjectId = projectId;
    }

    public int getLDId() {
        return LDId;
    }

    public void setLDId(int LDId) {
        // The parameter has the field's name, so the this. prefix is needed for the value to reach
        // the field.
        this.LDId = LDId;
    }

    public int getLCId() {
        return LCId;
    }

    public void setLCId(int LCId) {
        this.LCId = LCId;
    }

    public int getDYId() {
        return DYId;
    }

    public void setDYId(int DYId) {
        this.DYId = DYId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getIotId() {
        return IotId;
    }

    public void setIotId(String iotId) {
        IotId = iotId;
    }
}
