package com.belnevan.tattoo.view.watcher;

import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps every line of the typed text within maxWidth: when the line holding the cursor grows too
 * wide, it is broken before the word being typed (or, for a single long word, before the last
 * character), so the cursor moves on to a new line and nothing typed is lost.
 */
public class CursorWatcher implements TextWatcher {
    private final int maxWidth;
    private final TextPaint paint;
    private final EditText editText;
    private boolean breaking;

    /**
     * @param context  the editing screen; measuring needs nothing from it
     * @param maxWidth widest line allowed, in pixels
     * @param paint    the paint the text is measured with
     * @param editText the field whose cursor marks the line being typed
     */
    public CursorWatcher(Context context, int maxWidth, TextPaint paint, EditText editText) {
        this.maxWidth = maxWidth;
        this.paint = paint;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // The breaks below change the text again; that nested call has nothing to do.
        if (breaking) {
            return;
        }
        // The selection end can be -1 when there is none. Any out-of-range value falls back to the
        // end of the text.
        int cursor = editText.getSelectionEnd();
        if (cursor < 0 || cursor > s.length()) {
            cursor = s.length();
        }

        // Set before the edits, so the afterTextChanged calls they trigger return at once.
        breaking = true;
        int lineStart = lineStart(s, cursor);
        // Only the cursor's line is measured, from its start to the next newline. Each pass moves
        // lineStart past a new break.
        while (paint.measureText(s, lineStart, lineEnd(s, cursor)) > maxWidth) {
            int breakAt = -1;
            // The search stops above lineStart, so a space at the very start of the line is never
            // used, since breaking there would leave an empty line.
            for (int i = cursor - 1; i > lineStart; i--) {
                if (s.charAt(i) == ' ') {
                    breakAt = i;
                    break;
                }
            }

            if (breakAt != -1) {
                // Swapping the space for a newline keeps the length, so the cursor index stays
                // valid.
                s.replace(breakAt, breakAt + 1, "\n");
                lineStart = breakAt + 1;
            } else if (cursor - 1 > lineStart) {
                // The break goes before the last typed character. For example, "abcdef" with the
                // cursor at 6 becomes "abcde\nf", with the cursor at 7 and lineStart at 6.
                s.insert(cursor - 1, "\n");
                cursor++;
                lineStart = cursor - 1;
            } else {
                // A single character wider than maxWidth cannot be broken.
                break;
            }
        }
        breaking = false;
    }

    private static int lineStart(CharSequence s, int position) {
        int start = position;
        while (start > 0 && s.charAt(start - 1) != '\n') {
            start--;
        }
        return start;
    }

    private static int lineEnd(CharSequence s, int position) {
        int end = position;
        while (end < s.length() && s.charAt(end) != '\n') {
            end++;
        }
        return end;
    }
}
