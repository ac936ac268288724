package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The platform of a watch model (devicePlan and number) the app adapted to, and whether its firmware
 * upgrades through the Xky path (xFwUpdate). Also the data of the server's bind answer.
 */
@Entity(tableName = "device_adapter_data")
public class DeviceAdapterData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private int devicePlan;
    private int number;
    /** When the row was chosen, text of epoch milliseconds. */
    private String updateTime;
    /** True when the firmware upgrades through FirmwareXkyUpgradeActivity. */
    private boolean xFwUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean getXFwUpdate() {
        return xFwUpdate;
    }

    public void setXFwUpdate(boolean xFwUpdate) {
        this.xFwUpdate = xFwUpdate;
    }
}
