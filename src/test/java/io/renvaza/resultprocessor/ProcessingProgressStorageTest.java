/*
 * Checks against a local test database that ProcessingProgressStorage keeps one row per processor
 * id. A later save for an id replaces that id's earlier range, rows of other ids stay as they are,
 * and a second init keeps the existing rows.
 */
package io.renvaza.resultprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.renvaza.util.MySQLClient;
import io.renvaza.util.MySQLConfig;

import org.junit.Test;

public class ProcessingProgressStorageTest {

    @Test
    public void savesOneRowPerProcessorAndKeepsItAcrossInit() throws Exception {
        final MySQLClient mysql = new MySQLClient(MySQLConfig.parseJSON(
                "{\"host\":\"localhost\",\"database\":\"test\",\"user\":\"root\",\"password\":\"\"}"));
        mysql.connect();
        // Dropping the table first lets init create it empty, so the null check below holds on
        // every run.
        mysql.executeUpdate("DROP TABLE IF EXISTS progress_storage_test");
        final ProcessingProgressStorage storage = new ProcessingProgressStorage(mysql, "progress_storage_test");
        storage.init();
        assertNull(storage.load(1));
        // The arguments are processor id, first result id and last result id, as the asserts below
        // read them back.
        storage.save(new ProcessingProgress(1, 1, 50));
        storage.save(new ProcessingProgress(2, 7, 9));
        // This second save for processor 1 must replace the range 1-50 with 51-80, not add a row.
        storage.save(new ProcessingProgress(1, 51, 80));
        // Calling init on a table that already exists must keep the saved rows.
        storage.init();
        assertEquals(51, storage.load(1).getFirstResultId());
        assertEquals(80, storage.load(1).getLastResultId());
        assertEquals(7, storage.load(2).getFirstResultId());
    }

}
