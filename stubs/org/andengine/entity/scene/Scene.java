// Stand-in for AndEngine's Scene (a game engine, not rebuilt): the root entity with children, touch
// areas and a background. A TouchEvent given to onSceneTouchEvent goes to the registered areas that
// contain its point, topmost (last in drawing order) first, until one returns true. With binding on
// action down, the area that took the down gets the later moves and the up first, wherever they are.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Scene extends Entity {
    private final List<Entity> touchAreas = new ArrayList<>();
    private SpriteBackground background;
    private boolean backgroundEnabled = true;
    private boolean touchAreaBindingOnActionDownEnabled;
    private Entity boundArea;

    public Scene() {
        super(0, 0, 0, 0);
    }

    public void setTouchAreaBindingOnActionDownEnabled(boolean enabled) {
        touchAreaBindingOnActionDownEnabled = enabled;
    }

    public void setBackground(SpriteBackground background) {
        this.background = background;
    }

    public void setBackgroundEnabled(boolean enabled) {
        backgroundEnabled = enabled;
    }

    public void registerTouchArea(Entity area) {
        touchAreas.add(area);
    }

    public void unregisterTouchArea(Entity area) {
        touchAreas.remove(area);
    }

    public boolean onSceneTouchEvent(TouchEvent event) {
        if (event.getAction() != TouchEvent.ACTION_DOWN && boundArea != null) {
            Entity area = boundArea;
            if (event.getAction() == TouchEvent.ACTION_UP) {
                boundArea = null;
            }
            if (onAreaTouchEvent(event, area)) {
                return true;
            }
        }
        List<Entity> areas = new ArrayList<>(touchAreas);
        Collections.reverse(areas);
        areas.sort((a, b) -> children.indexOf(b) - children.indexOf(a));
        for (Entity area : areas) {
            if (area.contains(event.getX(), event.getY()) && onAreaTouchEvent(event, area)) {
                if (event.getAction() == TouchEvent.ACTION_DOWN && touchAreaBindingOnActionDownEnabled) {
                    boundArea = area;
                }
                return true;
            }
        }
        return false;
    }

    private static boolean onAreaTouchEvent(TouchEvent event, Entity area) {
        float localX = (event.getX() - area.getX()) / area.getScaleX() + area.getWidth() / 2;
        float localY = (event.getY() - area.getY()) / area.getScaleY() + area.getHeight() / 2;
        return area.onAreaTouched(event, localX, localY);
    }
}
