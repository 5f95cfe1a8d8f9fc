/* Replacement for DBFlow 4's SQLOperator (shortened name sql.language.p): a condition that writes
 * itself into SQL, its values going into the argument list as parameters. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface p {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
