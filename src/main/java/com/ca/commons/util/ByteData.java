package com.ca.commons.util;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Pred;
import com.ca.commons.text.StringUtil;
import com.ca.commons.util.base64.Base64;
import com.ca.commons.util.base64.Base64Exception;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper class for a byte array which is used in hashing keys and is immutable.
 * <p>
 * This class is useful for compactly storing many 16 or 32 byte data strings.  Arrays of bytes of the same data will
 * produce the same {@link #hashCode()} value from this class and can be stored in hashtables that use this class keys.
 */
public final class ByteData implements Iterable <Byte>, Comparable <ByteData>, Serializable
{
    private static final long serialVersionUID = 5856612387962462890L;

    /**
     * Function to convert this object to a base 64 string.
     */
    public static final Fn <ByteData, String> fnBase64 = new Fn <ByteData, String> ()
    {
        public @NotNull String apply(@NotNull ByteData byteData)
        {
            return byteData.base64();
        }
    };

    /**
     * An empty {@link ByteData} object.
     */
    @NotNull
    public static final ByteData emptyByteData = newByteData(new byte [0]);

    /**
     * Creates a new {@link ByteData}.
     *
     * @param aData bytes to wrap
     * @return new ByteData
     */
    @NotNull
    public static ByteData newByteData(@NotNull byte[] aData)
    {
        // The array is cloned because the private constructor keeps whatever reference it is
        // given; later changes to aData must not reach this object.
        return new ByteData(aData.clone());
    }

    /**
     * Creates a new {@link ByteData}.
     *
     * @param aData bytes to wrap
     * @return new ByteData
     */
    @NotNull
    public static ByteData newByteData(@NotNull Collection <Byte> aData)
    {
        byte [] bytes = new byte [aData.size()];

        int i = 0;
        for (Byte b : aData)
        {
            // Null elements are stored as 0, so [1, null, 3] gives the bytes 1, 0, 3.
            bytes[i] = b == null ? 0 : b;
            i++;
        }

        return new ByteData(bytes);
    }

    /**
     * Creates a new {@link ByteData} object containing a copy of the remaining bytes of the supplied buffer.  Reading the
     * bytes advances the buffer's position to its limit.
     *
     * @param buf the supplied buffer as a source of data
     * @return new ByteData wrapping the copy of the data in the buffer
     */
    @NotNull
    public static ByteData newByteData(@NotNull ByteBuffer buf)
    {
        // Only the bytes between position and limit are copied: position 4 and limit 20 give 16
        // bytes, and the buffer is left with none remaining.
        byte [] data = new byte [buf.remaining()];
        buf.get(data);
        return new ByteData(data);
    }

    /**
     * Creates a new {@link ByteData} object.
     *
     * @param os output stream from which to retrieve data
     * @return new ByteData object
     */
    @NotNull
    public static ByteData newByteData(@NotNull ByteArrayOutputStream os)
    {
        // toByteArray() returns a new array, so no clone is needed here.
        return new ByteData(os.toByteArray());
    }

    /**
     * Creates a new {@link ByteData} object.
     *
     * @param digest digest from which to retrieve data
     * @return new ByteData object
     */
    @NotNull
    public static ByteData newByteData(@NotNull MessageDigest digest)
    {
        // digest() completes the hash, returns a new array and resets the digest for reuse.
        return new ByteData(digest.digest());
    }

    /**
     * Decodes Base 64 encoded data and returns it in a {@link ByteData} object.
     *
     * @param base64 the base 64 encoded data
     * @return new ByteData, not null
     * @throws Base64Exception in case the data is invalid base64 encoded data
     */
    public static ByteData decodeBase64(@NotNull String base64) throws Base64Exception
    {
        return new ByteData(Base64.decode(base64));
    }


    /**
     * Never written by this class after construction; map() and matches() pass this array itself
     * to the caller's function.
     */
    private final byte [] data;

    /**
     * Stores the reference without copying, so factories must pass an array that nothing else will
     * modify.
     */
    private ByteData(@NotNull byte [] aData)
    {
        data = aData;
    }

    /**
     * Gets the byte data at the specified position.
     *
     * @param position index position in the wrapped array
     * @return byte at index
     */
    public byte getByte(int position)
    {
        return data[position];
    }

    /**
     * Copies the data in this object to the supplied byte array.
     *
     * @param dst destination array
     * @param srcPos position in data to start copy from
     * @param dstPos position in the destination array
     * @param len the number of bytes to copy
     * @return the supplied array
     */
    @NotNull
    public byte [] copyBytes(@NotNull byte [] dst, int srcPos, int dstPos, int len)
    {
        // Out-of-range srcPos, dstPos or len make System.arraycopy throw IndexOutOfBoundsException
        // before anything is copied.
        System.arraycopy(data, srcPos, dst, dstPos, len);
        return dst;
    }

    /**
     * Copies the data in this object to the supplied byte array.  All of the copied data is written to the start of the
     * array.
     *
     * @param dst destination array
     * @return the supplied array
     */
    @NotNull
    public byte [] copyBytes(@NotNull byte [] dst)
    {
        // Copies only as many bytes as both arrays hold: 32 bytes into a 16-byte dst copies the
        // first 16, and a longer dst keeps its bytes past data.length.
        System.arraycopy(data, 0, dst, 0, Math.min(data.length, dst.length));
        return dst;
    }

    /**
     * Gets a copy of the data as a new byte array.  Note that this is not a no-copy operation.
     *
     * @return a copy of the data, not null
     */
    @NotNull
    public byte [] copyBytes()
    {
        return data.clone();
    }

    /**
     * Converts this object into a string using the specified character set to convert from bytes to a string.
     *
     * @param charset character set to use in conversion
     * @return the bytes converted to a character set
     * @throws UnsupportedEncodingException in case the charset is not supported
     */
    @NotNull
    public String copyToString(String charset) throws UnsupportedEncodingException
    {
        return new String(data, charset);
    }

    /**
     * Converts the contents of this object to a hex string.
     * <p>
     * This method is useful when you've got some data held in a {@link ByteData} object that you need to migrate to an SQL
     * database, and the column type in the database that you want to store the data is a char or varchar type string.
     *
     * @return a hex string
     */
    @NotNull
    public String copyToHexString()
    {
        return new String(StringUtil.bytesToHexChars(data));
    }

    /**
     * Converts the contents of this object to a Base64 string.
     * <p>
     * This method is useful when you've got some data held in a {@link ByteData} object that you need to migrate to an SQL
     * database, and the column type in the database that you want to store the data is a char or varchar type string.
     *
     * @return base 64 encoded string
     */
    public String base64()
    {
        return Base64.encode(data);
    }

    /**
     * Writes the wrapped data into the supplied buffer.
     * <p>Any issues due to the lack of capacity in the destination buffer are reflected in the exception thrown by that buffer.
     *
     * @param buffer buffer to write data to
     * @throws ReadOnlyBufferException in case the buffer supplied is read only
     */
    public void put(@NotNull ByteBuffer buffer)
    {
        // Advances the buffer's position by size(); if there is too little space,
        // BufferOverflowException is thrown and nothing is written.
        buffer.put(data);
    }

    /**
     * Writes the wrapped data into the supplied buffer starting at the specified position in the array and for the length
     * requested.
     * <p>Any issues due to the lack of capacity in the destination buffer are reflected in the exception thrown by that buffer.
     *
     * @param buffer data to write data to
     * @param position position in the data to write from
     * @param length the number of bytes to write
     * @throws ReadOnlyBufferException in case the buffer supplied is read only
     */
    public void put(@NotNull ByteBuffer buffer, int position, int length)
    {
        buffer.put(data, position, length);
    }

    /**
     * Adds the byte array wrapped by this ByteData object to the supplied {@link MessageDigest digest}, starting at the
     * specified position and for the length requested.
     * <p>This is a convenience method that avoids a copy operation into a new array in order to get the data to be digested.
     * It is equivalent to calling messageDigest.update(myByteData.copyBytes()), except that it avoids an unecessary copy.
     *
     * @param digest message digest to update
     * @param position position within the array of bytes to start the digest at
     * @param length the number of bytes to digest
     */
    public void digestUpdate(@NotNull MessageDigest digest, int position, int length)
    {
        digest.update(data, position, length);
    }

    /**
     * Adds the byte array wrapped by this ByteData object to the supplied {@link MessageDigest digest}.
     * <p>This is a convenience method that avoids a copy operation into a new array in order to get the data to be digested.
     * It is equivalent to calling messageDigest.update(myByteData.copyBytes()), except that it avoids an unecessary copy.
     *
     * @param digest message digest to update
     */
    public void digestUpdate(@NotNull MessageDigest digest)
    {
        digest.update(data);
    }

    /**
     * Writes the wrapped byte array to the supplied data output.
     * <p>This method does not add the length of the bytes to the output so it is up to you to add this to the data output
     * if you want that meta data to be written.
     *
     * @param out the output to write the wrapped byte array to
     * @throws IOException thrown if there is an error during the write
     */
    public void writeData(@NotNull DataOutput out) throws IOException
    {
        out.write(data);
    }

    /**
     * Writes the wrapped byte array to the supplied output stream.
     *
     * @param os the output stream to write the wrapped byte array to
     * @throws IOException thrown if there is an error during the write
     */
    public void write(@NotNull final OutputStream os) throws IOException
    {
        os.write(data);
    }

    /**
     * Maps a function over the data wrapped by this object.  This is a convenience method if the object this byte array is
     * ultimately be used to create an object of type T.  You can avoid a copy of the data and a {@link #getByte(int)} call on
     * every byte in the array by using this method.
     * <p>The object returned from the function is not cached in any way in order to avoid the potential to create loitering
     * objects.  If you need to repeatedly read objects, save the return from this object in a map keyed by ByteData instances.
     *
     * @param fn function to apply to the wrapped data
     * @param <A> return type of the function
     * @return result of the function applied to the wrapped data
     */
    @NotNull
    public <A> A map(@NotNull Fn <byte [], A> fn)
    {
        // fn receives the wrapped array itself, not a copy, so it must not modify it.
        return fn.apply(data);
    }

    /**
     * Runs the Pred function over the byte array.
     *
     * @param p function to apply to the data wrapped by this object
     * @return boolean result of the predicate
     */
    public boolean matches(@NotNull Pred <byte []> p)
    {
        // The same rule as map() applies: the predicate sees the wrapped array and must not modify
        // it.
        return p.apply(data);
    }

    /**
     * Creates a new byte array {@link java.io.InputStream} reading from this ByteData object.
     *
     * @return new input stream
     */
    @NotNull
    public ByteArrayInputStream inputStream()
    {
        // The stream reads the wrapped array directly, with no copy.
        return new ByteArrayInputStream(data);
    }

    /**
     * Tests for equality one byte array with the other.  Note that this method will return true if the array wrapped by the
     * supplied Object is identical in content, meaning that the {@link Arrays#equals(byte[], byte[]) java.util.Arrays} method
     * returns true.
     * <p>So two <i>different</i> {@link ByteData} objects wrapping non-identical arrays that have the same content will
     * return <b>true</b> from this method.
     *
     * @param o other byte array to test for equality
     * @return true if this object wraps an identical byte array of the same content
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ByteData))
            return false;

        // Content comparison, so two objects built from equal bytes are equal and, through
        // Arrays.hashCode, hash alike. A null argument fails instanceof and gives false.
        return Arrays.equals(data, ((ByteData)o).data);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString()
    {
        // %08X prints the hash as eight hex digits. The empty object shows "Byte data length 0,
        // hash 00000001" because Arrays.hashCode of an empty array is 1.
        return String.format("Byte data length %d, hash %08X", size(), hashCode());
    }

    /**
     * Returns the length of the byte data wrapped by this object.
     *
     * @return length of data wrapped
     */
    public int size()
    {
        return data.length;
    }

    /**
     * Iterates through all the bytes in the wrapped array.  The iterator does not support the remove method.  This iterator
     * does not support concurrent modification.
     *
     * @return an iterator over all the bytes in the wrapped array
     */
    public Iterator <Byte> iterator()
    {
        return new Iterator <Byte> ()
        {
            // Count of bytes already returned; it equals size() once the iterator is exhausted.
            private int pos = 0;

            public boolean hasNext()
            {
                return pos < size();
            }

            public Byte next()
            {
                if (pos >= size())
                    throw new NoSuchElementException();
                // Each byte is boxed into a Byte on the way out.
                return getByte(pos ++);
            }

            public void remove()
            {
                throw new UnsupportedOperationException("Can't modify ByteData objects");
            }
        };
    }

    /**
     * Compares this byte array to the supplied byte array, with position n in this array compared to position n in the
     * supplied array, using signed byte values.  The first byte that differs decides the order.  If all compared bytes are
     * equal, the shorter array is ordered first.  A null argument is ordered before this object.
     *
     * @param o other ByteData object to compare
     * @return -1, 0, or 1 depending on the ordering of the bytes of the two arrays being compared
     */
    public int compareTo(@Nullable ByteData o)
    {
        if (o == null)
            return 1;

        // Only the common prefix is compared byte by byte.
        int numberToCompare = Math.min(data.length, o.data.length);

        for (int i=0; i < numberToCompare; i++)
        {
            // Comparison is on signed values, so 0xFF (-1) orders before 0x01, and 0x80 (-128)
            // orders first of all.
            if (data[i] < o.data[i])
                return -1;
            else if (data[i] > o.data[i])
                return 1;
        }

        // With an equal prefix the shorter array comes first, so {1, 2} orders before {1, 2, 0}.
        // Zero is returned only when the length and every byte match, which is consistent with
        // equals().
        if (data.length < o.data.length)
            return -1;
        else if (data.length > o.data.length)
            return 1;

        return 0;
    }
}
