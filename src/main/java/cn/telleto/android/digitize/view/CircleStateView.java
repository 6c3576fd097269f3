/*
 * Draws a round status badge in layers. At STATE_FULL it is one solid disc. Otherwise it is a
 * stroked ring over an inner disc, with a water fill clipped to the lower state percent of the
 * square. Optional centred text and a pie-shaped progress wedge are then drawn on top. Colours,
 * text, state and stroke width come from XML attributes layered over resource defaults, and the
 * paints and rects are built once in initAttributes. onLayout sizes the rects to the smaller side
 * of the view, so drawing relies on a layout having run. Colour setters take resource ids, while
 * setProgress takes a colour value.
 */
package cn.telleto.android.digitize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.telleto.android.digitize.wys_italy.R;

public class CircleStateView extends View {
    private static final String TAG = CircleStateView.class.getSimpleName();
    /**
     * Placeholder -1. Every colour field is replaced in initAttributes, and strokeWidth stays -1
     * only when the XML gives none.
     */
    private static final int NONE_COLOR = -1;
    private int wholeColor = NONE_COLOR;
    private Paint wholePaint;
    private int innerBackgroundColor = NONE_COLOR;
    private Paint innerBackgroundPaint;
    private String text = null;
    private Paint textPaint;
    private int innerTextColor = NONE_COLOR;
    private int innerWaterColor = NONE_COLOR;
    private Paint waterPaint;
    /**
     * Fill level in percent. STATE_EMPTY and STATE_FULL pick special drawing in onDraw; values in
     * between set the water height.
     */
    private int state = STATE_EMPTY;
    // ===================框框======================
    private int strokeColor = NONE_COLOR;
    private int strokeWidth = NONE_COLOR;
    private Paint strokePaint;
    private RectF bounds;
    private RectF arcRect;
    private RectF clipRect;

    /**
     * Wedge percentage; drawProgress draws nothing at 0 or below.
     */
    private int progress = 0;
    private int progressColor = -1;
    private RectF progressRect;

    /**
     * 文字缩放比例
     **/
    private float scale = 1.0f;
    private Typeface typeface = null;

    /**
     * Side of the square being drawn, set in onLayout to the smaller of width and height. drawText
     * sizes its font from it.
     */
    private int size;

    public CircleStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CircleStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }


    static final int STATE_FULL = 100;
    static final int STATE_EMPTY = 0;


    /**
     * 按 state 百分比计算水位的裁剪区域
     */
    private void updateClipRect() {
        clipRect.left = bounds.left;
        clipRect.right = bounds.right;

        clipRect.bottom = bounds.bottom;
        clipRect.top = bounds.top;
        // Float division keeps fractions. With size 200 and state 40, top becomes 200 * (1 - 0.4)
        // = 120, so the water covers the bottom 80 pixels. At STATE_FULL the whole square is kept.
        if (state != STATE_FULL) {
            clipRect.top = clipRect.top + bounds.height() * (1 - state / 100F);
        }
    }

    private void drawInnerBackground(Canvas canvas) {
        canvas.save();
        canvas.drawArc(arcRect, 0, 360, false, innerBackgroundPaint);
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        if (text == null) {
            return;
        }
        // Width inside the stroke, halved when a typeface is set and cut to a third otherwise.
        // Size 200 and stroke 10 give 90 or 60, which scale then multiplies.
        int pureWidth = typeface != null ? (size - strokeWidth * 2) / 2 : (size - strokeWidth * 2) / 3;
        int fontSize = (int) (pureWidth * scale);
        textPaint.setTextSize(fontSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = (float) Math.ceil(fm.descent - fm.top);
        // text is not null here (a view without text draws none), as measureText and drawText need it.
        float textWidth = textPaint.measureText(text);
        float x = (size - textWidth) / 2f;
        // The baseline is placed fontSize below the top of a textHeight-tall box centred in the
        // square.
        float y = (size - textHeight) / 2f + fontSize;
        canvas.save();
        canvas.drawText(text, x, y, textPaint);
        canvas.restore();
    }

    private void drawWater(Canvas canvas) {
        updateClipRect();
        canvas.save();
        // Clipping keeps only the part of the full inner disc below the water line.
        canvas.clipRect(clipRect);
        canvas.drawArc(arcRect, 0, 360, false, waterPaint);
        canvas.restore();
    }

    private void drawStrokeArc(Canvas canvas) {
        canvas.save();
        canvas.drawArc(progressRect, 0, 360, false, strokePaint);
        canvas.restore();
    }

    private void drawWhole(Canvas canvas) {
        canvas.save();
        // The paint is rebuilt from wholeColor on each draw, so whatever colour the field holds at
        // draw time is used.
        initWholePaint();
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2F, wholePaint);
        canvas.restore();
    }

    private void drawProgress(Canvas canvas) {
        // Drawn only when progress is above 0 and a color is given. As an int, any color with alpha
        // 0x80 or more is negative, so the color is compared with 0, not checked for above 0.
        if (progress > 0 && progressColor != 0) {
            Paint progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setColor(progressColor);
            progressPaint.setStyle(Paint.Style.FILL);
            // Integer maths: progress 25 sweeps 90 degrees clockwise from the top (-90), and
            // progress 1 sweeps 3.
            int sweep = 360 * progress / 100;
            canvas.drawArc(progressRect, -90, sweep, true, progressPaint);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        // Resource defaults are read first, so each styled attribute missing from XML falls back
        // to them.
        wholeColor = getResources().getColor(R.color.default_whole_foreground);
        innerBackgroundColor = getResources().getColor(R.color.default_inner_background);
        innerTextColor = getResources().getColor(R.color.default_inner_text);
        innerWaterColor = getResources().getColor(R.color.default_inner_water);
        strokeColor = getResources().getColor(R.color.default_stroke);
        state = STATE_EMPTY;
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircleStateView);
        wholeColor = a.getColor(R.styleable.CircleStateView_wholeColor, wholeColor);
        innerBackgroundColor = a.getColor(R.styleable.CircleStateView_innerBackgroundColor, innerBackgroundColor);
        text = a.getString(R.styleable.CircleStateView_innerText);
        innerTextColor = a.getColor(R.styleable.CircleStateView_innerTextColor, innerTextColor);
        innerWaterColor = a.getColor(R.styleable.CircleStateView_innerWaterColor, innerWaterColor);
        // Defaults to STATE_EMPTY when the XML gives no state.
        state = a.getInt(R.styleable.CircleStateView_state, state);
        strokeColor = a.getColor(R.styleable.CircleStateView_strokeColor, strokeColor);
        strokeWidth = a.getDimensionPixelSize(R.styleable.CircleStateView_strokeWidth, strokeWidth);
        a.recycle();
        // Each paint copies its colour or width when created, so this must run after the
        // attributes above are read.
        initPaints();
    }

    private void initInnerBackgroundPaint() {
        innerBackgroundPaint = new Paint();
        innerBackgroundPaint.setAntiAlias(true);
        innerBackgroundPaint.setColor(innerBackgroundColor);
    }

    private void initTextPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(innerTextColor);
    }

    private void initWaterPaint() {
        waterPaint = new Paint();
        waterPaint.setAntiAlias(true);
        waterPaint.setColor(innerWaterColor);
    }

    private void initPaints() {
        initWholePaint();
        initInnerBackgroundPaint();
        initTextPaint();
        initWaterPaint();
        initStrokePaint();
        // The rects start empty and get their size in onLayout.
        initRects();
    }

    private void initRects() {
        bounds = new RectF();
        arcRect = new RectF();
        clipRect = new RectF();
        progressRect = new RectF();
    }

    private void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);// 设置画笔的锯齿效果
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is copied here once; a later setStrokeWidth does not reach this paint.
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
    }

    private void initWholePaint() {
        wholePaint = new Paint();
        wholePaint.setAntiAlias(true);
        wholePaint.setColor(wholeColor);
    }

    /**
     * EXACTLY gives the size as is. With wrap_content (AT_MOST) the view takes the height it is
     * offered, as it has no size of its own; only UNSPECIFIED leaves it as tall as its padding.
     */
    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        if (mode != MeasureSpec.EXACTLY) {
            size = getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                size = MeasureSpec.getSize(heightMeasureSpec);
            }
        }

        return size;
    }

    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            size = getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                size = MeasureSpec.getSize(widthMeasureSpec);
            }
        }
        return size;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every other state, including STATE_EMPTY, draws the ring and background.
        if (state == STATE_FULL) {
            drawWhole(canvas);
        } else {
            drawStrokeArc(canvas);
            drawInnerBackground(canvas);
            // At STATE_EMPTY no water is drawn.
            if (state != STATE_EMPTY)
                drawWater(canvas);
        }
        // Text and wedge are drawn after the fill in every state, and the wedge last, so it covers
        // the text where they overlap.
        drawText(canvas);
        drawProgress(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rects are recomputed only when the view's bounds changed.
        if (changed) {
            int size = Math.min(getWidth(), getHeight());
            this.size = size;
            // Insetting by half the stroke keeps the ring inside the view: size 200 and stroke 10
            // give a rect from 5 to 195. bounds covers the full square.
            int strokeStartX = strokeWidth / 2;
            int strokeStartY = strokeWidth / 2;
            int strokeEndX = size - strokeWidth / 2;
            int strokeEndY = size - strokeWidth / 2;
            arcRect.set(strokeStartX, strokeStartY, strokeEndX, strokeEndY);
            progressRect.set(strokeStartX, strokeStartY, strokeEndX, strokeEndY);
            bounds.set(0, 0, this.size, this.size);
        }
    }

    /**
     * Takes a colour resource id, not a colour value. It does not redraw; call refresh to show the
     * change at once.
     */
    public CircleStateView setWholeColor(int wholeColorRes) {
        this.wholeColor = getResources().getColor(wholeColorRes);
        if (wholePaint != null) {
            wholePaint.setColor(this.wholeColor);
        }
        return this;
    }

    public CircleStateView setInnerBackgroundColor(int innerBackgroundColorRes) {
        this.innerBackgroundColor = getResources().getColor(innerBackgroundColorRes);
        if (innerBackgroundPaint != null) {
            innerBackgroundPaint.setColor(this.innerBackgroundColor);
        }
        return this;
    }

    /**
     * setText, setTextRes, setState, setStrokeWidth and setScale only store their value. The view
     * redraws on refresh or on the next invalidation.
     */
    public CircleStateView setText(String text) {
        this.text = text;
        return this;

    }

    public CircleStateView setTextRes(int textRes) {
        this.text = getResources().getString(textRes);
        return this;
    }

    public CircleStateView setInnerTextColor(int innerTextColorRes) {
        this.innerTextColor = getResources().getColor(innerTextColorRes);
        if (textPaint != null) {
            textPaint.setColor(this.innerTextColor);
        }
        return this;
    }

    public CircleStateView setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (textPaint != null) {
            textPaint.setTypeface(typeface);
        }
        return this;
    }

    public CircleStateView setInnerWaterColor(int innerWaterColorRes) {
        this.innerWaterColor = getResources().getColor(innerWaterColorRes);
        if (waterPaint != null) {
            waterPaint.setColor(this.innerWaterColor);
        }
        return this;
    }

    public CircleStateView setState(int state) {
        this.state = state;
        return this;
    }

    /**
     * Read by drawText on the next draw and by onLayout the next time the bounds change, while
     * strokePaint keeps its earlier width.
     */
    public CircleStateView setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleStateView setStrokeColor(int strokeColorRes) {
        this.strokeColor = getResources().getColor(strokeColorRes);
        if (strokePaint != null) {
            strokePaint.setColor(this.strokeColor);
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public void refresh() {
        invalidate();
    }

    /**
     * progressColor is a colour value, unlike the resource ids the other setters take, and this
     * call redraws at once.
     */
    public void setProgress(int progress, int progressColor) {
        this.progress = progress;
        this.progressColor = progressColor;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
