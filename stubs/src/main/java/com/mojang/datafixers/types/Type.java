// Stand-in for DataFixerUpper: the data type of a block entity type (nothing is fixed here; always null in use).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
