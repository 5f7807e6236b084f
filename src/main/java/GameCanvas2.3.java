import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas2 extends Canvas implements Runnable
{
    private static final int DRAW_COUNT = 20;

    private int decodedCount = 0;

    private int frameMs = 64;

    private long durationMs = 2048;

    private static long elapsedMs = 0;

    private static MIDlet midlet;

    private Image image;

    private static String[] encodedStrings;

    private static byte[] data;

    private static final int KEY_SIZE = 16;

    private static final int HEADER_SIZE = 8;

    private static final int HASH_SIZE = 20;

    private byte headerTag = 2;

    private final byte[] buffer = new byte[256];

    private int cipherI;

    private int cipherJ;

    private int hashWord0;

    private int hashWord1;

    private int hashWord2;

    private int hashWord3;

    private int hashWord4;

    private long byteCount;

    private int bufferedBytes;

    private byte[] blockBuffer;

    private int[] scriptOffsets;

    private static int activationLevel = 0;

    private static int checkValue0 = -640160222;

    private static long checkValue3 = -2053714048;

    private static int checkValue12 = -1592086871;

    private void rc4KeySchedule(byte[] key)
    {
        for (int i = 0; i < 256; i++)
        {
            buffer[i] = (byte)i;
        }
        int j = 0;
        for (int k = 0; k < 256; k++)
        {
            j = (j + buffer[k] + key[k % key.length]) & 0xFF;
            byte temp = buffer[k];
            buffer[k] = buffer[j];
            buffer[j] = temp;
        }
        this.cipherI = 0;
        this.cipherJ = 0;
    }

    private static final int stringHash(String text)
    {
        byte[] bytes = text.getBytes();
        int hash = 147;
        try
        {
            int length = bytes.length;
            while (length > 0)
            {
                length--;
                hash = hash * 147 ^ bytes[length];
            }
            return hash;
        }
        catch (Exception e)
        {
            return hash;
        }
    }

    public static long currentTime()
    {
        if (activationLevel >= 1)
        {
            return System.currentTimeMillis();
        }
        else
        {
            return 0;
        }
    }

    public static InputStream openResource(Class type, String name)
    {
        if (activationLevel >= 1)
        {
            if (type != null)
            {
                return type.getResourceAsStream(name);
            }
            if (!name.startsWith("/"))
            {
                name = new StringBuffer().append("/").append(name).toString();
            }
            return "".getClass().getResourceAsStream(name);
        }
        else
        {
            return null;
        }
    }

    private String decodeString(String text)
    {
        char[] chars = new char[text.length()];
        text.getChars(0, text.length(), chars, 0);
        int i = 0;
        for (int k = 0; k < chars.length; k++)
        {
            chars[k] = (char)((chars[k] - 1) ^ i++);
        }
        return new String(chars);
    }

    private void rc4Crypt(byte[] in, int inOff, byte[] out, int outOff, int len)
    {
        int i3 = this.cipherI;
        int i4 = this.cipherJ;
        for (int n = 0; n < len; n++)
        {
            i3 = (i3 + 1) & 0xFF;
            i4 = (i4 + buffer[i3]) & 0xFF;
            byte temp = buffer[i3];
            buffer[i3] = buffer[i4];
            buffer[i4] = temp;
            out[outOff + n] = (byte)(in[inOff + n] ^ buffer[(buffer[i3] + buffer[i4]) & 0xFF]);
        }
        this.cipherI = i3;
        this.cipherJ = i4;
    }

    private final void sha1Reset()
    {
        this.hashWord0 = 1732584193;
        this.hashWord1 = 0xEFCDAB89;
        this.hashWord2 = 0x98BADCFE;
        this.hashWord3 = 0x10325476;
        this.hashWord4 = 0;
        this.byteCount = 0;
        this.bufferedBytes = 0;
        this.hashWord4 = 0xC3D2E1F0;
        blockBuffer = new byte[64];
        scriptOffsets = new int[80];
    }

    private static void writeBigEndianInt(byte[] bytes, int off, int value)
    {
        bytes[off] = (byte)(value >>> 24);
        bytes[off + 1] = (byte)(value >>> 16);
        bytes[off + 2] = (byte)(value >>> 8);
        bytes[off + 3] = (byte)value;
    }

    private void sha1ProcessBlock(byte[] block, int off)
    {
        int[] w = scriptOffsets;
        int t = 0;
        while (t < 16)
        {
            w[t] = block[off] << 24 | (block[off + 1] & 0xFF) << 16 | ((block[off + 2] & 0xFF) << 8) | (block[off + 3] & 0xFF);
            t++;
            off += 4;
        }
        for (int n = 16; n < 80; n++)
        {
            int x = w[n - 3] ^ w[n - 8] ^ w[n - 14] ^ w[n - 16];
            w[n] = (x << 1) | (x >>> 31);
        }
        int a = this.hashWord0;
        int b = this.hashWord1;
        int c = this.hashWord2;
        int d = this.hashWord3;
        int e = this.hashWord4;
        int temp;
        for (t = 0; t < 20; t++)
        {
            temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[t] + 0x5A827999;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        for (; t < 40; t++)
        {
            temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t] + 0x6ED9EBA1;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        for (; t < 60; t++)
        {
            temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + w[t] - 0x70E44324;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        for (; t < 80; t++)
        {
            temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t] - 0x359D3E2A;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        this.hashWord0 += a;
        this.hashWord1 += b;
        this.hashWord2 += c;
        this.hashWord3 += d;
        this.hashWord4 += e;
        this.byteCount += 512;
    }

    private final void sha1Finish(byte[] out, int off)
    {
        byte[] block = blockBuffer;
        if (block != null)
        {
            int pos = bufferedBytes;
            long bits = byteCount + (pos << 3);
            block[pos++] = (byte)-128;
            if (pos > 56)
            {
                while (pos < 64)
                {
                    block[pos++] = (byte) 0;
                }
                sha1ProcessBlock(block, 0);
                pos = 0;
            }
            while (pos < 56)
            {
                block[pos++] = (byte) 0;
            }
            writeBigEndianInt(block, 56, (int)(bits >> 32));
            writeBigEndianInt(block, 60, (int)bits);
            sha1ProcessBlock(block, 0);
            blockBuffer = null;
            scriptOffsets = null;
        }
        writeBigEndianInt(out, off, hashWord0);
        writeBigEndianInt(out, off + 4, hashWord1);
        writeBigEndianInt(out, off + 8, hashWord2);
        writeBigEndianInt(out, off + 12, hashWord3);
        writeBigEndianInt(out, off + 16, hashWord4);
    }

    private final byte[] sha1Digest()
    {
        byte[] digest = new byte[HASH_SIZE];
        sha1Finish(digest, 0);
        return digest;
    }

    private final void sha1Update(byte[] in, int off, int len)
    {
        if (bufferedBytes > 0)
        {
            int fill = 64 - bufferedBytes;
            if (len >= fill)
            {
                System.arraycopy(in, off, blockBuffer, bufferedBytes, fill);
                sha1ProcessBlock(blockBuffer, 0);
                bufferedBytes = 0;
                off += fill;
                len -= fill;
            }
        }
        for (; len >= 64; len -= 64)
        {
            sha1ProcessBlock(in, off);
            off += 64;
        }
        System.arraycopy(in, off, blockBuffer, bufferedBytes, len);
        bufferedBytes += len;
    }

    public static Displayable getActiveDisplayable()
    {
        return Display.getDisplay(midlet).getCurrent() == null ? null : activationLevel < 1 ? null : Display.getDisplay(midlet).getCurrent();
    }

    private void activate()
    {
        activationLevel++;
    }

    private static int readBigEndianInt(byte[] bytes, int i)
    {
        return ((bytes[i] & 0xFF) << 24) | ((bytes[i + 1] & 0xFF) << 16) | ((bytes[i + 2] & 0xFF) << 8) | (bytes[i + 3] & 0xFF);
    }

    // Decrypts the packed data with a SHA-1 derived RC4 key and checks its trailing SHA-1 digest
    private byte[] unpackPayload(byte[] key, byte[] packed)
    {
        int length = packed.length;
        if (length < HEADER_SIZE + HASH_SIZE + 8 || packed[0] != headerTag)
        {
            throw new IllegalArgumentException();
        }
        sha1Reset();
        sha1Update(packed, 1, 7);
        sha1Update(key, 0, key.length);
        rc4KeySchedule(sha1Digest());
        byte[] plain = new byte[length - HEADER_SIZE];
        rc4Crypt(packed, HEADER_SIZE, plain, 0, length - HEADER_SIZE);
        sha1Reset();
        sha1Update(packed, 0, HEADER_SIZE);
        sha1Update(plain, 0, length - HEADER_SIZE - HASH_SIZE);
        byte[] digest = sha1Digest();
        for (int i = 0; i < HASH_SIZE; i++)
        {
            if (digest[i] != plain[length - HEADER_SIZE - HASH_SIZE + i])
            {
                throw new IllegalArgumentException();
            }
        }
        int size = readBigEndianInt(plain, 0);
        int flag = readBigEndianInt(plain, 4);
        byte[] payload = new byte[size];
        if (flag == -1)
        {
            System.arraycopy(plain, HEADER_SIZE, payload, 0, length - HEADER_SIZE - HASH_SIZE - 8);
            return payload;
        }
        throw new IllegalArgumentException();
    }

    private byte[] loadPayload()
    {
        try
        {
            byte[] key = new byte[KEY_SIZE];
            System.arraycopy(decodeString("51262eab").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeString("eedb7525").getBytes(), 0, key, 8, 8);
            return unpackPayload(key, data);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void loadAssets()
    {
        try
        {
            data = loadPayload();
            int k = 0;
            for (int i = 0; i < encodedStrings.length; i++)
            {
                encodedStrings[i] = new StringBuffer()
                .append("")
                .append((data[k] & 0xFF) << 24 | (data[k + 1] & 0xFF) << 16 | ((data[k + 2] & 0xFF) << 8) | (data[k + 3] & 0xFF))
                .toString();
                k += 4;
            }
            image = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (image == null)
            {
                midlet.notifyDestroyed();
            }
        }
        catch (Exception e)
        {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    private static final void DrawEffect(Graphics graphics, String text, int x, int y)
    {
        graphics.setColor(0);
        graphics.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void runMain() throws Exception
    {
        ((App)midlet).restartGame();
        ((App)midlet).continueGame();
    }

    private void onTick()
    {
    }

    public GameCanvas2(MIDlet dlet)
    {
        elapsedMs = 0;
        this.midlet = dlet;
        loadAssets();
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void run()
    {
        while (elapsedMs < durationMs)
        {
            if (isShown())
            {
                long startMs = System.currentTimeMillis();
                onTick();
                repaint();
                serviceRepaints();
                int spentMs = (int)(System.currentTimeMillis() - startMs);
                if (spentMs < frameMs)
                {
                    try
                    {
                        Thread.sleep(frameMs - spentMs);
                    }
                    catch (Exception e)
                    {
                    }
                    elapsedMs += frameMs;
                }
                else
                {
                    elapsedMs += frameMs;
                }
            }
        }
        activate();
        try
        {
            runMain();
        }
        catch (Exception e)
        {
        }
    }

    public void start2()
    {
        new Thread(this).start();
    }

    public void paint(Graphics graphics)
    {
        if (activationLevel < 1)
        {
            if (decodedCount < DRAW_COUNT)
            {
                encodedStrings[decodedCount] = decodeString(encodedStrings[decodedCount]);
                decodedCount++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xFFFFFF);
            if (image != null)
            {
                graphics.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            return;
        }
    }

    public static boolean verifyString0()
    {
        return checkValue0 != (stringHash(encodedStrings[0]) - elapsedMs);
    }

    public static boolean verifyString3()
    {
        return checkValue3 != (stringHash(encodedStrings[3]) - elapsedMs);
    }

    public static boolean verifyString12()
    {
        return checkValue12 != (stringHash(encodedStrings[12]) - elapsedMs);
    }
}
