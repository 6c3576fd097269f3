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
     * Writes at the index getPosition() returned before setPosition() raised it by one. values has
     * fixed length capacity, so writing at capacity throws.
     */
    public final void append(long value) {
        int position = this.getPosition();
        this.setPosition(position + 1);
        this.values[position] = value;
    }

    @Override
    protected int getSize(@NotNull long[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        return array.length;
    }

    @NotNull
    public final long[] toArray() {
        // The result's length is size(), not capacity.
        return this.toArray(this.values, new long[this.size()]);
    }
}
