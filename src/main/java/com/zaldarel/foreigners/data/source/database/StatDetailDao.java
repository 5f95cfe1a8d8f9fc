/*
 * Saves, deletes and loads the StatDetail object that UserDao attaches to the user. Save and
 * delete go through async(), and loadStatDetail returns a single StatDetail from a query with no
 * conditions.
 */
package com.zaldarel.foreigners.data.source.database;

import com.raizlabs.android.dbflow.sql.language.q;
import com.zaldarel.foreigners.data.bean.table.StatDetail;

public class StatDetailDao {

    public static boolean saveStatDetail(StatDetail statDetail) {
        return statDetail.async().save();
    }

    public static boolean deleteStatDetail(StatDetail statDetail) {
        return statDetail.async().b();
    }

    public static void deleteAllStatDetails() {
        q.b(StatDetail.class).f().b();
    }

    public static StatDetail loadStatDetail() {
        return q.a(new com.raizlabs.android.dbflow.sql.language.a.a[0]).a(StatDetail.class).e();
    }
}
