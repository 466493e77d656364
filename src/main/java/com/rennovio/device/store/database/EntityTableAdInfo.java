/*
 * OrmLite row type for the AdInfo table, pairing an ad id with a screen name under a generated id;
 * toString prints the screen name, a colon, then the ad id.
 */
package com.rennovio.device.store.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "AdInfo")
public class EntityTableAdInfo implements Serializable {


    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField(columnName = "adId")
    public String adId;
    @DatabaseField(columnName = "screenName")
    public String screenName;


    @Override
    public String toString() {
        return screenName + " : " + adId;
    }


}
