/*
 * Wires the edit screen's views into an EditActivity and routes clicks on its buttons and tool
 * views to the activity's handler methods, following ButterKnife's Unbinder contract. The
 * constructor looks up each view by id, stores the required fields on the target and installs
 * debouncing click listeners. unbind reverses this by nulling the target's fields and detaching
 * every listener. The constructor runs once before unbind, and unbind may run only once, because a
 * second call finds the activity reference already cleared and throws.
 */
package com.belnevan.tattoo.ui.edit.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnevan.tattoo.R;

public class EditActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the target's fields; unbind sets it to null, which marks the
   * bindings as cleared.
   */
  private EditActivity activity;

  /**
   * The view references below are kept so unbind can detach their listeners, including the three
   * tool views that set no field on the activity.
   */
  private View upButtonView;

  private View actionButtonView;

  private View extraActionButtonView;

  private View layersToolView;

  private View textToolView;

  private View customContentToolView;

  public EditActivity_ViewBinding(EditActivity target, View view) {
    this.activity = target;

    target.editorControls = Utils.findRequiredViewAsType(view, R.id.editor_controls, "field 'editorControls'", ViewGroup.class);
    View upView;
    // findRequiredView throws, naming the field and method in its message, if the id is absent
    // from the layout, so a missing button shows up at bind time and not as a later null.
    upView = Utils.findRequiredView(view, R.id.button_up, "field 'upButton' and method 'onUpClicked'");
    target.upButton = Utils.castView(upView, R.id.button_up, "field 'upButton'", ImageButton.class);
    upButtonView = upView;
    // The debouncing listener keeps a rapid double tap from running the handler twice.
    upView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpClicked();
      }
    });
    View actionView;
    actionView = Utils.findRequiredView(view, R.id.button_action, "field 'actionButton' and method 'onActionButtonClicked'");
    target.actionButton = Utils.castView(actionView, R.id.button_action, "field 'actionButton'", ImageButton.class);
    actionButtonView = actionView;
    actionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionButtonClicked();
      }
    });
    View extraActionView;
    extraActionView = Utils.findRequiredView(view, R.id.button_extra_action, "field 'extraActionButton' and method 'onExtraActionButtonClicked'");
    target.extraActionButton = Utils.castView(extraActionView, R.id.button_extra_action, "field 'extraActionButton'", ImageButton.class);
    extraActionButtonView = extraActionView;
    extraActionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExtraActionButtonClicked();
      }
    });
    target.editorControlsFragmentContainer = Utils.findRequiredView(view, R.id.editor_controls_fragment_container, "field 'editorControlsFragmentContainer'");
    // The three tool views are bound only for clicks and share one handler, onToolSelected, which
    // receives the clicked view so it can tell them apart.
    layersToolView = Utils.findRequiredView(view, R.id.tool_layers, "method 'onToolSelected'");
    layersToolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolSelected(v);
      }
    });
    textToolView = Utils.findRequiredView(view, R.id.tool_text, "method 'onToolSelected'");
    textToolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolSelected(v);
      }
    });
    customContentToolView = Utils.findRequiredView(view, R.id.tool_custom_content, "method 'onToolSelected'");
    customContentToolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolSelected(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.editorControls = null;
    target.upButton = null;
    target.actionButton = null;
    target.extraActionButton = null;
    target.editorControlsFragmentContainer = null;

    // Clearing the listeners drops the anonymous classes' captured reference to the target, so the
    // views no longer keep the activity reachable after unbind.
    upButtonView.setOnClickListener(null);
    upButtonView = null;
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
    extraActionButtonView.setOnClickListener(null);
    extraActionButtonView = null;
    layersToolView.setOnClickListener(null);
    layersToolView = null;
    textToolView.setOnClickListener(null);
    textToolView = null;
    customContentToolView.setOnClickListener(null);
    customContentToolView = null;
  }
}
