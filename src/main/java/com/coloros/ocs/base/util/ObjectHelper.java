/*
 * Provides a null-tolerant equality test and a builder that renders an object as its simple class
 * name followed by braced name=value pairs. toStringHelper wraps a non-null instance. Each add
 * appends one pair in call order, and toString joins the pairs with commas.
 */
package com.coloros.ocs.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ObjectHelper{
    public static boolean equal(Object obj, Object obj2) {
        // Identity is checked first, so two nulls count as equal; a null first argument with a
        // non-null second gives false without calling equals.
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    public static ToStringHelper toStringHelper(Object obj) {
        return new ToStringHelper(obj);
    }

    public static final class ToStringHelper {
        private List<String> values;
        private Object instance;

        public ToStringHelper(Object obj) {
            this.instance = Objects.requireNonNull(obj, "null reference");
            this.values = new ArrayList<>();
        }

        public final ToStringHelper add(String str, Object obj) {
            List<String> list;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append("=");
            stringBuilder.append(obj);
            list = this.values;
            list.add(Preconditions.checkNotNull(stringBuilder.toString()));
            return this;
        }

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder(100);
            stringBuilder.append(this.instance.getClass().getSimpleName());
            stringBuilder.append('{');
            int size = this.values.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append((String) this.values.get(i));
                // The separator goes only between entries, so two adds give Foo{a=1, b=2} and no
                // adds give Foo{}.
                if (i < size - 1) {
                    stringBuilder.append(", ");
                }
            }
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }

}
