package rs.lib.e;

import java.util.List;

public class a_2 {
    /**
     * @return the index of the first item for which the condition holds, else -1.
     */
    public static <T> int d(List<T> list, b_2<T> condition) {
        for (int i = 0; i < list.size(); i++) {
            condition.item = list.get(i);
            if (condition.condition()) {
                return i;
            }
        }
        return -1;
    }

    public abstract static class b_2<T> {
        public T item;

        protected abstract boolean condition();
    }
}
