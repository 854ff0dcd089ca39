/*
 * Defines the edit screen's states and the stack that drives them. Each state has no-op hooks for
 * user input (action, back, cancel, confirm, overlay) and for its life on the stack (enter, leave,
 * suspend, resume), and its icon getters return 0 by default. StateStack keeps the states in push
 * order, forwards each input to the top state, and calls the lifecycle hooks as states are pushed
 * and popped.
 */
package com.belnevan.tattoo.ui.edit.activity;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class EditState {
    /**
     * Returns 0 unless a state overrides it with a drawable id; the same holds for the other two
     * icon getters.
     */
    public int getActionIcon() {
        return 0;
    }

    public int getPackIcon() {
        return 0;
    }

    public int getCloseIcon() {
        return 0;
    }

    public void refreshPanel() { }

    public void onActionPressed() { }

    public void onBackPressed() { }

    public void onLeave() { }

    public void onEnter() { }

    public void onOverlayShown() { }

    public void onSuspend() { }

    public void onResume() { }

    public void onCancel() { }

    public void onConfirm() { }

    public static class StateStack {
        /**
         * The top of the stack is the last element, so peekLast and pollLast act on the newest
         * state.
         */
        private final Deque<EditState> stack = new ArrayDeque<>();

        /**
         * Like the other forwarding methods, this needs a non-empty stack: peek returns null on an
         * empty deque and the call then throws.
         */
        public void performAction() {
            peek().onActionPressed();
        }

        public void push(EditState newState) {
            timber.log.Timber.d("State %s added to the stack", newState);
            // The current top is suspended before the new state is added and entered, so its panel
            // can step aside first.
            if (peek() != null) {
                peek().onSuspend();
            }
            stack.add(newState);
            transition(newState);
            // transition runs before onEnter, so the new state is already on top when its enter
            // hook runs.
            newState.onEnter();
        }

        public void goBack() {
            peek().onBackPressed();
        }

        // Must be overridden; the base implementation always throws.
        public void transition(EditState state) {
            throw null;
        }

        public void notifyOverlay() {
            peek().onOverlayShown();
        }

        public void cancel() {
            peek().onCancel();
        }

        public void confirm() {
            peek().onConfirm();
        }

        public EditState peek() {
            return stack.peekLast();
        }

        public void pop() {
            // The leaving state is removed before its onLeave runs, so peek inside its hooks
            // already sees the state below, which is resumed next; popping needs at least two
            // states, since peek must find the one below.
            EditState leavingState = peek();
            stack.pollLast();
            leavingState.onLeave();
            peek().onResume();
            timber.log.Timber.d("State %s popped from the stack", leavingState);
            transition(peek());
        }
    }
}
