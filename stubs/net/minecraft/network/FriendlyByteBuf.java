/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

/** A growing byte buffer with the encodings the payloads use: VarInt, VarLong, booleans, UTF. */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[256];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void writeByte(int b) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) b;
    }

    private byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return bytes[readerIndex++];
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too long");
    }

    public void writeVarInt(int value) {
        writeVarLong(value & 0xFFFFFFFFL);
    }

    /**
     * Up to ten bytes are accepted here if the value fits in 32 bits; the host's VarInt reader
     * fails after five bytes.
     */
    public int readVarInt() {
        long value = readVarLong();
        if ((value >>> 32) != 0) {
            throw new IllegalStateException("VarInt too big");
        }
        return (int) value;
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /**
     * Three VarInts here, while the host packs a block position into one long, so these bytes do
     * not match the host's wire format.
     */
    public void writeBlockPos(BlockPos pos) {
        writeVarInt(pos.x());
        writeVarInt(pos.y());
        writeVarInt(pos.z());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readVarInt(), readVarInt(), readVarInt());
    }

    /** Byte length as a VarInt, then UTF-8; fails past maxLength characters. */
    public void writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (" + text.length() + " > " + maxLength + ")");
        }
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        for (byte b : utf) {
            writeByte(b);
        }
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length > maxLength * 3 || length > readableBytes()) {
            throw new IllegalStateException("Bad string length " + length);
        }
        String text = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }
}
