package welderex.hub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class CompressionUtils {

    private static final int BUFFER_SIZE = 8192;

    //压缩数据并写到特定的Stream
    public static void deflateTo(byte[] data, OutputStream dest) throws IOException {
        // The stream is finished but not closed, so dest stays open and owned by the caller; the
        // Deflater is ended here instead.
        Deflater deflater = new Deflater();
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(dest, deflater);
        deflaterOutputStream.write(data, 0, data.length);
        deflaterOutputStream.finish();
        deflaterOutputStream.flush();
        deflater.end();
    }

    //压缩数据并返回压缩过的数据
    public static byte[] deflate(byte[] input) {
        Deflater compresser = new Deflater();
        compresser.setInput(input);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[BUFFER_SIZE];
        // Loop until all input is drained, since the output can exceed one buffer.
        while (!compresser.finished()) {
            int compressedDataLength = compresser.deflate(buf);
            bos.write(buf, 0, compressedDataLength);
        }
        compresser.end();
        return bos.toByteArray();
    }

    //解压数据并返回解压后的数据
    public static byte[] inflateStream(InputStream inputStream) {
        // An IOException (corrupt or truncated data) is printed and an empty array is returned.
        // The caller's stream is not closed; the Inflater is ended before returning.
        Inflater inflater = new Inflater();
        InflaterInputStream infStream = new InflaterInputStream(inputStream, inflater);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(BUFFER_SIZE);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while((len = infStream.read(buffer))!=-1) {
                outStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            outStream.reset();
        }
        inflater.end();
        return outStream.toByteArray();
    }

    /**
     * Returns an empty array if inflating throws or the input ends before the compressed data
     * does.
     */
    public static byte[] inflate(byte[] input) {
        byte[] result = new byte[0];
        Inflater decompresser = new Inflater();

        decompresser.reset();
        decompresser.setInput(input);

        // Input length is only the starting capacity; the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);

        try {
            byte[] buf = new byte[BUFFER_SIZE];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // stop on empty or truncated input instead of looping forever
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                baos.write(buf, 0, i);
            }
            if (decompresser.finished()) {
                result = baos.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Frees the Inflater's native resources; it must not be used afterwards.
        decompresser.end();
        return result;
    }

}
