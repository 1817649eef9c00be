// PDF renderer stand-in (Android's renderer is native code that Robolectric does not run): pages, their sizes, filled rectangles and text as bars.
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an uncompressed PDF: each page object's MediaBox and, from its content stream, the
 * rectangles filled with "x y w h re f" and the text shown with Tj (placed by Tf, Td, TL and T*),
 * which render() paints black, each string as a bar of its size (half the font size a letter).
 * Everything else is left out. Registered for all tests in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class PdfRendererStandIn {

    private static final Pattern OBJECT = Pattern.compile("(\\d+) 0 obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*\\]");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s+(\\d+) 0 R");
    private static final Pattern TOKEN = Pattern.compile("\\((?:\\\\.|[^\\\\)])*\\)|/?[^\\s()/\\[\\]<>]+");

    /** width, height, then x, y, w, h of each filled rectangle, in points with y downwards. */
    private final List<float[]> pages = new ArrayList<>();
    /** The file, which the renderer owns (as Android's does) until close(). */
    private ParcelFileDescriptor input;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        Map<String, String> objects = new HashMap<>();
        List<String> pageObjects = new ArrayList<>();
        for (Matcher m = OBJECT.matcher(pdf); m.find(); ) {
            objects.put(m.group(1), m.group(2));
            if (m.group(2).matches("(?s).*/Type\\s*/Page\\b.*")) {
                pageObjects.add(m.group(2));
            }
        }
        for (String page : pageObjects) {
            Matcher box = MEDIA_BOX.matcher(page);
            if (!box.find()) {
                throw new IOException("page without MediaBox");
            }
            float height = Float.parseFloat(box.group(4));
            List<Float> values = new ArrayList<>(List.of(Float.parseFloat(box.group(3)), height));
            Matcher contents = CONTENTS.matcher(page);
            draw(contents.find() ? objects.getOrDefault(contents.group(1), "") : "", height, values);
            float[] entry = new float[values.size()];
            for (int i = 0; i < entry.length; i++) {
                entry[i] = values.get(i);
            }
            pages.add(entry);
        }
    }

    /** Adds x, y, w, h (y downwards) of each black shape of the content stream to values. */
    private static void draw(String stream, float height, List<Float> values) {
        List<String> operands = new ArrayList<>();
        float size = 0, leading = 0, lineX = 0, lineY = 0, x = 0;
        float[] rect = null;
        for (Matcher m = TOKEN.matcher(stream); m.find(); ) {
            String token = m.group();
            if (!Character.isLetter(token.charAt(0))) {
                operands.add(token);
                continue;
            }
            int n = operands.size();
            switch (token) {
                case "re":
                    rect = new float[]{number(operands, n - 4), number(operands, n - 3), number(operands, n - 2), number(operands, n - 1)};
                    break;
                case "f":
                    if (rect != null) {
                        values.addAll(List.of(rect[0], height - rect[1] - rect[3], rect[2], rect[3]));
                    }
                    break;
                case "BT":
                    lineX = lineY = x = 0;
                    break;
                case "Tf":
                    size = number(operands, n - 1);
                    break;
                case "TL":
                    leading = number(operands, n - 1);
                    break;
                case "Td":
                    lineX += number(operands, n - 2);
                    lineY += number(operands, n - 1);
                    x = lineX;
                    break;
                case "T*":
                    lineY -= leading;
                    x = lineX;
                    break;
                case "Tj":
                    float width = size / 2 * (operands.get(n - 1).length() - 2);
                    values.addAll(List.of(x, height - lineY - size * 0.7f, width, size * 0.7f));
                    x += width;
                    break;
                default:
                    break;
            }
            operands.clear();
        }
    }

    private static float number(List<String> operands, int index) {
        return Float.parseFloat(operands.get(index));
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pages.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, null), ClassParameter.from(int.class, index));
        PageStandIn shadow = Shadow.extract(page);
        shadow.index = index;
        shadow.page = pages.get(index);
        return page;
    }

    @Implementation
    protected void close() throws IOException {
        input.close();
    }

    /** One open page of the stand-in renderer. */
    @Implements(PdfRenderer.Page.class)
    public static class PageStandIn {
        private int index;
        private float[] page;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return (int) page[0];
        }

        @Implementation
        protected int getHeight() {
            return (int) page[1];
        }

        /** Paints the page's filled rectangles black into the clip, through the transform. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            Canvas canvas = new Canvas(destination);
            if (destClip != null) {
                canvas.clipRect(destClip);
            }
            if (transform != null) {
                canvas.concat(transform);
            } else {
                canvas.scale(destination.getWidth() / page[0], destination.getHeight() / page[1]);
            }
            Paint black = new Paint();
            black.setColor(Color.BLACK);
            for (int i = 2; i + 3 < page.length; i += 4) {
                canvas.drawRect(new RectF(page[i], page[i + 1], page[i] + page[i + 2], page[i + 1] + page[i + 3]), black);
            }
        }

        @Implementation
        protected void close() {
        }
    }
}
