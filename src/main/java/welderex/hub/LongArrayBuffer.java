package welderex.hub;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PrimitiveSpreadBuilder;

import org.jetbrains.annotations.NotNull;

public final class LongArrayBuffer extends PrimitiveSpreadBuilder<long[]> {
    @NotNull
    private final long[] values;

    public LongArrayBuffer(int capacity) {
        super(capacity);
        this.values = new long[capacity];
    }

    /**
     * Writes at the index b() returned before e() raised it by one. values has fixed length
     * capacity, so writing at capacity throws.
     */
    public final void append(long value) {
        long[] buffer = this.values;
        int loadSize = this.getPosition();
        this.setPosition(loadSize + 1);
        buffer[loadSize] = value;
    }

    @Override
    protected int getSize(@NotNull long[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        return array.length;
    }

    @NotNull
    public final long[] toArray() {
        // The result's length is f(), not capacity.
        return this.toArray(this.values, new long[this.size()]);
    }
}
