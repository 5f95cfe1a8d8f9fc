/* Replacement for DBFlow 4's Transaction and its Builder: a transaction body bound to its
 * database. It runs on the calling thread when executed. */
package com.raizlabs.android.dbflow.structure.b.a;

import com.raizlabs.android.dbflow.config.b;

public class Transaction {
    private final b database;
    private final d body;

    Transaction(b database, d body) {
        this.database = database;
        this.body = body;
    }

    /** execute */
    public void b() {
        database.b(body);
    }

    public static class Builder {
        private final b database;
        private final d body;

        public Builder(b database, d body) {
            this.database = database;
            this.body = body;
        }

        /** build */
        public Transaction a() {
            return new Transaction(database, body);
        }
    }
}
