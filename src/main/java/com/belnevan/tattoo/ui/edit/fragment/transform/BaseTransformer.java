/*
 * Defines gesture modes that each own a set of target views. Construction runs init, which
 * disables all of them, and subclasses override init to enable the views they drive and override
 * the gesture callbacks, which do nothing here. TransformerStack keeps modes last-in-first-out,
 * and pop runs init on the mode it exposes so that mode's view states come back.
 */
package com.belnevan.tattoo.ui.edit.fragment.transform;

import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Set;

public abstract class BaseTransformer {
    private Set<View> views;

    BaseTransformer(Set<View> targetViews) {
        views = targetViews;
        // init runs from the constructor, so a subclass override runs before that subclass's field
        // initializers and constructor body.
        init();
    }

    private void disableViews(Set<View> views) {
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    public void onRotate(float degreesDelta) {

    }

    public void onPan(float dx, float dy, boolean firstDown, boolean lastUp) {

    }

    public void onScaleGesture(float scaleFactor, boolean firstDown, boolean lastUp) {

    }

    protected void init() {
        disableViews(views);
    }

    /**
     * Returns the match, or null when no id matches.
     */
    View findViewWithId(int id) {
        Iterator<View> iterator = views.iterator();
        View result = null;
        while (iterator.hasNext()) {
            result = iterator.next();
            if (result.getId() == id) {
                return result;
            }
        }
        return null;
    }

    public static class TransformerStack {
        private final Deque<BaseTransformer> transformers = new ArrayDeque<>();

        public BaseTransformer peek() {
            return transformers.peekLast();
        }

        public void push(BaseTransformer transformer) {
            transformers.add(transformer);
        }

        public BaseTransformer pop() {
            BaseTransformer removed = transformers.pollLast();
            //it's removed above, so it's now the peek
            transformers.peekLast().init();
            return removed;
        }
    }
}
