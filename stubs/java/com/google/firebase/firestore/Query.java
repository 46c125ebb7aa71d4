package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

/**
 * STAND-IN for a Firestore query (see FirebaseFirestore). Filters keep the documents whose field
 * compares as asked (numbers as numbers; an inequality matches values of the same kind only);
 * documents lacking an ordered field are left out, as Firestore does.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore mStore;
    final String mCollection;
    private final List<String> mFilterFields = new ArrayList<>();
    private final List<Object> mFilterValues = new ArrayList<>();
    private final List<IntPredicate> mFilterTests = new ArrayList<>();
    private final List<String> mOrderFields = new ArrayList<>();
    private final List<Direction> mOrderDirections = new ArrayList<>();
    private long mLimit = Long.MAX_VALUE;

    Query(FirebaseFirestore store, String collection) {
        mStore = store;
        mCollection = collection;
    }

    private Query copy() {
        Query q = new Query(mStore, mCollection);
        q.mFilterFields.addAll(mFilterFields);
        q.mFilterValues.addAll(mFilterValues);
        q.mFilterTests.addAll(mFilterTests);
        q.mOrderFields.addAll(mOrderFields);
        q.mOrderDirections.addAll(mOrderDirections);
        q.mLimit = mLimit;
        return q;
    }

    private Query where(String field, Object value, IntPredicate test) {
        Query q = copy();
        q.mFilterFields.add(field);
        q.mFilterValues.add(value);
        q.mFilterTests.add(test);
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, value, c -> c == 0);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, value, c -> c > 0);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, value, c -> c < 0);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.mOrderFields.add(field);
        q.mOrderDirections.add(direction);
        return q;
    }

    /**
     * Firestore throws for a limit of zero or below; this stub accepts it and returns no
     * documents.
     */
    public Query limit(long limit) {
        Query q = copy();
        q.mLimit = limit;
        return q;
    }

    /**
     * Filtering, ordering and limiting all run at once; the returned task is already complete,
     * unlike Firestore's.
     */
    public Task<QuerySnapshot> get() {
        List<Map.Entry<String, Map<String, Object>>> found = new ArrayList<>();
        synchronized (mStore) {
            for (Map.Entry<String, Map<String, Object>> doc : mStore.documents(mCollection).entrySet()) {
                if (matches(doc.getValue())) found.add(doc);
            }
        }
        Comparator<Map.Entry<String, Map<String, Object>>> order = (a, b) -> 0;
        for (int i = 0; i < mOrderFields.size(); i++) {
            String field = mOrderFields.get(i);
            Comparator<Map.Entry<String, Map<String, Object>>> byField =
                    (a, b) -> compare(a.getValue().get(field), b.getValue().get(field));
            order = order.thenComparing(mOrderDirections.get(i) == Direction.DESCENDING ? byField.reversed() : byField);
        }
        found.sort(order);
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : found) {
            if (result.size() >= mLimit) break;
            result.add(new QueryDocumentSnapshot(doc.getKey(), doc.getValue()));
        }
        return Tasks.forResult(new QuerySnapshot(result));
    }

    private boolean matches(Map<String, Object> data) {
        for (String field : mOrderFields) {
            if (data.get(field) == null) return false;
        }
        for (int i = 0; i < mFilterFields.size(); i++) {
            Object value = data.get(mFilterFields.get(i));
            Object wanted = mFilterValues.get(i);
            // A null value fails every filter here, so whereEqualTo with null matches nothing,
            // whereas Firestore matches fields set to null.
            if (value == null || kind(value) != kind(wanted)) return false;
            if (!mFilterTests.get(i).test(compare(value, wanted))) return false;
        }
        return true;
    }

    /** Firestore's order of kinds: booleans, numbers, strings, then anything else. */
    private static int kind(Object value) {
        if (value instanceof Boolean) return 0;
        if (value instanceof Number) return 1;
        if (value instanceof String) return 2;
        return 3;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object a, Object b) {
        int kinds = Integer.compare(kind(a), kind(b));
        if (kinds != 0) return kinds;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable) return ((Comparable) a).compareTo(b);
        return 0;
    }
}
