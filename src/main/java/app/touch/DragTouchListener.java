/*
 * Lets the user drag the floating icon. On down it records the icon's window position and the raw
 * touch point. On each move it sets the position to that start plus the finger's offset and
 * updates the window layout. On up, a tap that barely moved passes through as a click, and any
 * other release snaps the icon to an edge.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

import com.dornerio.assistivetouch.service.TouchService;

public class DragTouchListener implements View.OnTouchListener {

    public final TouchService service;

    /**
     * These hold the window position and raw screen point captured at ACTION_DOWN; every move is
     * measured from them.
     */
    public int startX, startY;
    public float downRawX, downRawY;

    public DragTouchListener(TouchService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                service.iconParams.alpha = 1f;
                startX = service.iconParams.x;
                startY = service.iconParams.y;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                service.floatingIcon.setAlpha(1f);
                // Example: with start x 100, down at raw x 300 and now at 350, the new x is 150.
                service.iconParams.x = startX + (int) (event.getRawX() - downRawX);
                service.iconParams.y = startY + (int) (event.getRawY() - downRawY);
                service.windowManager.updateViewLayout(service.floatingIcon, service.iconParams);
                return true;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        // Small movements count as a click
        if (Math.abs(downRawX - event.getRawX()) < 4 && Math.abs(downRawY - event.getRawY()) < 4) return false;
        // Snapping is skipped when the icon already sits at x 0 or at screenWidth.
        if (service.iconParams.x != 0 && service.iconParams.x != service.screenWidth)
            service.snapToEdge();
        return !(event.getRawX() == downRawX && event.getRawY() == downRawY);
    }

}
