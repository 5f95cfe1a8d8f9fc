/* Replacement for DBFlow 4's Property (shortened name sql.language.a.b): a typed column of a
 * table that makes the conditions and assignments of queries. */
package com.raizlabs.android.dbflow.sql.language.a;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.t;

import java.util.Collection;

public class b<T> implements a {
    private final NameAlias nameAlias;

    public b(Class<?> table, String name) {
        nameAlias = new NameAlias(name);
    }

    private t<T> operator(String operation, Object value) {
        return new t<>(nameAlias.getQuery(), operation, value);
    }

    /** eq (and, in an UPDATE's SET, the assignment) */
    public t<T> a(T value) {
        return operator("=", value);
    }

    /** in */
    public t<T> a(Collection<T> values) {
        return operator("IN", values);
    }

    /** notEq */
    public t<T> b(T value) {
        return operator("!=", value);
    }

    /** notIn */
    public t<T> b(Collection<T> values) {
        return operator("NOT IN", values);
    }

    /** greaterThan */
    public t<T> c(T value) {
        return operator(">", value);
    }

    public t<T> lessThan(T value) {
        return operator("<", value);
    }

    public t<T> greaterThanOrEq(T value) {
        return operator(">=", value);
    }

    /** isNotNull */
    public t<T> d() {
        return operator("IS NOT NULL", null);
    }

    /** getNameAlias */
    @Override
    public NameAlias c() {
        return nameAlias;
    }
}
