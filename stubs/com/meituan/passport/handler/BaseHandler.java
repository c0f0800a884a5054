// Stand-in for the passport SDK's handler chain (its core did not come with the sources): each
// handler knows the next; the Builder links handlers in the order they are added and gives the
// first.
package com.meituan.passport.handler;

public abstract class BaseHandler<T extends BaseHandler> {
    private T next;

    public T getNext() {
        return next;
    }

    public static final class Builder {
        private BaseHandler first;
        private BaseHandler last;

        public static Builder create() {
            return new Builder();
        }

        @SuppressWarnings("unchecked")
        public Builder add(BaseHandler handler) {
            if (first == null) {
                first = handler;
            } else {
                last.next = handler;
            }
            last = handler;
            return this;
        }

        public BaseHandler build() {
            return first;
        }
    }
}
