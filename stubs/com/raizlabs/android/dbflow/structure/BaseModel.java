/* Replacement for DBFlow 4's BaseModel: a table row that saves, inserts, updates and deletes
 * itself through its table adapter. */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    @SuppressWarnings("unchecked")
    private e<BaseModel> adapter() {
        return (e<BaseModel>) FlowManager.h((Class<BaseModel>) getClass());
    }

    public boolean save() {
        return adapter().save(this);
    }

    public long insert() {
        return adapter().insert(this);
    }

    public boolean update() {
        return adapter().update(this);
    }

    public boolean delete() {
        return adapter().delete(this);
    }

    /** The same operations, named as the callers call them; each runs at once and answers its
     * result, which the callers return. */
    public AsyncModel async() {
        return new AsyncModel();
    }

    public class AsyncModel {
        public boolean save() {
            return BaseModel.this.save();
        }

        /** delete */
        public boolean b() {
            return BaseModel.this.delete();
        }

        /** update */
        public boolean c() {
            return BaseModel.this.update();
        }
    }
}
