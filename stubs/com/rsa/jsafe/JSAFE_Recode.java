/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers; the real work is done by the JDK.
 */
package com.rsa.jsafe;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * The "Base64-0" recoder: Base64 without line breaks. Update calls turn every whole group
 * (3 bytes in, 4 characters out) into output at once and keep the rest for the next call.
 */
public final class JSAFE_Recode
{
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private boolean encoding;

    private JSAFE_Recode()
    {
    }

    public static JSAFE_Recode getInstance(String recode, String device) throws JSAFE_Exception
    {
        if(!"Base64-0".equals(recode) || !"Java".equals(device))
        {
            throw new JSAFE_Exception(recode + " on " + device + " is not available");
        }
        return new JSAFE_Recode();
    }

    public void encodeInit() throws JSAFE_Exception
    {
        init(true);
    }

    public void decodeInit() throws JSAFE_Exception
    {
        init(false);
    }

    private void init(boolean encode)
    {
        clearSensitiveData();
        encoding = encode;
    }

    /**
     * @return an output size that is enough for len more input bytes.
     */
    public int getOutputBufferSize(int len)
    {
        int in = pending.size() + len;
        return encoding ? 4 * ((in + 2) / 3) : 3 * ((in + 3) / 4);
    }

    public int encodeUpdate(byte[] in, int offset, int len, byte[] out, int outOffset) throws JSAFE_Exception
    {
        pending.write(in, offset, len);
        return flush(out, outOffset, 3, false);
    }

    public int encodeFinal(byte[] out, int outOffset) throws JSAFE_Exception
    {
        return flush(out, outOffset, 3, true);
    }

    public int decodeUpdate(byte[] in, int offset, int len, byte[] out, int outOffset) throws JSAFE_Exception
    {
        for(int i = offset; i < offset + len; i++)
        {
            if(!Character.isWhitespace((char) in[i]))
            {
                pending.write(in[i]);
            }
        }
        return flush(out, outOffset, 4, false);
    }

    public int decodeFinal(byte[] out, int outOffset) throws JSAFE_Exception
    {
        return flush(out, outOffset, 4, true);
    }

    /**
     * Recodes the whole groups of the pending input (all of it when last) into out.
     */
    private int flush(byte[] out, int outOffset, int group, boolean last) throws JSAFE_Exception
    {
        byte[] held = pending.toByteArray();
        int whole = last ? held.length : held.length - held.length % group;
        byte[] result;
        try
        {
            byte[] chunk = Arrays.copyOf(held, whole);
            result = encoding ? Base64.getEncoder().encode(chunk) : Base64.getDecoder().decode(chunk);
            Arrays.fill(chunk, (byte) 0);
        }
        catch(IllegalArgumentException e)
        {
            throw new JSAFE_Exception(e);
        }
        if(out.length - outOffset < result.length)
        {
            throw new JSAFE_Exception("output buffer too small: " + result.length + " bytes needed");
        }
        System.arraycopy(result, 0, out, outOffset, result.length);
        clearSensitiveData();
        pending.write(held, whole, held.length - whole);
        Arrays.fill(held, (byte) 0);
        return result.length;
    }

    /**
     * Overwrites the input held between calls.
     */
    public void clearSensitiveData()
    {
        byte[] zeros = new byte[pending.size()];
        pending.reset();
        pending.write(zeros, 0, zeros.length);
        pending.reset();
    }
}
