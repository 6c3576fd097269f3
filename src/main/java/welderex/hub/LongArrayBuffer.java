package welderex.hub;

import org.jetbrains.annotations.NotNull;

public final class LongArrayBuffer extends mo1<long[]> {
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
        int loadSize = this.b();
        this.e(loadSize + 1);
        buffer[loadSize] = value;
    }

    @Override
    protected int c(@NotNull long[] array) {
        au0.p(array, "<this>");
        return array.length;
    }

    @NotNull
    public final long[] toArray() {
        // The result's length is f(), not capacity.
        return this.g(this.values, new long[this.f()]);
    }
}
