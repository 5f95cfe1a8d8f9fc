/* Replacement for DBFlow 4's Operator (shortened name sql.language.t): one column compared with a
 * value, or assigned one in an UPDATE's SET. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

/**
 * Each value goes into args as a bound parameter written as ?, whereas DBFlow's Operator writes
 * values into the SQL text itself.
 */
public class t<T> implements p {
    final String column;
    final String operation;
    final Object value;

    public t(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column);
        if (value instanceof Collection) {
            query.append(' ').append(operation).append(" (");
            String separator = "";
            for (Object item : (Collection<?>) value) {
                query.append(separator).append('?');
                args.add(item);
                separator = ",";
            }
            query.append(')');
        } else if (value == null) {
            query.append("!=".equals(operation) || "IS NOT NULL".equals(operation) ? " IS NOT NULL" : " IS NULL");
        } else {
            query.append(operation).append('?');
            args.add(value);
        }
    }
}
