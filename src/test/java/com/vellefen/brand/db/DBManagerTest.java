/*
 * Checks DBManager against Robolectric's application: an empty start, two inserts, switching the
 * current account, and a delete followed by queryLast.
 */
package com.vellefen.brand.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.vellefen.brand.bean.Account;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * Sets only the user id and name. The calls below pass a null name, so changing the current
     * account and deleting both work from the user id alone.
     */
    private static Account account(String id, String name) {
        Account a = new Account();
        a.setUserId(id);
        a.setName(name);
        return a;
    }

    @Test
    public void storesAccountsAndSwitchesTheCurrentOne() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        assertNull(db.queryCurrent());
        db.insert(account("1", "first"));
        db.insert(account("2", "second"));
        assertEquals(2, db.queryAll().size());

        db.changeCurrentAccount(account("1", null));
        // Only the id was passed, yet queryCurrent returns the stored record with the name
        // "first".
        assertEquals("first", db.queryCurrent().getName());

        db.delete(account("1", null));
        assertEquals(1, db.queryAll().size());
        // After "1" is deleted, "second" is both the only row and the last one.
        assertEquals("second", db.queryLast().getName());
        db.close();
    }
}
