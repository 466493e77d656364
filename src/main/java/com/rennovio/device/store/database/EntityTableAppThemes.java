package com.rennovio.device.store.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Theme colours kept as strings. DatabaseHelper creates this table in onCreate and in the upgrade
 * from versions 1 to 4.
 */
@DatabaseTable(tableName = "AppThemes")
public class EntityTableAppThemes implements Serializable{

    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "type")
    public String type;
    @DatabaseField(columnName = "primaryColor")
    public String primaryColor;
    @DatabaseField(columnName = "accentColor")
    public String accentColor;
    @DatabaseField(columnName = "backgroundColor")
    public String backgroundColor;
}
