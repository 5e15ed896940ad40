/*
 * Implements AdditionalDao, which has no queries, and declares that it needs no type converters.
 */
package dao;

import java.util.Collections;
import java.util.List;

public final class AdditionalDao_Impl implements AdditionalDao {
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
