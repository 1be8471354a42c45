/*
 * Draws a radar chart: nested filled polygon rings, one spoke and label per attribute name, and
 * one closed outline with dot markers per added dataset. addData appends a dataset together with
 * its colors and stroke width, merges its keys into valueMap to set the spoke count, and
 * invalidates. onSizeChanged records the size that drawChart reads, and onMeasure makes the height
 * two thirds of the width. Each point sits cur / max of the way from the center to the rim, and a
 * dataset that lacks an attribute puts that point at the center.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.jalviro.qmqzzs.model.Attribute;
import com.jalviro.qmqzzs.widget.shape.PathData;
import com.jalviro.qmqzzs.widget.shape.PolygonShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbilityView extends View {
    private int height;
    private int width;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. This paint is reused for spokes, outlines and dots, so each
     * use sets its own color, alpha, width and style first.
     */
    private Paint paint = new Paint(1);
    private int alpha = 255;
    private Context context;
    /**
     * Union of attribute names over all datasets, in first-insertion order. drawChart reads only
     * its keys, which set the spoke order; putAll from a later dataset replaces a value without
     * moving its key.
     */
    private HashMap<String, Attribute> valueMap = new LinkedHashMap();
    /**
     * Spoke count passed to PolygonShape. It starts at 8, so rings are drawn before any data, and
     * addData resets it to valueMap's size.
     */
    private int numberOfPoint = 8;
    /**
     * Datasets in the order they were added. Index i of pointColors, pointTextColors and
     * pointStrokeWidths belongs to dataset i, and addData keeps this by appending to all four
     * lists together.
     */
    private ArrayList<HashMap<String, Attribute>> dataMaps;
    private float strokeWidth;
    /**
     * Fraction of the reduced side length used as the outer ring radius (see drawChart).
     */
    private float ratioRadius = 0.5f;
    private final int lineColor = Color.parseColor("#fdf3ec");
    private ArrayList<Integer> pointColors;
    private ArrayList<Integer> pointTextColors;
    private final int textColor = Color.parseColor("#353535");
    private ArrayList<Float> pointStrokeWidths;
    private TextPaint textPaint = new TextPaint(1);

    /**
     * Fill colors from the outermost ring inward; the array length sets how many rings are drawn.
     */
    private final int[] ringColors = {Color.parseColor("#1aff6c0a"), Color.parseColor("#80fd7419"),
            Color.parseColor("#ccfe7316")};

    public AbilityView(Context context) {
        super(context);
        dataMaps = new ArrayList<>();
        pointColors = new ArrayList<>();
        pointTextColors = new ArrayList<>();
        pointStrokeWidths = new ArrayList<>();
        this.context = context;
        initPaints();
    }

    public AbilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataMaps = new ArrayList<>();
        pointColors = new ArrayList<>();
        pointTextColors = new ArrayList<>();
        pointStrokeWidths = new ArrayList<>();
        this.context = context;
        initPaints();
    }

    public AbilityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dataMaps = new ArrayList<>();
        pointColors = new ArrayList<>();
        pointTextColors = new ArrayList<>();
        pointStrokeWidths = new ArrayList<>();
        this.context = context;
        initPaints();
    }

    /**
     * Text size and the spoke stroke width are converted from sp and dp using the display metrics
     * of the stored context.
     */
    private void initPaints() {
        float txtSize = spToPx(context, 10f);
        strokeWidth = dpToPx(context, 0.4f);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize(txtSize);
    }

    /**
     * Needs onSizeChanged to have run first; while width and height are still 0, the center and
     * radius are 0 and everything collapses onto the origin.
     */
    private void drawChart(Canvas canvas) {
        float centX = ((float) this.width) / 2.0f;
        float centY = ((float) this.height) / 2.0f;
        this.paint.setColor(this.lineColor);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Style.STROKE);
        // The radius base is the smaller side minus a third of it, using integer division: for 300
        // by 200 it is 200 - 66 = 134, and ratioRadius 0.5 then gives 67.
        float measure = this.width > this.height ? (float) (this.height - this.height / 3) :
                (float) (this.width - this.width / 3);
        measure *= this.ratioRadius;
        Paint ringPaint = new Paint(1);
        ringPaint.setStyle(Style.FILL);
        ringPaint.setColor(this.ringColors[0]);
        PolygonShape shape2 = new PolygonShape(centX, centY, measure, this.numberOfPoint);

        canvas.drawPath(shape2.getPath(), ringPaint);
        int size = this.ringColors.length;
        // Each further ring shrinks by a quarter of the outer radius, so three colors give radii
        // of 1, 3/4 and 1/2 of measure (67, 50.25 and 33.5 above), each painted over the center of
        // the earlier ones.
        for (int i = 1; i < size; i++) {
            ringPaint.setColor(this.ringColors[i]);
            canvas.drawPath(new PolygonShape(centX, centY, measure - (((float) i) * (measure / 4.0f)),
                    this.numberOfPoint).getPath(), ringPaint);
        }

        // One path, plus point lists, per dataset; they are filled spoke by spoke below and
        // stroked only after every spoke is done.
        ArrayList pathDatas = new ArrayList();
        int dataMapSize = this.dataMaps.size();
        for (int i = 0; i < dataMapSize; i++) {
            pathDatas.add(new PathData(new Path()));
        }
        Iterator entries = this.valueMap.entrySet().iterator();
        int j = 0;
        // j counts spokes in valueMap order and picks vertex j, which lines up while numberOfPoint
        // equals valueMap's size, as addData leaves it.
        while (entries.hasNext()) {
            String attrName = (String) ((Map.Entry) entries.next()).getKey();
            ArrayList vertices = shape2.getVertices();
            Point currVertex = (Point) vertices.get(j);
            // setColor replaces the alpha with the color's own, so setAlpha(100) must come after
            // it to dim the spoke.
            this.paint.setColor(this.lineColor);
            this.paint.setAlpha(100);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setStyle(Style.STROKE);

            canvas.drawLine(centX, centY, currVertex.x, currVertex.y, this.paint);
            int verticesSize = vertices.size();
            int dataMapLen = this.dataMaps.size();
            String txtShowing = attrName;
            // First pass: builds each dataset's point on this spoke, plus a label string whose
            // width is measured below.
            for (int dataMapIndex = 0; dataMapIndex < dataMapLen; dataMapIndex++) {
                PathData pathData = (PathData) pathDatas.get(dataMapIndex);
                Attribute attribute = (Attribute) ((HashMap) this.dataMaps.get(dataMapIndex)).get(attrName);
                float attrValue = 0.0f;
                if (attribute != null) {
                    if (dataMapIndex != 0) {
                        txtShowing = txtShowing + "/";
                    }
                    int point = attribute.getCur();
                    // Casting before dividing makes this a float division, so cur 3 and max 5 give
                    // 0.6 of the radius. A dataset without this attribute keeps 0 and lands on the
                    // center.
                    attrValue = (float) point / attribute.getMax();
                    txtShowing = txtShowing + (point + "");
                }
                // Spoke j sits at an angle of j * 2π / n around the center.
                double angle = (Math.PI * 2) / ((double) verticesSize);
                float startY = centY - measure;
                // Despite its name, y is the horizontal coordinate. Subtracting the sine term puts
                // j = 0 straight up and later spokes counter-clockwise: with n = 4, measure 100,
                // center (150, 100) and value 0.5, spoke 1 lands at x = 100.
                float y = (float) (((double) centX) - ((double) measure) * Math.sin(((double) j) * angle) *
                        ((double) attrValue));

                // startY + measure equals centY, so y2 is the vertical coordinate measured upward
                // from the center; in the example above cos(π/2) is 0, so y2 = 100.
                float y2 = (float) (((double) (startY + measure)) - Math.cos(angle * ((double) j)) *
                        ((double) measure) * ((double) attrValue));
                // The first spoke starts each dataset's path and later spokes extend it; the path
                // is closed after the loop.
                if (j == 0) {
                    pathData.getPath().moveTo(y, y2);
                } else {
                    pathData.getPath().lineTo(y, y2);
                }

                // Points and markers keep the x and y of each vertex, in spoke order, for the dot
                // pass at the end.
                pathData.getPoints().add(Float.valueOf(y));
                pathData.getMarkers().add(Float.valueOf(y2));
            }
            Rect bounds = new Rect();
            // The bounds of the joined label (name and values) decide the horizontal shift below.
            this.textPaint.getTextBounds(txtShowing, 0, txtShowing.length(), bounds);
            int width1 = bounds.width();
            int height1 = (int) this.textPaint.getTextSize();
            // The label starts centered on the vertex and is then pushed outward. Vertices left of
            // center move it further left by half its width plus two thirds of the text height;
            // vertices right of center move it right by half its width plus half the height. A
            // vertex on the vertical axis stays centered.
            float startX = currVertex.x - ((float) (width1 / 2));
            float startY = (currVertex.y + ((float) (height1 / 2))) - ((float) (height1 / 3));

            if (currVertex.x < centX) {
                startX -= ((float) (width1 / 2)) + (((float) height1) / 1.5f);
            } else if (currVertex.x > centX) {
                startX += (float) ((width1 / 2) + (height1 / 2));
            }
            // Labels clearly below the center move down by three quarters of the text height, and
            // those clearly above move up by half of it.
            if ((startY - ((float) height1)) > centY) {
                startY += (float) ((height1 / 2) + (height1 / 4));
            } else if (((float) height1) + startY < centY) {
                startY -= ((float) (height1 / 2));
            }
            // The name is drawn in the default text color, and each value then follows to its
            // right in its dataset's text color.
            canvas.drawText(attrName, startX, startY, this.textPaint);

            Rect rect = new Rect();
            this.textPaint.getTextBounds(attrName, 0, attrName.length(), rect);

            startX += (float) (rect.width() + 3);

            // Second pass: draws the values, moving startX right by each drawn piece's measured
            // width plus 3 px.
            for (int dataMapIndex = 0; dataMapIndex < dataMapLen; dataMapIndex++) {
                int textColor = ((Integer) this.pointTextColors.get(dataMapIndex)).intValue();
                Attribute attribute = (Attribute) ((HashMap) this.dataMaps.get(dataMapIndex)).get(attrName);
                if (attribute != null) {
                    // The slash depends on the dataset index, not on whether an earlier value was
                    // drawn, so if dataset 0 lacks this attribute a slash still comes before
                    // dataset 1's value.
                    if (dataMapIndex != 0) {

                        canvas.drawText("/", startX, startY, this.textPaint);
                        Rect rect2 = new Rect();
                        TextPaint textPaint2 = this.textPaint;
                        String rectStr = "/";
                        textPaint2.getTextBounds(rectStr, 0, rectStr.length(), rect2);

                        startX += (float) (rect2.width() + 3);
                    }
                    // Drawing with a copy leaves the shared textPaint's color unchanged for the
                    // name and the slashes.
                    TextPaint textPaint = new TextPaint(this.textPaint);
                    textPaint.setColor(textColor);
                    int cur = attribute.getCur();
                    String str = cur + "";
                    txtShowing = txtShowing + str;

                    canvas.drawText(str, startX, startY, textPaint);

                    Rect rect3 = new Rect();
                    TextPaint textPaint3 = this.textPaint;
                    String rectStr2 = str + "";
                    textPaint3.getTextBounds(rectStr2, 0, rectStr2.length(), rect3);
                    startX += (float) (rect3.width() + 3);
                }
            }
            j++;
        }
        // The outlines are stroked after all spokes, so they are drawn over the spokes and labels.
        for (int i2 = 0; i2 < dataMapSize; i2++) {
            float stroke = ((Float) this.pointStrokeWidths.get(i2)).floatValue();
            int color = ((Integer) this.pointColors.get(i2)).intValue();
            this.paint.setStyle(Style.STROKE);
            this.paint.setStrokeWidth(stroke);
            this.paint.setColor(color);
            this.paint.setAlpha(this.alpha);
            PathData data = (PathData) pathDatas.get(i2);

            // close joins the last spoke's point back to the first.
            data.getPath().close();
            canvas.drawPath(data.getPath(), this.paint);
            int numberOfPoints = data.getPoints().size();
            for (int ii = 0; ii < numberOfPoints; ii++) {
                float f4 = ((Float) data.getPoints().get(ii)).floatValue();
                float f5 = ((Float) data.getMarkers().get(ii)).floatValue();

                // The outer dot uses alpha raised by a third and capped at 255 (150 becomes 200,
                // 255 stays 255); a smaller, fully opaque dot is then drawn on top of it.
                this.paint.setAlpha(Math.min(255, this.alpha + (this.alpha / 3)));
                this.paint.setStyle(Style.FILL);
                canvas.drawCircle(f4, f5, 2.0f * stroke, this.paint);
                this.paint.setAlpha(255);
                this.paint.setStyle(Style.FILL);
                canvas.drawCircle(f4, f5, 1.2f * stroke, this.paint);

            }
        }
    }

    /**
     * Adds 0.5 as a rounding offset but still returns a float: at scaledDensity 3, 10 sp gives
     * 30.5.
     */
    public float spToPx(Context context, float spValue) {
        return (context.getResources().getDisplayMetrics().scaledDensity * spValue) + 0.5f;
    }

    /**
     * Uses one color for both line and text, with a 1.2 dp stroke.
     */
    public void addData(HashMap<String, Attribute> data, int color) {
        addData(data, color, color, 1.2f);
    }

    public void addData(HashMap<String, Attribute> data, int pointerColor, int textColor) {
        addData(data, pointerColor, textColor, 1.2f);
    }

    /**
     * A null dataset is ignored and adds no color entries, so the parallel lists stay aligned.
     */
    public void addData(HashMap<String, Attribute> data, int pointerColor, int textColor, float pointerStrokeWidth) {
        if (data != null) {
            this.pointTextColors.add(Integer.valueOf(textColor));
            this.pointColors.add(Integer.valueOf(pointerColor));
            this.valueMap.putAll(data);
            this.dataMaps.add(data);
            // The spoke count follows the union of keys, so a dataset that only repeats known
            // names leaves it unchanged.
            this.numberOfPoint = this.valueMap.size();
            this.pointStrokeWidths.add(Float.valueOf(dpToPx(this.context, pointerStrokeWidth)));
            invalidate();
        }
    }

    public float dpToPx(Context context, float dpValue) {
        return context.getResources().getDisplayMetrics().density * dpValue;
    }

    public int getNumberOfPoint() {
        return this.numberOfPoint;
    }

    /**
     * numberOfPoint is 8 before any data, so an empty view still shows rings; setNumberOfPoint
     * with 0 or less skips drawing.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.numberOfPoint > 0) {
            drawChart(canvas);
        }
    }

    /**
     * Width comes from the parent's spec. Height is then forced to exactly the width minus a third
     * of it (900 gives 600), and super.onMeasure stores that pair.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width - (width / 3), MeasureSpec.EXACTLY));
    }

    /**
     * Stored for drawChart, which uses them as the chart bounds.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    /**
     * Sets only the int alpha used for data outlines and dots, not View.setAlpha(float). Like the
     * other setters it does not invalidate, so the change shows on the next redraw.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setNumberOfPoint(int numberOfPoint) {
        this.numberOfPoint = numberOfPoint;
    }

    public void setRatioRadius(float ratioRadius) {
        this.ratioRadius = ratioRadius;
    }
}
