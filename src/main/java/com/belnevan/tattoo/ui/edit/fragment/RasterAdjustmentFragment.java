/*
 * Lets the user tune six color adjustments with one shared seek bar: red, green, blue, hue, alpha
 * and brightness. The result goes to the host as a color matrix filter. When the view is created,
 * the host supplies the stored ColorAdjustment, and loadSettings copies its per-control levels and
 * its matrix into this fragment. Clicking a control selects it and moves the seek bar to that
 * control's level. User drags then rebuild colorMatrix through applyLevel and send a new filter to
 * the host. saveSettings writes the levels and matrix back into the same ColorAdjustment object.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.color.adjust.ColorAdjustment;
import com.belnevan.tattoo.util.ColorMatrixUtils;
import com.belnevan.tattoo.view.TextViewSeekBar;

import java.util.HashMap;

public class RasterAdjustmentFragment extends Fragment
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    @BindView(R.id.adj_red_level)
    protected ImageView redBtn;
    @BindView(R.id.adj_green_level)
    protected ImageView greenBtn;
    @BindView(R.id.adj_blue_level)
    protected ImageView blueBtn;
    @BindView(R.id.adj_hue)
    protected ImageView hueBtn;
    @BindView(R.id.adj_alpha)
    protected ImageView alphaBtn;
    @BindView(R.id.adj_brightness)
    protected ImageView brightnessBtn;
    @BindView(R.id.image_adj_seekbar)
    protected TextViewSeekBar seekBar;
    private AdjustmentHost listener;
    /**
     * The control the seek bar currently edits; it stays null until onViewCreated has loaded
     * settings, which keeps onClick inert before then.
     */
    private ImageView selectedBtn;
    /**
     * Current level per control, keyed by the bound ImageView instances. loadSettings fills it,
     * each user drag updates it, and onClick and saveSettings read it.
     */
    private HashMap<View, Integer> levels = new HashMap<>();
    /**
     * Seek bar level at which brightness is unchanged, read from resources; applyLevel measures
     * the brightness offset from it.
     */
    private int initialState;
    private int maxLevel;
    /**
     * Working matrix: each applyLevel call passes the current matrix to ColorMatrixUtils and keeps
     * the one returned, so changes to different controls build on one another.
     */
    private ColorMatrix colorMatrix;
    private ColorAdjustment settings;
    /**
     * Selected and unselected drawables, both keyed by view id, so showActiveIcon and
     * showInactiveIcon can swap an icon knowing only the view.
     */
    private final SparseIntArray activeIcons = new SparseIntArray();
    private final SparseIntArray inactiveIcons = new SparseIntArray();
    // Seek bar label start position for each control
    private final SparseIntArray labelPositions = new SparseIntArray();
    private Unbinder unbinder;

    /**
     * Fills the icon and label tables once per instance, with an entry for each of the six control
     * ids in all three, so a lookup by any bound control id finds a value.
     */
    public RasterAdjustmentFragment() {
        activeIcons.append(R.id.adj_alpha, R.drawable.btn_adj_alpha_on);
        activeIcons.append(R.id.adj_blue_level, R.drawable.btn_adj_blue_on);
        activeIcons.append(R.id.adj_red_level, R.drawable.btn_adj_red_on);
        activeIcons.append(R.id.adj_green_level, R.drawable.btn_adj_green_on);
        activeIcons.append(R.id.adj_hue, R.drawable.btn_adj_hue_on);
        activeIcons.append(R.id.adj_brightness, R.drawable.btn_adj_brightness_on);

        inactiveIcons.append(R.id.adj_alpha, R.drawable.btn_adj_alpha_off);
        inactiveIcons.append(R.id.adj_blue_level, R.drawable.btn_adj_blue_off);
        inactiveIcons.append(R.id.adj_red_level, R.drawable.btn_adj_red_off);
        inactiveIcons.append(R.id.adj_green_level, R.drawable.btn_adj_green_off);
        inactiveIcons.append(R.id.adj_hue, R.drawable.btn_adj_hue_off);
        inactiveIcons.append(R.id.adj_brightness, R.drawable.btn_adj_brightness_off);

        labelPositions.append(R.id.adj_alpha, 200);
        labelPositions.append(R.id.adj_blue_level, 100);
        labelPositions.append(R.id.adj_red_level, 100);
        labelPositions.append(R.id.adj_green_level, 100);
        labelPositions.append(R.id.adj_hue, 0);
        labelPositions.append(R.id.adj_brightness, 100);
    }

    /**
     * Rebuilds colorMatrix for one control and sends the new filter to the host; it does nothing
     * before a host is attached or when no settings were supplied. The color scales use half of
     * maxLevel as their reference, e.g. a maximum of 200 gives 100; alpha uses the full maximum;
     * hue gets the raw level. Brightness gets the distance from initialState, e.g. level 130 with
     * an initial state of 100 gives an offset of 30.
     */
    private void applyLevel(View view, int level) {
        if (listener == null) {
            return;
        }
        float brightnessOffset = level - this.initialState;
        if (this.settings == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.adj_alpha:
                this.colorMatrix = ColorMatrixUtils.withAlpha(colorMatrix, level, maxLevel);
                break;

            case R.id.adj_blue_level:
                this.colorMatrix = ColorMatrixUtils.withBlueScale(colorMatrix, level, maxLevel / 2);
                break;

            case R.id.adj_brightness:
                this.colorMatrix = ColorMatrixUtils.withOffset(this.colorMatrix, brightnessOffset, this.initialState);
                break;

            case R.id.adj_green_level:
                this.colorMatrix = ColorMatrixUtils.withGreenScale(colorMatrix, level, maxLevel / 2);
                break;

            case R.id.adj_hue:
                this.colorMatrix = ColorMatrixUtils.withHueRotate(colorMatrix, level);
                break;

            case R.id.adj_red_level:
                this.colorMatrix = ColorMatrixUtils.withRedScale(colorMatrix, level, maxLevel / 2);
                break;
        }
        // Skipped while there is no matrix, for example when settings supplied none and no control
        // has replaced it yet.
        if (colorMatrix != null) {
            listener.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    private void showActiveIcon(ImageView view) {
        view.setImageResource(activeIcons.get(view.getId()));
    }

    private void showInactiveIcon(ImageView view) {
        view.setImageResource(inactiveIcons.get(view.getId()));
    }

    /**
     * Each button's level is read from the settings value of its own name; saveSettings writes
     * them back the same way.
     */
    private void loadSettings() {
        this.levels.put(this.redBtn, this.settings.getRedLevel());
        this.levels.put(this.greenBtn, this.settings.getGreenLevel());
        this.levels.put(this.blueBtn, this.settings.getBlueLevel());
        this.levels.put(this.hueBtn, this.settings.getHueLevel());
        this.levels.put(this.alphaBtn, this.settings.getAlpha());
        this.levels.put(this.brightnessBtn, this.settings.getBrightnessLevel());
        colorMatrix = this.settings.getMatrix();
    }

    @Override
    public void onDestroyView() {
        // After this the bound fields are null, so any later call that touches the buttons or the
        // seek bar would fail.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.editor_tab_raster_adjustment, container,
                false);
        unbinder = ButterKnife.bind(this, contentView);
        // Both values are read here, before any seek bar callback can reach applyLevel.
        initialState = getResources().getInteger(R.integer.raster_content_initial_state_value);
        maxLevel = getResources().getInteger(R.integer.mask_seek_bar_max);
        // The seek bar reports only to this fragment; button clicks reach onClick through the
        // binding.
        seekBar.setOnSeekBarChangeListener(this);
        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement AdjustmentHost, otherwise this cast throws
        // ClassCastException.
        this.listener = (AdjustmentHost) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched on every view creation; if the host returns null, no levels load and selectedBtn
        // stays null, leaving all controls inert.
        this.settings = listener.getAdjustmentSettings();
        if (settings == null) {
            return;
        }
        loadSettings();
        // onClick returns early while selectedBtn is null, so it gets a starting value only once
        // the levels exist. Selects the brightness control as the initial one, moving the seek bar
        // to its stored level.
        selectedBtn = redBtn;
        onClick(brightnessBtn);
    }

    /**
     * Relies on settings being non-null and on loadSettings having filled all six levels, since
     * each value is read back from the map by its button.
     */
    public void saveSettings() {
        settings.setRedLevel(levels.get(redBtn));
        settings.setGreenLevel(levels.get(greenBtn));
        settings.setBlueLevel(levels.get(blueBtn));
        settings.setAlpha(levels.get(alphaBtn));
        settings.setHueLevel(levels.get(hueBtn));
        settings.setBrightnessLevel(levels.get(brightnessBtn));
        settings.setMatrix(colorMatrix);
    }

    /**
     * Builds the filter from the matrix held by settings, not from the working colorMatrix field.
     */
    public void applyColorFilter() {
        listener.setColorFilter(new ColorMatrixColorFilter(settings.getMatrix()));
    }

    @Override
    @OnClick({R.id.adj_red_level, R.id.adj_green_level, R.id.adj_blue_level, R.id.adj_hue,
            R.id.adj_alpha, R.id.adj_brightness})
    public void onClick(View view) {
        // Until settings have loaded there is no selection and no levels, so clicks are ignored.
        if (selectedBtn == null) {
            return;
        }
        showInactiveIcon(selectedBtn);
        ImageView nextBtn = (ImageView) view;
        showActiveIcon(nextBtn);
        // Posted to the seek bar's queue to run later; it reads the clicked view's level, so that
        // view must be one of the six keys in levels. This setProgress is not a user change, so
        // onProgressChanged does not reapply the level.
        seekBar.post(() -> {
            seekBar.setProgress(levels.get(view));
            seekBar.setLabelStartPosition(labelPositions.get(view.getId()));
            // The thumb position is read back from getProgress so it matches the value the seek
            // bar actually accepted, for instance after clamping to its range.
            seekBar.setThumbPosition(seekBar.getProgress());
        });
        selectedBtn = nextBtn;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change a level, so the programmatic setProgress in onClick is ignored
        // here. applyLevel uses the new progress first; the map then stores it for later selection
        // and saving.
        if (fromUser) {
            applyLevel(selectedBtn, progress);
            levels.put(selectedBtn, progress);
            this.seekBar.setThumbPosition(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * The contract the hosting context must meet: it receives each new color filter and supplies
     * the ColorAdjustment whose levels and matrix this fragment edits in place.
     */
    public interface AdjustmentHost {
        void setColorFilter(ColorFilter filter);

        ColorAdjustment getAdjustmentSettings();
    }
}
