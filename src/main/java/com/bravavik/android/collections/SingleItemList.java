package com.bravavik.android.collections;

import java.util.Collections;
import java.util.List;

public class SingleItemList {
    /**
     * A one-element list; of(null) gives [null].
     */
    public static <T> List<T> of(T item) {
        return Collections.singletonList(item);
    }
}
