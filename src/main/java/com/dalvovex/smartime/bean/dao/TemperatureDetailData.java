/*
 * Room entity for one temperature reading, tied to its day through the inherited detailTimestamp;
 * the unique index allows one reading per timestamp in a group.
 */
package com.dalvovex.smartime.bean.dao;

import androidx.room.Entity;
import androidx.room.Index;

/** A body and shell temperature reading in degrees Celsius. */
@Entity(tableName = "temperature_detail_data", indices = {@Index(value = {"detailTimestamp", "timestamp"}, unique = true)})
public class TemperatureDetailData extends DetailData {

    // Body and shell values are stored as independent columns.
    private double bodyTemp;
    private double shellTemp;

    public double getBodyTemp() { return bodyTemp; }
    public void setBodyTemp(double bodyTemp) { this.bodyTemp = bodyTemp; }
    public double getShellTemp() { return shellTemp; }
    public void setShellTemp(double shellTemp) { this.shellTemp = shellTemp; }
}
