package com.belnevan.tattoo.ui.edit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.billing.BillingManager;
import com.belnevan.tattoo.color.adjust.ColorAdjustment;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.image.request.ResourceImageRequest;
import com.belnevan.tattoo.ui.BaseActivity;
import com.belnevan.tattoo.ui.edit.fragment.EditFragment;
import com.belnevan.tattoo.ui.edit.fragment.EraserFragment;
import com.belnevan.tattoo.ui.edit.fragment.RasterAdjustmentFragment;
import com.belnevan.tattoo.ui.edit.fragment.RasterGridFragment;
import com.belnevan.tattoo.ui.edit.fragment.RasterListFragment;
import com.belnevan.tattoo.ui.edit.fragment.SharingFragment;
import com.belnevan.tattoo.ui.edit.fragment.TextColorFragment;

import java.util.List;

import timber.log.Timber;

/**
 * The editor screen. It hosts the EditFragment with the photo from the {@code source_uri_extra}
 * Uri, and drives the editor states: the top bar buttons and the system back key go to the active
 * state, and the fragments report to this activity through their listener interfaces.
 */
public class EditActivity extends BaseActivity implements EditFragment.EditCallbacks,
        EraserFragment.EraserSizeListener, SharingFragment.SharingBitmapProvider,
        RasterAdjustmentFragment.AdjustmentHost, RasterGridFragment.GridSelectionListener,
        TextColorFragment.TextColorListener, RasterListFragment.OnSourceChangedListener {

    private static final String SOURCE_URI_EXTRA = "source_uri_extra";
    /**
     * onRasterSelected compares a layer's source with this value to tell a picked image from a
     * pack layer.
     */
    private static final String CUSTOM_SOURCE = "custom";
    /**
     * Matched in onActivityResult; other request codes only reach super.
     */
    private static final int CUSTOM_CONTENT_REQUEST = 1;

    @BindView(R.id.editor_controls) ViewGroup editorControls;
    @BindView(R.id.button_up) ImageButton upButton;
    @BindView(R.id.button_action) ImageButton actionButton;
    @BindView(R.id.button_extra_action) ImageButton extraActionButton;
    @BindView(R.id.editor_controls_fragment_container) View editorControlsFragmentContainer;

    private View topBar;
    private View tools;
    private EditFragment editFragment;
    private InitialState initialState;

    /**
     * Every state change shows the new state's buttons. The tools belong to the initial state and
     * are shown only there.
     */
    private final EditState.StateStack stateStack = new EditState.StateStack() {
        @Override
        public void transition(EditState state) {
            refreshActionButtons(state);
            tools.setVisibility(state instanceof InitialState ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Must run before the bound buttons are touched, which the first state push does.
        ButterKnife.bind(this);
        // The same flags TextPreferencesState restores after the keyboard has been shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        topBar = findViewById(R.id.top_bar);
        // Looked up before the first push below, as transition reads tools.
        tools = findViewById(R.id.editor_tools);

        // A recreated activity gets its EditFragment back from the fragment manager; the Uri is
        // not saved by the fragment, so it is set again either way.
        editFragment = (EditFragment) getSupportFragmentManager().findFragmentById(R.id.edit_fragment_container);
        if (editFragment == null) {
            editFragment = new EditFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.edit_fragment_container, editFragment).commit();
        }
        editFragment.setImageUri((Uri) getIntent().getParcelableExtra(SOURCE_URI_EXTRA));

        BillingManager.getInstance().setListener(this::onPurchased);

        initialState = new InitialState(this);
        stateStack.push(initialState);
        // onEnter only sets the locked icon; the unlocked one comes from refreshPanel.
        initialState.refreshPanel();
    }

    /**
     * A purchase unlocks the paid features: the custom content tool, the active state's panel and
     * buttons, and the watermark of the sharing screen.
     */
    private void onPurchased() {
        // The initial state's panel holds the custom content tool, so it is refreshed even when
        // another state is on top.
        initialState.refreshPanel();
        EditState state = stateStack.peek();
        // Keeps the initial state's panel from being refreshed twice when it is on top.
        if (state != initialState) {
            state.refreshPanel();
        }
        // The purchase unlocks buttons, so the active state's icons are set again.
        refreshActionButtons(state);
        if (state instanceof SharingState) {
            // Watermark mode is left and entered again, so the button visibility is worked out
            // anew and the transformer stack stays balanced.
            editFragment.setWatermarkMode(false);
            editFragment.setWatermarkMode(true);
        }
    }

    @Override
    public void onBackPressed() {
        stateStack.goBack();
    }

    @OnClick(R.id.button_up)
    void onUpClicked() {
        stateStack.confirm();
    }

    @OnClick(R.id.button_action)
    void onActionButtonClicked() {
        stateStack.performAction();
    }

    @OnClick(R.id.button_extra_action)
    void onExtraActionButtonClicked() {
        stateStack.notifyOverlay();
    }

    @OnClick({R.id.tool_layers, R.id.tool_text, R.id.tool_custom_content})
    void onToolSelected(View tool) {
        if (tool.getId() == R.id.tool_layers) {
            // Tool buttons show only in the initial state, so these states are pushed over it.
            switchState(new RasterInitialState(this));
        } else if (tool.getId() == R.id.tool_text) {
            switchState(new TextPreferencesState(this));
        } else if (tool.getId() == R.id.tool_custom_content) {
            if (isCustomContentAllowed()) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), CUSTOM_CONTENT_REQUEST);
            } else {
                // Without the purchase the tool opens the purchase instead of the picker.
                startPurchase();
            }
        }
    }

    /**
     * The picked image becomes a new layer with the "custom" source, edited in the idle panel.
     * A cancelled pick is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CUSTOM_CONTENT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // The custom source is what later makes onRasterSelected open the idle panel for this
            // layer.
            editFragment.addRasterLayer(CUSTOM_SOURCE, new ResourceImageRequest(data.getData()));
            switchState(new MaskChosenIdleState(this));
        }
    }

    public EditFragment getEditFragment() {
        return editFragment;
    }

    public RasterListFragment getRasterListFragment() {
        return findFragment(RasterListFragment.class);
    }

    public RasterAdjustmentFragment getRasterAdjustmentFragment() {
        return findFragment(RasterAdjustmentFragment.class);
    }

    /**
     * The most recently added fragment of the given type, or null.
     */
    private <T extends Fragment> T findFragment(Class<T> type) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        return null;
    }

    /**
     * Adds the fragment to the controls container on the back stack, so handleBackPress removes
     * it again. The caller commits the transaction.
     */
    public FragmentTransaction beginFragmentTransaction(Fragment fragment) {
        // The entry has no name; handleBackPress pops only the top one.
        return getSupportFragmentManager().beginTransaction()
                .add(R.id.editor_controls_fragment_container, fragment)
                .addToBackStack(null);
    }

    public void handleBackPress() {
        // popBackStack is asynchronous: the fragment is removed when the manager runs its pending
        // operations, not on return.
        getSupportFragmentManager().popBackStack();
    }

    public void switchState(EditState state) {
        stateStack.push(state);
    }

    public void popState() {
        stateStack.pop();
    }

    /**
     * Pops every state above the initial one; editing mode is kept, so a layer that has just been
     * focused keeps its focus.
     */
    private void popToInitialState() {
        // Ends only because an InitialState stays at the bottom of the stack, as pushed in
        // onCreate.
        while (!(stateStack.peek() instanceof InitialState)) {
            stateStack.pop();
        }
    }

    public void resetToInitialState() {
        popToInitialState();
        // Editing mode is left only after the states are popped.
        editFragment.exitEditingMode();
    }

    /**
     * Shows the state's icons on the up, action and extra buttons; an icon of 0 hides its button.
     */
    public void refreshActionButtons(EditState state) {
        setButtonIcon(upButton, state.getCloseIcon());
        setButtonIcon(actionButton, state.getActionIcon());
        setButtonIcon(extraActionButton, state.getPackIcon());
    }

    private static void setButtonIcon(ImageButton button, int icon) {
        if (icon == 0) {
            // INVISIBLE rather than GONE keeps the button's space, so the other buttons do not
            // shift.
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setImageResource(icon);
            button.setVisibility(View.VISIBLE);
        }
    }

    public boolean isCustomContentAllowed() {
        return BillingManager.getInstance().isPurchased();
    }

    /**
     * Every locked feature is unlocked by the same purchase, so the code only names the feature.
     */
    public void showLockedFeature(int feature) {
        // The feature code is only logged.
        Timber.d("Locked feature %d", feature);
        startPurchase();
    }

    private void startPurchase() {
        BillingManager.getInstance().purchase(this);
    }

    public void selectRaster(String name, ImageRequest source) {
        editFragment.addRasterLayer(name, source);
    }

    // EditFragment.EditCallbacks

    /**
     * A text was focused by a tap. From a raster state the editor goes back to the initial state
     * first; in the text state only the font list follows the newly focused text.
     */
    @Override
    public void onTextStyleChanged(int color, Typeface typeface) {
        EditState state = stateStack.peek();
        // In the text state only the typeface is passed on; the color argument is not used.
        if (state instanceof TextPreferencesState) {
            findFragment(TextColorFragment.class).selectTypeface(typeface);
            return;
        }
        if (state instanceof MaskChosenState || state instanceof MaskChosenIdleState
                || state instanceof RasterInitialState) {
            // The top is read again after popping so the check below sees the initial state.
            popToInitialState();
            state = stateStack.peek();
        }
        // Any other state, such as text editing or sharing, ignores the tap.
        if (state instanceof InitialState) {
            switchState(new TextPreferencesState(this).withFont(color, typeface));
        }
    }

    /**
     * A layer was focused by a tap. From the initial state a pack layer opens its panel over the
     * layers list, which the raster state below takes over when the panel is cancelled. A custom
     * layer has no list entry, so it opens the idle panel.
     */
    @Override
    public void onRasterSelected(ImageRequest imageProvider, String source) {
        EditState state = stateStack.peek();
        // The panel is refreshed for the newly focused layer; no state is pushed.
        if (state instanceof MaskChosenState || state instanceof MaskChosenIdleState) {
            state.refreshPanel();
            return;
        }
        if (state instanceof TextPreferencesState) {
            // The text state is left first so the layer opens from the state below it.
            popState();
            state = stateStack.peek();
        }
        if (!(state instanceof InitialState || state instanceof RasterInitialState)) {
            // Other states, such as sharing or the grid, ignore the tap.
            return;
        }
        if (CUSTOM_SOURCE.equals(source)) {
            switchState(new MaskChosenIdleState(this));
        } else if (state instanceof RasterInitialState) {
            switchState(new MaskChosenState(this, stateStack).withRaster(source, imageProvider));
        } else {
            // Two pushes: the layers state without its list, then the panel carrying the list.
            // Cancelling the panel pops back to the layers state, which takes the list over.
            switchState(new RasterInitialState(this).withShowList(false));
            switchState(new MaskChosenState(this, stateStack).withRaster(source, imageProvider).withListFragment(true));
        }
    }

    /**
     * Back in the text field of an existing text has put its old text back; the edit is then
     * finished the way the done button finishes it.
     */
    @Override
    public void onPreviewToggled(boolean visible) {
        // Only a preview turning visible during text editing counts; every other case does
        // nothing.
        if (visible && stateStack.peek() instanceof TextEditState) {
            stateStack.performAction();
        }
    }

    /**
     * The focused layer or text was deleted with its own button, so its editing is over.
     */
    @Override
    public void onEditDone() {
        resetToInitialState();
        // Shown again after the reset, as the deleted item's editing is over.
        editFragment.setMergedPreviewVisible(true);
    }

    /**
     * Reports the bottom of the loaded photo; nothing in the activity is placed by it.
     */
    @Override
    public void onImageLaidOut(int imageBottom) { }

    /**
     * A tap on the photo outside the layers finishes the active state as its action button
     * would. On the initial screen it does nothing, so a stray tap does not open sharing.
     */
    @Override
    public void onNextStep() {
        if (!(stateStack.peek() instanceof InitialState)) {
            stateStack.performAction();
        }
    }

    /**
     * The lower edge of the top bar: the upper y limit of the photo area. EditFragment places the
     * photo's top here when it shrinks it for sharing, and the eraser window below the bar.
     */
    @Override
    public int getBottomBound() {
        // Zero until the top bar is laid out.
        return topBar.getBottom();
    }

    /**
     * The upper edge of the bottom controls: the lower y limit of the photo area. Before layout
     * the whole screen height is free.
     */
    @Override
    public int getTopBound() {
        if (!editorControls.isLaidOut()) {
            // For example 1920 on a 1080 × 1920 display, so the photo area runs to the screen
            // bottom.
            return getResources().getDisplayMetrics().heightPixels;
        }
        return editorControls.getTop();
    }

    /**
     * A focused text is tapped again to edit it.
     */
    @Override
    public void onEditStarted() {
        // A repeated tap while already editing does not push a second edit state.
        if (!(stateStack.peek() instanceof TextEditState)) {
            switchState(new TextEditState(this));
        }
    }

    @Override
    public void onWatermarkTapped() {
        startPurchase();
    }

    // EraserFragment.EraserSizeListener

    @Override
    public void onEraserSizeChanged(int size) {
        editFragment.setEraserSize(size);
    }

    // SharingFragment.SharingBitmapProvider: both carry the plain watermark for unpaid users.

    @Override
    public Bitmap getShareBitmap() {
        return editFragment.captureWatermarkFreeBitmap();
    }

    @Override
    public Bitmap getSaveBitmap() {
        return editFragment.captureWatermarkFreeBitmap();
    }

    // RasterAdjustmentFragment.AdjustmentHost

    @Override
    public void setColorFilter(ColorFilter filter) {
        editFragment.setRasterColorFilter(filter);
    }

    @Override
    public ColorAdjustment getAdjustmentSettings() {
        return editFragment.getRasterState();
    }

    // RasterGridFragment.GridSelectionListener

    /**
     * The grid has scrolled to another pack; the list's tabs follow it.
     */
    @Override
    public void onSourceChanged(String source) {
        // Only the tabs follow; unlike the two-argument overload, no layer is added.
        getRasterListFragment().setSource(source);
    }

    /**
     * A grid tap closes the grid and then adds or swaps the layer like a tap in the list. The grid
     * passes the item's pack as its source.
     */
    @Override
    public void onItemSelected(String source, ImageRequest request) {
        if (stateStack.peek() instanceof RasterGridState) {
            // Only a grid on top is popped, so the tap is then judged by the state under it.
            popState();
        }
        // The two-argument overload, which adds or swaps the layer.
        onSourceChanged(source, request);
    }

    // TextColorFragment.TextColorListener

    @Override
    public void onTypefaceSelected(Typeface typeface) {
        editFragment.setTextTypeface(typeface);
    }

    @Override
    public void onColorChanged(int color) {
        editFragment.setTextColor(color);
    }

    // RasterListFragment.OnSourceChangedListener

    /**
     * A content tap in the list: over the layers list it opens the layer panel with a new layer,
     * and in the layer panel it swaps the focused layer's content.
     */
    @Override
    public void onSourceChanged(String source, ImageRequest request) {
        EditState state = stateStack.peek();
        if (state instanceof RasterInitialState) {
            switchState(new MaskChosenState(this, stateStack).withRaster(source, request));
        } else if (state instanceof MaskChosenState) {
            // The layer changes first so refreshPanel sees the new content; other states ignore
            // the tap.
            selectRaster(source, request);
            state.refreshPanel();
        }
    }
}
