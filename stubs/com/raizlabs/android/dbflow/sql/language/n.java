/* Replacement for DBFlow 4's OperatorGroup (shortened name sql.language.n): conditions joined by
 * AND / OR in the order given; as a nested condition it is written in parentheses. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class n implements p {
    private final List<p> conditions = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();

    /** clause */
    public static n i() {
        return new n();
    }

    /** and */
    public n b(p condition) {
        return add(" AND ", condition);
    }

    /** or */
    public n a(p condition) {
        return add(" OR ", condition);
    }

    private n add(String separator, p condition) {
        separators.add(separator);
        conditions.add(condition);
        return this;
    }

    boolean isEmpty() {
        return conditions.isEmpty();
    }

    void appendConditions(StringBuilder query, List<Object> args) {
        for (int index = 0; index < conditions.size(); index++) {
            if (index > 0) {
                query.append(separators.get(index));
            }
            conditions.get(index).appendConditionToQuery(query, args);
        }
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append('(');
        appendConditions(query, args);
        query.append(')');
    }
}
