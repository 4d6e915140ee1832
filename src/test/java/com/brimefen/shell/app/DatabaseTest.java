/*
 * Writes one row for a fresh random user id through Common.AzureSql and reads that user's rows
 * back. The check is that numbers return as text in the form given, as 6.5f returning "6.5". A
 * second random id with no rows checks that getData filters by user and returns an empty array.
 */
package com.brimefen.shell.app;

import static org.junit.Assert.assertEquals;

import com.brimefen.shell.common.Common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    @Test
    public void insertedRowIsReadBackForItsUser() throws Exception {
        String user = UUID.randomUUID().toString();
        new Common.AzureSql().insert(3, 2020, 12000, 6.5f, "Diesel", "Rimula R6 M", "Rimula R4 X", "note", user);
        JSONArray rows = new Common.AzureSql().getData(user);
        assertEquals(1, rows.length());
        JSONObject row = rows.getJSONObject(0);
        assertEquals("12000", row.getString("total_mile"));
        assertEquals("6.5", row.getString("average_consumption"));
        assertEquals("Rimula R6 M", row.getString("new_lubricant"));
        assertEquals(0, new Common.AzureSql().getData(UUID.randomUUID().toString()).length());
    }
}
