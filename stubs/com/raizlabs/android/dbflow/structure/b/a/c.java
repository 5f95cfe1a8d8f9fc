/* Replacement for DBFlow 4's FastStoreModelTransaction (shortened name structure.b.a.c): saves a
 * list of models through their table adapter inside one transaction. */
package com.raizlabs.android.dbflow.structure.b.a;

import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.e;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class c<T> implements d {
    private final e<T> adapter;
    private final List<T> models;

    c(e<T> adapter, List<T> models) {
        this.adapter = adapter;
        this.models = models;
    }

    /** saveBuilder */
    public static <T> Builder<T> a(e<T> adapter) {
        return new Builder<>(adapter);
    }

    @Override
    public void a(i databaseWrapper) {
        // Each model is saved on its own, through its own compiled statements, whereas DBFlow's
        // saveBuilder hands the whole list to the adapter's saveAll.
        for (T model : models) {
            adapter.save(model, databaseWrapper);
        }
    }

    public static class Builder<T> {
        private final e<T> adapter;
        private final List<T> models = new ArrayList<>();

        Builder(e<T> adapter) {
            this.adapter = adapter;
        }

        /** addAll */
        public Builder<T> a(Collection<? extends T> models) {
            if (models != null) {
                this.models.addAll(models);
            }
            return this;
        }

        /** build */
        public c<T> a() {
            return new c<>(adapter, models);
        }
    }
}
