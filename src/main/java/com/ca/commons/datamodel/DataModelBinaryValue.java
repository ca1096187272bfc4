package com.ca.commons.datamodel;

import com.ca.commons.util.ByteData;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Stores binary value along with its MIME type.
 * The class is thread safe because it is immutable.
 */
public final class DataModelBinaryValue {
    public static final String OCTETSTREAM = "application/octet-stream";

    private final String mimeType;

    private final byte[] value;

    /**
     * Creates instance with mime type and value.
     *
     * @param mimeType the mime type.
     * @param value the byte array value of binary data type.
     */
    public DataModelBinaryValue(@NotNull String mimeType, @NotNull byte[] value) {
        this.mimeType = mimeType;
        // The array is kept as given, not copied, so the caller must not change it afterwards.
        // getValue() returns copies so that readers cannot change it either.
        this.value = value;
    }

    /**
     * Creates instance with mime type and value.
     *
     * @param mimeType the mime type.
     * @param value NIO byte buffer.
     */
    public DataModelBinaryValue(@NotNull String mimeType, @NotNull ByteBuffer value) {
        this.mimeType = mimeType;
        // Takes only the bytes between position and limit. The get below moves the source buffer's
        // position to its limit.
        this.value = new byte[value.remaining()];
        value.get(this.value);
    }

    public
    @NotNull
    String getMimeType() {
        return mimeType;
    }

    /**
     * Returns the number of bytes in this buffer.
     * @return the number of bytes.
     */
    public int getSize() {
        return value.length;
    }

    /**
     * Writes all bytes of this value into the given destination buffer.
     *
     * @param dst The destination byte buffer.
     */
    public void getValue(@NotNull ByteBuffer dst) {
        // Needs dst.remaining() >= getSize(), or ByteBuffer throws BufferOverflowException. On
        // success dst's position advances by getSize().
        dst.put(value);
    }

    /**
     * Return a <b>copy</b> of the value byte[] of this item.
     * <p>
     * If the caller wishes to use non-destructive puts to a ByteBuffer,
     * then the following code might be used:
     * <pre>
     *    byte[] v = bv.getValue();
     *    ByteBuffer xbb = ByteBuffer.wrap( v );
     *    Charset cs = Charset.forName("UTF-8");
     *    CharBuffer cb = cs.decode( xbb );
     * </pre>
     * Any changes to cb will <b>not</b> be reflected in bv.
     * @return a copy of the internal value byte[] of this item.
     */
    public
    @NotNull
    byte[] getValue() {
        return value.clone();
    }

    public ByteData byteData() {
        return ByteData.newByteData(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (this.getClass() != o.getClass())) return false;

        DataModelBinaryValue that = (DataModelBinaryValue) o;

        // Equality compares array contents, so two instances built from different arrays with
        // equal bytes are equal.
        return mimeType.equals(that.mimeType) && Arrays.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        int result = mimeType.hashCode();
        result = 31 * result + Arrays.hashCode(value);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the MIME type and length, never the bytes.
        return String.format("Data Model binary MIME=%s, size=%d", mimeType, value.length);
    }
}
