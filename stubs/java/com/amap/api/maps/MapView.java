package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

// Stand-in for AMap's MapView: a plain surface with the device position and markers as dots, the info window
// as a child; a tap becomes a map click, a drag pans.
public class MapView extends FrameLayout {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private View info;
    private Marker infoFor;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new AMap());
    }

    MapView(Context context, AttributeSet attrs, AMap map) {
        super(context, attrs);
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        map.view = this;
        update();
    }

    public AMap getMap() {
        return map;
    }

    // Nothing to restore: the callers place the camera again on every create.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.activate();
    }

    public void onPause() {
        map.deactivate();
    }

    public void onDestroy() {
        map.deactivate();
    }

    /**
     * Saves nothing; AMap's MapView stores the current map state into outState here.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    void update() {
        if (infoFor != map.infoMarker) {
            if (info != null) removeView(info);
            info = null;
            infoFor = map.infoMarker;
            if (infoFor != null) {
                info = infoView(infoFor);
                addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
        invalidate();
    }

    private View infoView(Marker marker) {
        AMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View view = adapter != null ? adapter.getInfoWindow(marker) : null;
        if (view != null) return view;
        View contents = adapter != null ? adapter.getInfoContents(marker) : null;
        if (contents == null) {
            TextView text = new TextView(getContext());
            text.setTextColor(Color.BLACK);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            contents = text;
        }
        FrameLayout frame = new FrameLayout(getContext());
        int pad = (int) (8 * density);
        frame.setPadding(pad, pad, pad, pad);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (info != null && infoFor.getPosition() != null) {
            PointF p = map.toScreen(infoFor.getPosition());
            int w = info.getMeasuredWidth(), h = info.getMeasuredHeight();
            int x = (int) p.x - w / 2, y = (int) (p.y - 12 * density) - h;
            info.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEEEAE0);
        paint.setStyle(Paint.Style.FILL);
        Location l = map.myLocation;
        if (l != null) {
            PointF p = map.toScreen(new LatLng(l.getLatitude(), l.getLongitude()));
            MyLocationStyle style = map.myLocationStyle;
            paint.setColor(style.getRadiusFillColor());
            // The accuracy circle has a fixed 24 dp radius whatever the fix accuracy; AMap sizes
            // it in metres from the fix's accuracy.
            canvas.drawCircle(p.x, p.y, 24 * density, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth() * density);
            paint.setColor(style.getStrokeColor());
            canvas.drawCircle(p.x, p.y, 24 * density, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF3385FF);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
        for (Marker m : map.markers) {
            if (m.getPosition() == null) continue;
            PointF p = map.toScreen(m.getPosition());
            paint.setColor(AMap.color(m));
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
        }
    }

    /**
     * Only one pointer is followed, so pinch-zoom and rotate gestures do nothing here, unlike
     * AMap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touched(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.hypot(x - downX, y - downY) > 8 * density) {
                    dragging = true;
                    map.pan(lastX - x, lastY - y);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) map.tap(x, y, 24 * density);
                break;
        }
        return true;
    }
}
