// Stand-in for DataFixerUpper: a value that is either a left or a right.
package com.mojang.datafixers.util;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Only map and ifLeft exist here; DataFixerUpper's Either also has left(), right(), ifRight,
 * mapLeft and flatMap.
 */
public abstract class Either<L, R> {
    private Either() {}

    public abstract <C> C map(Function<? super L, ? extends C> l, Function<? super R, ? extends C> r);

    public Either<L, R> ifLeft(Consumer<? super L> consumer) {
        map(l -> {
            consumer.accept(l);
            return null;
        }, r -> null);
        return this;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>() {
            @Override public <C> C map(Function<? super L, ? extends C> l, Function<? super R, ? extends C> r) { return l.apply(value); }
        };
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>() {
            @Override public <C> C map(Function<? super L, ? extends C> l, Function<? super R, ? extends C> r) { return r.apply(value); }
        };
    }
}
