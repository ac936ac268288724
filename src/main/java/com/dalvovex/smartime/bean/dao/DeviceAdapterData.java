/*
 * A row stored as it is by DeviceAdapterDao, and also carried with "device_adapter_selected" for
 * BaseBluetoothDataService to make the current device in UserSession.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The platform of a watch model the app adapted to (also the server's bind answer); updateTime is text of epoch
 * milliseconds; xFwUpdate: firmware upgrades through FirmwareXkyUpgradeActivity.
 */
@Entity(tableName = "device_adapter_data")
public class DeviceAdapterData {

    @PrimaryKey(autoGenerate = true)
    public int id;
    private int devicePlan;
    private int number;
    /**
     * Kept as text, so comparing two update times means parsing them as numbers first; as strings,
     * "999" sorts after "1000".
     */
    private String updateTime;
    private boolean xFwUpdate;

    public int getDevicePlan() { return devicePlan; }
    public void setDevicePlan(int devicePlan) { this.devicePlan = devicePlan; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public boolean getXFwUpdate() { return xFwUpdate; }
    public void setXFwUpdate(boolean xFwUpdate) { this.xFwUpdate = xFwUpdate; }
}
