package d.e.a.g;

import com.htsmart.wristband2.bean.j.d_2;
import com.htsmart.wristband2.bean.j.f_2;
import com.htsmart.wristband2.bean.j.h;
import com.htsmart.wristband2.bean.j.i;
import com.htsmart.wristband2.bean.j.j;
import com.htsmart.wristband2.bean.j.l;
import com.htsmart.wristband2.bean.j.m;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the brand 4 wristband SDK's sync data parser (d.e.a.g.b_2), which no registry serves:
 * decodes the bytes of a sync item (d.e.a.e) into the beans of com.htsmart.wristband2.bean.j.
 *
 * Layout: a block is records laid end to end. Every field is 4 bytes big-endian: int, or F = IEEE-754
 * float. "sec" = epoch seconds (unsigned); "off" = seconds after the item's base time (its a()).
 * Bean times are epoch milliseconds.
 * <pre>
 * type 1  step       c(bytes, base): off, steps, calorie F kcal, distance F metres          (16 bytes)
 * type 2  sleep      a(bytes, base): night: off, n, then n segments: start off, end off,
 *                                    stage (1 deep, 2 light, 3 awake)                  (8 + 12n bytes)
 * type 3  heart      e(bytes):       sec, bpm                                                (8 bytes)
 * type 4  SpO2       f(bytes):       sec, percent                                            (8 bytes)
 * type 5  pressure   c(bytes):       sec, systolic mmHg, diastolic mmHg                     (12 bytes)
 * type 6  temps      g(bytes):       records as type 7
 * type 7  record     d(bytes):       one: sec, body F Celsius, wrist F Celsius              (12 bytes)
 * type 16 sport      b(bytes, base): off, sport type, duration s, steps, distance F metres,
 *                                    calorie F kcal                                         (24 bytes)
 * type -1 today      h(bytes):       one: sec, steps, heart bpm, calorie F kcal,
 *                                    distance F metres                                      (20 bytes)
 * </pre>
 */
public class b_2 {

    /** Sleep (type 2): the nights in the block. */
    public static List<h> a(byte[] bytes, long baseTime) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        List<h> list = new ArrayList<>();
        while (buf.hasRemaining()) {
            long time = offset(buf, baseTime);
            int count = buf.getInt();
            List<i> segments = new ArrayList<>();
            for (int k = 0; k < count; k++) {
                segments.add(new i(offset(buf, baseTime), offset(buf, baseTime), buf.getInt()));
            }
            list.add(new h(time, segments));
        }
        return list;
    }

    /** Sport (type 16): the sessions in the block. */
    public static List<j> b(byte[] bytes, long baseTime) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        List<j> list = new ArrayList<>();
        while (buf.hasRemaining()) {
            list.add(new j(offset(buf, baseTime), buf.getInt(), buf.getInt(), buf.getInt(), buf.getFloat(), buf.getFloat()));
        }
        return list;
    }

    /** Steps (type 1): the step records in the block. */
    public static List<l> c(byte[] bytes, long baseTime) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        List<l> list = new ArrayList<>();
        while (buf.hasRemaining()) {
            list.add(new l(offset(buf, baseTime), buf.getInt(), buf.getFloat(), buf.getFloat()));
        }
        return list;
    }

    /** Blood pressure (type 5): the measurements in the block. */
    public static List<com.htsmart.wristband2.bean.j.b_2> c(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        List<com.htsmart.wristband2.bean.j.b_2> list = new ArrayList<>();
        while (buf.hasRemaining()) {
            list.add(new com.htsmart.wristband2.bean.j.b_2(seconds(buf), buf.getInt(), buf.getInt()));
        }
        return list;
    }

    /** Temperature record (type 7): the one record in the block. */
    public static com.htsmart.wristband2.bean.j.c_2 d(byte[] bytes) {
        return record(ByteBuffer.wrap(bytes));
    }

    /** Heart rate (type 3): the measurements in the block. */
    public static List<d_2> e(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        List<d_2> list = new ArrayList<>();
        while (buf.hasRemaining()) {
            list.add(new d_2(seconds(buf), buf.getInt()));
        }
        return list;
    }

    /** Blood oxygen (type 4): the measurements in the block. */
    public static List<f_2> f(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        List<f_2> list = new ArrayList<>();
        while (buf.hasRemaining()) {
            list.add(new f_2(seconds(buf), buf.getInt()));
        }
        return list;
    }

    /** Temperatures (type 6): the records in the block. */
    public static List<com.htsmart.wristband2.bean.j.c_2> g(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        List<com.htsmart.wristband2.bean.j.c_2> list = new ArrayList<>();
        while (buf.hasRemaining()) {
            list.add(record(buf));
        }
        return list;
    }

    /** Today's totals (type -1): the one record in the block. */
    public static m h(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        return new m(seconds(buf), buf.getInt(), buf.getInt(), buf.getFloat(), buf.getFloat());
    }

    private static com.htsmart.wristband2.bean.j.c_2 record(ByteBuffer buf) {
        return new com.htsmart.wristband2.bean.j.c_2(seconds(buf), buf.getFloat(), buf.getFloat());
    }

    private static long seconds(ByteBuffer buf) {
        return (buf.getInt() & 0xFFFFFFFFL) * 1000L;
    }

    private static long offset(ByteBuffer buf, long baseTime) {
        return baseTime + (buf.getInt() & 0xFFFFFFFFL) * 1000L;
    }
}
