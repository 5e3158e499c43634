// Stand-in for the support library's DrawerLayout: holds the content and, as its last child, a
// drawer that shows only while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    /** Told when the drawer opens or closes. */
    public interface DrawerListener {
        void onDrawerOpened(View drawer);

        void onDrawerClosed(View drawer);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(GONE);
    }

    /**
     * Takes the last child as the drawer and shows or hides it at once. The support library's
     * DrawerLayout picks drawers by their layout_gravity and slides them open.
     */
    private View drawer() {
        return getChildAt(getChildCount() - 1);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void closeDrawers() {
        setOpen(false);
    }

    public boolean isDrawerOpen() {
        return drawer().getVisibility() == VISIBLE;
    }

    public void setOpen(boolean open) {
        if (open == isDrawerOpen()) {
            return;
        }
        drawer().setVisibility(open ? VISIBLE : GONE);
        for (DrawerListener listener : listeners) {
            if (open) {
                listener.onDrawerOpened(drawer());
            } else {
                listener.onDrawerClosed(drawer());
            }
        }
    }
}
