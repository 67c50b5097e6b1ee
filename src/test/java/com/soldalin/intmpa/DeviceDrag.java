package com.soldalin.intmpa;

import static org.junit.Assert.assertNotNull;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.SurfaceControl;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's drag and drop, which Robolectric lacks: a drag started from a view keeps its local
 * state, which the drag events that the system sends to the window carry. Registered for every test
 * in robolectric.properties, since views' shadows are shared across test classes.
 */
@Implements(View.class)
public class DeviceDrag extends ShadowView {
    static Object dragged;

    @Implementation
    protected boolean startDragAndDrop(ClipData data, View.DragShadowBuilder builder, Object localState, int flags) {
        dragged = localState;
        return true;
    }

    /** The started drag moved over a view and dropped on it, as the system tells the window. */
    static void dropOn(View target) {
        assertNotNull("no drag started", dragged);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View window = target.getRootView();
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED}) {
            window.dispatchDragEvent(ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain",
                    ClassParameter.from(int.class, action), ClassParameter.from(float.class, x), ClassParameter.from(float.class, y),
                    ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f), ClassParameter.from(int.class, 0),
                    ClassParameter.from(Object.class, dragged), ClassParameter.from(ClipDescription.class, null),
                    ClassParameter.from(ClipData.class, null), ClassParameter.from(SurfaceControl.class, null),
                    ClassParameter.from(com.android.internal.view.IDragAndDropPermissions.class, null),
                    ClassParameter.from(boolean.class, action == DragEvent.ACTION_DROP)));
        }
        dragged = null;
    }
}
