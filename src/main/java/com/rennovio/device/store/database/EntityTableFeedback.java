/*
 * OrmLite row type for the Feedback table, holding a rating, message text, name and email, all as
 * strings. DatabaseHelper adds, lists and deletes these rows.
 */
package com.rennovio.device.store.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Feedback")
public class EntityTableFeedback implements Serializable {

    /**
     * Stored in a column named _id. The value is generated on insert and is what Dao.delete
     * matches when deleteFeedback removes a row.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer id;
    /**
     * The rating is kept as a string, so the database neither checks it nor orders it as a number.
     */
    @DatabaseField(columnName = "rate")
    public String rate;
    @DatabaseField(columnName = "feedback")
    public String feedback;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "emailId")
    public String emailId;

    public String getEmailId() {
        return emailId;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    @Override
    public String toString() {
        return rate + " : " + name + " : " + emailId + " : " + feedback;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRate(String rate) {

        this.rate = rate;
    }
}
