package com.garlavo.app.template;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waits for real threads' work on the main looper; reads Segment's disk queue. */
public final class AppTests {

    /** Runs the main looper until the condition holds (at most 10 s of real time). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception queueFileInMidWrite) {
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets in-flight work finish. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The payloads Segment queued: a QueueFile (16-byte header, then length-prefixed JSON). */
    public static List<JSONObject> segmentQueue(Context context) throws Exception {
        File file = new File(context.getDir("segment-disk-queue", Context.MODE_PRIVATE), "garlavo-local");
        byte[] bytes = Files.readAllBytes(file.toPath());
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        int pos = buffer.getInt(8);
        List<JSONObject> payloads = new ArrayList<>();
        for (int i = buffer.getInt(4); i > 0; i--) {
            int length = buffer.getInt(pos);
            payloads.add(new JSONObject(new String(bytes, pos + 4, length, StandardCharsets.UTF_8)));
            pos += 4 + length;
        }
        return payloads;
    }

    /** The first queued payload of the type with that event (or screen) name, else null. */
    public static JSONObject segmentPayload(Context context, String type, String name) throws Exception {
        for (JSONObject payload : segmentQueue(context)) {
            if (payload.optString("type").equals(type)
                    && name.equals(payload.optString("event", payload.optString("name")))) {
                return payload;
            }
        }
        return null;
    }
}
