/*
 * Checks the editor's building blocks through their public calls, with each test recording or
 * drawing what the code does and asserting on it. Stub states append their callbacks to one shared
 * log, so the state-stack test can compare the exact order of enter, suspend, resume and leave.
 * The transformer test reads which holder views each stacked mode leaves enabled. The zoom, eraser
 * and text tests drive views with hand-made gestures, touches and keys. The billing test feeds the
 * manager purchase updates, using results taken from a billing client.
 */
package com.belnevan.tattoo.ui.edit;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.belnevan.tattoo.R;
import com.belnevan.tattoo.billing.BillingManager;
import com.belnevan.tattoo.ui.edit.activity.EditState;
import com.belnevan.tattoo.ui.edit.fragment.transform.BaseTransformer;
import com.belnevan.tattoo.ui.edit.fragment.transform.ContentHolderTransformer;
import com.belnevan.tattoo.ui.edit.fragment.transform.ContentZoomTransformer;
import com.belnevan.tattoo.ui.edit.fragment.transform.IdleTransformer;
import com.belnevan.tattoo.ui.edit.fragment.transform.ImageTransformer;
import com.belnevan.tattoo.ui.edit.views.ErasableImageView;
import com.belnevan.tattoo.ui.edit.views.ImageHolderFrameLayout;
import com.belnevan.tattoo.view.AutoFitTextView;
import com.belnevan.tattoo.view.BackButtonRedefinedEditText;
import com.belnevan.tattoo.view.ContentFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The rules the editor jobs rest on: the two stacks, the purchase handling, the eraser's undo and the over-zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

    /**
     * Product id recorded as the main purchase; an update holding only another product never turns
     * the manager's purchased flag on.
     */
    private static final String MAIN_PURCHASE = "com.belnevan.tattoo.ui.purchase.main_purchase";

    /**
     * Log of callbacks and transitions in the order they happen; JUnit makes a new instance for
     * each test, so every test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Builds a stub state that logs each callback as its name plus the event, such as a.enter;
     * toString returns the bare name so transition entries read as transition a.
     */
    private EditState state(String name) {
        return new EditState() {
            @Override public void onEnter() { calls.add(name + ".enter"); }
            @Override public void onLeave() { calls.add(name + ".leave"); }
            @Override public void onSuspend() { calls.add(name + ".suspend"); }
            @Override public void onResume() { calls.add(name + ".resume"); }
            @Override public void onActionPressed() { calls.add(name + ".action"); }
            @Override public void onBackPressed() { calls.add(name + ".back"); }
            @Override public void onConfirm() { calls.add(name + ".confirm"); }
            @Override public void onCancel() { calls.add(name + ".cancel"); }
            @Override public void onOverlayShown() { calls.add(name + ".overlay"); }
            @Override public String toString() { return name; }
        };
    }

    @Test
    public void stateStackSuspendsTransitionsAndResumesInOrder() {
        // Overrides transition to log it instead of running the base method, which the end of this
        // test shows ends in a NullPointerException.
        EditState.StateStack stack = new EditState.StateStack() {
            @Override
            public void transition(EditState state) {
                calls.add("transition " + state);
            }
        };
        EditState a = state("a");
        EditState b = state("b");
        // Pushing a runs transition, then a.enter; pushing b first suspends a, so a gets no leave
        // while b is on top.
        stack.push(a);
        stack.push(b);
        assertSame(b, stack.peek());
        // Each of these calls reaches only the top state, b; a logs nothing for them.
        stack.performAction();
        stack.goBack();
        stack.confirm();
        stack.cancel();
        stack.notifyOverlay();
        // Popping b calls its leave, resumes a and transitions back to a, but gives a no second
        // enter.
        stack.pop();
        assertSame(a, stack.peek());
        assertEquals(Arrays.asList("transition a", "a.enter", "a.suspend", "transition b", "b.enter",
                "b.action", "b.back", "b.confirm", "b.cancel", "b.overlay",
                "b.leave", "a.resume", "transition a"), calls);
        // Popping the only state left throws a NullPointerException, and the stack is empty
        // afterwards, so peek returns null.
        try {
            stack.pop();
            fail("the last state was popped");
        } catch (NullPointerException expected) {
            assertNull(stack.peek());
        }
        try {
            // A stack that keeps the base transition throws a NullPointerException on its first
            // push, so a stack used here has to override transition as the one above does.
            new EditState.StateStack().push(a);
            fail("the base transition returned");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void transformerStackEnablesTheViewsOfTheTopMode() {
        Context context = RuntimeEnvironment.getApplication();
        ImageHolderFrameLayout image = new ImageHolderFrameLayout(context);
        image.setId(R.id.image_holder);
        ContentFrameLayout content = new ContentFrameLayout(context);
        content.setId(R.id.content_holder);
        // The ids mark which view is the image holder and which is the content holder; both
        // transformers get the same set.
        Set<View> views = new LinkedHashSet<>(Arrays.asList(image, content));
        BaseTransformer.TransformerStack stack = new BaseTransformer.TransformerStack();

        // With only the image mode on the stack, both holders are enabled; each push applies the
        // new top's own enabled set: content zoom keeps only content, idle turns both off.
        BaseTransformer base = new ImageTransformer(views);
        stack.push(base);
        assertTrue(image.isEnabled() && content.isEnabled());
        stack.push(new ContentZoomTransformer(views));
        assertTrue(!image.isEnabled() && content.isEnabled());
        stack.push(new IdleTransformer(views));
        assertTrue(!image.isEnabled() && !content.isEnabled());
        // Popping reapplies the set of the mode now on top, content zoom here, instead of leaving
        // idle's.
        stack.pop();
        assertTrue(!image.isEnabled() && content.isEnabled());
        // The content-holder mode enables the same views as content zoom, and an idle pushed and
        // popped over it restores that set.
        stack.push(new ContentHolderTransformer(views));
        assertTrue(!image.isEnabled() && content.isEnabled());
        stack.push(new IdleTransformer(views));
        stack.pop();
        assertTrue(!image.isEnabled() && content.isEnabled());
        stack.pop();
        // Two pops return to the image mode, and both holders come back on.
        stack.pop();
        assertSame(base, stack.peek());
        assertTrue(image.isEnabled() && content.isEnabled());
        // As with the state stack, popping the only transformer throws a NullPointerException.
        try {
            stack.pop();
            fail("the last transformer was popped");
        } catch (NullPointerException expected) {
        }
        // Without a content holder in the set, no other view is taken for it.
        new ContentZoomTransformer(Collections.singleton(image));
        assertFalse(image.isEnabled());
    }

    /** A zoom past the maximum returns to the maximum and to where that gesture started. */
    @Test
    public void overZoomReturnsToTheStartOfItsGesture() {
        ImageHolderFrameLayout holder = new ImageHolderFrameLayout(RuntimeEnvironment.getApplication());
        holder.layout(0, 0, 320, 240);
        // The first gesture stays within the maximum and leaves X panned to 100; its Y translation
        // is kept so the second gesture can be checked against it.
        gesture(holder, 2, 100);
        float y = holder.getTranslationY();
        // The second gesture zooms past the maximum, so its scale ends at 4 and its pan of 500 is
        // undone: X goes back to 100, the value saveTranslation stored at its start.
        gesture(holder, 3, 500);
        assertEquals(4, holder.getScaleX(), 0.01);
        assertEquals(100, holder.getTranslationX(), 0.5);
        assertEquals(y, holder.getTranslationY(), 0.5);
    }

    /**
     * Runs one gesture in a fixed order: saveTranslation marks its start, then a scale step, then
     * a pan of dx, then restoreScale at the end.
     */
    private static void gesture(ImageHolderFrameLayout holder, float scale, float dx) {
        holder.saveTranslation();
        holder.applyPanAndScale(scale, 0, 0);
        holder.applyPanAndScale(0, dx, 0);
        holder.restoreScale();
        Editor.idle();
        Editor.idle();
    }

    @Test
    public void billingManagerCountsOnlyAnAcknowledgedOrReportedMainPurchase() throws Exception {
        // The manager is a shared instance, so its listener and state carry across calls; heard
        // counts the listener calls.
        BillingManager billing = BillingManager.getInstance();
        int[] heard = {0};
        billing.setListener(() -> heard[0]++);
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build();
        BillingResult[] results = new BillingResult[2];
        // Both results are read right after these calls, so the callbacks must have run by then;
        // the query's result serves as ok and the acknowledgement of the token none as notOwned.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("inapp")
                .setSkusList(Collections.singletonList(MAIN_PURCHASE)).build(), (result, list) -> results[0] = result);
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken("none").build(),
                result -> results[1] = result);
        BillingResult ok = results[0];
        BillingResult notOwned = results[1];

        // Forgets the app's client too, so the purchases below reach the manager only as given here.
        BillingClient.clearTestPurchases();
        Purchase main = BillingClient.recordTestPurchase(MAIN_PURCHASE);
        Purchase other = BillingClient.recordTestPurchase("com.belnevan.tattoo.other");
        // Setup with an ok result finds no acknowledged main purchase, so the flag stays off.
        billing.onBillingSetupFinished(ok);
        assertFalse(billing.isPurchased());
        // A main purchase arriving with a notOwned result, and an ok update holding only another
        // product, each leave the flag off and the listener silent.
        billing.onPurchasesUpdated(notOwned, Collections.singletonList(main));
        billing.onPurchasesUpdated(ok, Collections.singletonList(other));
        assertFalse(billing.isPurchased());
        assertEquals(0, heard[0]);

        // An ok update that holds the main purchase among others sets the flag, calls the listener
        // once and acknowledges only the main purchase.
        billing.onPurchasesUpdated(ok, Arrays.asList(other, main));
        assertTrue(billing.isPurchased());
        assertEquals(1, heard[0]);
        assertTrue(main.isAcknowledged());
        assertFalse(other.isAcknowledged());

        // The next start of the app finds the acknowledged purchase when billing is set up.
        Constructor<BillingManager> start = BillingManager.class.getDeclaredConstructor(Context.class);
        start.setAccessible(true);
        assertTrue(start.newInstance(RuntimeEnvironment.getApplication()).isPurchased());
    }

    @Test
    public void eraserUndoRemovesTheLastStrokeWithItsWidth() {
        // A fully blue 100 by 100 image in a view laid out at the same size, so any transparent
        // pixel drawn was erased.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ErasableImageView view = new ErasableImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        view.layout(0, 0, 100, 100);

        view.setErasingEnabled(true);
        view.setEraserWidth(10);
        // Strokes run along one row, and the assertions take the width as centred on it: width 10
        // at row 20 reaches 15 to 25, and width 40 at row 60 reaches 40 to 80, so 75 is erased and
        // 30 is not.
        stroke(view, 20);
        view.setEraserWidth(40);
        stroke(view, 60);
        assertErased(view, true, 20, 60, 75);
        assertErased(view, false, 30);
        // Undo removes only the last stroke, the wide one, while the first keeps its width of 10.
        assertTrue(view.undo());
        assertErased(view, true, 20);
        assertErased(view, false, 30, 60, 75);

        // A second eraser session keeps the first stroke's width and gives the next its own.
        view.setErasingEnabled(false);
        view.setErasingEnabled(true);
        view.setEraserWidth(20);
        // Width 20 centred on row 60 reaches 50 to 70, so 68 is erased and 75 is not.
        stroke(view, 60);
        assertErased(view, true, 20, 60, 68);
        assertErased(view, false, 30, 75);
        // Two undos remove both recorded strokes; a third finds none and returns false.
        assertTrue(view.undo());
        assertTrue(view.undo());
        assertFalse(view.undo());
        assertErased(view, false, 20, 60);
        stroke(view, 20);
        assertErased(view, true, 20);
        // clearStrokes drops the new stroke without an undo, and the row shows the image again.
        view.clearStrokes();
        assertErased(view, false, 20);
    }

    /** Keys reach the text field, Back runs its action once, a text of line breaks only is shown. */
    @Test
    public void textFieldTakesKeysAndBackOnce() {
        Context context = RuntimeEnvironment.getApplication();
        BackButtonRedefinedEditText field = new BackButtonRedefinedEditText(context);
        field.setOnBackPressed(() -> calls.add("back"));
        // Each key goes down and then up: Back first, then A.
        for (int code : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_A}) {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                // As the window delivers keys: the field gets what the pre-IME step leaves.
                KeyEvent key = new KeyEvent(action, code);
                if (!field.dispatchKeyEventPreIme(key)) field.dispatchKeyEvent(key);
            }
        }
        // Back ran its action once across down and up and left no text; A went into the field as
        // text.
        assertEquals(Arrays.asList("back"), calls);
        assertEquals("a", field.getText().toString());
        // Setting a text of only line breaks must return without throwing; nothing else about it
        // is asserted.
        new AutoFitTextView(context).setText("\n\n");
    }

    /**
     * Sends down, move and up along row y from x 10 to 90 with one timestamp, so the stroke
     * crosses x 50, where assertErased looks.
     */
    private static void stroke(ErasableImageView view, float y) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 90, y, 0));
    }

    /** Checks at x = 50 whether each row is erased (transparent) or still shows the image. */
    private static void assertErased(ErasableImageView view, boolean erased, int... rows) {
        // Draws the view into a fresh bitmap, so the check sees what the view draws rather than
        // the source bitmap.
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        for (int y : rows) {
            assertEquals("row " + y, erased, Color.alpha(drawn.getPixel(50, y)) == 0);
        }
    }
}
